package origami.manuals.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Scanner;

import origami.manuals.R;

/**
 * Push settings, the push topic of the app's language, the recipes JSON and image loading.
 */
public class DataUtils {
    private static final String SUBSCRIBED_LANGUAGE_KEY = "subscribed_language";
    private static final String SAVED_RECIPES_KEY = "recipes_json";
    private static final String DEFAULT_RECIPES_ASSET = "recipes.json";

    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * The stored value of the push switch in the settings.
     */
    public static boolean isPushNotificationsEnabled(Context ctx) {
        return prefs(ctx).getBoolean(ctx.getString(R.string.push_notifications_pref_key),
                ctx.getResources().getBoolean(R.bool.push_notifications_default));
    }

    public static void enablePushNotifications() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    /**
     * Also leaves the topic of the app's language, so that no pushes arrive.
     */
    public static void disablePushNotifications() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(LocaleManager.getInstance().getLocale().getLanguage());
    }

    /**
     * With push on, moves the push topic to the given language when it is not subscribed yet.
     */
    public static void updateLanguage(String languageCode, Context ctx) {
        String subscribed = prefs(ctx).getString(SUBSCRIBED_LANGUAGE_KEY, null);

        if (!isPushNotificationsEnabled(ctx) || languageCode.equals(subscribed)) {
            return;
        }
        if (subscribed != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribed);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(languageCode);
        saveLanguage(languageCode, ctx);
    }

    /**
     * Records the language whose topic this install is subscribed to.
     */
    public static void saveLanguage(String languageCode, Context ctx) {
        prefs(ctx).edit().putString(SUBSCRIBED_LANGUAGE_KEY, languageCode).apply();
    }

    /**
     * The recipes JSON kept in the app's preferences, or null.
     */
    public static String getSavedRecipesJson(Context ctx) {
        return prefs(ctx).getString(SAVED_RECIPES_KEY, null);
    }

    /**
     * The recipes JSON that ships with the app.
     */
    public static String getDefaultRecipesJson(Context ctx) {
        try (Scanner scanner = new Scanner(ctx.getAssets().open(DEFAULT_RECIPES_ASSET), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the placeholder until the image has loaded, and when it fails to load.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
