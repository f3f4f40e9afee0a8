/*
 * The start loop handles at most three screens. Each pass builds the activity named by the current
 * intent, idles the main looper, prints the screen's texts and saves its pixels. It then polls for
 * whatever activity the app starts next, and the loop ends when nothing is started within the wait
 * or after the third screen.
 */
package origami.manuals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (README: the start command): the Application, SplashActivity
 * from the launcher intent, then each screen that opens. Prints each screen's visible texts and
 * writes it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        for (int screen = 1; intent != null && screen <= 3; screen++) {
            // The class comes from the intent's component name; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== " + type.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            printTexts(activity.getWindow().getDecorView());
            View decor = activity.getWindow().getDecorView();
            // The decor view has its size from setup; createBitmap throws if either dimension is
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // FileOutputStream throws FileNotFoundException when the target directory does not
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The splash opens the next screen after its 4-second wait, which runs in real time.
            intent = null;
            // Sixty 100 ms steps allow about 6 seconds, more than the splash's 4-second wait. Each
            // step idles the looper so delayed callbacks run and can start the next activity.
            for (int wait = 0; intent == null && wait < 60; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * Walks the tree depth-first and prints each shown TextView, including subclasses such as
     * Button, whose text is not empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof test in the loop condition skips views that have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
