/*
 * Shows one PokemonResult: its sprite, an editable name, its original CP and HP, an overall
 * verdict text and four rating scales. The result arrives parceled in the arguments from
 * newFragment and is read in onCreate, together with its ResultRepresentation, which supplies the
 * verdict string id. Each edit of the name is written into the result and passed to
 * EvaluatedPokemons.erase. The menu's validation item navigates up to the parent activity.
 */
package com.go.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.analytics.ScreenGA;
import com.go.map.activities.ActivityUtil;
import com.go.map.base.BaseFragment;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.model.PokemonResult;
import com.go.map.views.ResultScale;
import com.gardenor.analytics.TagManager;

public class ResultFragment
		extends BaseFragment
		implements TextWatcher {
	private static final String          POKEMON_RESULT_ARG = "POKEMON_RESULT_ARG";
	protected            PokemonResult.ResultRepresentation mResultRepresentation;
	protected            PokemonResult        mPokemonResult;

	public static ResultFragment newFragment(PokemonResult pokemonResult) {
		ResultFragment fragment = new ResultFragment();
		Bundle         args     = new Bundle();
		args.putParcelable(POKEMON_RESULT_ARG, pokemonResult);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPokemonResult = getArguments().getParcelable(POKEMON_RESULT_ARG);
		// Read once here; onCreateView uses it for the verdict text.
		mResultRepresentation = mPokemonResult.getResultRepresentation();
		// Without this, onCreateOptionsMenu would not be called and the validation item would not
		// appear.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_result, container, false);
		ImageView imageView = (ImageView) root.findViewById(R.id.result_picture);
		// Glide does not start a load for a destroyed activity, so in that case the picture stays
		// empty.
		if (!ActivityUtil.isDestroyed(getActivity())) {
			Glide.with(this).load(mPokemonResult.getSprite()).into(imageView);
		}
		EditText editText = (EditText) root.findViewById(R.id.result_pokemon_name);
		editText.setText(mPokemonResult.getName());
		// The listener is added after setText, so filling in the first name does not trigger
		// afterTextChanged.
		editText.addTextChangedListener(this);
		TextView textCP = (TextView) root.findViewById(R.id.result_original_cp);
		TextView textHP = (TextView) root.findViewById(R.id.result_original_hp);
		textCP.setText(String.valueOf(mPokemonResult.getOriginalCP()));
		textHP.setText(String.valueOf(mPokemonResult.getOriginalHP()));
		TextView textGlobal = (TextView) root.findViewById(R.id.result_global);
		textGlobal.setText(getString(mResultRepresentation.getTextId()));
		ResultScale mainPercent = (ResultScale) root.findViewById(R.id.result_main_percent);
		mainPercent.setPercent(mPokemonResult.getGlobalRating(), true);
		ResultScale battlePercent = (ResultScale) root.findViewById(R.id.result_br_percent);
		battlePercent.setPercent(mPokemonResult.getRatingBattle(), true);
		ResultScale cpPercent = (ResultScale) root.findViewById(R.id.result_cp_percent);
		cpPercent.setPercent(mPokemonResult.getRatingCP(), true);
		ResultScale hpPercent = (ResultScale) root.findViewById(R.id.result_hp_percent);
		hpPercent.setPercent(mPokemonResult.getRatingStamina(), true);
		return root;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Tagged on every resume, including returns from other screens.
		TagManager.ga().screen(ScreenGA.ANALYSE_RESULT).tag();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_result, menu);
	}

	/**
	 * Only result_validation is handled and reported as consumed; any other item returns false so
	 * it can be handled elsewhere.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.result_validation:
				if (getActivity() != null) {
					NavUtils.navigateUpFromSameTask(getActivity());
				}
				result = true;
				break;
		}
		return result;
	}

	/**
	 * Unused callbacks; only afterTextChanged acts on edits.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mPokemonResult.setName(s.toString());
		EvaluatedPokemons.get().erase(mPokemonResult);
	}
}
