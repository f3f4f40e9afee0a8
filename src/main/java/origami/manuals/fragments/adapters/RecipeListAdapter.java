package origami.manuals.fragments.adapters;

/**
 * The recipe's list of items (its steps), a text row each, as IngredientAdapter shows its items.
 */
public class RecipeListAdapter extends IngredientAdapter {
}
