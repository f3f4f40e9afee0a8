/*
 * Checks the two ways SplashActivity can end. From the launcher intent it shows the app title,
 * turns on push auto-init, joins the topic for the device language, and opens MainActivity only
 * after a delay. With an openUrl extra it starts a browsable view of that link and finishes at
 * once.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import origami.manuals.activities.MainActivity;
import origami.manuals.activities.SplashActivity;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void launcherStartShowsSplashEnablesPushJoinsLanguageTopicThenOpensMain() throws Exception {
        // Auto-init is switched off first, so the later check shows that the splash itself turned
        // it on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals("Origami manuals", ((TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTopicOperations(",S!" + Locale.getDefault().getLanguage());
        // Nothing has started yet because MainActivity only follows the splash's timed wait;
        // waitFor then polls until the splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());

        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openUrlExtraOpensTheLinkInABrowserAndFinishes() {
        Intent intent = new Intent(app, SplashActivity.class).putExtra("openUrl", "https://example.com/news");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
        // Apart from the action and data, the intent must carry CATEGORY_BROWSABLE for the link to
        // open in a browser.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(splash.isFinishing());
    }
}
