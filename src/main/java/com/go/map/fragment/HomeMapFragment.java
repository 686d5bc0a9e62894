/*
 * Runs the home map screen: markers for the visible tiles, a search box that limits the markers to
 * the Pokemon picked, a report button that works from the camera position, and a button that
 * centers on the user. Camera moves are passed to a TileLoaderHandler built with this fragment.
 * loadTiles asks TilesManager for the tiles under the map and hands them to MarkerManager, either
 * for every entry or only for mCurrentPokemon. Centering checks location permission, connects a
 * new GoogleApiClient, takes one fix, moves the camera there and disconnects. The screen is tagged
 * when the fragment becomes visible or resumes, with the last fix when one is known.
 */
package com.go.map.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.go.map.R;
import com.go.map.analytics.CustomDim;
import com.go.map.analytics.LabelGA;
import com.go.map.analytics.ScreenGA;
import com.go.map.activities.ReportPokemonListingActivity;
import com.go.map.base.UpdateChecker;
import com.go.map.data.autocomplete.AutocompleteAdapter;
import com.go.map.data.autocomplete.SearchViewAutoCompleteDelegate;
import com.go.map.marker.MarkerManager;
import com.go.map.model.TileCoordinates;
import com.go.map.requests.model.Pokemon;
import com.go.map.util.TileLoaderHandler;
import com.go.map.util.TilesManager;
import com.go.map.views.FullWidthDropDown;
import com.go.map.views.SearchViewCustomize;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.screen.ScreenUtil;

import java.util.ArrayList;

