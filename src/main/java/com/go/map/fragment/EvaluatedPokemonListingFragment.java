/*
 * Shows the list of PokemonResult entries that EvaluatedPokemons returns for one EvaluatedSort,
 * and lets each row be swiped away with a snackbar that offers to add it back. The sort travels in
 * the arguments built by newInstance and is read in onCreate. onCreateView finds the RecyclerView
 * and calls update, which reloads the list and builds a fresh adapter and swipe helper. While the
 * fragment is attached, a receiver registered with EvaluatedPokemons calls update again on each
 * evolution signal, so the list is rebuilt from the store each time.
 */
package com.go.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.analytics.ActionGA;
import com.go.map.analytics.CategoryGA;
import com.go.map.analytics.LabelGA;
import com.go.map.analytics.ScreenGA;
import com.go.map.base.BaseFragment;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.model.PokemonResult;
import com.go.map.views.EvaluatedPokemonViewHolder;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.context.ContextUtil;

import java.util.List;

public class EvaluatedPokemonListingFragment
		extends BaseFragment {
	/**
	 * Bundle key for the sort, written by newInstance and read back in onCreate.
	 */
	private static final String ARG_SORT = "ARG_SORT";
	/**
	 * Rows shown by the adapter, by adapter position; replaced on each update and shortened in
	 * place by swipes.
	 */
	protected       List<PokemonResult>            mPokemonResults;
	protected       EvaluatedAdapter               mEvaluatedAdapter;
	protected       RecyclerView                   mRecyclerView;
	protected       ItemTouchHelper                mItemTouchHelper;
	protected       EvaluatedPokemons.EvaluatedSort mEvaluatedSort;
	/**
	 * Built with the fragment so that the same instance is registered in onAttach and removed in
	 * onDetach.
	 */
	protected       ListingPokemonEvolution        mListingPokemonEvolution = new
			ListingPokemonEvolution();

	/**
	 * The sort is stored as a Serializable argument, so it comes back when the system recreates
	 * the fragment.
	 */
	public static EvaluatedPokemonListingFragment newInstance(EvaluatedPokemons.EvaluatedSort evaluatedSort) {
		EvaluatedPokemonListingFragment fragment = new EvaluatedPokemonListingFragment();
		Bundle                          args     = new Bundle();
		args.putSerializable(ARG_SORT, evaluatedSort);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The fragment must be created through newInstance, since getArguments has to hold
		// ARG_SORT here.
		mEvaluatedSort = (EvaluatedPokemons.EvaluatedSort) getArguments().getSerializable(ARG_SORT);
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_evaluated_listing, container, false);
		mRecyclerView = (RecyclerView) root.findViewById(R.id.evaluated_recycler);
		mRecyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getContext(),
		                                                                                 LinearLayoutManager.VERTICAL,
		                                                                                 false));
		// update needs mRecyclerView, so it runs only after the view has been found and given its
		// layout manager.
		update();
		return root;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The sort is only known after onCreate, so a hint that arrives earlier sends no tag.
		if (mEvaluatedSort != null && isVisibleToUser) {
			// A sort other than RECENT or STRONG keeps this empty screen name and is still tagged.
			String screen = "";
			switch (mEvaluatedSort) {
				case RECENT:
					screen = ScreenGA.ANALYSE_RECENT;
					break;
				case STRONG:
					screen = ScreenGA.ANALYSE_STRONGER;
					break;
			}
			TagManager.ga().screen(screen).tag();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		EvaluatedPokemons.get().setOnEvaluatedPokemonEvolution(mListingPokemonEvolution);
	}

	@Override
	public void onDetach() {
		EvaluatedPokemons.get().removeOnEvaluatedPokemonEvolution(mListingPokemonEvolution);
		super.onDetach();
	}

	/**
	 * Reads the current list for mEvaluatedSort and binds it through a new adapter, dropping the
	 * old adapter. It is called from onCreateView and from the evolution receiver, so
	 * mRecyclerView must already be set.
	 */
	public void update() {
		mPokemonResults = EvaluatedPokemons.get().getEvaluatedPokemon(mEvaluatedSort);
		mEvaluatedAdapter = new EvaluatedAdapter();
		mRecyclerView.setAdapter(mEvaluatedAdapter);
		// Zero drag directions turns off dragging; a swipe either left or right deletes the row.
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper
				.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView
					.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				// Dragging is off, so no move is ever accepted.
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				// The position is read once and used for the store lookup, the list removal and
				// the notification. Swiping the third row gives 2: item 2 leaves mPokemonResults
				// and notifyItemRemoved(2) moves the later rows up.
				final int           position        = viewHolder.getAdapterPosition();
				final PokemonResult deletedPokemon = mPokemonResults.get(position);
				EvaluatedPokemons.get().remove(deletedPokemon);
				// The adapter takes its count and rows from mPokemonResults, so the row must leave
				// this list before notifyItemRemoved.
				mPokemonResults.remove(position);
				mEvaluatedAdapter.notifyItemRemoved(position);
				// When no Activity is found from the view's context, the deletion stands with no
				// snackbar and no undo.
				final Activity activity = ContextUtil.scanForActivity(mRecyclerView.getContext());
				if (activity != null) {
					// The view with id analysis_controller_coordinator must be a CoordinatorLayout
					// for this cast to hold.
					Snackbar.make((CoordinatorLayout) activity.findViewById(R.id
							                                                        .analysis_controller_coordinator), R.string.empty_value, Snackbar
							              .LENGTH_LONG)
					        .setActionTextColor(Color.WHITE)
					        .setAction(R.string.cancel, new View.OnClickListener() {
						        @Override
						        public void onClick(View v) {
							        // Undo only adds deletedPokemon back to the store and leaves
							        // mPokemonResults as it is.
							        EvaluatedPokemons.get().add(deletedPokemon);
						        }
					        })
					        .setCallback(new Snackbar.Callback() {
						        @Override
						        public void onDismissed(Snackbar snackbar, int event) {
							        super.onDismissed(snackbar, event);
							        // This runs on every dismissal, whatever the event, so the
							        // deletion is also tagged after the cancel action.
							        TagManager.ga().event(CategoryGA.ANALYSE, ActionGA.DELETED).label(String
									                                                .format(LabelGA.TESTED_DELETED_X,
									                                                        deletedPokemon
											                                                        .getOriginalFrenchName()))
							             .tag();
						        }
					        })
					        .show();
				}
			}
		};

		// The helper of an earlier update is detached, so one swipe helper stays attached.
		if (mItemTouchHelper != null) {
			mItemTouchHelper.attachToRecyclerView(null);
		}
		mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
	}

	/**
	 * Reads the fragment's current mPokemonResults on every call, so swipe edits show up as soon
	 * as the adapter is notified.
	 */
	protected class EvaluatedAdapter
			extends RecyclerView.Adapter<EvaluatedPokemonViewHolder> {
		@Override
		public EvaluatedPokemonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.view_evaluated_pokemon, parent, false);
			return new EvaluatedPokemonViewHolder(view);
		}

		@Override
		public void onBindViewHolder(EvaluatedPokemonViewHolder holder, int position) {
			holder.bind(mPokemonResults.get(position));
		}

		@Override
		public int getItemCount() {
			return mPokemonResults.size();
		}
	}

	/**
	 * Its one job is to rebuild the listing whenever EvaluatedPokemons signals an evolution.
	 */
	protected class ListingPokemonEvolution
			extends EvaluatedPokemons.EvaluatedPokemonEvolutionBroadcastReceiver {
		@Override
		public void onEvaluatedPokemonEvolution() {
			update();
		}
	}
}
