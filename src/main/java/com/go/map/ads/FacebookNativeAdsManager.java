/*
 * Loads one Facebook native ad for each requestAds call, fetches the ad's icon with Glide, draws
 * it into a marker bitmap and places that marker on the activity's Google map at the requested
 * position. Each placed marker is keyed to a FacebookMarkerInfo in mMarkerNativeAdMap, which the
 * info window adapter, onMarkerClick and onInfoWindowClick all read. onMapReady must run first so
 * the map uses the adapter and reports info window clicks here. The isLoading flag is set when a
 * request starts and cleared at each end point: ad error, finishing activity, icon ready or icon
 * failed.
 */
package com.go.map.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.go.map.activities.MapActivity;
import com.go.map.data.FacebookMarkerInfo;
import com.go.map.views.FacebookAdsView;
import com.go.map.views.FacebookMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class FacebookNativeAdsManager implements GoogleMap.OnInfoWindowClickListener {

	/**
	 * Latest marker added. The map activity removes it from the map before it asks for the next
	 * ad, so its entry in mMarkerNativeAdMap goes when the next marker replaces it.
	 */
	protected Marker mMarker;
	private boolean isLoading = false;

	/**
	 * Filled only in addMarker, which first drops the previous marker's entry, so this class keeps
	 * at most one entry.
	 */
	protected Map<Marker, FacebookMarkerInfo> mMarkerNativeAdMap = new HashMap<>();
	protected MapActivity mMapActivity;
	protected FacebookInfoWindowAdapter mFacebookInfoWindowAdapter;

	public FacebookNativeAdsManager(MapActivity pMapActivity) {
		mMapActivity = pMapActivity;
		mFacebookInfoWindowAdapter = new FacebookInfoWindowAdapter(mMapActivity);
	}

	/**
	 * Installs the adapter that builds the ad view from mMarkerNativeAdMap, and registers this
	 * object so info window clicks reach onInfoWindowClick.
	 */
	public void onMapReady(GoogleMap googleMap) {
		googleMap.setInfoWindowAdapter(new FacebookInfoWindowAdapter(mMapActivity));
		googleMap.setOnInfoWindowClickListener(this);
	}

	/**
	 * isLoading stays true until the ad fails or its icon has been placed on the map or failed.
	 */
	public void requestAds(final LatLng latLng) {
		NativeAd nativeAd = new NativeAd(mMapActivity, mMapActivity.getString(com.go.map.R.string.facebook_placement_id));
		isLoading = true;

		// The listener keeps the requested position in mLatLng, so onAdLoaded places the marker
		// where this request asked.
		nativeAd.setAdListener(new LocalizedAdListener(latLng) {
			@Override
			public void onError(Ad ad, AdError error) {
				isLoading = false;
			}

			@Override
			public void onAdLoaded(Ad ad) {
				addMarker(nativeAd, mLatLng);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

		});

		// Initiate a request to load an ad.
		nativeAd.loadAd();
	}

	public Marker getMarker() {
		return mMarker;
	}

	public boolean isLoading() {
		return isLoading;
	}

	protected void addMarker(final NativeAd ad, final LatLng latLng) {
		// Clears the flag before bailing out so isLoading() does not stay true when the activity
		// is gone.
		if (mMapActivity == null || mMapActivity.isFinishing()) {
			isLoading = false;
			return;
		}

		// Loads the icon URL asynchronously as a Bitmap, caching the source data on disk; the
		// result or failure arrives in the SimpleTarget below.
		Glide.with(mMapActivity).load(ad.getAdIcon().getUrl())
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						FacebookMarker facebookMarker = new FacebookMarker(mMapActivity);
						facebookMarker.setImage(resource);

						// Anchor (.5, .5) centres the icon on the position; infoWindowAnchor (.5,
						// -.2) puts the window above the icon by a fifth of its height.
						MarkerOptions markerOptions = new MarkerOptions()
								.position(latLng)
								.anchor(.5f, .5f)
								.infoWindowAnchor(.5f, -.2f)
								.icon(BitmapDescriptorFactory.fromBitmap(facebookMarker.createBitmap()));
						// Drops the old entry so the replaced marker no longer matches in lookups
						// or clicks.
						if (mMarker != null) {
							mMarkerNativeAdMap.remove(mMarker);
						}
						mMarker = mMapActivity.getMap().addMarker(markerOptions);
						mMarkerNativeAdMap.put(mMarker, new FacebookMarkerInfo(ad, resource));
						isLoading = false;
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						isLoading = false;
					}

				});
	}

	/**
	 * Called when Marker is click
	 *
	 * @param marker : marker clicked
	 * @return boolean : has performed action (custom)
	 */
	public boolean onMarkerClick(Marker marker) {
		// Returns true only for markers in mMarkerNativeAdMap; those get their info window opened
		// and the camera recentred at the current zoom.
		boolean haveClicked = mMarkerNativeAdMap.containsKey(marker);

		if (haveClicked) {
			marker.showInfoWindow();
			mMapActivity.centerOn(marker.getPosition(), mMapActivity.getMap().getCameraPosition().zoom, true);
		}

		return haveClicked;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Relies on getInfoWindow having stored the call-to-action view in button, and forwards
		// the click to whatever listener that view carries.
		FacebookMarkerInfo facebookMarkerInfo = mMarkerNativeAdMap.get(marker);
		facebookMarkerInfo.button.performClick();
	}

	public class FacebookInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		protected Context mContext;

		public FacebookInfoWindowAdapter(Context pContext) {
			mContext = pContext;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Builds a new view each time the window opens; because the map shows info windows as
			// rendered images, it keeps the button so onInfoWindowClick can click it.
			FacebookAdsView facebookAdsView = new FacebookAdsView(mContext);
			FacebookMarkerInfo facebookMarkerInfo = mMarkerNativeAdMap.get(marker);
			facebookAdsView.bindNativeAd(facebookMarkerInfo);
			facebookMarkerInfo.button = facebookAdsView.getButtonCallToAction();
			return facebookAdsView;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	}

	/**
	 * Abstract so each request supplies its own callbacks, while this base carries the position.
	 */
	protected abstract class LocalizedAdListener implements AdListener {

		protected LatLng mLatLng;

		public LocalizedAdListener(LatLng pLatLng) {
			mLatLng = pLatLng;
		}
	}

}
