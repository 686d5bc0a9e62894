/*
 * Drives the analysis tab under Robolectric, with species read from a JSON resource, evaluations
 * made by PokemonEvaluator and kept in the EvaluatedPokemons store. Before each test, setUp clears
 * the singletons and reloads the species, so no test sees another's evaluations. The tests either
 * go through the screens (pick a species row, validate CP and HP, read the result) or add
 * evaluations directly with store. They then read the two tabs of the evaluated list through page
 * and rows. next starts whichever activity was asked for last, from a parcelled copy of its
 * intent.
 */
package com.go.map.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.activities.AnalysisPokemonListingActivity;
import com.go.map.activities.EvaluatePokemonActivity;
import com.go.map.activities.HomeActivity;
import com.go.map.activities.ResultActivity;
import com.go.map.data.Pokemons;
import com.go.map.data.evaluator.PokemonEvaluator;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.model.PokemonResult;
import com.go.map.requests.model.PokemonList;
import com.go.map.views.BottomNavbar;
import com.go.map.views.LetterListView;
import com.gardenor.analytics.TagManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analysis tab (issue 7): evaluating a species, the result screen and the evaluated list.
 * Worked examples: Pikachu CP 493 HP 72 is level 18.5 with ratings CP 98, HP 100, battle 97, global
 * 98; Bulbasaur CP 28 HP 18 is level 1.5 with 42, 50, 33, global 41.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends AppTest
{

    @Before
    public void storeTheSpeciesAndForgetEarlierEvaluations() throws Exception
    {
        // Singletons outlive a test: a fresh store, broadcast manager (no receivers of earlier
        // tests' screens) and evaluator (stats read against this test's species list).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EvaluatedPokemons.class, "instance", null);
        ReflectionHelpers.setStaticField(PokemonEvaluator.class, "instance", null);
        // The fresh store is initialised with the application before any test reads it or adds to
        // it.
        EvaluatedPokemons.get().init(RuntimeEnvironment.getApplication());
        // The resource is read as UTF-8 so that accented French names such as Bulbizarre come
        // through intact.
        Pokemons.get().setList(new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/com/go/map/stub/server/pokemons.json"), "UTF-8"), PokemonList.class));
    }

    @Test
    public void evaluatingASpeciesFromTheAnalysisTabShowsItsRatingsAndListsIt() throws Exception
    {
        // An empty store file, as a cut-short write leaves it, holds no evaluation.
        new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "my-pokemons")).close();
        // With an empty store file the tab opens on the empty fragment rather than failing.
        HomeActivity home = analysisTab();
        assertTrue(controller(home).getCurrentFragment() instanceof EmptyAnalysisFragment);
        home.findViewById(R.id.evaluated_button).performClick();
        AnalysisPokemonListingActivity listing = next(AnalysisPokemonListingActivity.class);
        EvaluatePokemonActivity evaluate = pick(listing, "25");
        // The analytics tracker records its hits in memory; the last one must be a screen view
        // whose screen name is Analysing.
        List<Map<String, String>> hits = TagManager.get().getTracker().getSentHits();
        assertEquals("screenview", hits.get(hits.size() - 1).get("&t"));
        assertEquals("Analysing", hits.get(hits.size() - 1).get("&cd"));

        // A global rating of 98 must map to the big-potential label checked next.
        validate(evaluate, "493", "72");
        ResultActivity result = next(ResultActivity.class);
        assertEquals(result.getString(R.string.big_potential), text(result.findViewById(R.id.result_global)));
        // The only evaluation made so far sits at index 0 with the ratings listed above.
        PokemonResult stored = EvaluatedPokemons.get().getEvaluatedPokemon().get(0);
        assertEquals(asList(98, 100, 97, 98), asList(stored.getRatingCP(), stored.getRatingStamina(),
                stored.getRatingBattle(), stored.getGlobalRating()));
        // Tab 0 of the evaluated list now shows the new evaluation.
        assertEquals(asList("Pikachu"), rows(home, 0));
    }

    @Test
    public void anEmptyFieldOrValuesNoLevelFitsShowTheErrorAndSaveNothing()
    {
        // The listing is built on its own, without the home screen, since only the evaluate screen
        // matters here.
        EvaluatePokemonActivity evaluate = pick(
                Robolectric.buildActivity(AnalysisPokemonListingActivity.class).setup().get(), "25");
        // No CP; no level holds CP 30 with HP 200; CP 5000 with HP 10 rates outside 0..100.
        for (String[] values : new String[][]{{"", "72"}, {"30", "200"}, {"5000", "10"}})
        {
            // The same evaluate screen is reused for each case, so the fields are overwritten each
            // time.
            validate(evaluate, values[0], values[1]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each case must raise a dialog carrying the evaluation error text exactly once.
            assertTrue(dialog.isShowing());
            ArrayList<View> message = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(message,
                    evaluate.getString(R.string.evaluation_error), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, message.size());
            // The dialog is dismissed so that the next case's check finds a newly shown one.
            dialog.dismiss();
            // No activity was started, so no result screen opens for a failed evaluation.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // After all three cases the store holds nothing.
        assertTrue(EvaluatedPokemons.get().isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the three rows
    public void mostRecentListsByDateAndStrongestByGlobalRating() throws Exception
    {
        // Evaluated in this order (apart in time: dates and ids come from the clock), with global
        // ratings 98, 41 and 94.
        store("25", 493, 72);
        // The pause keeps the date and id of each evaluation distinct, since both come from the
        // clock.
        Thread.sleep(10);
        PokemonResult bulbasaur = store("1", 28, 18);
        assertEquals(asList(42, 50, 33, 41), asList(bulbasaur.getRatingCP(), bulbasaur.getRatingStamina(),
                bulbasaur.getRatingBattle(), bulbasaur.getGlobalRating()));
        Thread.sleep(10);
        // Charmander CP 460 HP 71 is the evaluation with global rating 94.
        store("4", 460, 71);

        HomeActivity home = analysisTab();
        // Tab 0 lists newest first, the reverse of evaluation order.
        assertEquals(asList("Charmander", "Bulbasaur", "Pikachu"), rows(home, 0));
        // Tab 1 lists by global rating, highest first: 98, 94, 41.
        assertEquals(asList("Pikachu", "Charmander", "Bulbasaur"), rows(home, 1));
    }

    @Test
    public void swipingARowDeletesItAndTheSnackbarsCancelPutsItBack()
    {
        store("25", 493, 72);
        HomeActivity home = analysisTab();
        RecyclerView list = page(home, 0).mRecyclerView;
        // ItemTouchHelper registers itself as an item decoration; the first decoration is taken as
        // the helper, and its callback is read from it.
        List<RecyclerView.ItemDecoration> decorations = ReflectionHelpers.getField(list, "mItemDecorations");
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(decorations.get(0), "mCallback");
        // The callback is called directly with a left swipe on row 0, instead of simulating a drag
        // gesture.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertTrue(EvaluatedPokemons.get().isEmpty());
        // Removing the last row sends the tab back to the empty fragment.
        assertTrue(controller(home).getCurrentFragment() instanceof EmptyAnalysisFragment);

        // The snackbar is looked up inside the analysis coordinator, and its action puts the row
        // back.
        home.findViewById(R.id.analysis_controller_coordinator).findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(asList("Pikachu"), rows(home, 0));
    }

    @Test
    public void aRowOpensItsResultWhereRenamingKeepsTheSpecies()
    {
        store("1", 28, 18);
        HomeActivity home = analysisTab();
        // Tapping the Bulbasaur row opens its saved result.
        page(home, 0).mRecyclerView.getChildAt(0).performClick();
        ResultActivity result = next(ResultActivity.class);
        ((EditText) result.findViewById(R.id.result_pokemon_name)).setText("Bulby");

        // The new name is already in the store after setText alone, without any save step.
        List<PokemonResult> stored = EvaluatedPokemons.get().getEvaluatedPokemon();
        assertEquals(1, stored.size());
        assertEquals("Bulby", stored.get(0).getName());
        // Id and French species name stay as they were, so renaming changes only the shown name.
        assertEquals("1", stored.get(0).getPokemonId());
        assertEquals("Bulbizarre", stored.get(0).getOriginalFrenchName());
        assertEquals(asList("Bulby"), rows(home, 0));
    }

    private static PokemonResult store(String pokemonId, int cp, int hp)
    {
        // Evaluates directly through the evaluator and adds the result to the store, bypassing the
        // screens; the species is found by its id string.
        PokemonResult result = PokemonEvaluator.get().getEvaluation(RuntimeEnvironment.getApplication(),
                Pokemons.get().getPokemonById(pokemonId), cp, hp);
        EvaluatedPokemons.get().add(result);
        return result;
    }

    private static EvaluatePokemonActivity pick(AnalysisPokemonListingActivity listing, String pokemonId)
    {
        ListView species = (ListView) listing.findViewById(R.id.listView_period);
        for (int i = 0; i < species.getCount(); i++)
        {
            // The listing's items are Cursor rows, and the species id is read from the ID_COLUMN
            // column.
            Cursor row = (Cursor) species.getItemAtPosition(i);
            if (pokemonId.equals(row.getString(row.getColumnIndex(LetterListView.ID_COLUMN))))
            {
                // A click with a null view still reaches the item listener, which starts the
                // evaluate screen.
                species.performItemClick(null, i, i);
            }
        }
        // The screen started by the click is built from its intent.
        return next(EvaluatePokemonActivity.class);
    }

    private static void validate(Activity evaluate, String cp, String hp)
    {
        ((EditText) evaluate.findViewById(R.id.evaluate_cp_edit)).setText(cp);
        ((EditText) evaluate.findViewById(R.id.evaluate_hp_edit)).setText(hp);
        // Validation is a menu item, so it is clicked through the shadow activity.
        shadowOf(evaluate).clickMenuItem(R.id.evaluate_validation);
        // Idling lets the dialog or the next start happen before the caller checks.
        idle();
    }

    /**
     * Starts the activity last asked for, with its intent gone through a Parcel as Android sends it.
     */
    private static <T extends Activity> T next(Class<T> type)
    {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent must target the expected class before it is parcelled.
        assertEquals(type.getName(), sent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or createFromParcel would start at its end.
        parcel.setDataPosition(0);
        // An extra that cannot survive parcelling fails here instead of passing as an in-memory
        // object.
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T activity = Robolectric.buildActivity(type, delivered).setup().get();
        idle();
        return activity;
    }

    private static HomeActivity analysisTab()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavbar) home.findViewById(R.id.home_bottom_bar)).getTabLayout().getTabAt(1).select();
        // Idling lets the tab switch put its fragment in place.
        idle();
        return home;
    }

    private static AnalysisFragmentController controller(HomeActivity home)
    {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof AnalysisFragmentController)
            {
                return (AnalysisFragmentController) fragment;
            }
        }
        // Reached only when no fragment of the home screen is the analysis controller.
        throw new AssertionError("no analysis tab");
    }

    /**
     * The listing page that the given tab of the evaluated list shows.
     */
    private static EvaluatedPokemonListingFragment page(HomeActivity home, int tab)
    {
        // The cast holds only when the store is not empty; otherwise the empty fragment is
        // current.
        EvaluatedPokemonFragment evaluated = (EvaluatedPokemonFragment) controller(home).getCurrentFragment();
        ((TabLayout) evaluated.getView().findViewById(R.id.evaluated_tablayout)).getTabAt(tab).select();
        idle();
        // The adapter hands back the fragment for that tab, whose RecyclerView the callers read.
        return (EvaluatedPokemonListingFragment) evaluated.mEvaluatedPokemonAdapter.getItemFragment(tab);
    }

    private static List<String> rows(HomeActivity home, int tab)
    {
        RecyclerView list = page(home, tab).mRecyclerView;
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are children, so rows off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            names.add(text(list.getChildAt(i).findViewById(R.id.evaluated_pokemon_name)));
        }
        return names;
    }

    private static String text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    private static void idle()
    {
        // Runs every task queued on the main looper, such as list updates and started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
