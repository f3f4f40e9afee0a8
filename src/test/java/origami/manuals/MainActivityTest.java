/*
 * Drives MainActivity and its three pages under Robolectric, with the bundled recipes unless a
 * test saves its own JSON. startMain sets the English locale before creating the screen and runs
 * the looper so the lists have rows. The tests check that a favourite toggle reaches the other
 * pages and survives a new screen, that every list opens RecipeActivity with the recipe id, and
 * that the saved JSON, even malformed, drives the stored page and the recipe list.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import origami.manuals.activities.MainActivity;
import origami.manuals.activities.RecipeActivity;
import origami.manuals.fragments.CachedRecipesFragment;
import origami.manuals.fragments.FavoritesFragment;
import origami.manuals.fragments.FavoritesListFragment;
import origami.manuals.util.LocaleManager;

public class MainActivityTest extends AppTestCase {

    /**
     * The main screen after a language was picked.
     */
    private MainActivity startMain() {
        LocaleManager.getInstance().setLocale(app, Locale.ENGLISH);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work, layout among it, so rows() finds the lists' row views.
        idle();
        return main;
    }

    private static View emptyView(Fragment fragment) {
        return fragment.getView().findViewById(android.R.id.empty);
    }

    @Test
    public void favouriteToggleInTheRecipeListShowsInFavouritesAndStays() throws Exception {
        MainActivity main = startMain();
        RecyclerView recipes = list(fragment(main, FavoritesListFragment.class));
        FavoritesFragment favoritesPage = fragment(main, FavoritesFragment.class);
        // The bundled recipes in their order; no favourites are stored yet, so the favourites page
        // shows its empty view and message.
        assertEquals(Arrays.asList("Crane", "Boat", "Jumping frog"), rows(recipes));
        assertEquals(View.VISIBLE, emptyView(favoritesPage).getVisibility());
        assertEquals("You have no favorite recipes", ((TextView) emptyView(favoritesPage)).getText().toString());

        // Child 1 is the second row, Boat; its check box goes through RecipeAdapter's listener and
        // ends in the favourites preference.
        recipes.getChildAt(1).findViewById(R.id.favorite).performClick();
        idle();

        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Boat"), rows(list(favoritesPage)));
        assertEquals(View.GONE, emptyView(favoritesPage).getVisibility());

        // A new screen reads the favourite back from the preferences.
        main = startMain();
        favoritesPage = fragment(main, FavoritesFragment.class);
        // Boat is the only favourite, so it is child 0 of the new favourites page; this click
        // unmarks it.
        list(favoritesPage).getChildAt(0).findViewById(R.id.favorite).performClick();
        idle();

        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // The emptied favourites list is hidden and the empty view takes its place.
        assertEquals(View.GONE, list(favoritesPage).getVisibility());
        assertEquals(View.VISIBLE, emptyView(favoritesPage).getVisibility());
        // The recipes page of the same screen shows Boat unchecked, so the reload reached the
        // other list too.
        assertFalse(((CheckBox) list(fragment(main, FavoritesListFragment.class)).getChildAt(1).findViewById(R.id.favorite)).isChecked());
    }

    @Test
    public void recipeClicksInEachListOpenTheRecipeScreen() {
        MainActivity main = startMain();
        // Writing the preference directly also fires the view models' listener, so after idle the
        // favourites page holds recipe 3 alone.
        prefs().edit().putStringSet("favorite_recipes", Collections.singleton("3")).commit();
        idle();

        for (Class<? extends Fragment> page : Arrays.asList(FavoritesListFragment.class, FavoritesFragment.class, CachedRecipesFragment.class)) {
            RecyclerView list = list(fragment(main, page));
            // The last row of each list is recipe 3: the only favourite, and the last of the
            // recipes on the other two pages.
            list.getChildAt(list.getChildCount() - 1).performClick();

            // Each click's intent is taken off the started-activity queue here, so the next page
            // checks its own.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(RecipeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(3L, intent.getLongExtra(RecipeActivity.EXTRAS_KEY_RECIPE_ID, -1));
        }
    }

    @Test
    public void storedRecipesPreferTheSavedJson() {
        // Only id and name are given; the missing text fields read as empty strings through
        // optString.
        prefs().edit().putString("recipes_json", "[{\"id\": 7, \"name\": \"Swan\"}]").commit();

        MainActivity main = startMain();

        assertEquals(Collections.singletonList("Swan"), rows(list(fragment(main, CachedRecipesFragment.class))));
        assertEquals(Collections.singletonList("Swan"), rows(list(fragment(main, FavoritesListFragment.class))));
    }

    @Test
    public void malformedSavedJsonLeavesTheListsEmpty() {
        prefs().edit().putString("recipes_json", "{not json").commit();

        MainActivity main = startMain();

        // The stored page sets no adapter when it cannot parse the JSON.
        assertNull(list(fragment(main, CachedRecipesFragment.class)).getAdapter());
        Fragment recipes = fragment(main, FavoritesListFragment.class);
        // The view model falls back to an empty list, so the recipes page hides its list and shows
        // its empty view.
        assertEquals(View.GONE, list(recipes).getVisibility());
        assertEquals(View.VISIBLE, emptyView(recipes).getVisibility());
    }
}
