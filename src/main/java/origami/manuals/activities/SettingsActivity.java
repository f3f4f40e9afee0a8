/*
 * Hosts either the language chooser alone or the full preference screen in the R.id.settings
 * container, chosen by a boolean extra that start places on the intent. In full mode the activity
 * observes the language held by LanguageViewModel and writes its name into the language
 * preference's summary. SettingsFragment turns preference clicks into browser views, a
 * push-notification toggle with a topic subscription, and a language fragment stacked above the
 * settings.
 */
package origami.manuals.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import origami.manuals.R;
import origami.manuals.fragments.LanguageFragment;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.util.DataUtils;
import origami.manuals.util.LocaleManager;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Key for the mode flag; onCreate reads it with a default of false, so an intent without it
     * shows the full settings.
     */
    private static final String EXTRA_LANGUAGE_ONLY = "EXTRA_LANGUAGE_ONLY_EXTRA";

    public static void start(Context context, boolean languageOnly) {
        Intent intent = new Intent(context, SettingsActivity.class);

        intent.putExtra(EXTRA_LANGUAGE_ONLY, languageOnly);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Fragment fragment;

        // True opens the language chooser directly in place of the preference screen; the flag
        // passed to newInstance differs from the one used when the chooser is opened from a
        // preference.
        if (this.getIntent().getBooleanExtra(EXTRA_LANGUAGE_ONLY, false)) {
            fragment = LanguageFragment.newInstance(true);
        } else {
            SettingsFragment prefFragment = new SettingsFragment();

            // The observer is bound to this activity's lifecycle, and it looks the preference up
            // on every emission instead of holding a reference to it.
            ViewModelProviders.of(this).get(LanguageViewModel.class).getLanguage().observe(this, lang -> {
                Preference languagePref = prefFragment.findPreference("language_pref_key");

                languagePref.setSummary(lang.getName());
            });

            fragment = prefFragment;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace swaps whatever sits in the container, and no back-stack entry is added, so back
        // does not return to an earlier fragment here.
        fragmentTransaction.replace(R.id.settings, fragment);
        fragmentTransaction.commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Builds an implicit VIEW intent, so the system picks which app opens the URL.
         */
        private void openUrl(String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);

            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Every key looked up below must exist in R.xml.root; otherwise findPreference returns
            // null and the listener call fails.
            setPreferencesFromResource(R.xml.root, rootKey);

            // Returning true marks the click as handled.
            findPreference("privacy_policy_key").setOnPreferenceClickListener(preference -> {
                openUrl(getString(R.string.privacy_policy_url));
                return true;
            });

            findPreference("feedback_key").setOnPreferenceClickListener(preference -> {
                openUrl(getString(R.string.feedback_url));
                return true;
            });

            // newValue is cast to boolean, so this must be a two-state preference. Returning true
            // lets the new value be stored.
            findPreference(getString(R.string.push_notifications_pref_key)).setOnPreferenceChangeListener((preference, newValue) -> {
                if((boolean) newValue) {
                    DataUtils.enablePushNotifications();

                    // The subscription runs once the instance-ID task completes, successful or
                    // not. The topic is the stored locale's language code, for example "fr" for a
                    // French locale.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                        task -> FirebaseMessaging.getInstance().subscribeToTopic(LocaleManager.getInstance().getLocale().getLanguage())
                    );
                } else {
                    DataUtils.disablePushNotifications();
                }

                return true;
            });

            findPreference("language_pref_key").setOnPreferenceClickListener(preference -> {
                Fragment languageFragment = LanguageFragment.newInstance(false);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Add rather than replace keeps the settings fragment under the chooser, and the
                // back-stack entry lets back pop the chooser to reveal the settings again.
                fragmentTransaction.add(R.id.settings, languageFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;
            });
        }
    }
}
