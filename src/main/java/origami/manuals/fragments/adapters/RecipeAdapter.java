/*
 * Binds recipes to rows with an image, a name and a favourite check box; row clicks and user
 * toggles go to the listener. The adapter never edits a Dish, so a new mark shows only when the
 * owner passes a new list through setItems. ViewHolder and its bind are shared with
 * CachedRecipesAdapter, which hides the check box.
 */
package origami.manuals.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import origami.manuals.R;
import origami.manuals.data.model.Dish;
import origami.manuals.util.DataUtils;

/**
 * Recipe rows with a favourite check box; clicks and toggles go to the listener.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {

    public interface RecipeActionListener {
        void onRecipeClicked(Dish recipe);

        /**
         * isChecked is the check box's new state: true when the user marks the recipe as a
         * favourite, false when he unmarks it.
         */
        void onFavoriteChanged(Dish recipe, boolean isChecked);
    }

    private final RecipeActionListener listener;
    private List<Dish> items = Collections.emptyList();

    public RecipeAdapter(RecipeActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Dish> items) {
        this.items = items;
        // Every row is redrawn, so after a toggle all rows are rebound from the fresh list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Dish recipe = items.get(position);

        holder.bind(recipe);
        holder.itemView.setOnClickListener(v -> listener.onRecipeClicked(recipe));
        // The listener is removed while the row shows the stored state, so only a user's toggle
        // reaches it.
        holder.favorite.setOnCheckedChangeListener(null);
        // Without the removal above, setChecked on a reused holder would fire the previous
        // recipe's listener and report a change the user did not make.
        holder.favorite.setChecked(recipe.isFavorite());
        // Captures this bind's recipe, so a toggle reports the Dish as it was when bound, still
        // with its old isFavorite value.
        holder.favorite.setOnCheckedChangeListener((button, isChecked) -> listener.onFavoriteChanged(recipe, isChecked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A recipe row: its image, its name and the favourite check box.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-visible fields, so CachedRecipesAdapter can reach the check box to hide it.
         */
        final TextView name;
        final ImageView image;
        final CheckBox favorite;

        ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false));
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            favorite = itemView.findViewById(R.id.favorite);
        }

        void bind(Dish recipe) {
            name.setText(recipe.getName());
            // Each bind starts a new Glide load into the row's ImageView, which replaces any load
            // still running for it from an earlier bind.
            DataUtils.loadImage(recipe.getImageUrl(), image, R.drawable.ic_img_placeholder);
        }
    }
}
