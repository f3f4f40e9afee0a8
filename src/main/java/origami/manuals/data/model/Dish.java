package origami.manuals.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A recipe as the recipes JSON holds it, with whether the user marked it as a favourite.
 */
public class Dish {
    private final long id;
    private final String name;
    private final String description;
    private final String imageUrl;
    private final String ingredients;
    private final List<String> steps = new ArrayList<>();
    private final boolean favorite;

    private Dish(JSONObject json, boolean favorite) throws JSONException {
        id = json.getLong("id");
        name = json.optString("name");
        description = json.optString("description");
        imageUrl = json.optString("imageUrl");
        ingredients = json.optString("ingredients");
        JSONArray stepsJson = json.optJSONArray("steps");
        for (int i = 0; stepsJson != null && i < stepsJson.length(); i++) {
            steps.add(stepsJson.getString(i));
        }
        this.favorite = favorite;
    }

    /**
     * Reads every recipe of the array; those whose ids are in favoriteIds are favourites.
     */
    public static List<Dish> fromJson(JSONArray recipes, Set<String> favoriteIds) throws JSONException {
        List<Dish> dishes = new ArrayList<>();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject json = recipes.getJSONObject(i);
            dishes.add(new Dish(json, favoriteIds.contains(String.valueOf(json.getLong("id")))));
        }
        return dishes;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The ingredients as one string, separated by ';'.
     */
    public String getIngredients() {
        return ingredients;
    }

    /**
     * The recipe's list of items: its steps, in order.
     */
    public List<String> getSteps() {
        return steps;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
