/*
 * Shows an item's sprite with a validate button that reports the item back. setData stores the
 * item, wires the button and starts the image load as a bitmap into a
 * RoundedBitmapImageViewTarget. The listener from setOnValidateClickListener is read only when the
 * button is clicked, so the two calls may come in either order.
 */
package com.go.map.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.requests.model.Pokemon;
import com.go.map.util.RoundedBitmapImageViewTarget;

public class PinPositionView extends FrameLayout {

    private OnValidateClickListener mOnValidateClickListener;

    protected Pokemon mPokemon;

    /**
     * Forwards whatever mPokemon holds at click time, and does nothing while no listener is set.
     */
    private View.OnClickListener mValidateOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnValidateClickListener != null) {
                mOnValidateClickListener.onValidateClick(mPokemon);
            }
        }
    };

    public PinPositionView(Context context) {
        super(context);
        init();
    }

    public PinPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Init view
     */
    private void init() {
        inflate(getContext(), R.layout.view_pin_position, this);
    }

    public void setData(Pokemon pokemon) {
        // A null item is ignored and the previous one is kept. The button gets its click handler
        // only here, so it does nothing before the first non-null setData. The image load is
        // skipped for a destroyed context.
        if (pokemon != null) {
            mPokemon = pokemon;
            ImageView imageView = (ImageView) findViewById(R.id.pokemon_image);
            View validateButton = findViewById(R.id.validate_button);
            validateButton.setOnClickListener(mValidateOnClickListener);
            if (!ActivityUtil.isDestroyed(getContext())) {
                Glide.with(getContext())
                        .load(pokemon.getSprite())
                        .asBitmap()
                        .into(new RoundedBitmapImageViewTarget(imageView));
            }
        }
    }

    public void setOnValidateClickListener(OnValidateClickListener onValidateClickListener) {
        mOnValidateClickListener = onValidateClickListener;
    }

    public interface OnValidateClickListener {
        void onValidateClick(Pokemon pokemon);
    }

}
