/*
 * Keeps the map's pin markers in step with per-tile query results, and places a native ad where no
 * pin covers it. Both show methods build one cached request per tile, merge them, collect the
 * responses, and then diff them against mMarkerPokemonMap. Markers whose aggregate id reappears
 * stay and that result is dropped; the other markers are removed; the leftover results are drawn
 * as single or multiple pins. Icons are loaded with Glide and markers are added in its callbacks,
 * so pins appear asynchronously. Multiple-pin icons are rendered from one shared inflated layout,
 * which computeMarkersSize also measures to estimate pin bounds for the ad search.
 */
package com.go.map.marker;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.activities.ReliabilityActivity;
import com.go.map.ads.NativeAdsManager;
import com.go.map.fragment.HomeMapFragment;
import com.go.map.model.TileCoordinates;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.requests.model.PokemonClustersAggregatesList;
import com.go.map.requests.rx.BaseSubscriber;
import com.go.map.util.BitmapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Works as the map's marker click listener as well as the owner of every pin it adds, so clicks
 * and refreshes share the same marker-to-aggregate table.
 */
public class MarkerManager implements GoogleMap.OnMarkerClickListener {
    /**
     * Maps each marker this class added to the aggregate it shows. The refresh diff reads it to
     * decide which markers to keep, and onMarkerClick reads it to find what to open.
     */
    protected Map<Marker, PokemonClustersAggregates> mMarkerPokemonMap;
    /**
     * Count label inside the shared multiple-pin layout; it is set to the aggregate's full pokemon
     * count before each render.
     */
    protected TextView mMarkerCount;
    /**
     * Row of icon slots in the shared layout. Every child but the last is an ImageView slot, and
     * the last child is the "plus" indicator.
     */
    protected ViewGroup mMultipleMarkerHeader;
    /**
     * Shared layout that is drawn to a bitmap for every multiple pin. Renders lock on it because
     * they reuse the same views.
     */
    protected LinearLayout mMultipleMarkerRootLayout;
    protected HomeMapFragment mHomeMapFragment;
    /**
     * Handles the ad marker: it gets the first look at marker clicks, and spotNativeAdPlacement
     * consults its loading state and current marker.
     */
    protected NativeAdsManager mNativeAdsManager;

    /**
     * The fragment supplies the map, context, resources and views used throughout. The ads manager
     * is built here, so it shares the same fragment.
     */
    public MarkerManager(HomeMapFragment homeMapFragment) {
        mMarkerPokemonMap = new HashMap<>();
        mHomeMapFragment = homeMapFragment;
        mNativeAdsManager = new NativeAdsManager(homeMapFragment);
    }

    /**
     * Only forwards the map to the ads manager. The map itself is always fetched fresh from the
     * fragment, because getMap() can return null.
     */
    public void onMapReady(GoogleMap googleMap) {
        mNativeAdsManager.onMapReady(googleMap);
    }


    ///////////////////////////////////////////////////////////////////////////
    // One Pokemon case
    ///////////////////////////////////////////////////////////////////////////

