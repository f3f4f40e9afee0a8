package origami.manuals.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;
import java.util.Objects;

import origami.manuals.R;
import origami.manuals.fragments.CachedRecipesFragment;
import origami.manuals.fragments.FavoritesFragment;
import origami.manuals.fragments.FavoritesListFragment;
import origami.manuals.util.LocaleManager;

/**
 * The main screen: all recipes, the favourite ones and the stored ones, as pages.
 */
public class MainActivity extends PagerActivity {
    private Locale createdLocale;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPages(new int[]{R.string.recipes, R.string.favorites, R.string.stored_recipes},
                FavoritesListFragment.newInstance(), FavoritesFragment.newInstance(), new CachedRecipesFragment());

        LocaleManager localeManager = LocaleManager.getInstance();
        createdLocale = localeManager.localeLiveData().getValue();
        // The locale is applied when an activity is created, so a language picked in the settings
        // shows here once this screen is re-created.
        localeManager.localeLiveData().observe(this, locale -> {
            if (!Objects.equals(locale, createdLocale)) {
                recreate();
            }
        });

        // First run: no language has been picked yet.
        if (!localeManager.hasStoredLocale()) {
            SettingsActivity.start(this, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SettingsActivity.start(this, false);
        return true;
    }
}
