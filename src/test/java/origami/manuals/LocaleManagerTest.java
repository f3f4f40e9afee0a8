/*
 * Checks that a locale set through LocaleManager wins over the system's: an activity created
 * afterwards shows Spanish strings, and the application keeps them after an English configuration
 * change.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import origami.manuals.activities.MainActivity;
import origami.manuals.util.LocaleManager;

public class LocaleManagerTest extends AppTestCase {

    /**
     * The system's configuration, in English.
     */
    private Configuration systemEnglish() {
        // Copies the current configuration so that only the locale changes, then writes it into
        // the app's resources.
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(english, null);
        return english;
    }

    @Test
    public void storedLocaleIsAppliedToNewActivitiesAndAfterAConfigurationChange() {
        LocaleManager.getInstance().setLocale(app, new Locale("es"));
        // The resources are set to English after the stored locale, so Spanish strings can only
        // come from the locale applied when the activity is created.
        systemEnglish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Manuales de origami", main.getTitle().toString());
        assertEquals("Recetas", main.getString(R.string.recipes));

        // Hands the application an English configuration as the system would; the stored Spanish
        // must still hold.
        app.onConfigurationChanged(systemEnglish());
        assertEquals("Recetas", app.getString(R.string.recipes));
    }
}
