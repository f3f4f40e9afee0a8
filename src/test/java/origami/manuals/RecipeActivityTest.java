/*
 * Opens RecipeActivity for one recipe id and checks what its three fragments show: the description
 * text and image, the ingredient rows and the step rows. NATIVE graphics mode lets a Drawable be
 * drawn into a Bitmap with real pixels, which centreColour depends on. The second test first
 * overwrites the stored "recipes_json" preference. The activity then reads a recipe whose image
 * URL does not resolve and whose ingredients string has empty parts.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import origami.manuals.activities.RecipeActivity;
import origami.manuals.fragments.IngredientsFragment;
import origami.manuals.fragments.RecipeDescriptionFragment;
import origami.manuals.fragments.RecipeListFragment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume. idle() then drains the main
     * looper so fragment transactions and posted work are done before any assertion.
     */
    private RecipeActivity open(long recipeId) {
        Intent intent = new Intent(app, RecipeActivity.class).putExtra(RecipeActivity.EXTRAS_KEY_RECIPE_ID, recipeId);
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The colour at the middle of what the view shows.
     */
    private static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Bounds are set to fill the 64x64 bitmap, so pixel (32, 32) is the centre of the drawing
        // whatever the drawable's own size.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    @Test
    public void recipeScreenShowsDescriptionImageIngredientsAndSteps() throws Exception {
        RecipeActivity activity = open(3);

        RecipeDescriptionFragment description = fragment(activity, RecipeDescriptionFragment.class);
        assertEquals("A frog that jumps when you press on its back.",
                ((TextView) description.getView().findViewById(R.id.textViewDescription)).getText().toString());
        ImageView image = description.getView().findViewById(R.id.imageViewRecipeImage);
        // The image arrives asynchronously, so waitFor polls until the centre pixel has the
        // expected colour; if the wait ends without it, the assert below reports the colour
        // actually seen.
        waitFor(() -> centreColour(image) == 0xFF28A03C);
        assertEquals(0xFF28A03C, centreColour(image));

        // Rows are compared in order, one per ingredient part.
        assertEquals(Arrays.asList("Index card or stiff paper, 7.5 x 12.5 cm", "A flat table", "A marker for the eyes"),
                rows(list(fragment(activity, IngredientsFragment.class))));
        // Index 3 is the fourth step row.
        assertEquals("Pleat the bottom half for the spring and draw the eyes.",
                rows(list(fragment(activity, RecipeListFragment.class))).get(3));
    }

    @Test
    public void placeholderStaysWhenTheImageDoesNotLoadAndEmptyIngredientPartsStay() throws Exception {
        // commit() writes synchronously, so the activity opened next reads this list. From
        // "Paper;;Glue;" the expected rows are "Paper", "" and "Glue": the empty middle part stays
        // as a row and the trailing empty part yields none.
        prefs().edit().putString("recipes_json", "[{\"id\": 5, \"imageUrl\": \"file:///android_asset/none.png\","
                + " \"ingredients\": \"Paper;;Glue;\"}]").commit();

        RecipeActivity activity = open(5);

        ImageView image = fragment(activity, RecipeDescriptionFragment.class).getView().findViewById(R.id.imageViewRecipeImage);
        // A failed load has no event to wait on, so the test sleeps a fixed 500 ms and idles to
        // let any late result land before it checks that the placeholder colour remains.
        Thread.sleep(500);
        idle();
        assertEquals(0xFFC8C8C8, centreColour(image));
        assertEquals(Arrays.asList("Paper", "", "Glue"), rows(list(fragment(activity, IngredientsFragment.class))));
    }
}
