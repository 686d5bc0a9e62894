/*
 * Shows a map of sighting aggregates fetched per map tile and keeps its markers in step with the
 * camera, a search filter and the user's position. Camera moves restart a delayed message on
 * TileLoaderHandler. loadTiles turns the visible bounds into tile coordinates and requests either
 * every aggregate or only those of the Pokemon chosen in search. The answers are then compared
 * with mMarkerPokemonMap, so unchanged markers stay and stale ones go. Single aggregates become
 * cached circular sprite icons, multi-Pokemon aggregates are drawn from an inflated header layout
 * into a bitmap, and a native ad is placed by a spiral search for free screen space.
 */
package com.go.map.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
import com.go.map.analytics.CustomDim;
import com.go.map.analytics.LabelGA;
import com.go.map.analytics.ScreenGA;
import com.go.map.ads.FacebookNativeAdsManager;
import com.go.map.data.BitmapDescriptorCacheKey;
import com.go.map.model.TileCoordinates;
import com.go.map.data.autocomplete.AutocompleteAdapter;
import com.go.map.data.autocomplete.SearchViewAutoCompleteDelegate;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.requests.model.PokemonClustersAggregatesList;
import com.go.map.requests.model.Reliability;
import com.go.map.requests.model.Version;
import com.go.map.requests.rx.BaseSubscriber;
import com.go.map.util.BitmapUtil;
import com.go.map.util.DialogUtil;
import com.go.map.views.SearchViewCustomize;
import com.go.map.util.TileLoaderHandler;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.application.AppsUtil;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Affiche la carte centree sur l'utilisateur Proposer une option de recherche, un bouton pour centrer sur l'utilisateur, signaler un pokemon
 */
