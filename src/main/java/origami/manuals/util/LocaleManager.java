/*
 * Stores the chosen Locale in shared preferences as JSON and pushes it into the Resources
 * configuration of activities and the application. init builds a single instance and registers
 * lifecycle and configuration callbacks. From then on, each created activity and each
 * configuration change re-apply the stored locale, and activity titles are re-read from their
 * manifest labels. setLocale saves and then applies; LocalePrefs mirrors each save into LiveData
 * for observers. getInstance returns null until init has run.
 */
package origami.manuals.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleManager {
    /**
     * Set once by init; later init calls are ignored, so the first fallback locale stays in
     * effect.
     */
    private static LocaleManager instance;
    private final LocalePrefs localeStore;

    private LocaleManager(Application app, Locale fallback) {
        localeStore = new LocalePrefs(app, fallback);
    }

    private static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * From API N the configuration holds a list, and its first entry is taken; older versions
     * expose a single field.
     */
    private static Locale configLocale(Configuration config) {
        if(isSdkAtLeast(Build.VERSION_CODES.N)) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    private void applyActivityTitle(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

            // A labelRes of 0 means no label resource, and the title is left unchanged. Otherwise
            // the title is set again so it resolves under the locale just applied.
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new LocaleActivityCallbacks(this));
        app.registerComponentCallbacks(new LocaleConfigCallbacks(app, this));
    }

    public static void init(Application app, Locale fallback) {
        if (instance == null) {
            instance = new LocaleManager(app, fallback);
            instance.registerCallbacks(app);
        }
    }

    /**
     * Reads preferences on each call, so the fallback is applied while nothing is stored.
     */
    private void applyStoredLocale(Context ctx) {
        applyLocaleToContext(ctx, localeStore.loadLocale());
    }

    private void setConfigLocale(Configuration config, Locale loc) {
        config.setLocales(new LocaleList(loc));
    }

    /**
     * The passed context and the application context are both updated so resources from either use
     * one locale. The second update is skipped when ctx is already the application context.
     */
    private void applyLocaleToContext(Context ctx, Locale loc) {
        updateContextLocale(ctx, loc);

        Context appCtx = ctx.getApplicationContext();

        if (appCtx != ctx) {
            updateContextLocale(appCtx, loc);
        }
    }

    private void updateContextLocale(Context ctx, Locale loc) {
        // The JVM default is set before the early return, so it changes even when the
        // configuration already matches.
        Locale.setDefault(loc);

        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();

        // This is a reference comparison: only the identical Locale object skips the update, and
        // an equal but separate instance still rewrites the configuration.
        if (configLocale(config) == loc) {
            return;
        }

        // The current configuration is copied and the copy is modified, then passed to
        // updateConfiguration.
        Configuration newConfig = new Configuration(config);

        if(isSdkAtLeast(Build.VERSION_CODES.N)) {
            setConfigLocale(newConfig, loc);
        } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            newConfig.setLocale(loc);
        } else {
            newConfig.locale = loc;
        }

        res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }

    public static LocaleManager getInstance() {
        return instance;
    }

    /**
     * Reads preferences, not the LiveData, so it reflects the latest save.
     */
    public Locale getLocale() {
        return localeStore.loadLocale();
    }

    public void setLocale(Context ctx, Locale loc) {
        // Saving comes first so activities created later, which reload from preferences, also get
        // this locale.
        localeStore.saveLocale(loc);
        applyLocaleToContext(ctx, loc);
    }

    public LiveData<Locale> localeLiveData() {
        return localeStore.observeLocale();
    }

    public boolean hasStoredLocale() {
        // True once any value is stored under the key, even one that fails to parse.
        return localeStore.hasSavedLocale();
    }

    public static class LocalePrefs {
        private static final String PREF_NAME_KEY = "LOCALE_PREFERENCE_NAME";
        private static final String PREF_KEY = "LOCALE_PREFERENCE_KEY";
        private static final String LOCALE_LANGUAGE_KEY = "LANGUAGE_JSON_KEY";
        private static final String LOCALE_COUNTRY_KEY = "COUNTRY_JSON_KEY";
        private static final String LOCALE_VARIANT_KEY = "VARIANT_JSON_KEY";

        private final SharedPreferences prefs;
        private final Locale defaultLocale;

        private final MutableLiveData<Locale> liveLocale = new MutableLiveData<>();

        public LocalePrefs(Context ctx, Locale defaultLocale) {
            this.prefs = ctx.getSharedPreferences(PREF_NAME_KEY, Context.MODE_PRIVATE);
            this.defaultLocale = defaultLocale;
            // MutableLiveData.setValue must run on the main thread, so construction and saveLocale
            // belong there.
            this.liveLocale.setValue(loadLocale());
        }

        public Locale loadLocale() {
            // A missing or empty value gives the fallback. For example,
            // {"LANGUAGE_JSON_KEY":"fr","COUNTRY_JSON_KEY":"CA","VARIANT_JSON_KEY":""} becomes new
            // Locale("fr","CA",""). If a key is absent or the text doesn't parse, the stack trace
            // is printed and null is returned.
            String localePrefString = prefs.getString(PREF_KEY, null);

            if (TextUtils.isEmpty(localePrefString)) {
                return defaultLocale;
            }

            Locale loc = null;

            try {
                JSONObject localeJson = new JSONObject(localePrefString);
                String language = localeJson.getString(LOCALE_LANGUAGE_KEY);
                String country = localeJson.getString(LOCALE_COUNTRY_KEY);
                String variant = localeJson.getString(LOCALE_VARIANT_KEY);

                loc = new Locale(language, country, variant);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return loc;
        }

        public void saveLocale(Locale loc) {
            // Observers see the new locale before the write. apply() then writes to disk
            // asynchronously while the in-memory preference changes at once.
            liveLocale.setValue(loc);

            JSONObject localeJson = new JSONObject();

            try {
                localeJson.put(LOCALE_LANGUAGE_KEY, loc.getLanguage());
                localeJson.put(LOCALE_COUNTRY_KEY, loc.getCountry());
                localeJson.put(LOCALE_VARIANT_KEY, loc.getVariant());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            prefs.edit().putString(PREF_KEY, localeJson.toString()).apply();
        }

        public LiveData<Locale> observeLocale() {
            return liveLocale;
        }

        public boolean hasSavedLocale() {
            return prefs.contains(PREF_KEY);
        }
    }

    /**
     * Only onActivityCreated does work; the other lifecycle hooks are empty.
     */
    public static class LocaleActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private final LocaleManager lm;

        LocaleActivityCallbacks(LocaleManager lm) {
            this.lm = lm;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The locale goes in before the title is reset, so the label resolves in that locale.
            lm.applyStoredLocale(activity);
            lm.applyActivityTitle(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public static class LocaleConfigCallbacks implements ComponentCallbacks {
        private final Context appContext;
        private final LocaleManager localeManager;

        LocaleConfigCallbacks(Context appContext, LocaleManager localeManager) {
            this.appContext = appContext;
            this.localeManager = localeManager;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // On any configuration change, such as a new system language, the stored locale is
            // applied to the application context again, replacing the incoming locale.
            localeManager.applyStoredLocale(appContext);
        }

        @Override
        public void onLowMemory() {

        }
    }
}
