/*
 * Shows one reported Pokemon cluster in an item view, with its sprite, name, reliability score and
 * up and down counts, and lets the current user vote on it. bind fills the views and then requests
 * the user's existing vote. Clicks go through processVote, which either posts a new vote or
 * deletes the old one and posts again to switch sides. The isRequestPending flag and myVote are
 * shared by these async callbacks and the click handlers, and the shown counts are edited in place
 * rather than reloaded.
 */
package com.go.map.views;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.data.LoginManager;
import com.go.map.data.UserPreferences;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.CredentialsContainer;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.Reliability;
import com.go.map.requests.model.Vote;
import com.go.map.requests.rx.BaseSubscriber;
import com.gardenor.util.string.SpannableUtil;

/**
 * Information about a signalized Pokemon:
 * contains name, sprite and reliability rate of the pokemon.
 */

public class PokemonReliabilityViewHolder extends BaseViewHolder {

    protected ImageView reportedPokemonImage;
    protected TextView reportedPokemonName;
    protected TextView reportedPokemonReliability;
    protected ImageView reportedPokemonLike;
    protected ImageView reportedPokemonUnlike;
    protected TextView reportedPokemonLikeCount;
    protected TextView reportedPokemonUnlikeCount;

    /**
     * True while a vote lookup or vote change is in flight; processVote ignores clicks while it is
     * set.
     */
    protected boolean isRequestPending = false;
    protected PokemonClusters reportedPokemon;
    /**
     * The current user's vote on the bound cluster as last known here; null means none is known,
     * so the next click posts rather than switches.
     */
    protected Vote myVote;