public class MapActivity extends BaseMapActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleApiClient.ConnectionCallbacks,
        AutocompleteAdapter.OnSearchedPokemonClickedListener,
        LocationListener
{
    /**
     * Request code sent with the location permission request from the center button.
     */
    public static final int REQUEST_CODE = 13;
    /**
     * Zoom passed to centerOn when the first location fix arrives.
     */
    public static final float FIRST_ZOOM_LEVEL = 16;

    /**
     * Client built anew by each listenUserLocation call. stopLocationUpdates disconnects it after
     * one fix, and onDestroy releases it if a fix is still awaited.
     */
    protected GoogleApiClient mLocationClient;
    /**
     * Owns the ad marker. It sees marker clicks before the aggregate handling, reports whether an
     * ad is loading, and receives the position picked by spotNativeAdPlacement.
     */
    protected FacebookNativeAdsManager mFacebookNativeAdsManager;

    /**
     * Milliseconds of camera stillness before the tile loader message fires. Each camera change
     * cancels the pending message and posts a new one, so a continuous drag yields one message at
     * its end.
     */
    private static final long LOADING_DELAY = 500;
    /**
     * Created lazily on the first camera change and reused afterwards.
     */
    protected TileLoaderHandler mTileLoaderHandler;
    /**
     * Circular marker icons keyed by sprite URL and reliability level, so markers sharing both
     * reuse one descriptor. Nothing here empties it, so it grows with each distinct pair.
     */
    protected Map<BitmapDescriptorCacheKey, BitmapDescriptor> mBitmapDescriptorCache = new HashMap<>();
    /**
     * Camera zoom truncated to an int, e.g. 16.7 becomes 16. It sets the tile grid size used by
     * loadTiles and project, and stays 0 until the first camera change.
     */
    private int mCurrentZoomLevel;
    /**
     * Search filter. When it is null, every aggregate is shown; otherwise only this Pokemon's
     * clusters are shown. A suggestion click sets it and the close button clears it.
     */
    private Pokemon mCurrentPokemon;
    /**
     * Links each aggregate marker to its aggregate. The result handlers read the ids here to keep
     * or drop markers, and a click removes the entry before opening details. The ad marker is
     * never stored here.
     */
    private Map<Marker, PokemonClustersAggregates> mMarkerPokemonMap = new HashMap<>();
    /**
     * A single reusable layout, rendered to bitmaps for multi-Pokemon markers and measured by
     * computeMarkersSize. Both synchronize on it because both change the visibility of its
     * children.
     */
    protected LinearLayout mMultipleMarkerRootLayout;
    /**
     * Header row whose children, except the last, hold sprite images. The last child is the
     * indicator shown when more Pokemon exist than image slots.
     */
    protected ViewGroup mMultipleMarkerHeader;
    protected TextView mMarkerCount;
    protected SearchView mSearchView;
    protected SearchViewAutoCompleteDelegate searchViewAutoCompleteDelegate;

    /**
     * Makes sure the home screen is tagged with coordinates only on the first fix of this activity
     * instance.
     */
    private boolean mShouldTagHomePage = true;

    /**
     * Lance l'activite
     */
    public static void openMe(Context context)
    {
        // Plain explicit intent, with no extras or flags.
        Intent i = new Intent(context, MapActivity.class);
        context.startActivity(i);
    }

    /**
     * Builds the screen. It wires the signal and center buttons, sets up the search view with its
     * autocomplete delegate and close handling, sizes the suggestion dropdown, moves the action
     * layout below the status bar, then starts the version check. The map itself arrives later
     * through onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_go);

        /** FACEBOOK ADS MANAGER **/
        mFacebookNativeAdsManager = new FacebookNativeAdsManager(this);

        /** SIGNAL BUTTON **/
        findViewById(R.id.map_signal_button).setOnClickListener(onSignalButtonClicked);
        /** CENTER BUTTON **/
        findViewById(R.id.map_center_user_button).setOnClickListener(onCenterClickListener);

        /** SEARCH VIEW **/
        mSearchView = (SearchView) findViewById(R.id.map_searchview);
        //enleve la bande verticale avec le petit soulignement vert
        SearchViewCustomize.removePlate(mSearchView);
        //initialise le delegate de l'autoComplete + son adapter (pipeline)
        searchViewAutoCompleteDelegate = new SearchViewAutoCompleteDelegate(mSearchView);
        // Suggestion clicks come back to onSearchedPokemonClicked, which sets the filter and
        // reloads.
        searchViewAutoCompleteDelegate.setOnSearchedPokemonClickedListener(this);

        setSearchViewOnCrossClickedListener();

        // The inner text field of the SearchView, found by its framework id, gives access to the
        // dropdown sizing methods.
        final AutoCompleteTextView autoComplete = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        final View dropDownAnchor = mSearchView.findViewById(autoComplete.getDropDownAnchor());

        // Starts at the full screen width. The layout listener below narrows it once the anchor
        // has been laid out.
        autoComplete.setDropDownWidth(ScreenUtil.getScreenWidth(this));

        if (dropDownAnchor != null)
        {

            // Applied again on every layout pass of the anchor, so the dropdown size follows later
            // layout changes.
            dropDownAnchor.addOnLayoutChangeListener(
                    new View.OnLayoutChangeListener()
                    {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right,
                                                   int bottom, int leftWas, int topWas, int rightWas, int bottomWas)
                        {
                            int dropDownPadding;
                            int dropDownHorizontalOffset;
                            int dropDownVerticalOffset;
                            dropDownPadding = getResources().getDimensionPixelOffset(R.dimen.searchview_margin_side);
                            dropDownHorizontalOffset = getResources().getDimensionPixelOffset(R.dimen.anti_dropdown_margin_horizontal);
                            dropDownVerticalOffset = getResources().getDimensionPixelOffset(R.dimen.anti_dropdown_margin_vertical);

                            // Keeps the side margin on both edges, e.g. a 1080 px screen with a 32
                            // px margin gives a 1016 px dropdown.
                            autoComplete.setDropDownWidth(ScreenUtil.getScreenWidth(MapActivity.this) - (dropDownPadding * 2));
                            autoComplete.setDropDownHorizontalOffset(dropDownHorizontalOffset);
                            autoComplete.setDropDownVerticalOffset(dropDownVerticalOffset);
                        }
                    });
        }

        putBelowStatusBar(R.id.map_action_layout);
        // Asynchronous. The result arrives later and may open a dialog over the map.
        checkForUpdates();

    }

    /**
     * Fetches version info through the shared observable cache. Errors are ignored, so the map
     * stays usable. When an update is available, a dialog's button opens the store page for this
     * package and then finishes the activity.
     */
    private void checkForUpdates()
    {
        ObservableCache.get().getVersion().subscribe(new BaseSubscriber<Version>()
        {
            @Override
            public void error(Throwable e)
            {

            }

            @Override
            public void next(Version version)
            {
                if (version.hasUpdateAvailable())
                    DialogUtil.showDialog(MapActivity.this, R.layout.view_update_app_dialog, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AppsUtil.launchPlayStore(MapActivity.this, MapActivity.this.getPackageName());
                            MapActivity.this.finish();
                        }
                    });
            }
        });
    }

    /**
     * Si l'utilisateur clique sur x on clear tout et on recharge les pokemons a afficher
     */
    private void setSearchViewOnCrossClickedListener()
    {
        // Replaces the default close behaviour. It clears the query without submitting, wipes
        // every marker from the map, drops the filter and reloads without a filter.
        ImageView searchCloseButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a map nothing is reset, so the query and the filter remain as they were.
                if (mMap != null)
                {
                    mSearchView.setQuery("", false);
                    mMap.clear();
                    // The map and the marker table are cleared together, so the next comparison
                    // never looks up markers that are already gone.
                    mMarkerPokemonMap.clear();
                    mCurrentPokemon = null;
                    // With mCurrentPokemon now null, loadTiles takes the unfiltered path.
                    loadTiles();
                }
            }
        });
    }

    /**
     * Requests the ads around the center specified
     */
    protected void requestFacebookAds(LatLng coord)
    {
        mFacebookNativeAdsManager.requestAds(coord);
    }


    @Override
    public void onPermissionsGrant()
    {
        // Once the base class has handled the grant, location is requested right away.
        super.onPermissionsGrant();
        listenUserLocation();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back from another screen reloads the viewport. This also adds back a clicked
        // marker if its aggregate is still returned, because the click removed it from both the
        // map and the table.
        if (mMap != null)
        {
            // With either location permission granted, the map's built-in location button is
            // hidden; the custom center button serves that role.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                mMap.getUiSettings().setMyLocationButtonEnabled(false);

            loadTiles();
        }
    }

    /**
     * Hooks marker clicks and camera changes once the base class has set up the map. The ad
     * manager also receives the map here.
     */
    @Override
    public void onMapReady(GoogleMap map)
    {
        // initialise la map
        super.onMapReady(map);

        mFacebookNativeAdsManager.onMapReady(map);

        map.setOnMarkerClickListener(this);
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                Log.v("onCameraChange", position.zoom + "");
                // Stored for loadTiles, which reads it when the delayed load runs.
                mCurrentZoomLevel = (int) position.zoom;
                if (mTileLoaderHandler == null) mTileLoaderHandler = new TileLoaderHandler(MapActivity.this);
                // Removing every pending message first makes this a debounce, e.g. three changes
                // 200 ms apart give one message 500 ms after the last.
                mTileLoaderHandler.removeCallbacksAndMessages(null);
                mTileLoaderHandler.sendEmptyMessageDelayed(0, LOADING_DELAY);
            }
        });

    }

    /**
     * Ajoute un pokemon sur la carte
     */
    protected void addPokemon(PokemonClustersAggregatesList list)
    {

        // Each aggregate picks its marker kind from containsMultiplePokemon. Both kinds load
        // sprites asynchronously, so markers appear later and in no fixed order.
        for (PokemonClustersAggregates aggregates : list.getPokemonClustersAggregates())
        {
            if (aggregates.containsMultiplePokemon())
                createMultipleMarkerOptions(aggregates);
            else
                createSingleMarkerOptions(aggregates);
        }
    }

    /**
     * Inflates the multi-marker layout once, with no parent. It is never attached to a window and
     * is only measured and drawn by hand.
     */
    private void initMarkerLayout()
    {
        if (mMultipleMarkerRootLayout == null)
        {
            // create the marker bitmap with the header
            mMultipleMarkerRootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_multiple_pins, null);
            mMarkerCount = (TextView) mMultipleMarkerRootLayout.findViewById(R.id.multiple_pin_count);
            mMultipleMarkerHeader = (ViewGroup) mMultipleMarkerRootLayout.findViewById(R.id.multiple_pin_header);
        }
    }


    /**
     * Builds a composite marker for an aggregate that holds several Pokemon. It loads up to
     * maxItems sprites with Glide, and one shared listener counts successes and failures. Once
     * every request has reported, the reusable layout is filled, rendered to a bitmap and added as
     * a marker. Nothing happens before the map is ready.
     */
    protected void createMultipleMarkerOptions(final PokemonClustersAggregates pokemonClustersAggregates)
    {
        if (mMap != null)
        {
            // initialised the layout if needed
            initMarkerLayout();

            // iterate over the pokemon nearby
            int maxItems = Math.min(pokemonClustersAggregates.getPokemonCount(), mMultipleMarkerHeader.getChildCount() - 1);

            // One listener instance serves all requests of this aggregate, so its counters collect
            // their outcomes. E.g. with a 4-child header (3 image slots) and 5 Pokemon, maxItems
            // is 3: three sprites load, and the marker is built when successes plus failures reach
            // 3.
            final RequestListener<? super String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>()
            {

                private int countError = 0;
                // Drawables are kept in arrival order, so the header shows sprites in the order
                // Glide finishes, not in cluster order.
                List<Drawable> drawables = new ArrayList<>();

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
                {
                    countError++;
                    onUpdate();

                    // Returning false leaves Glide's own failure handling for the empty target in
                    // place.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                {
                    // getCurrent gives the drawable actually shown for this resource.
                    drawables.add(resource.getCurrent());
                    onUpdate();
                    return false;
                }

                private void onUpdate()
                {
                    // The marker is built only after every started request has reported, whether
                    // it succeeded or failed. With maxItems 0 one request still starts, but the
                    // count never equals 0, so no marker is ever added for this aggregate.
                    if ((drawables.size() + countError) == maxItems)
                    {
                        // The layout is shared by every aggregate and by computeMarkersSize, so
                        // filling and capturing it must not interleave.
                        synchronized (mMultipleMarkerRootLayout)
                        {
                            // update the back count
                            mMarkerCount.setText(String.valueOf(pokemonClustersAggregates.getPokemonCount()));

                            // Slots past the loaded drawables are hidden, so failed loads leave no
                            // blank image. E.g. 3 requested and 1 failed shows 2 sprites.
                            for (int i = 0; i < mMultipleMarkerHeader.getChildCount() - 1; i++)
                            {

                                if (i < pokemonClustersAggregates.getPokemonCount() && i < drawables.size())
                                {
                                    ((ImageView) mMultipleMarkerHeader.getChildAt(i)).setImageDrawable(drawables.get(i));
                                    mMultipleMarkerHeader.getChildAt(i).setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    mMultipleMarkerHeader.getChildAt(i).setVisibility(View.GONE);
                                }
                            }

                            // display more
                            if (maxItems < pokemonClustersAggregates.getPokemonCount())
                            {
                                // The last header child appears when more Pokemon exist than image
                                // slots, e.g. 5 Pokemon with 3 slots.
                                mMultipleMarkerHeader.getChildAt(mMultipleMarkerHeader.getChildCount() - 1).setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mMultipleMarkerHeader.getChildAt(mMultipleMarkerHeader.getChildCount() - 1).setVisibility(View.GONE);
                            }

                            mMultipleMarkerRootLayout.setDrawingCacheEnabled(true);
                            // The detached layout has no parent, so it is measured unconstrained
                            // and laid out at its natural size before its drawing cache is built.
                            mMultipleMarkerRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            mMultipleMarkerRootLayout.layout(0, 0, mMultipleMarkerRootLayout.getMeasuredWidth(), mMultipleMarkerRootLayout.getMeasuredHeight());
                            mMultipleMarkerRootLayout.buildDrawingCache();
                            Bitmap bitmap = mMultipleMarkerRootLayout.getDrawingCache();
                            MarkerOptions options = new MarkerOptions().position(pokemonClustersAggregates.getLatLng()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).visible(true);
                            Marker marker = mMap.addMarker(options);
                            // Registering the marker lets a click open its aggregate and lets the
                            // next comparison keep it.
                            mMarkerPokemonMap.put(marker, pokemonClustersAggregates);
                            bitmap.recycle();
                            drawables.clear();
                            mMultipleMarkerRootLayout.setDrawingCacheEnabled(false);

                            // correct the shadows
                            float offset = ((float) mMultipleMarkerRootLayout.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size)) / getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size);
                            // The anchor's y value is the extra height above the pin, measured in
                            // pin sizes, with x centred. E.g. a 150 px layout with a 100 px pin
                            // size gives 0.5.
                            marker.setAnchor(.5f, offset);
                        }
                    }
                }
            };

            // Counts the requests started, so the loop stops once maxItems have been sent.
            int i = 0;
            for (PokemonClusters pokemonClusters : pokemonClustersAggregates.getPokemonClusters())
            {
                // Glide.with refuses a destroyed activity, so loading is skipped then. Skipped
                // requests never report, so no marker is built for this aggregate.
                if (!ActivityUtil.isDestroyed(this))
                    Glide.with(this)
                         .load(pokemonClusters.getPokemon().getSprite())
                         .listener(requestListener)
                         .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                         .into(new SimpleTarget<GlideDrawable>()
                         {
                             @Override
                             public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
                             {
                             }
                         });

                i++;
                // This stops after maxItems requests (one when maxItems is 0), which matches the
                // count onUpdate expects when maxItems is at least 1.
                if (i >= maxItems) break;
            }
        }
    }

    /**
     * Creation des markers individuels
     */

    protected void createSingleMarkerOptions(final PokemonClustersAggregates pokemonClustersAggregates)
    {
        // Only the first cluster of the aggregate is drawn. Its sprite loads as a bitmap, becomes
        // a cached circular icon placed at the aggregate's position, and the marker is registered
        // for clicks and later comparisons. Empty aggregates are skipped, and so is every
        // aggregate while the map is missing.
        if (!IterUtil.isEmpty(pokemonClustersAggregates.getPokemonClusters()) && mMap != null)
        {
            final PokemonClusters pkcl = pokemonClustersAggregates.getPokemonClusters().get(0);
            final Pokemon pokemon = pkcl.getPokemon();
            if (!ActivityUtil.isDestroyed(this))
                Glide.with(this).load(pokemon.getSprite()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        // The icon cache keys on the sprite URL plus the reliability derived from
                        // this cluster's score.
                        MarkerOptions options = new MarkerOptions().position(pokemonClustersAggregates.getLatLng()).icon(getBitmapDescriptor(pokemon.getSprite(), resource, pkcl)).visible(true);

                        Marker marker = mMap.addMarker(options);
                        mMarkerPokemonMap.put(marker, pokemonClustersAggregates);
                    }
                });
        }
    }

    /**
     * Retourne le descripteur de l'icone du marqueur pour un pokemon
     */
    protected BitmapDescriptor getBitmapDescriptor(String url, Bitmap resource, PokemonClusters clusters)
    {
        // Looks up the icon by URL and reliability. On a miss it builds the circular bordered
        // bitmap from the loaded resource and stores it. So the first resource seen for a key sets
        // the icon for every later marker with that key.
        BitmapDescriptor bitmapDescriptor;
        BitmapDescriptorCacheKey bitmapDescriptorCacheKey = new BitmapDescriptorCacheKey(url, Reliability.getReliability(clusters.getScore()));
        if (mBitmapDescriptorCache.containsKey(bitmapDescriptorCacheKey))
        {
            bitmapDescriptor = mBitmapDescriptorCache.get(bitmapDescriptorCacheKey);
        }
        else
        {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getCircularBitmapWithWhiteBorder(this, resource, clusters));
            mBitmapDescriptorCache.put(bitmapDescriptorCacheKey, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    @Override
    public boolean onMarkerClick(final Marker marker)
    {
        // The ad manager handles the click first. Only a click it does not claim is treated as an
        // aggregate marker.
        if (!mFacebookNativeAdsManager.onMarkerClick(marker))
        {
            // The entry is removed before the details screen opens, so a later comparison neither
            // finds nor keeps this marker.
            PokemonClustersAggregates clicked = mMarkerPokemonMap.remove(marker);
            ReliabilityActivity.openMe(this, clicked);

            // remove the marker after a short delay
            Handler h = new Handler();
            // The check guards against a finishing activity or a missing map when the 150 ms delay
            // ends.
            h.postDelayed(new Runnable()
            {
                public void run()
                {
                    if (!MapActivity.this.isFinishing() && mMap != null)
                        marker.remove();
                }
            }, 150);
        }

        // toujours retourner true sinon ca ouvre un popup et ca centre la map
        return true;
    }


    /**
     * Appele si on clique sur une suggestion dans l'autoComplete
     */
    @Override
    public void onSearchedPokemonClicked(Pokemon pkm)
    {
        // Ignored until the map exists.
        if (mMap != null)
        {
            // The filter is set first so that loadTiles takes the single-Pokemon path. Clearing
            // the map and the table makes sure no unfiltered markers survive.
            mCurrentPokemon = pkm;
            mMap.clear();
            mMarkerPokemonMap.clear();
            loadTiles();
            // The screen label ends with the English name of the chosen Pokemon.
            TagManager.ga().screen(LabelGA.HOME_PAGE_SEARCH + pkm.getNames().getEn()).tag();
        }
    }

    /**
     * Execute la requete et ajoute les pokemon (si on choisi() aucun filtre de pokemon)
     */
    protected void showEveryPokemonMarker(ArrayList<TileCoordinates> coords)
    {
        // check tiles related to the current viewport
        ArrayList<Observable<PokemonClustersAggregatesList>> arrayList = new ArrayList<>();
        // One request per tile: the tile x index goes into longitude and the y index into
        // latitude, together with the zoom.
        for (TileCoordinates coordinate : coords)
        {
            GoApiRequestParams params = new GoApiRequestParams();
            params.longitude = coordinate.x;
            params.latitude = coordinate.y;
            params.zoomLevel = coordinate.zoom;
            arrayList.add(ObservableCache.get().getPokemons(params));
        }

        // mergeDelayError lets every tile finish before an error is reported. Error and completion
        // both run the same finish step, so markers still update from the tiles that answered.
        Observable.mergeDelayError(arrayList).subscribe(new BaseSubscriber<PokemonClustersAggregatesList>()
        {
            // Buffers the list from every tile, so markers change only once, at the end.
            ArrayList<PokemonClustersAggregatesList> results = new ArrayList<PokemonClustersAggregatesList>();

            @Override
            public void error(Throwable e)
            {
                e.printStackTrace();
                safeOnFinish();
            }

            @Override
            public void next(PokemonClustersAggregatesList pokemonClustersAggregatesList)
            {
                results.add(pokemonClustersAggregatesList);
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
                safeOnFinish();
            }

            // An exception from the finish step is printed and logged to Crashlytics instead of
            // reaching the subscriber.
            private void safeOnFinish()
            {
                try
                {
                    onFinish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Runs on the thread that delivers the end signal. It works out the marker changes
            // there and hands them to the UI thread.
            private void onFinish()
            {
                // safeguard
                if (results.size() == 0) return;
                final List<Marker> markersToBedeleted = new ArrayList<>();


                int nbPokemon = 0;

                // count the aggregates received
                for (PokemonClustersAggregatesList list : results)
                {
                    // This count only decides whether an ad spot is sought, e.g. two tiles with 3
                    // and 0 aggregates give 3.
                    nbPokemon += list.getPokemonClustersAggregates().size();
                }

                // update the native ad
                if (nbPokemon > 0)
                    spotNativeAdPlacement(results);

                // iterates over the old result to remove those already displayed
                for (Marker marker : mMarkerPokemonMap.keySet())
                {
                    // simply check if the marker is found in the list
                    String idMarker = mMarkerPokemonMap.get(marker).getId();

                    // If the new aggregates is not found, it means the marker should be removed
                    // otherwise, simply remove the element from the new result
                    // in order to avoid displaying twice the same aggregate
                    boolean delete = true;

                    // Each displayed marker's aggregate id is searched across all new lists. A
                    // match is dropped from the new results so that it is not drawn twice and
                    // keeps its marker. E.g. shown {A, B} and received {B, C}: A goes, B stays and
                    // C is added.
                    outterloop:
                    for (PokemonClustersAggregatesList pokemonClustersAggregatesList : results)
                    {

                        // An explicit iterator allows the matched aggregate to be removed during
                        // iteration.
                        Iterator<PokemonClustersAggregates> iterator = pokemonClustersAggregatesList.getPokemonClustersAggregates().iterator();
                        while (iterator.hasNext())
                        {
                            PokemonClustersAggregates clustersAggregates = iterator.next();
                            if (clustersAggregates.getId().equals(idMarker))
                            {
                                delete = false;
                                iterator.remove();
                                break outterloop;
                            }

                        }
                    }


                    if (delete)
                        markersToBedeleted.add(marker);
                }

                // execute the delete and add on the UI thread
                MapActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Marker removal must happen on the UI thread, which is why the changes
                        // are posted here.
                        for (Marker marker : markersToBedeleted)
                        {
                            marker.remove();
                            mMarkerPokemonMap.remove(marker);
                        }

                        // After the comparison, results holds only aggregates that have no marker
                        // yet.
                        for (PokemonClustersAggregatesList pokemonClustersAggregatesList : results)
                            addPokemon(pokemonClustersAggregatesList);
                    }
                });

            }
        });
    }

    /**
     * Pixel sizes of marker images, filled once by computeMarkersSize. Row 0 is the single marker;
     * row i is the multi-Pokemon layout measured with header children 1 through i visible.
     * spotNativeAdPlacement picks the row from the Pokemon count, e.g. 3 Pokemon use row 2.
     */
    int[][] markersSize;

    private void computeMarkersSize()
    {
        if (markersSize == null)
        {
            initMarkerLayout();
            markersSize = new int[mMultipleMarkerHeader.getChildCount()][2];
            markersSize[0][0] = getResources().getDimensionPixelOffset(R.dimen.marker_size);
            // The single marker's height includes the shadow depth below the circle.
            markersSize[0][1] = getResources().getDimensionPixelOffset(R.dimen.marker_size) + getResources().getDimensionPixelOffset(R.dimen.map_shadow_depth);

            // Locks the shared layout while it changes visibility to measure each row.
            synchronized (mMultipleMarkerRootLayout)
            {

                for (int i = 1; i < markersSize.length; i++)
                {
                    // update visibility
                    for (int j = 1; j < mMultipleMarkerHeader.getChildCount(); j++)
                        mMultipleMarkerHeader.getChildAt(j).setVisibility(j <= i ? View.VISIBLE : View.GONE);

                    // Measured unconstrained, as when rendering, so each row matches the size of
                    // the bitmap a marker would get.
                    mMultipleMarkerRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    markersSize[i][0] = mMultipleMarkerRootLayout.getMeasuredWidth();
                    markersSize[i][1] = mMultipleMarkerRootLayout.getMeasuredHeight();
                }
            }
            // The ad layout is measured once, unconstrained, to learn the natural height used for
            // the ad rectangle.
            View view = LayoutInflater.from(this).inflate(R.layout.ads_facebook, null, false);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            AdHeight = view.getMeasuredHeight();
        }
    }

    /**
     * Natural height of the ad view, set by computeMarkersSize; 0 until that runs.
     */
    int AdHeight;
    Marker pub;

    private void spotNativeAdPlacement(ArrayList<PokemonClustersAggregatesList> results)
    {
        // Map size in pixels. It is used to test whether the current ad is still on screen and to
        // bound the spiral.
        int mapWidth = findViewById(R.id.map_container).getWidth();
        int mapHeight = findViewById(R.id.map_container).getHeight();

        // only when no fb ad is loading
        if (!mFacebookNativeAdsManager.isLoading())
        {
            // facebook ad already displayed

            if (mFacebookNativeAdsManager.getMarker() != null)
            {
                // An ad still on screen is left in place and the method returns. One that has
                // moved off screen is removed, and a new spot is sought.
                LatLng posAd = mFacebookNativeAdsManager.getMarker().getPosition();
                Point coordsAd = mMap.getProjection().toScreenLocation(posAd);


                if (coordsAd.x < 0 || coordsAd.x > mapWidth || coordsAd.y < 0 || coordsAd.y > mapHeight)
                    mFacebookNativeAdsManager.getMarker().remove();
                else
                    return;
            }

            // rect creation
            computeMarkersSize();
            // Each new aggregate becomes the screen rectangle its marker covers, and the ad box
            // must avoid every one of them.
            List<Rect> rects = new ArrayList<>();
            for (PokemonClustersAggregatesList list : results)
                for (PokemonClustersAggregates aggregate : list.getPokemonClustersAggregates())
                {
                    // make sure we don't have multiple pokemon
                    int index = Math.max(0, Math.min(aggregate.getPokemonCount() - 1, markersSize.length - 1));
                    // The index clamps the count: 1 Pokemon and 0 both use row 0, and counts above
                    // the row total use the last row.
                    int width = markersSize[index][0];
                    int height = markersSize[index][1];
                    // Multi-Pokemon images reach half a pin size below their point, so their box
                    // is moved down. Single markers sit fully above their point.
                    int offset = (index > 0) ? getResources().getDimensionPixelOffset(R.dimen.map_multiple_pin_size) / 2 : 0;

                    LatLng pos = aggregate.getLatLng();
                    Point coord = mMap.getProjection().toScreenLocation(pos);
                    // E.g. a point at (500, 800), width 60, height 80 and no offset gives left
                    // 470, top 720, right 530, bottom 800.
                    Rect rect = new Rect(coord.x - width / 2, coord.y - height + offset, coord.x + width / 2, coord.y + offset);
                    rects.add(rect);
                }

            /* --- BOUCLE POUR SPIRALE --- */
            boolean isNotSpotFound = true;
            // init
            int theta = 0;                                         //l'avancée de l'angle theta
            int startX = 2;
            int growth = 2;                                        //l'écart entre chaque tour de la spirale
            int radius = 0;                                        //le rayon courant de la spirale
            int shiftX = 0;
            int shiftY = 0;
            // The spiral starts at the centre of the visible region, converted to screen pixels.
            LatLng pos = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            Point coord = mMap.getProjection().toScreenLocation(pos);
            // The ad box is the fixed image width by the measured ad height.
            int width = getResources().getDimensionPixelOffset(R.dimen.facebook_img_size);
            int height = AdHeight;

            if (pub != null)
                pub.remove();
            //DEBUT DE LA SPIRALE
            while (isNotSpotFound)
            {

                //l'origine est en haut a gauche de l'ecran
                shiftX = (int) (radius * Math.cos(theta)); //largeur ou abscice
                shiftY = (int) (radius * Math.sin(theta));//hauteur ou ordonnee

                // update loop
                theta += 5;
                // Shifts use the radius from the previous step. The first candidate sits at the
                // centre, and the next at radius 2 + 2 × 5 = 12 with angle 5 used as radians. The
                // search ends without a spot once both shifts exceed half the map size; candidates
                // partly off screen are skipped while the spiral goes on.
                radius = startX + growth * theta;

                // on genere le rect pour la future pub
                Rect pubRect = new Rect(coord.x - width / 2 + shiftX, coord.y - height / 2 + shiftY, coord.x + width / 2 + shiftX, coord.y + height / 2 + shiftY);

                // verification que la spirale ne sort pas de l'ecran
                if (Math.abs(shiftX) > mapWidth / 2 && Math.abs(shiftY) > mapHeight / 2)
                    break;

                // verifiaction que notre rect n'est pas hors ecran
                if (pubRect.left < 0 || pubRect.right > mapWidth || pubRect.top < 0 || pubRect.bottom > mapHeight)
                    continue;

                // creation du bitmap

                Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
                Bitmap bmp = Bitmap.createBitmap(width, height, conf); // this creates a MUTABLE bitmap
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.BLUE);
                canvas.drawText(pubRect.toShortString(), 0, 0, new Paint());

                // A candidate is accepted only if it intersects no marker rectangle.
                isNotSpotFound = false;
                for (Rect rect : rects)
                {
                    if (Rect.intersects(rect, pubRect))
                    {
                        isNotSpotFound = true;
                        break;
                    }
                }
                if (!isNotSpotFound)
                {
                    // creer le lat long
                    LatLng p = mMap.getProjection().fromScreenLocation(new Point(pubRect.centerX(), pubRect.centerY()));

                    // The ad is requested at the map position under the centre of the free box.
                    // With the flag now false, the loop ends.
                    requestFacebookAds(p);
                }
            }
        }
    }

    /**
     * Execute la requete et ajoute le pokemon
     */
    protected void showOnePokemonMarker(ArrayList<TileCoordinates> coords)
    {
        // Sends the same per-tile requests as the unfiltered path, adding the selected id. The id
        // is also given to the subscriber, so the finish step can tell whether its answers still
        // match the current filter.
        ArrayList<Observable<PokemonClustersAggregates>> arrayList = new ArrayList<>();
        for (TileCoordinates coordinate : coords)
        {
            GoApiRequestParams params = new GoApiRequestParams();
            params.longitude = coordinate.x;
            params.latitude = coordinate.y;
            params.zoomLevel = coordinate.zoom;
            // mCurrentPokemon is non-null here, because loadTiles only routes here when a filter
            // is set.
            params.pokemonId = mCurrentPokemon.getPokemonId();
            arrayList.add(ObservableCache.get().getPokemonOnTile(params, true));
        }

        Observable.mergeDelayError(arrayList).subscribe(new BaseSubscriber<PokemonClustersAggregates>(mCurrentPokemon.getPokemonId())
        {
            ArrayList<PokemonClustersAggregates> results = new ArrayList<PokemonClustersAggregates>();

            @Override
            public void error(Throwable e)
            {
                // Errors are not logged here, but the aggregates collected so far are still
                // applied.
                safeOnFinish();
            }

            @Override
            public void next(PokemonClustersAggregates aggregates)
            {
                // Empty aggregates are dropped, so they neither keep a marker nor create one.
                if (!IterUtil.isEmpty(aggregates.getPokemonClusters()))
                    results.add(aggregates);
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
                safeOnFinish();
            }

            private void safeOnFinish()
            {
                try
                {
                    onFinish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            public void onFinish()
            {
                // Answers for a filter that was changed or cleared after the request are dropped.
                // E.g. if a second Pokemon is picked quickly, the first set's finish compares a
                // different id and does nothing.
                if (mCurrentPokemon != null && mCurrentPokemon.getPokemonId().equals(getId()))
                {
                    // iterates over the old result to remove those already displayed
                    final List<Marker> markersToBedeleted = new ArrayList<>();
                    for (Marker marker : mMarkerPokemonMap.keySet())
                    {
                        // simply check if the marker is found in the list
                        String idMarker = mMarkerPokemonMap.get(marker).getId();

                        // If the new aggregates is not found, it means the marker should be removed
                        // otherwise, simply remove the element from the new result
                        // in order to avoid displaying twice the same aggregate
                        boolean delete = true;
                        for (PokemonClustersAggregates aggregates : results)
                            if (aggregates.getId().equals(idMarker))
                            {
                                delete = false;
                                // Removing during the for-each is safe only because break follows
                                // at once, before the iterator advances again.
                                results.remove(aggregates);
                                break;
                            }

                        if (delete)
                            markersToBedeleted.add(marker);
                    }

                    // execute the delete and add on the UI thread
                    MapActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (Marker marker : markersToBedeleted)
                            {
                                marker.remove();
                                mMarkerPokemonMap.remove(marker);
                            }
                            // Each cluster of an aggregate that has no marker yet becomes its own
                            // one-cluster aggregate. It is placed at the cluster's position,
                            // tagged with the selected id, and drawn as a single marker.
                            for (PokemonClustersAggregates aggregate : results)
                                for (PokemonClusters pokemonClusters : aggregate.getPokemonClusters())
                                {
                                    PokemonClustersAggregates aggregates = new PokemonClustersAggregates();
                                    List<PokemonClusters> clusters = new ArrayList<>();
                                    pokemonClusters.setPokemonId(mCurrentPokemon.getPokemonId());
                                    clusters.add(pokemonClusters);
                                    aggregates.setPokemonClusters(clusters);
                                    aggregates.setLatLong(pokemonClusters.getLatLong());

                                    createSingleMarkerOptions(aggregates);
                                }
                        }
                    });

                }
            }
        });
    }

    /**
     * Charge les tiles, avec ou sans filtre de pokemon
     */
    public void loadTiles(final ArrayList<TileCoordinates> coords)
    {
        // check if the current pokemon is set to null
        if (mCurrentPokemon == null)
            showEveryPokemonMarker(coords);
        else
            showOnePokemonMarker(coords);
    }

    /**
     * Turns the visible bounds into an inclusive range of tile indices at the current zoom and
     * requests them. It does nothing before the map exists.
     */
    public void loadTiles()
    {
        if (mMap!=null)
        {

            // obtenir les 4 coins de la map
            LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

            // obtenir les 4 coins de la map quand elle est transformee en tiles
            Rect tiles = project(latLngBounds, mCurrentZoomLevel);
            Log.v("tiles", tiles.toString());
            // ajouter tous les tiles dans la liste
            ArrayList<TileCoordinates> coords = new ArrayList<TileCoordinates>();
            // Both bounds are inclusive, so every tile the viewport touches is requested. For
            // example, left 10, right 11, top 20, bottom 21 gives 4 tiles. Across the antimeridian
            // the columns wrap past the last tile.
            int tileCount = 1 << mCurrentZoomLevel;
            // E.g. at zoom 2 (4 columns) with left 3 and right 0, east becomes 4. Columns 3 and 4
            // are walked, and 4 % 4 maps back to column 0.
            int east = tiles.right < tiles.left ? tiles.right + tileCount : tiles.right;
            for (int i = tiles.left; i <= east; i++)

                for (int j = tiles.top; j <= tiles.bottom; j++)
                {
                    TileCoordinates coordinates = new TileCoordinates(i % tileCount, j, mCurrentZoomLevel);
                    coords.add(coordinates);
                }
            // An empty list sends no request, so existing markers stay untouched.
            if (!IterUtil.isEmpty(coords))
                loadTiles(coords);

        }
    }

    /**
     * Transforme la map en tiles selon le zoom
     */
    private Rect project( LatLngBounds latLngBounds, int zoom)
    {
        // Web Mercator projection of the two corners to tile indices. Rows grow southward, so the
        // north-east latitude gives the top row and the south-west latitude gives the bottom. E.g.
        // at zoom 2, longitude 10 gives floor((0.5 + 10/360) × 4) = 2, and latitude 0 gives
        // floor(0.5 × 4) = 2.
        Rect rect = new Rect();

        double siny1 = Math.sin(latLngBounds.southwest.latitude * Math.PI / 180);
        double siny2 = Math.sin(latLngBounds.northeast.latitude * Math.PI / 180);

        // Truncating to 0.9999 effectively limits latitude to 89.189. This is
        // about a third of a tile past the edge of the world tile.
        siny1 = Math.min(Math.max(siny1, -0.9999), 0.9999);
        siny2 = Math.min(Math.max(siny2, -0.9999), 0.9999);

        rect.set(
                (int) Math.floor((0.5 + latLngBounds.southwest.longitude / 360) * (1 << zoom)),
                (int) Math.floor((0.5 - Math.log((1 + siny2) / (1 - siny2)) / (4 * Math.PI)) * (1 << zoom)),
                (int) Math.floor((0.5 + latLngBounds.northeast.longitude / 360) * (1 << zoom)),
                (int) Math.floor((0.5 - Math.log((1 + siny1) / (1 - siny1)) / (4 * Math.PI)) * (1 << zoom))
        );

        return rect;
    }

    /**
     * Se connecte aux services de localisation si la permission est accordee
     */
    protected void listenUserLocation()
    {
        // With either permission granted, builds a fresh client for the location API and connects
        // it. onConnected then starts the updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // A client from an earlier tap is released before a new one replaces it
            if (mLocationClient != null)
                stopLocationUpdates();
            //callback for the googleApiClient of google Play service
            mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).build();
            // connecting to Google Play Services
            mLocationClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // startLocationUpdates checks the permission again and checks that the client is connected
        // before requesting.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    /**
     * Only the first fix is used. It centres the map, stops updates and disconnects the client, so
     * each center tap gives one recentring.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        // move the camera on his location
        centerOn(new LatLng(location.getLatitude(), location.getLongitude()), FIRST_ZOOM_LEVEL, true);
        // stop listening to the location service
        stopLocationUpdates();

        if (mShouldTagHomePage)
        {
            TagManager.ga()
                      .screen(ScreenGA.HOME_PAGE)
                      .customDimens(CustomDim.LAT_LONG, location.getLatitude() + "_" + location.getLongitude())
                      .tag();
            mShouldTagHomePage = false;
        }

    }

    protected void startLocationUpdates()
    {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && mLocationClient.isConnected())
        {
            // Uses a default LocationRequest; fixes arrive through onLocationChanged on this
            // activity.
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, new LocationRequest(), this);
        }
    }

    protected void stopLocationUpdates()
    {
        // mLocationClient is non-null here, because updates only arrive after listenUserLocation
        // has built it. The client serves a single fix, so it is disconnected as well.
        if (mLocationClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
        // Disconnecting even when not yet connected ends a pending connection, so onConnected
        // never starts updates afterwards.
        mLocationClient.disconnect();
    }

    @Override
    protected void onDestroy()
    {
        // A fix still awaited when the screen goes is given up with its client
        if (mLocationClient != null)
            stopLocationUpdates();
        // The client is released before the base class tears down the activity.
        super.onDestroy();
    }

    /**
     * Demande la permission de localisation, ou recentre sur la position de l'utilisateur si elle est accordee
     */
    protected View.OnClickListener onCenterClickListener = new View.OnClickListener()
    {
        // Asks for permission when neither fine nor coarse location is granted; the grant path
        // goes through onPermissionsGrant, which starts listening. Otherwise it asks for a fresh
        // fix right away.
        @Override
        public void onClick(View v)
        {
            // check for permissions
            if (ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                requestLocationPermission(MapActivity.this, REQUEST_CODE);
            else
                listenUserLocation();
        }

    };

    /**
     * Si on clique sur le bouton signal et si la map != null alors openActivity pokemonlisting
     */
    public View.OnClickListener onSignalButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mMap != null)
            {
                // Passes the current camera position, so the report screen opens on the same view.
                ReportPokemonListingActivity.openMe(MapActivity.this, mMap.getCameraPosition());
            }
        }
    };
}
