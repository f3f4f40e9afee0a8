package origami.manuals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import origami.manuals.util.LocaleManager;

/**
 * Each test gets a new Application, so the process-wide singletons that hold the last one are
 * dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void takeApplication() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void dropSingletons() throws Exception {
        for (Field field : new Field[]{LocaleManager.class.getDeclaredField("instance"),
                AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        FirebaseApp.clearInstancesForTest();
        Glide.tearDown();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Runs the main looper's tasks of the next 100 ms, layout passes among them.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds; background work (Firebase, Glide, the
     * splash's wait) runs in real time.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /**
     * Firebase Messaging queues each topic operation here (S!topic, U!topic) before it syncs it.
     */
    protected void assertTopicOperations(String expected) throws InterruptedException {
        SharedPreferences store = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        waitFor(() -> store.getString("topic_operation_queue", "").equals(expected));
        assertEquals(expected, store.getString("topic_operation_queue", ""));
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    /**
     * The text of each shown row: a recipe's name, or the row's own text.
     */
    protected static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.name);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
