package origami.manuals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import origami.manuals.R;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.fragments.adapters.RecipeListAdapter;

/**
 * A fragment that shows a list of items belonging to a recipe.
 */
public class RecipeListFragment extends Fragment {

    /**
     * The same key string is used by the other recipe fragments and as the intent extra that opens
     * a recipe.
     */
    private static String ARG_RECIPE_ID = "EXTRAS_KEY_RECIPE_ID";

    /**
     * One adapter per fragment instance, kept when the view is re-created.
     */
    private RecipeListAdapter adapter = new RecipeListAdapter();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param recipeId Recipe ID to load the list for.
     * @return A new instance of fragment RecipeListFragment.
     */
    public static RecipeListFragment newInstance(long recipeId) {
        RecipeListFragment fragment = new RecipeListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_RECIPE_ID, recipeId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Gives -1 if the key is absent; newInstance always stores it.
        long recipeId = getArguments().getLong(ARG_RECIPE_ID, -1);

        LanguageViewModel languageViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
        // Each list delivered for this recipe goes to the same adapter the RecyclerView holds.
        languageViewModel.getRecipeList(recipeId).observe(this, items -> {
            adapter.setItems(items);
        });

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
