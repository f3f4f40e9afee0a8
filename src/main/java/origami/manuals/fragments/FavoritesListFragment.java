package origami.manuals.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A fragment that shows a list of recipes that can be marked as favorite.
 */
public class FavoritesListFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecipeAdapter adapter;
    private LanguageViewModel viewModel;
    private View emptyView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FavoritesListFragment.
     */
    public static FavoritesListFragment newInstance() {
        return new FavoritesListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // viewModel is assigned in onActivityCreated(), not here. The listener reads it only on user action.
        adapter = new RecipeAdapter(new RecipeAdapter.RecipeActionListener() {
            @Override
            public void onRecipeClicked(Dish recipe) {
                Intent intent = new Intent(getActivity(), RecipeActivity.class);
                intent.putExtra(RecipeActivity.EXTRAS_KEY_RECIPE_ID, recipe.getId());
                startActivity(intent);
            }

            @Override
            public void onFavoriteChanged(Dish recipe, boolean isChecked) {
                viewModel.setFavorite(recipe.getId(), isChecked);
                Toast.makeText(
                        getContext(),
                        isChecked ? R.string.added_to_favorite : R.string.removed_from_favorite,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });

        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        // Kept as a plain View because only its visibility is changed. No empty text is set here.
        emptyView = view.findViewById(android.R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The observer uses recyclerView, emptyView and adapter from onCreateView, so it must not fire
     * before that method has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is shared with the host activity
        viewModel = ViewModelProviders.of(getActivity()).get(LanguageViewModel.class);
        // An empty list shows the empty view instead of the list.
        viewModel.getRecipes().observe(this, recipes -> {
            if (recipes.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            adapter.setItems(recipes);
        });
    }
}
