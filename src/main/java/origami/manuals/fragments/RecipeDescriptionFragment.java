/*
 * Shows one recipe's description text and image. newInstance stores the recipe ID in the
 * arguments, and onCreateView reads it back and looks up the two views. It then observes that
 * recipe through LanguageViewModel and fills in the text and image each time the recipe is
 * delivered.
 */
package origami.manuals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import origami.manuals.R;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.util.DataUtils;

/**
 * A fragment that shows recipe description.
 */
public class RecipeDescriptionFragment extends Fragment {

    private static String ARG_RECIPE_ID = "EXTRAS_KEY_RECIPE_ID";

    /**
     * The observer writes into these views each time a recipe value arrives.
     */
    private TextView descriptionView;
    private ImageView imageView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param recipeId Recipe ID to load description for.
     * @return A new instance of fragment RecipeDescriptionFragment.
     */
    public static RecipeDescriptionFragment newInstance(long recipeId) {
        RecipeDescriptionFragment fragment = new RecipeDescriptionFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_RECIPE_ID, recipeId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_description, container, false);
        // When the arguments hold no ID, the default -1 is what gets passed to getRecipe.
        long recipeId = getArguments().getLong(ARG_RECIPE_ID, -1);

        descriptionView = view.findViewById(R.id.textViewDescription);
        imageView = view.findViewById(R.id.imageViewRecipeImage);

        LanguageViewModel languageViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
        // LiveData calls this only while the fragment is at least started, and again for each
        // later value, so both views follow changes to the recipe.
        languageViewModel.getRecipe(recipeId).observe(this, dish -> {
            descriptionView.setText(dish.getDescription());
            DataUtils.loadImage(dish.getImageUrl(), imageView, R.drawable.ic_img_placeholder);
        });
        return view;
    }
}
