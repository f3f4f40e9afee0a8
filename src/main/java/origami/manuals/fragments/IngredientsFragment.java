package origami.manuals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import origami.manuals.R;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.fragments.adapters.IngredientAdapter;

/**
 * A fragment that shows list of recipe ingredients.
 */
public class IngredientsFragment extends Fragment {

    private static String ARG_RECIPE_ID = "EXTRAS_KEY_RECIPE_ID";

    /**
     * Created with the fragment, so the observer and the RecyclerView share one adapter that
     * outlives view re-creation.
     */
    private IngredientAdapter adapter = new IngredientAdapter();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param recipeId Recipe ID to load ingredients for.
     * @return A new instance of fragment IngredientsFragment.
     */
    public static IngredientsFragment newInstance(long recipeId) {
        IngredientsFragment fragment = new IngredientsFragment();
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
        languageViewModel.getRecipe(recipeId).observe(this, dish -> {
            // Ingredients are stored as one string separated by ';'
            List<String> ingredientsList = Arrays.asList(dish.getIngredients().split(";"));
            // split(";") drops trailing empties: "a;b;" gives [a, b], "a;;b" keeps an empty middle
            // entry, and "" gives one empty entry. The list from Arrays.asList is fixed-size.
            adapter.setItems(ingredientsList);
        });

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
