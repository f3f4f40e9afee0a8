/*
 * Shows the favorite recipes from LanguageViewModel in a list and shows an empty-state message
 * instead when there are none. onCreateView wires a RecipeAdapter whose listener either opens
 * RecipeActivity for a tapped recipe or writes the favorite flag back through the view model. It
 * then observes getFavorites(), so each new list updates the adapter and decides whether the list
 * or the empty view is visible. The fields hold the views, adapter and view model so the callbacks
 * can reach them after onCreateView returns.
 */
package origami.manuals.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import origami.manuals.R;
import origami.manuals.activities.RecipeActivity;
import origami.manuals.data.model.Dish;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.fragments.adapters.RecipeAdapter;

/**
 * A fragment that shows list of favorite recipes.
 */
public class FavoritesFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecipeAdapter adapter;
    private LanguageViewModel viewModel;
    private TextView emptyView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FavoritesFragment.
     */
    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        adapter = new RecipeAdapter(new RecipeAdapter.RecipeActionListener() {
            @Override
            public void onRecipeClicked(Dish recipe) {
                Intent intent = new Intent(getActivity(), RecipeActivity.class);
                intent.putExtra(RecipeActivity.EXTRAS_KEY_RECIPE_ID, recipe.getId());
                startActivity(intent);
            }

            @Override
            public void onFavoriteChanged(Dish recipe, boolean isChecked) {
                // viewModel is read here only when the user toggles a recipe, and by then it has
                // been assigned further down in onCreateView.
                viewModel.setFavorite(recipe.getId(), isChecked);
                Toast.makeText(
                        getContext(),
                        isChecked ? R.string.added_to_favorite : R.string.removed_from_favorite,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });

        viewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
        // LiveData delivers values only once the fragment is at least started. So this lambda runs
        // after recyclerView and emptyView are assigned below, even though it is registered first.
        viewModel.getFavorites().observe(this, favorites -> {
            // Exactly one of the list and the empty message is visible at a time. The adapter
            // still receives the list when it is empty.
            if (favorites.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            adapter.setItems(favorites);
        });

        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(android.R.id.empty);
        emptyView.setText(R.string.have_no_favorite_recipes);
        return view;
    }
}