    /**
     * Each click gets its own subscriber carrying the chosen value, which it applies only when the
     * post succeeds.
     */
    protected View.OnClickListener onLikeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processVote(Vote.Value.UP, new ReliabilitySubscriber(Vote.Value.UP));
        }
    };

    protected View.OnClickListener onUnlikeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processVote(Vote.Value.DOWN, new ReliabilitySubscriber(Vote.Value.DOWN));
        }
    };

    public PokemonReliabilityViewHolder(View itemView) {
        super(itemView);

        reportedPokemonImage = (ImageView) itemView.findViewById(R.id.reliability_pokemon_img);
        reportedPokemonName = (TextView) itemView.findViewById(R.id.reliability_pokemon_name);
        reportedPokemonReliability = (TextView) itemView.findViewById(R.id.reliability_pokemon_reliability);

        reportedPokemonLike = (ImageView) itemView.findViewById(R.id.reliability_pokemon_like);
        reportedPokemonLike.setOnClickListener(onLikeClicked);

        reportedPokemonUnlike = (ImageView) itemView.findViewById(R.id.reliability_pokemon_unlike);
        reportedPokemonUnlike.setOnClickListener(onUnlikeClicked);

        reportedPokemonLikeCount = (TextView) itemView.findViewById(R.id.reliability_pokemon_like_count);
        reportedPokemonUnlikeCount = (TextView) itemView.findViewById(R.id.reliability_pokemon_unlike_count);
    }

    public void bind(PokemonClusters signalizedPokemon) {
        reportedPokemon = signalizedPokemon;
        // Clears any load still pending from a previous bind, so a reused view does not show the
        // old sprite; a new load starts only while the context is not destroyed.
        Glide.clear(reportedPokemonImage);
        if (!ActivityUtil.isDestroyed(getContext())) {
            Glide
                    .with(getContext())
                    .load(signalizedPokemon.getPokemon().getSprite())
                    .into(reportedPokemonImage);
        }
        reportedPokemonName.setText(signalizedPokemon.getPokemon().getName());
        setReliability(signalizedPokemon);

        reportedPokemonLikeCount.setText(getContext().getString(R.string.count_representation, signalizedPokemon.getPositiveCountReport()));
        reportedPokemonUnlikeCount.setText(getContext().getString(R.string.count_representation, signalizedPokemon.getNegativeCountReport()));

        // The previous cluster's vote is forgotten, and a request is marked as pending until the
        // lookup ends, so vote clicks are ignored while the current vote is unknown.
        myVote = null;
        updateThumbUi((Vote.Value) null);
        getVote();
    }

    private void setReliability(PokemonClusters pokemonClusters) {
        if (pokemonClusters.isNew()) {
            reportedPokemonReliability.setText(getContext().getString(R.string.fresh));
        } else {
            String parametrizedStr = getContext().getString(R.string.reliability_X, pokemonClusters.getScore());
            // The colored, bold span covers the last score-length-plus-one characters; e.g. a
            // 20-character text with score 85 gives start 17, styling characters 17 to 19.
            int startIndex = parametrizedStr.length() - String.valueOf(pokemonClusters.getScore()).length() - 1;
            Spannable spannable = SpannableUtil.color(parametrizedStr, Reliability.getColor(getContext(), pokemonClusters), startIndex, parametrizedStr.length());
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, parametrizedStr.length(), 0);
            reportedPokemonReliability.setText(spannable);
        }
    }


    /**
     * Tries to get the current user vote about this pokemon cluster.
     */
    private void getVote() {
        isRequestPending = true;
        final GoApiRequestParams params = new GoApiRequestParams();
        params.clusterId = reportedPokemon.getPokemonLocationReportClusterId();
        params.userId = UserPreferences.getUserId(getContext());
        ObservableCache.get().getVote(params).subscribe(new BaseSubscriber<Vote>() {
            @Override
            public void ultimately() {
                super.ultimately();
                isRequestPending = false;
            }

            @Override
            public void error(Throwable e) {

            }

            @Override
            public void next(Vote object) {
                // The holder may have been rebound while the request ran, so a result whose
                // cluster id differs from the current one is dropped; only a matching result sets
                // myVote and the thumbs.
                if (reportedPokemon == null || reportedPokemon.getPokemonLocationReportClusterId().equals(params.clusterId)) {
                    myVote = object;
                    updateThumbUi(object);
                }
            }
        });
    }


    protected void updateThumbUi(Vote vote) {
        // Delegates on the vote's value, so vote must not be null; bind passes a null value
        // through the other overload instead.
        updateThumbUi(vote.getValue());
    }

    protected void updateThumbUi(Vote.Value value) {
        // Each icon is selected only when the value equals its side, so a null value clears both.
        reportedPokemonLike.setSelected(Vote.Value.UP.equals(value));
        reportedPokemonUnlike.setSelected(Vote.Value.DOWN.equals(value));
    }

    protected void increment(Vote.Value value) {
        TextView tv = getAccordingTextView(value);
        int number = getCountText(tv);
        // Works from the shown text rather than the cluster's counts, so the displayed number is
        // the only record of local changes.
        tv.setText(getContext().getString(R.string.count_representation, number + 1));
    }

    protected void decrement(Vote.Value value) {
        TextView tv = getAccordingTextView(value);
        int number = getCountText(tv);
        tv.setText(getContext().getString(R.string.count_representation, number - 1));
    }

    protected int getCountText(TextView tv) {
        String currentText = tv.getText().toString();
        // Takes the text between the first '(' and the first ')', so the formatted count must
        // contain both; e.g. '(12)' yields 12, and parseInt throws if the text in between is not a
        // number.
        String number = currentText.substring(currentText.indexOf("(") + 1, currentText.indexOf(")"));
        return Integer.parseInt(number);
    }


    protected TextView getAccordingTextView(Vote.Value value) {
        // Any value other than UP, including null, maps to the unlike count.
        return Vote.Value.UP.equals(value) ? reportedPokemonLikeCount : reportedPokemonUnlikeCount;
    }


    /**
     * Post a vote if myVote is null. Otherwise it updates/switch the value of the current vote.
     */
    private void processVote(final Vote.Value value, final BaseSubscriber<Void> subscriber) {
        // Clicks made while a lookup or change is pending are dropped, not queued.
        if (!isRequestPending) {
            final GoApiRequestParams params = new GoApiRequestParams();
            params.clusterId = reportedPokemon.getPokemonLocationReportClusterId();
            params.userId = UserPreferences.getUserId(getContext());
            params.credentials = new CredentialsContainer(LoginManager.get().getUserCredentials());
            // With a known vote, a click on the same side does nothing, while a click on the other
            // side deletes the old vote and then posts the new one.
            if (myVote != null) {
                //if value is different, update
                if (!myVote.getValue().equals(value)) {
                    // The flag stays set through the delete and the following post. Only a failed
                    // delete or the ReliabilitySubscriber's ultimately clears it.
                    isRequestPending = true;
                    ObservableCache.get().deleteVote(params).subscribe(new BaseSubscriber<Void>() {
                        @Override
                        public void error(Throwable e) {
                            // A failed delete keeps the old vote and counts, and frees the clicks.
                            isRequestPending = false;
                        }

                        @Override
                        public void next(Void object) {
                            // The post reuses the same params, credentials included, and its
                            // subscriber clears the pending flag. The old side's count drops right
                            // after the post is sent, while the new side rises only when the post
                            // succeeds.
                            postVote(params, value, subscriber);
                            decrement(value.getOpposite());
                        }
                    });
                }
            } else {
                postVote(params, value, subscriber);
            }
        }
    }

    private void postVote(final GoApiRequestParams params, Vote.Value value, BaseSubscriber<Void> subscriber) {
        // Set again so that a direct post also blocks clicks until ReliabilitySubscriber's
        // ultimately runs.
        isRequestPending = true;
        params.vote = Vote.buildVote(value);
        ObservableCache.get().addVote(params).subscribe(subscriber);
    }




    private void getCluster() {
        GoApiRequestParams goApiRequestParams = new GoApiRequestParams();
        goApiRequestParams.clusterId = reportedPokemon.getPokemonLocationReportClusterId();
        ObservableCache.get().getPokemonCluster(goApiRequestParams).subscribe(new BaseSubscriber<PokemonClusters>() {
            @Override
            public void error(Throwable e) {

            }

            @Override
            public void next(PokemonClusters object) {
                setReliability(object);
            }
        });
    }

    /**
     * Applies a vote locally only after the server accepts the post. error does nothing, so a
     * failed post leaves icons and counts unchanged, and ultimately unblocks clicks either way.
     */
    public class ReliabilitySubscriber extends BaseSubscriber {
        protected Vote.Value mValue;

        public ReliabilitySubscriber(Vote.Value value) {
            this.mValue = value;
        }

        @Override
        public void ultimately() {
            super.ultimately();
            isRequestPending = false;
        }

        @Override
        public void error(Throwable e) {

        }

        // Only change the checked icon when the vote request is completed successfully
        @Override
        public void next(Object object) {
            myVote = Vote.buildVote(mValue);
            updateThumbUi(mValue);
            // Raises the shown count by one for the chosen side; together with the decrement after
            // a successful delete, a switch moves one vote between the two counts.
            increment(mValue);
        }
    }
}
