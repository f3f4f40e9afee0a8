/*
 * Start-up screen that re-applies the saved push flag and language and then routes. An "openUrl"
 * extra is turned into a browsable VIEW intent and the splash finishes at once. Otherwise a
 * background task waits four seconds, then opens MainActivity.
 */
package origami.manuals.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

import origami.manuals.R;
import origami.manuals.util.LocaleManager;
import origami.manuals.util.DataUtils;

public class SplashActivity extends Activity {

    /**
     * Acts only when the stored flag is on; when it is off nothing is called.
     */
    private void refreshPushState() {
        if (DataUtils.isPushNotificationsEnabled(this)) {
            DataUtils.enablePushNotifications();
        }
    }

    private void applySavedLanguage() {
        // LocaleManager.init must already have run, or getInstance returns null here.
        String languageIsoKey = LocaleManager.getInstance().getLocale().getLanguage();

        DataUtils.updateLanguage(languageIsoKey, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_splash);

        refreshPushState();
        applySavedLanguage();

        if (this.getIntent().hasExtra("openUrl")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("openUrl")));

            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves the intent implicit, resolved only by action,
            // data and the browsable category.
            intent.setComponent(null);
            intent.setSelector(null);

            this.startActivity(intent);
            this.finish();
        }
        else {
            new SplashDelayTask(this).execute();
        }
    }

    public static class SplashDelayTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference keeps the task from holding the activity through the delay; openMain
         * does nothing if it has been collected.
         */
        private WeakReference<Activity> activityRef;

        SplashDelayTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void openMain() {
            Activity activity = activityRef.get();

            if (activity != null) {
                MainActivity.start(activity);
                activity.finish();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the error is logged and onPostExecute still opens
                // the main screen.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                Log.e(SplashDelayTask.class.getName(), e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            openMain();
        }
    }
}
