/*
 * Holds the language list read from two parallel string arrays, and the recipes parsed from the
 * saved or bundled JSON with favourite marks taken from a string set in the default preferences.
 * setFavorite writes that set, the preference listener sees the change and calls loadRecipes, and
 * loadRecipes re-parses everything and posts a new list, so the favourites, single-recipe and
 * steps views derived with Transformations.map all update together. getLanguage follows the
 * LocaleManager locale instead of the recipes. The listener is registered in the constructor and
 * unregistered in onCleared.
 */
package origami.manuals.data.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import origami.manuals.R;
import origami.manuals.data.model.Dish;
import origami.manuals.data.model.Language;
import origami.manuals.util.DataUtils;
import origami.manuals.util.LocaleManager;

/**
 * The supported languages, the current one, and the recipes with their favourite marks.
 */
public class LanguageViewModel extends AndroidViewModel {
    /**
     * The preference key of the favourite ids, each stored as the decimal string of a recipe id;
     * the listener, loadRecipes and setFavorite all use it.
     */
    private static final String FAVORITES_KEY = "favorite_recipes";

    private final SharedPreferences prefs;
    private final MutableLiveData<List<Language>> languages = new MutableLiveData<>();
    private final MutableLiveData<List<Dish>> recipes = new MutableLiveData<>();

    /**
     * Every view model reloads the recipes when the favourites change, so that a favourite set in
     * one list shows in the others. Held here because the preferences hold listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener favoritesListener = (p, key) -> {
        if (FAVORITES_KEY.equals(key)) {
            loadRecipes();
        }
    };

    public LanguageViewModel(Application app) {
        super(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.registerOnSharedPreferenceChangeListener(favoritesListener);

        Resources res = app.getResources();
        String[] codes = res.getStringArray(R.array.language_codes);
        String[] names = res.getStringArray(R.array.language_names);
        List<Language> list = new ArrayList<>();
        // Codes and names are paired by index, and the loop runs over codes, so the names array
        // must be at least as long.
        for (int i = 0; i < codes.length; i++) {
            list.add(new Language(codes[i], names[i]));
        }
        languages.setValue(list);
        // Runs after prefs is set, because loadRecipes reads the favourite ids from it.
        loadRecipes();
    }

    /**
     * The saved recipes JSON, else the default one; malformed JSON gives no recipes.
     */
    private void loadRecipes() {
        String json = DataUtils.getSavedRecipesJson(getApplication());
        // A null and an empty saved string both fall back to the bundled JSON.
        if (TextUtils.isEmpty(json)) {
            json = DataUtils.getDefaultRecipesJson(getApplication());
        }

        try {
            recipes.setValue(Dish.fromJson(new JSONArray(json), prefs.getStringSet(FAVORITES_KEY, Collections.emptySet())));
        } catch (JSONException e) {
            recipes.setValue(Collections.emptyList());
        }
    }

    public LiveData<List<Language>> getLanguages() {
        return languages;
    }

    /**
     * The supported language of the current locale, or the first one (the app's default strings).
     */
    public LiveData<Language> getLanguage() {
        // Each call builds a new mapped LiveData that maps only while observed. Only the language
        // part of the locale is compared, so a locale es_MX still matches a language with code
        // "es".
        return Transformations.map(LocaleManager.getInstance().localeLiveData(), locale -> {
            for (Language language : languages.getValue()) {
                if (language.getCode().equals(locale.getLanguage())) {
                    return language;
                }
            }
            return languages.getValue().get(0);
        });
    }

    public LiveData<List<Dish>> getRecipes() {
        return recipes;
    }

    public LiveData<List<Dish>> getFavorites() {
        // Recomputed on every new recipes list, keeping the order of all recipes; no favourites
        // gives an empty list.
        return Transformations.map(recipes, all -> {
            List<Dish> favorites = new ArrayList<>();
            for (Dish dish : all) {
                if (dish.isFavorite()) {
                    favorites.add(dish);
                }
            }
            return favorites;
        });
    }

    public LiveData<Dish> getRecipe(long id) {
        return Transformations.map(recipes, all -> {
            for (Dish dish : all) {
                if (dish.getId() == id) {
                    return dish;
                }
            }
            // An id that is not among the current recipes maps to null.
            return null;
        });
    }

    /**
     * The recipe's list of items: its steps.
     */
    public LiveData<List<String>> getRecipeList(long id) {
        // Follows getRecipe, so each reload of the recipes posts the steps again.
        return Transformations.map(getRecipe(id), Dish::getSteps);
    }

    public void setFavorite(long id, boolean favorite) {
        // Works on a copy, since the set returned by getStringSet must not be modified; adding an
        // id already present or removing an absent one leaves the set as it was.
        Set<String> favorites = new HashSet<>(prefs.getStringSet(FAVORITES_KEY, Collections.emptySet()));
        if (favorite) {
            favorites.add(String.valueOf(id));
        } else {
            favorites.remove(String.valueOf(id));
        }
        // The write notifies the registered listener with FAVORITES_KEY, which reloads the recipes
        // so every list shows the new mark; the lists are not updated here directly.
        prefs.edit().putStringSet(FAVORITES_KEY, favorites).apply();
    }

    @Override
    protected void onCleared() {
        // Without this the preferences would keep calling loadRecipes on a view model that is no
        // longer used.
        prefs.unregisterOnSharedPreferenceChangeListener(favoritesListener);
    }
}