    public void showOnePokemonMarker(final Pokemon pokemon, ArrayList<TileCoordinates> pokemonClusterRequestList) {
        // One observable per tile, each filtered to this pokemon id. The true flag is passed
        // through to ObservableCache.getPokemonOnTile unchanged.
        ArrayList<Observable<PokemonClustersAggregates>> getOnePokemonObservableList = new ArrayList<>();

        for (TileCoordinates request : pokemonClusterRequestList) {
            GoApiRequestParams requestParams = new GoApiRequestParams();
            requestParams.longitude = request.x;
            requestParams.latitude = request.y;
            requestParams.zoomLevel = request.zoom;
            requestParams.pokemonId = pokemon.getPokemonId();
            getOnePokemonObservableList.add(ObservableCache.get().getPokemonOnTile(requestParams, true));
        }

        // mergeDelayError holds back a failure until the other tiles have finished, so the results
        // gathered by next are complete when a terminal callback runs. The pokemon id is passed to
        // the subscriber and checked again in onFinish.
        Observable.mergeDelayError(getOnePokemonObservableList).subscribe(new BaseSubscriber<PokemonClustersAggregates>(pokemon.getPokemonId()) {
            // Collects the non-empty responses across all tiles. It is read only once the merged
            // stream ends.
            ArrayList<PokemonClustersAggregates> results = new ArrayList<>();

            @Override
            public void error(Throwable e) {
                // A failure still redraws from whatever tiles did answer. Those results were
                // already kept by next, so the map reflects partial data rather than nothing.
                safeOnFinish();
            }

            @Override
            public void next(PokemonClustersAggregates clusterResponse) {
                // Responses with no clusters are skipped. As a result, a tile that became empty
                // has nothing to match, and its old marker is removed in onFinish.
                if (!IterUtil.isEmpty(clusterResponse.getPokemonClusters())) {
                    results.add(clusterResponse);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Both terminal paths end here. Wrapping onFinish means an exception during
                // drawing is printed and logged to Crashlytics instead of escaping the subscriber.
                safeOnFinish();
            }

            private void safeOnFinish() {
                try {
                    onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            public void onFinish() {
                // Drops the whole update unless pokemon is non-null and its id equals getId(). The
                // existing markers are then left as they are.
                if (pokemon == null || !pokemon.getPokemonId().equals(getId())) {
                    return;
                }

                // First we should retrieve new markers that aren't already on screen
                List<Marker> markersToBedeleted = new ArrayList<>();

                // Diff pass: a marker is kept only if some new result carries the same aggregate
                // id. That result is removed from results so it is not drawn twice. Removing
                // inside the loop is followed at once by break, so the loop does not advance over
                // the changed list.
                for (Marker marker : mMarkerPokemonMap.keySet()) {
                    PokemonClustersAggregates pokemonClusterAggregate = mMarkerPokemonMap.get(marker);
                    // If there are pokemon clusters with the same id (same pokemon searched and same tile provider angle)
                    // we don't update it
                    String id = pokemonClusterAggregate.getId();
                    boolean foundMatch = false;
                    for (PokemonClustersAggregates request : results) {
                        if (request.getId().equals(id)) {
                            results.remove(request);
                            foundMatch = true;
                            break;
                        }
                    }
                    // No new result has this id, so the marker is stale. It is only collected
                    // here, because removing from mMarkerPokemonMap while iterating its keySet
                    // would break the iteration.
                    if (!foundMatch) {
                        markersToBedeleted.add(marker);
                    }
                }

                // Takes the marker off the map and also out of the table, so later diffs and
                // clicks no longer see it.
                for (Marker markerToBeDeleted : markersToBedeleted) {
                    markerToBeDeleted.remove();
                    mMarkerPokemonMap.remove(markerToBeDeleted);
                }

                // Each cluster of a leftover result gets its own one-cluster aggregate positioned
                // at that cluster's lat/long, so every cluster becomes a separate single pin.
                // Example: a result with 3 clusters produces 3 markers.
                for (PokemonClustersAggregates result : results) {
                    for (PokemonClusters cluster : result.getPokemonClusters()) {
                        PokemonClustersAggregates fakeClusterAggregate = new PokemonClustersAggregates();
                        List<PokemonClusters> fakeClusterList = new ArrayList<>();
                        // This is the same object as the response's cluster, not a copy, so
                        // setPokemonId changes the cluster held inside the response as well.
                        PokemonClusters fakeCluster = cluster;
                        fakeCluster.setPokemonId(pokemon.getPokemonId());
                        fakeClusterList.add(fakeCluster);
                        fakeClusterAggregate.setPokemonClusters(fakeClusterList);
                        fakeClusterAggregate.setLatLong(cluster.getLatLong());
                        // Add a marker with this pokemon id and lat long
                        createSingleMarkerOptions(fakeClusterAggregate);
                    }
                }
            }
        });
    }

    /**
     * Draws one circular pin from the first cluster's sprite. It does nothing if the aggregate has
     * no clusters or the map is not ready yet.
     */
    protected void createSingleMarkerOptions(final PokemonClustersAggregates pokemonClustersAggregates) {
        if (IterUtil.isEmpty(pokemonClustersAggregates.getPokemonClusters())) {
            return;
        }

        if (mHomeMapFragment.getMap() == null) {
            return;
        }

        // Only index 0 is used. In the all-pokemon path this method is reached only when
        // containsMultiplePokemon() is false for the aggregate.
        final PokemonClusters cluster = pokemonClustersAggregates.getPokemonClusters().get(0);
        Pokemon pokemon = cluster.getPokemon();

        // No Glide load is started once ActivityUtil reports the fragment destroyed, so in that
        // case no marker is created.
        if (!ActivityUtil.isDestroyed(mHomeMapFragment)) {
            // The bitmap is requested with a source disk cache, so the downloaded sprite file is
            // kept on disk and reused across markers showing the same sprite.
            Glide.with(mHomeMapFragment.getContext())
                    .load(pokemon.getSprite())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // Runs when the bitmap arrives, possibly after later refreshes have
                            // begun. The marker is registered in mMarkerPokemonMap only at this
                            // point, so a diff that runs before the callback does not see it.
                            MarkerOptions options = new MarkerOptions()
                                    .position(pokemonClustersAggregates.getLatLng())
                                    .icon(getBitmapDescriptor(resource, cluster))
                                    .visible(true);
                            Marker marker = mHomeMapFragment.getMap().addMarker(options);
                            mMarkerPokemonMap.put(marker, pokemonClustersAggregates);

                        }
                    });
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Every Pokemon case
    ///////////////////////////////////////////////////////////////////////////

    public void showEveryPokemonMarker(ArrayList<TileCoordinates> requestList) {

        // One observable per visible tile with no pokemon filter. Each emits one aggregates list
        // for its tile.
        ArrayList<Observable<PokemonClustersAggregatesList>> observableList = new ArrayList<>();

        for (TileCoordinates request : requestList) {
            GoApiRequestParams requestParams = new GoApiRequestParams();
            requestParams.longitude = request.x;
            requestParams.latitude = request.y;
            requestParams.zoomLevel = request.zoom;
            observableList.add(ObservableCache.get().getPokemons(requestParams));
        }

        // As in the one-pokemon case, mergeDelayError lets every tile deliver before any failure
        // is passed on, so onFinish works on all the lists that arrived.
        Observable.mergeDelayError(observableList).subscribe(new BaseSubscriber<PokemonClustersAggregatesList>() {
            ArrayList<PokemonClustersAggregatesList> results = new ArrayList<>();

            @Override
            public void error(Throwable throwable) {
                // Prints the failure and then still redraws from the lists that did arrive.
                throwable.printStackTrace();
                safeOnFinish();
            }

            @Override
            public void next(PokemonClustersAggregatesList pokemonClustersAggregatesList) {
                results.add(pokemonClustersAggregatesList);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                safeOnFinish();
            }

            private void safeOnFinish() {
                try {
                    onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            private void onFinish() {
                // With no lists at all the current markers stay untouched. A list that arrives but
                // is empty still runs the diff and clears markers.
                if (results.size() == 0 ) {
                    return;
                }

                // Counts the aggregates over all lists. The ad search runs only when at least one
                // exists, and it runs before the diff, while every aggregate is still in the
                // lists, so the pin rectangles cover all of them.
                int count = 0;
                for (PokemonClustersAggregatesList res : results) {
                    count += res.getPokemonClustersAggregates().size();
                }
                if (count > 0) {
                    spotNativeAdPlacement(results);
                }

                List<Marker> markersToBedeleted = new ArrayList<>();

                // Same keep-or-delete diff as the one-pokemon case, searching the nested lists.
                // The matching aggregate is removed from its own list, and both loops break so the
                // lists are not iterated after the change.
                for (Marker marker : mMarkerPokemonMap.keySet()) {
                    PokemonClustersAggregates pokemonClusterAggregate = mMarkerPokemonMap.get(marker);
                    // If there are pokemon clusters with the same id (same pokemon searched and same tile provider angle)
                    // we don't update it
                    String id = pokemonClusterAggregate.getId();
                    boolean foundMatch = false;
                    for (PokemonClustersAggregatesList resultRequest : results) {
                        for (PokemonClustersAggregates request : resultRequest.getPokemonClustersAggregates()) {
                            if (request.getId().equals(id)) {
                                resultRequest.getPokemonClustersAggregates().remove(request);
                                foundMatch = true;
                                break;
                            }
                        }
                        if (foundMatch) {
                            break;
                        }
                    }
                    // The marker's aggregate id is absent from every list, so the marker is queued
                    // for removal after the keySet loop ends.
                    if (!foundMatch) {
                        markersToBedeleted.add(marker);
                    }

                }
                for (Marker markerToBeDeleted : markersToBedeleted) {
                    markerToBeDeleted.remove();
                    mMarkerPokemonMap.remove(markerToBeDeleted);
                }

                // Only aggregates without an existing marker remain in the lists at this point, so
                // only new pins are drawn.
                for (PokemonClustersAggregatesList result : results) {
                    addPokemon(result);
                }
            }
        });
    }

    /**
     * Chooses the pin style per aggregate: containsMultiplePokemon() selects the composite icon,
     * and anything else gets the circular single pin.
     */
    protected void addPokemon(PokemonClustersAggregatesList result) {

        for (PokemonClustersAggregates pokemonClustersAggregates : result.getPokemonClustersAggregates()) {

            // if there are multiple options (more than one pokemon) on this tile
            if (pokemonClustersAggregates.containsMultiplePokemon()) {
                createMultipleMarkerOptions(pokemonClustersAggregates);
            } else {
                createSingleMarkerOptions(pokemonClustersAggregates);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Click
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The ads manager sees the click first. If it returns true the marker belongs to it, and
        // the table here is left alone.
        if (mNativeAdsManager.onMarkerClick(marker)) {
            return true;
        }

        // Remove the marker from the map first to avoid multiple clicks on it
        final PokemonClustersAggregates clickedAggregate = mMarkerPokemonMap.remove(marker);

        // A null result means the marker was never registered here, or a previous click already
        // removed it from the table. In both cases nothing opens.
        if (clickedAggregate != null) {
            // Open reliability activity

            ReliabilityActivity.openMe(mHomeMapFragment.getContext(), clickedAggregate);
            // Remove the marker after a short delay
            Handler handler = new Handler();
            // The marker itself leaves the map 150 ms later, and only if the activity still
            // exists, is not finishing, and the map is non-null.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // We don't remove it if the fragment is destroyed
                    if (mHomeMapFragment.getActivity() != null && !mHomeMapFragment.getActivity().isFinishing() && mHomeMapFragment.getMap() != null) {
                        marker.remove();
                    }
                }
            }, 150);
        }


        // Always returns true. In the Maps API this consumes the click, so the default behaviour
        // of centring and showing an info window never runs for these markers.
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Multiple Pokemon case
    ///////////////////////////////////////////////////////////////////////////

    protected void createMultipleMarkerOptions(final PokemonClustersAggregates pokemonClustersAggregates) {
        // Without a map nothing is loaded, because the marker is added through getMap() once every
        // icon has finished.
        if (mHomeMapFragment.getMap() == null) {
            return;
        }

        // Builds the shared layout on first use; it is needed below for the slot count.
        initMultipleMarkerLayout();

        // Slots are the header's children minus the trailing "plus" view. Example: 4 children give
        // 3 slots, so an aggregate of 5 loads 3 icons and later shows "plus".
        final int maxItems = Math.min(pokemonClustersAggregates.getPokemonCount(), mMultipleMarkerHeader.getChildCount() - 1);

        // A single listener is shared by every load for this aggregate. It counts successes and
        // failures, and the marker is built only once they add up to maxItems.
        final RequestListener<String, GlideDrawable> drawableListener = new RequestListener<String, GlideDrawable>() {

            // Failed loads still count toward maxItems, so one broken sprite does not block the
            // marker.
            int countError = 0;
            List<Drawable> drawables = new ArrayList<>();

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                countError++;
                onUpdate();
                // Returning false lets Glide go on to notify the target as usual; this listener
                // only observes.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Drawables are stored in completion order, so slot order can differ from cluster
                // order.
                drawables.add(resource.getCurrent());
                onUpdate();
                return false;
            }

            private void onUpdate() {
                // Example: with maxItems 3, two loaded and one failed give 2 + 1 = 3, so the
                // render runs and fills two slots. Because the sum must equal maxItems exactly, an
                // aggregate whose count leaves maxItems at 0 never reaches the render.
                if (drawables.size() + countError == maxItems) {
                    // The layout is shared by every multiple pin, so each render mutates and
                    // snapshots it while holding this lock.
                    synchronized (mMultipleMarkerRootLayout) {
                        mMarkerCount.setText(String.valueOf(pokemonClustersAggregates.getPokemonCount()));

                        // We have to fill the icon we can to avoid blank
                        for (int i = 0; i < mMultipleMarkerHeader.getChildCount() - 1; i++) {
                            // A slot is shown only when both a pokemon and a loaded drawable exist
                            // for it. The remaining slots are set to GONE so a previous render's
                            // icons do not stay behind.
                            if (i < pokemonClustersAggregates.getPokemonCount() && i < drawables.size()) {
                                ((ImageView) mMultipleMarkerHeader.getChildAt(i)).setImageDrawable(drawables.get(i));
                                mMultipleMarkerHeader.getChildAt(i).setVisibility(View.VISIBLE);
                            } else {
                                mMultipleMarkerHeader.getChildAt(i).setVisibility(View.GONE);
                            }
                        }

                        // Hide "plus x" if there is no "plus"
                        if (maxItems < pokemonClustersAggregates.getPokemonCount()) {
                            mMultipleMarkerHeader.getChildAt(mMultipleMarkerHeader.getChildCount() - 1).setVisibility(View.VISIBLE);
                        } else {
                            mMultipleMarkerHeader.getChildAt(mMultipleMarkerHeader.getChildCount() - 1).setVisibility(View.GONE);
                        }

                        // The layout is detached, since it was inflated with a null parent. It
                        // must be measured unconstrained and laid out by hand before
                        // buildDrawingCache can produce a bitmap.
                        mMultipleMarkerRootLayout.setDrawingCacheEnabled(true);
                        mMultipleMarkerRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                        mMultipleMarkerRootLayout.layout(0, 0, mMultipleMarkerRootLayout.getMeasuredWidth(),
                                mMultipleMarkerRootLayout.getMeasuredHeight());
                        mMultipleMarkerRootLayout.buildDrawingCache();
                        Bitmap bitmap = mMultipleMarkerRootLayout.getDrawingCache();

                        MarkerOptions options = new MarkerOptions()
                                .position(pokemonClustersAggregates.getLatLng())
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .visible(true);
                        // The marker is created and registered before the cache bitmap is
                        // recycled, and the drawing cache is disabled afterwards.
                        Marker marker = mHomeMapFragment.getMap().addMarker(options);
                        mMarkerPokemonMap.put(marker, pokemonClustersAggregates);
                        bitmap.recycle();
                        drawables.clear();
                        mMultipleMarkerRootLayout.setDrawingCacheEnabled(false);

                        // because height of the layout is changing with the number of pin displayed
                        float bottomPadding = (mMultipleMarkerRootLayout.getMeasuredHeight() - mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size)) / (float) mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size);
                        marker.setAnchor(0.5f, bottomPadding);
                    }
                }
            }
        };

        // Starts at most maxItems loads, taking clusters in order. The count rises even when a
        // load is skipped because the fragment was destroyed.
        int count = 0;
        for (PokemonClusters cluster : pokemonClustersAggregates.getPokemonClusters()) {
            if (!ActivityUtil.isDestroyed(mHomeMapFragment)) {
                // The target is empty because the listener collects the drawables. The target only
                // exists to give each load somewhere to deliver.
                Glide.with(mHomeMapFragment)
                        .load(cluster.getPokemon().getSprite())
                        .listener(drawableListener)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                            }
                        });
            }
            if (++count >= maxItems) {
                break;
            }
        }
    }

    /**
     * Turns the sprite into a circular icon with a white border, using the cluster data through
     * BitmapUtil, and wraps it for MarkerOptions.
     */
    protected BitmapDescriptor getBitmapDescriptor(Bitmap bitmap, PokemonClusters pokemonClusters) {
        return BitmapDescriptorFactory.fromBitmap(BitmapUtil.getCircularBitmapWithWhiteBorder(mHomeMapFragment.getContext(), bitmap, pokemonClusters));
    }


    ///////////////////////////////////////////////////////////////////////////
    // Facebook
    ///////////////////////////////////////////////////////////////////////////

    int[][] markersSize;
    /**
     * Height of the ad search box, set once by computeMarkersSize as marker_size plus
     * map_shadow_depth. Before that first call it is 0.
     */
    int adHeight;

    /**
     * Looks for a screen spot that no new pin covers and requests an ad there. It returns early if
     * the fragment has no view, an ad is loading, or the current ad marker is still on screen.
     */
    private void spotNativeAdPlacement(ArrayList<PokemonClustersAggregatesList> results) {
        if (mHomeMapFragment.getView() == null) {
            return;
        }

        int viewWidth = mHomeMapFragment.getView().findViewById(R.id.map_container).getWidth();
        int viewHeight = mHomeMapFragment.getView().findViewById(R.id.map_container).getHeight();

        if (mNativeAdsManager.isLoading()) {
            return;
        }

        if (mNativeAdsManager.getMarker() != null) {
            LatLng adLatLng = mNativeAdsManager.getMarker().getPosition();
            Point adScreenPoint = mHomeMapFragment.getMap().getProjection().toScreenLocation(adLatLng);
            // An ad marker outside the map container bounds is removed so that a new spot can be
            // searched; one still inside keeps its place.
            if (!(adScreenPoint.x >= 0 && adScreenPoint.x <= viewWidth && adScreenPoint.y >= 0 && adScreenPoint.y <= viewHeight)) {
                mNativeAdsManager.getMarker().remove();
            } else {
                return;
            }
        }

        // Fills markersSize and adHeight on the first call, so both are valid for the rectangles
        // and search box below.
        computeMarkersSize();
        List<Rect> markersRct = new ArrayList<>();

        for (PokemonClustersAggregatesList pokemonClustersAggregatesList : results) {
            for (PokemonClustersAggregates pokemonClustersAggregates : pokemonClustersAggregatesList.getPokemonClustersAggregates()) {
                // Row index is pokemon count − 1, clamped to the table. Example: with 5 rows, a
                // count of 1 uses row 0 (the single pin), 3 uses row 2, and 10 uses row 4.
                int index = Math.max(0, Math.min(pokemonClustersAggregates.getPokemonCount() - 1, markersSize.length - 1));
                int markerWidth = markersSize[index][0];
                int markerHeight = markersSize[index][1];
                int offsetY = 0;
                // Multiple pins get a rectangle pushed down by half the multiple pin size; single
                // pins sit with their bottom on the projected point.
                if (index > 0) {
                    offsetY = mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size) / 2;
                }

                LatLng latLng = pokemonClustersAggregates.getLatLng();
                Point pin = mHomeMapFragment.getMap().getProjection().toScreenLocation(latLng);

                // Example: a single pin 80 × 70 at screen (300, 400) gives Rect(260, 330, 340,
                // 400), which is centred horizontally and ends at the point.
                Rect pinRect = new Rect(pin.x - markerWidth / 2, pin.y - markerHeight + offsetY, pin.x + markerWidth / 2, pin.y + offsetY);

                markersRct.add(pinRect);
            }

        }

        // Define a space where we want to put ads
        // It's at center now
        boolean containOne = true;
        // inc is the spiral angle in radians, stepped by 5. The radius after each step is prec +
        // delta × inc, so the first candidate sits on the centre and the second at radius 2 + 2 ×
        // 5 = 12.
        int inc = 0;
        int prec = 2;
        int delta = 2;
        int rayon = 0;

        // The search starts from the screen position of the visible region's centre.
        LatLng centerLatLng = mHomeMapFragment.getMap().getProjection().getVisibleRegion().latLngBounds.getCenter();
        Point center = mHomeMapFragment.getMap().getProjection().toScreenLocation(centerLatLng);

        // The box is marker_size wide and adHeight tall, and it must stay below offsetTop from the
        // top edge.
        int adPlacementOffsetWidth = mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.marker_size);
        int adPlacementOffsetHeight = adHeight;
        int offsetTop = mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_marker_margin_top);

        // Search along a spiral starting at the center for a free spot
        while (containOne) {
            // Max size is map height / width / 2
            int x = (int) (rayon * Math.cos(inc));
            // Example: at radius 12 and angle 5 rad, x = (int)(12 × 0.284) = 3 and y = (int)(12 ×
            // −0.959) = −11, since casting truncates toward zero.
            int y = (int) (rayon * Math.sin(inc));

            inc += 5;
            rayon = prec + delta * inc;

            Rect adPlacementRct = new Rect(
                    (center.x - adPlacementOffsetWidth / 2 + x),
                    (center.y - adPlacementOffsetHeight / 2 + y),
                    (center.x + adPlacementOffsetWidth / 2 + x),
                    (center.y + adPlacementOffsetHeight / 2 + y));

            // The search stops only when both offsets exceed half the view size. A step that
            // passes one edge alone keeps the loop running, although that box fails the bounds
            // check below.
            if (Math.abs(x) > viewWidth / 2 && Math.abs(y) > viewHeight / 2) {
                //Overflow control max map size reached
                return;
            }

            // A box counts only if it lies fully inside the view and below the top margin. Then
            // any overlap with a pin rectangle rejects it and the spiral moves on.
            if (adPlacementRct.left >= 0 && adPlacementRct.right <= viewWidth && adPlacementRct.top >= offsetTop && adPlacementRct.bottom <= viewHeight) {
                containOne = false;
                for (Rect markerRct : markersRct) {
                    if (Rect.intersects(markerRct, adPlacementRct)) {
                        containOne = true;
                        break;
                    }
                }
                // If there is no intersection we can break the loop
                if (!containOne) {
                    // The free box's centre is projected back to a LatLng. Leaving containOne
                    // false ends the loop after this single request.
                    LatLng adLatLng = mHomeMapFragment.getMap().getProjection().fromScreenLocation(new Point(adPlacementRct.centerX(), adPlacementRct.centerY()));
                    requestFacebookAds(adLatLng);
                }
            }
        }
    }

    /**
     * Runs once, guarded by markersSize being null. Row 0 is the single pin: marker_size plus half
     * the width of the bold percentage text for 100, by marker_size plus the shadow depth. Row i,
     * for i of 1 or more, is the shared layout measured with header children 1 to i visible.
     */
    private void computeMarkersSize() {
        if (markersSize == null) {
            initMultipleMarkerLayout();
            // One row per header child, including the "plus" view, so the last row measures the
            // layout with every slot and the plus shown.
            markersSize = new int[mMultipleMarkerHeader.getChildCount()][2];
            Paint paint = new Paint();
            paint.setTextSize(mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_single_pin_text));
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            int singlePinTextSize = (int) paint.measureText(mHomeMapFragment.getString(R.string.percentage, 100)) / 2;
            markersSize[0][0] = mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.marker_size) + singlePinTextSize;
            markersSize[0][1] = mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.marker_size) + mHomeMapFragment.getResources().getDimensionPixelOffset(R.dimen.map_shadow_depth);
            // Takes the same lock as the multiple-pin render, because these measurements toggle
            // visibility on the shared views.
            synchronized (mMultipleMarkerRootLayout) {
                for (int i = 1; i < markersSize.length; i++) {
                    for (int j = 1; j < mMultipleMarkerHeader.getChildCount(); j++) {
                        // Child 0's visibility is not changed here, so it stays as the last render
                        // or the inflated layout left it.
                        mMultipleMarkerHeader.getChildAt(j).setVisibility(j <= i ? View.VISIBLE : View.GONE);
                    }
                    mMultipleMarkerRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
                    markersSize[i][0] = mMultipleMarkerRootLayout.getMeasuredWidth();
                    markersSize[i][1] = mMultipleMarkerRootLayout.getMeasuredHeight();
                }
            }
            adHeight = mHomeMapFragment.getContext().getResources().getDimensionPixelOffset(R.dimen.marker_size) + mHomeMapFragment.getContext().getResources().getDimensionPixelOffset(R.dimen.map_shadow_depth);
        }
    }

    /**
     * Only forgets the marker-to-aggregate pairs; Marker.remove is not called here.
     */
    public void clear() {
        mMarkerPokemonMap.clear();
    }

    /**
     * Inflates the multiple-pin layout once with no parent and caches its count label and header.
     * Both the render path and computeMarkersSize depend on these fields being set.
     */
    private void initMultipleMarkerLayout() {
        if (mMultipleMarkerRootLayout == null) {
            mMultipleMarkerRootLayout = (LinearLayout) LayoutInflater.from(mHomeMapFragment.getContext()).inflate(R.layout.view_multiple_pins, null);
            mMarkerCount = (TextView) mMultipleMarkerRootLayout.findViewById(R.id.multiple_pin_count);
            mMultipleMarkerHeader = (ViewGroup) mMultipleMarkerRootLayout.findViewById(R.id.multiple_pin_header);
        }
    }

    /**
     * Hands the chosen position to the ads manager; this is the single place spotNativeAdPlacement
     * requests an ad.
     */
    protected void requestFacebookAds(LatLng latLng) {
        mNativeAdsManager.requestAds(latLng);
    }
}
