/*
 * Opens the recipe whose id comes in the starting intent and shows it as three titled pages, each
 * fragment built for that same id; showPages pairs titles and fragments by position.
 */
package origami.manuals.activities;

import android.os.Bundle;

import origami.manuals.R;
import origami.manuals.fragments.IngredientsFragment;
import origami.manuals.fragments.RecipeDescriptionFragment;
import origami.manuals.fragments.RecipeListFragment;

/**
 * A recipe's description, ingredients and steps, as pages.
 */
public class RecipeActivity extends PagerActivity {
    public static final String EXTRAS_KEY_RECIPE_ID = "EXTRAS_KEY_RECIPE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the id is -1, and each page is still built with that value.
        long recipeId = getIntent().getLongExtra(EXTRAS_KEY_RECIPE_ID, -1);

        showPages(new int[]{R.string.description, R.string.ingredients, R.string.steps},
                RecipeDescriptionFragment.newInstance(recipeId), IngredientsFragment.newInstance(recipeId),
                RecipeListFragment.newInstance(recipeId));
    }
}
