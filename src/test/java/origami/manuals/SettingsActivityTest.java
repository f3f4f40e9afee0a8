/*
 * Drives SettingsActivity the way MainActivity opens it and checks its link preferences, the push
 * switch, the language list and how a language pick spreads. openSettings keeps the MainActivity
 * controller in a field so the language test can later check that the main screen was re-created
 * too. Each test first sets or inspects LocaleManager, because a stored locale decides whether
 * MainActivity starts settings by itself or the test must press its menu item. Topic calls are
 * checked as one growing sequence through assertTopicOperations, in the order they were made.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import origami.manuals.activities.MainActivity;
import origami.manuals.activities.SettingsActivity;
import origami.manuals.fragments.LanguageFragment;
import origami.manuals.util.LocaleManager;

public class SettingsActivityTest extends AppTestCase {

    /**
     * Set by each openSettings call; read after a language pick to reach the re-created main
     * screen.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Settings as the main screen opens them: by itself on a first run (the language-only picker),
     * else from its menu.
     */
    private ActivityController<SettingsActivity> openSettings() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // On a first run MainActivity has already started settings during setup. Otherwise nothing
        // was started, so menu item 0 is clicked; clickMenuItem returns true only when the click
        // was handled.
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) {
            assertTrue(shadowOf(main).clickMenuItem(0));
            intent = shadowOf(main).getNextStartedActivity();
        }
        // Settings is built from the very intent MainActivity produced, so any extras that pick
        // the language-only layout carry over.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return settings;
    }

    private static Preference preference(SettingsActivity settings, String key) {
        // Preferences live in the PreferenceFragmentCompat held in the R.id.settings container. An
        // unknown key makes findPreference return null, so callers then fail on their next call.
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    @Test
    public void settingsOpenLinksSwitchPushAndOpenTheLanguageList() throws Exception {
        // A stored locale makes this a repeat run, so openSettings goes through the menu and the
        // language summary reads "English".
        LocaleManager.getInstance().setLocale(app, Locale.ENGLISH);
        SettingsActivity settings = openSettings().get();

        assertEquals("English", preference(settings, "language_pref_key").getSummary().toString());

        preference(settings, "privacy_policy_key").performClick();
        assertEquals(Uri.parse("https://example.com/privacy-policy"), shadowOf(settings).getNextStartedActivity().getData());
        preference(settings, "feedback_key").performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(Uri.parse("https://example.com/feedback"), feedback.getData());

        // The first click turns push off, disabling auto-init and adding one topic entry for "en".
        // The second click turns it on again and appends a second entry after the first.
        preference(settings, "push_notifications").performClick();
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTopicOperations(",U!en");
        preference(settings, "push_notifications").performClick();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTopicOperations(",U!en,S!en");

        // Opening the language list pushes LanguageFragment onto the back stack, which the count
        // of 1 confirms.
        preference(settings, "language_pref_key").performClick();
        idle();
        assertEquals(Arrays.asList("English", "Español"), rows(list(fragment(settings, LanguageFragment.class))));
        assertEquals(1, settings.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void languagePickMovesTheTopicStoresTheLocaleAndScreensFollowIt() throws Exception {
        LocaleManager.getInstance().setLocale(app, Locale.ENGLISH);
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        preference(settings, "language_pref_key").performClick();
        idle();

        // Child 1 is the second row, "Español", in the order the first test asserts.
        list(fragment(settings, LanguageFragment.class)).getChildAt(1).performClick();
        idle();

        assertTopicOperations(",U!en,S!es");
        assertEquals(new Locale("es"), LocaleManager.getInstance().getLocale());
        // Both screens are re-created in the picked language.
        settings = controller.get();
        assertEquals("Ajustes", settings.getTitle().toString());
        // The new instance starts on the preference screen, with the language list gone from the
        // back stack.
        assertEquals(0, settings.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Español", preference(settings, "language_pref_key").getSummary().toString());
        MainActivity main = mainController.get();
        assertEquals("Manuales de origami", main.getTitle().toString());
        assertEquals("Recetas", ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
    }

    @Test
    public void firstRunPickerIsTheLanguageListAloneAndFinishesAfterThePick() {
        // Preconditions for a first run: no locale is stored, so LocaleManager falls back to the
        // system default and MainActivity opens settings by itself.
        assertFalse(LocaleManager.getInstance().hasStoredLocale());
        assertEquals(Locale.getDefault(), LocaleManager.getInstance().getLocale());
        SettingsActivity settings = openSettings().get();
        // One fragment only: the language list is shown without the preference screen.
        assertEquals(1, settings.getSupportFragmentManager().getFragments().size());

        // Row 0 is English; on a first run the pick stores it and finishes the activity instead of
        // returning to preferences.
        list(fragment(settings, LanguageFragment.class)).getChildAt(0).performClick();

        assertTrue(settings.isFinishing());
        assertTrue(LocaleManager.getInstance().hasStoredLocale());
        assertEquals(new Locale("en"), LocaleManager.getInstance().getLocale());
    }
}
