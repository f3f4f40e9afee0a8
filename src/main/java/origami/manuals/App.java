package origami.manuals;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import java.util.Locale;

import origami.manuals.util.LocaleManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Seeds the locale manager with the device default once per process, before any activity
        // starts.
        LocaleManager.init(this, Locale.getDefault());
        // No content provider starts Firebase here, so the default app is initialised by hand.
        FirebaseApp.initializeApp(this);
    }
}
