/*
 * Shows a fixed list of recipes parsed once, in the constructor, from a JSON array; an empty
 * favourite set leaves every recipe unmarked. Rows reuse RecipeAdapter's holder with the check box
 * hidden, and a click starts RecipeActivity with the recipe's id under the extra key that screen
 * reads.
 */
package origami.manuals.fragments.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.List;

import origami.manuals.activities.RecipeActivity;
import origami.manuals.data.model.Dish;

/**
 * The recipes of a recipes JSON array, without favourite marks; a click opens the recipe.
 */
public class CachedRecipesAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {
    private final Fragment fragment;
    private final List<Dish> recipes;

    /**
     * @throws JSONException when an element is not a recipe object with an id
     */
    public CachedRecipesAdapter(Fragment fragment, JSONArray recipes) throws JSONException {
        this.fragment = fragment;
        // The list is fixed here: later changes to the saved JSON or to the favourites do not
        // reach this adapter.
        this.recipes = Dish.fromJson(recipes, Collections.emptySet());
    }

    @Override
    public RecipeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecipeAdapter.ViewHolder holder = new RecipeAdapter.ViewHolder(parent);

        // Hidden once per holder at creation, which is enough because these holders are only
        // rebound by this adapter.
        holder.favorite.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecipeAdapter.ViewHolder holder, int position) {
        Dish recipe = recipes.get(position);

        holder.bind(recipe);
        holder.itemView.setOnClickListener(v -> {
            // The fragment's activity is read at click time, not when the row is bound.
            Intent intent = new Intent(fragment.getActivity(), RecipeActivity.class);
            intent.putExtra(RecipeActivity.EXTRAS_KEY_RECIPE_ID, recipe.getId());
            fragment.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }
}
