package origami.manuals;

import android.app.Application;

import java.util.Locale;

import origami.manuals.util.LocaleManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Seeds the locale manager with the device default once per process, before any activity
        // starts.
        LocaleManager.init(this, Locale.getDefault());
    }
}