public class HomeMapFragment
		extends BaseMapFragment
		implements GoogleApiClient.ConnectionCallbacks,
		           LocationListener,
		           AutocompleteAdapter.OnSearchedPokemonClickedListener {
	/**
	 * Zoom used each time the camera centers on a new fix.
	 */
	public static final  float     FIRST_ZOOM_LEVEL = 16f;
	/**
	 * Request code sent with the location permission request from both centering paths.
	 */
	public static final  int       REQUEST_CODE     = 13;
	/**
	 * Most recent fix; it stays null until onLocationChanged, and tag uses it to pick its delay
	 * and dimension.
	 */
	protected            Location  mLastLocation;
	protected            SearchView      mSearchView;
	protected            MarkerManager         mMarkerManager;
	protected            TileLoaderHandler     mTileLoaderHandler;
	protected            GoogleApiClient       mLocationClient;
	/**
	 * While null, every marker is shown. A search pick sets it and the close button clears it.
	 */
	private              Pokemon               mCurrentPokemon;
	protected            SearchViewAutoCompleteDelegate searchViewAutoCompleteDelegate;
	/**
	 * The first onResume only clears this flag. Later resumes reload the tiles and, when the
	 * fragment is visible, tag the screen.
	 */
	protected            boolean               isFirstTime      = true;
	/**
	 * Copy of the last visibility hint, kept because onResume needs it.
	 */
	protected            boolean               isVisibleToUser  = false;
	public static HomeMapFragment newInstance() {
		return new HomeMapFragment();
	}

	/**
	 * Opens the report listing at the current camera position; before the map is ready a click
	 * does nothing.
	 */
	public View.OnClickListener onSignalButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMap != null) {
				ReportPokemonListingActivity.openMe(getContext(), mMap.getCameraPosition());
			}
		}
	};

	protected View.OnClickListener onCenterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A request is made only when both permissions are missing; either one is enough to
			// start listening.
			if ((ActivityCompat.checkSelfPermission(getContext(),
			                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&&
					(ActivityCompat.checkSelfPermission(getContext(),
					                                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED)) {
				requestLocationPermission(REQUEST_CODE);
			} else {
				listenUserLocation();
			}
		}
	};

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the view, so it exists when onMapReady and loadTiles run.
		mMarkerManager = new MarkerManager(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		root.findViewById(R.id.map_signal_button).setOnClickListener(onSignalButtonClicked);
		root.findViewById(R.id.map_center_user_button).setOnClickListener(onCenterClickListener);
		mSearchView = (SearchView) root.findViewById(R.id.map_searchview);
		SearchViewCustomize.removePlate(mSearchView);
		searchViewAutoCompleteDelegate = new SearchViewAutoCompleteDelegate(mSearchView);
		searchViewAutoCompleteDelegate.setOnSearchedPokemonClickedListener(this);
		setSearchViewOnCrossClickedListener();
		final AutoCompleteTextView searchEditText = (AutoCompleteTextView) mSearchView
				.findViewById(R.id.search_src_text);
		// The anchor id comes from the text view, and the view with that id is looked up inside
		// the search view.
		final View                 dropDownAnchor = mSearchView
				.findViewById(searchEditText
						              .getDropDownAnchor());
		// Widens the suggestion dropdown to the full screen width; FullWidthDropDown is attached
		// to each later layout change of the anchor.
		searchEditText.setDropDownWidth(ScreenUtil.getScreenWidth(getContext()));
		dropDownAnchor.addOnLayoutChangeListener(new FullWidthDropDown(searchEditText));
		return root;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		putBelowStatusBar(R.id.map_action_layout);
		UpdateChecker.checkForUpdate(getActivity());
	}
	/**
	 * The first resume is skipped; after that, each return to the screen reloads the markers.
	 */
	public void onResume() {
		super.onResume();
		if (!isFirstTime) {
			loadTiles();
			if (isVisibleToUser) {
				tag();
			}
		}
		isFirstTime = false;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			tag();
		}
	}

	/**
	 * Posts the tag to the current thread's looper. With no fix yet it waits 2000 ms, otherwise it
	 * runs at once. mLastLocation is checked again inside run, so a fix that arrives during the
	 * wait is still sent, as LAT_LONG "48.85_2.35" for latitude 48.85 and longitude 2.35.
	 */
	protected void tag() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLastLocation != null) {
					TagManager.ga().screen(ScreenGA.HOME_PAGE)
							.customDimens(CustomDim.LAT_LONG, mLastLocation
									.getLatitude() + "_" + mLastLocation.getLongitude()).tag();
				} else {
					TagManager.ga().screen(ScreenGA.HOME_PAGE).tag();
				}
			}
		}, mLastLocation == null ? 2000 : 0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map_go;
	}

	@Override
	public void onPermissionsGrant() {
		super.onPermissionsGrant();
		listenUserLocation();
	}

	/**
	 * Every call builds and connects a new GoogleApiClient, which is stored in mLocationClient.
	 * The client of an earlier call is released first.
	 */
	protected void listenUserLocation() {
		// Checked again here because this method is also reached from onPermissionsGrant and the
		// center button.
		if (ActivityCompat.checkSelfPermission(getContext(),
		                                       Manifest.permission.ACCESS_FINE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getContext(),
				                                      Manifest.permission.ACCESS_COARSE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED) {
			requestLocationPermission(REQUEST_CODE);
			return;
		}
		if (mLocationClient != null) {
			stopLocationUpdates();
		}
		// Only connection callbacks are registered. Connecting is asynchronous, and onConnected
		// asks for updates.
		mLocationClient = new GoogleApiClient.Builder(getContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.build();

		mLocationClient.connect();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Updates can only be requested once the client is connected, which is why they start here
		// rather than in listenUserLocation.
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	protected void startLocationUpdates() {
		// getContext is null once the fragment is detached. If any condition fails, no updates are
		// requested and no fix arrives.
		if (getContext() != null && (ActivityCompat.checkSelfPermission(getContext(),
		                                                                Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getContext(),
				                                      Manifest.permission.ACCESS_COARSE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED) && mLocationClient.isConnected()) {
			// A default LocationRequest is used; the first fix delivered ends it through
			// onLocationChanged.
			LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient,
			                                                         new LocationRequest(),
			                                                         this);
		}
	}


	@Override
	public void onLocationChanged(Location location) {
		// Stored before updates stop, so tag can use this fix later.
		mLastLocation = location;
		centerOn(new LatLng(location.getLatitude(),
		                    location.getLongitude()),
		         FIRST_ZOOM_LEVEL,
		         true);
		// Only one fix is wanted per centering, so the client is released right after it.
		stopLocationUpdates();
	}

	/**
	 * mLocationClient must be non-null. listenUserLocation and onDestroy check it first, and
	 * onLocationChanged is only reached through a built client.
	 */
	protected void stopLocationUpdates() {
		// Updates can only be removed from a connected client. The client serves a single fix, so
		// it is disconnected as well.
		if (mLocationClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
		}
		mLocationClient.disconnect();
	}

	@Override
	public void onDestroy() {
		// A fix still awaited when the fragment goes is given up with its client.
		if (mLocationClient != null) {
			stopLocationUpdates();
		}
		super.onDestroy();
	}

	@Override
	public void onSearchedPokemonClicked(Pokemon pokemon) {
		if (mMap != null) {
			mCurrentPokemon = pokemon;
			mMap.clear();
			mMarkerManager.clear();
			loadTiles();
			TagManager.ga().screen(LabelGA.HOME_PAGE_SEARCH + pokemon.getNames().getFr()).tag();
		}
	}

	/**
	 * Does nothing before the map is ready, and makes no marker call when no tile is in view.
	 */
	public void loadTiles() {
		if (mMap != null) {
			ArrayList<TileCoordinates> tiles = TilesManager.getTiles(mMap);
			if (!IterUtil.isEmpty(tiles)) {
				loadTiles(tiles);
			}
		}
	}

	/**
	 * The choice of which markers to show depends only on mCurrentPokemon.
	 */
	public void loadTiles(ArrayList<TileCoordinates> tiles) {
		if (mCurrentPokemon == null) {
			mMarkerManager.showEveryPokemonMarker(tiles);
		} else {
			mMarkerManager.showOnePokemonMarker(mCurrentPokemon, tiles);
		}
	}

	/**
	 * Replaces the close button's click handling so that it also resets the map to every marker.
	 */
	private void setSearchViewOnCrossClickedListener() {
		final ImageView closeButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMap != null) {
					// False empties the query without submitting it.
					mSearchView.setQuery("", false);
					mMap.clear();
					mMarkerManager.clear();
					mCurrentPokemon = null;
					loadTiles();
				}
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		// The marker manager gets the map before marker clicks are routed to it.
		mMarkerManager.onMapReady(googleMap);
		googleMap.setOnMarkerClickListener(mMarkerManager);
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// The handler is created on the first camera change and reused; each change sends
				// it one loading message.
				if (mTileLoaderHandler == null) {
					mTileLoaderHandler = new TileLoaderHandler(HomeMapFragment.this);
				}
				mTileLoaderHandler.sendLoadingMessage();
			}
		});
	}

}
