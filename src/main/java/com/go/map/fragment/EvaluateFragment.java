/*
 * Collects CP and HP for one Pokemon passed through the arguments and evaluates them. A text
 * watcher on both fields enables the menu's validate item only while both are non-empty.
 * Validation parses the two numbers and runs PokemonEvaluator. A bad result shows an error dialog.
 * Otherwise the result is added to EvaluatedPokemons, reported as an analytics event and opened in
 * ResultActivity.
 */
package com.go.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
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
import com.go.map.analytics.ActionGA;
import com.go.map.analytics.CategoryGA;
import com.go.map.analytics.LabelGA;
import com.go.map.analytics.ScreenGA;
import com.go.map.activities.ActivityUtil;
import com.go.map.activities.ResultActivity;
import com.go.map.base.BaseFragment;
import com.go.map.data.evaluator.PokemonEvaluator;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.model.PokemonResult;
import com.go.map.requests.model.Pokemon;
import com.go.map.util.DialogUtil;
import com.gardenor.analytics.TagManager;

public class EvaluateFragment extends BaseFragment implements TextWatcher {

    private static final String POKEMON_ARG = "POKEMON_ARG";

    /**
     * Read from the arguments in onCreate, so the fragment must be built through newFragment.
     */
    protected Pokemon mPokemon;
    protected EditText mEditTextCP;
    protected EditText mEditTextHP;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateMenuItemState checks it.
     */
    protected MenuItem menuItemValidate;

    public static EvaluateFragment newFragment(Pokemon pokemon) {
        EvaluateFragment evaluateFragment = new EvaluateFragment();

        Bundle args = new Bundle();
        args.putParcelable(POKEMON_ARG, pokemon);
        evaluateFragment.setArguments(args);

        return evaluateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPokemon =  getArguments().getParcelable(POKEMON_ARG);

        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.evaluate_picture);
        // Glide is only started while the host activity is not destroyed.
        if (!ActivityUtil.isDestroyed(getActivity())) {
            Glide.with(this)
                    .load(mPokemon.getSprite())
                    .into(imageView);
        }

        TextView textViewName = (TextView) view.findViewById(R.id.evaluate_pokemon_name);
        textViewName.setText(mPokemon.getName());

        mEditTextCP = (EditText) view.findViewById(R.id.evaluate_cp_edit);
        mEditTextCP.addTextChangedListener(this);

        mEditTextHP = (EditText) view.findViewById(R.id.evaluate_hp_edit);
        mEditTextHP.addTextChangedListener(this);

        // A tap on the surrounding container closes the host activity.
        view.findViewById(R.id.evaluate_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        TagManager.ga().screen(ScreenGA.ANALYSING).tag();
    }

    protected void validate() {
        int cp;
        try {
            // Any parse failure, such as "12a" or a value beyond the int range, shows the error
            // dialog and stops before HP is read.
            cp = Integer.parseInt(mEditTextCP.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            error();
            return;
        }

        int hp;
        try {
            hp = Integer.parseInt(mEditTextHP.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            error();
            return;
        }

        // The evaluator can return null. Only results for which isBadResult is false are stored,
        // tagged and opened.
        PokemonResult pokemonResult = PokemonEvaluator.get().getEvaluation(getContext(), mPokemon, cp, hp);

        if (PokemonResult.isBadResult(pokemonResult)) {
            error();
        } else {
            EvaluatedPokemons.get().add(pokemonResult);
            TagManager.ga().event(CategoryGA.ANALYSE, ActionGA.TESTED)
                    .label(String.format(LabelGA.TESTED_X, pokemonResult.getOriginalFrenchName()))
                    .tag();
            ResultActivity.openMe(getContext(), pokemonResult);
        }
    }

    protected void error() {
        DialogUtil.showDialog(getActivity(), R.layout.view_error_evaluation_dialog, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_evaluate, menu);
        menuItemValidate = menu.findItem(R.id.evaluate_validation);

        updateMenuItemState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Validation runs for this item, but the method still returns the superclass value
            // rather than true.
            case R.id.evaluate_validation:
                validate();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void updateMenuItemState() {
        if (menuItemValidate != null) {
            // Only emptiness is checked here. Non-numeric text is caught later by validate().
            menuItemValidate.setEnabled(!TextUtils.isEmpty(mEditTextCP.getText()) && !TextUtils.isEmpty(mEditTextHP.getText()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // não faz nada
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // não faz nada
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in either field, so the validate item tracks both fields.
        updateMenuItemState();
    }
}
