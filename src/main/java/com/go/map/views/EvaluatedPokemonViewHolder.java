/*
 * A list view holder that finds its picture, name, CP, HP and rating views once per item view and
 * fills them from a PokemonResult in bind. Binding loads the sprite with Glide, shows the original
 * CP and HP as plain numbers, and sets the rating scale without animation. It also makes a tap on
 * the item open the result screen for that entry.
 */
package com.go.map.views;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.activities.ResultActivity;
import com.go.map.model.PokemonResult;
import com.gardenor.util.view.font.FontTextView;

/**
 * View holder for casual {@link PokemonResult}
 *
 */

public class EvaluatedPokemonViewHolder extends BaseViewHolder{
    @LayoutRes
    public static final int LAYOUT_ID = R.layout.view_evaluated_pokemon;

    protected ImageView mImageViewPicture;
    protected FontTextView mFontTextViewName;
    protected FontTextView mFontTextViewCP;
    protected FontTextView mFontTextViewHP;
    protected ResultScale mResultScale;

    public EvaluatedPokemonViewHolder(View itemView) {
        super(itemView);

        mImageViewPicture = (ImageView) itemView.findViewById(R.id.evaluated_picture);
        mFontTextViewName = (FontTextView) itemView.findViewById(R.id.evaluated_pokemon_name);
        mFontTextViewCP = (FontTextView) itemView.findViewById(R.id.evaluated_cp);
        mFontTextViewHP = (FontTextView) itemView.findViewById(R.id.evaluated_hp);
        mResultScale = (ResultScale) itemView.findViewById(R.id.evaluated_scale);
    }

    public void bind(final PokemonResult pokemonResult) {
        //Load the picture
        if(!ActivityUtil.isDestroyed(getContext())){
            Glide.with(getContext())
                    .load(pokemonResult.getSprite())
                    .into(mImageViewPicture);
        }
        mFontTextViewName.setText(pokemonResult.getName());
        mFontTextViewCP.setText(String.valueOf(pokemonResult.getOriginalCP()));
        mFontTextViewHP.setText(String.valueOf(pokemonResult.getOriginalHP()));
        mResultScale.setPercent(pokemonResult.getGlobalRating(), false);

        // The listener is replaced on each bind, so a recycled view opens the result it was most
        // recently bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultActivity.openMe(getContext(), pokemonResult);
            }
        });
    }
}
