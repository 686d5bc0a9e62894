/*
 * Places at most one advertising marker on the fragment's Google map and handles its info window
 * and clicks. requestAds loads a Facebook native ad for a position. On success, addMarker fetches
 * the ad icon with Glide and places the marker; on error, addAutoPromo places the next in-house
 * promoted app at the same spot. Both paths replace the previous marker and record the new one in
 * one of two maps, which the adapter and click handlers use to tell the kinds apart. isLoading
 * reports whether a request is in flight.
 */
package com.go.map.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.analytics.ActionGA;
import com.go.map.analytics.LabelGA;
import com.go.map.fragment.BaseMapFragment;
import com.go.map.views.AdsView;
import com.go.map.views.FacebookMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;
import com.gardenor.util.application.AppsUtil;

import java.util.HashMap;
import java.util.Map;

public class NativeAdsManager implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Supplies the context, activity, map and camera centring; the activity must still be alive
     * for a marker to be placed.
     */
    protected BaseMapFragment mMapFragment;

    protected AdsInfoWindowAdapter mAdsInfoWindowAdapter;

    /**
     * Set by requestAds and cleared on every path that ends a request: ad error, icon ready, icon
     * failure, or a dead activity.
     */
    private boolean isLoading = false;

    /**
     * The single ad marker currently on the map, or null before the first one is placed; each new
     * placement removes and replaces it.
     */
    protected Marker mMarker;

    /**
     * A marker is a key in at most one of these two maps. Both entries are dropped when the marker
     * is replaced, so together they hold at most one entry.
     */
    protected Map<Marker, FacebookMarkerInfo> mMarkerNativeAdMap = new HashMap<>();
    protected Map<Marker, AutoPromoManager.AutoPromoApp> mAutoPromoAppMap = new HashMap<>();

    public NativeAdsManager(BaseMapFragment mapFragment) {
        mMapFragment = mapFragment;
        mAdsInfoWindowAdapter = new AdsInfoWindowAdapter(mMapFragment.getContext());
    }

    public void onMapReady(GoogleMap googleMap) {
        // The adapter binds each info window and stores the call-to-action button that
        // onInfoWindowClick later clicks.
        googleMap.setInfoWindowAdapter(new AdsInfoWindowAdapter(mMapFragment.getContext()));
        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Loads a native ad for this position. On failure the auto-promo marker is placed at the same
     * position instead. isLoading stays true until the ad fails or its icon is placed or fails.
     */
    public void requestAds(final LatLng latLng) {
        isLoading = true;

        final NativeAd nativeAd = new NativeAd(mMapFragment.getContext(), mMapFragment.getString(R.string.facebook_placement_id));
        nativeAd.setAdListener(new LocalizedAdListener(latLng) {

            @Override
            public void onError(Ad ad, AdError adError) {
                isLoading = false;
                // Falls back to an auto-promo marker at the requested position.
                addAutoPromo(mLatLng);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // isLoading stays true here until the icon download in addMarker finishes or
                // fails.
                addMarker(nativeAd, mLatLng);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    protected void addAutoPromo(final LatLng latLng) {
        // Skips work once the activity is gone; isLoading was already cleared by onError.
        if (mMapFragment == null || mMapFragment.getActivity() == null || mMapFragment.getActivity().isFinishing() || ActivityUtil.isDestroyed(mMapFragment.getActivity())) {
            return;
        }
        isLoading = false;
        // A null result places nothing. There is no failure callback, so a failed icon load leaves
        // the previous marker in place.
        final AutoPromoManager.AutoPromoApp autoPromoApp = AutoPromoManager.get().getNext();
        if (autoPromoApp != null) {
            Glide.with(mMapFragment).load(autoPromoApp.getIconId()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    FacebookMarker facebookMarker = new FacebookMarker(mMapFragment.getContext());
                    facebookMarker.setImage(resource);
                    // Anchor (0.5, 0.5) centres the icon on the position. Info-window anchor (0.5,
                    // -0.2) puts the window above the icon, 20% of the icon's height over its top
                    // edge.
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, -0.2f)
                            .icon(BitmapDescriptorFactory.fromBitmap(facebookMarker.createBitmap()));
                    // Removing the previous marker and its entries keeps a single ad marker.
                    if (mMarker != null) {
                        mMarker.remove();
                        mMarkerNativeAdMap.remove(mMarker);
                        mAutoPromoAppMap.remove(mMarker);
                    }
                    // The map must be non-null by this point, which onMapReady implies.
                    mMarker = mMapFragment.getMap().addMarker(markerOptions);
                    mAutoPromoAppMap.put(mMarker, autoPromoApp);
                    isLoading = false;
                }
            });
        }
    }

    public Marker getMarker() {
        return mMarker;
    }

    public boolean isLoading() {
        return isLoading;
    }

    protected void addMarker(final NativeAd nativeAd, final LatLng latLng) {
        if (mMapFragment == null || mMapFragment.getActivity() == null || mMapFragment.getActivity().isFinishing() || ActivityUtil.isDestroyed(mMapFragment.getActivity())) {
            // Clears the flag because no icon callback will run.
            isLoading = false;
            return;
        }
        Glide.with(mMapFragment).load(nativeAd.getAdIcon().getUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                FacebookMarker facebookMarker = new FacebookMarker(mMapFragment.getContext());
                facebookMarker.setImage(resource);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, -0.2f)
                        .icon(BitmapDescriptorFactory.fromBitmap(facebookMarker.createBitmap()));
                if (mMarker != null) {
                    mMarker.remove();
                    mMarkerNativeAdMap.remove(mMarker);
                    mAutoPromoAppMap.remove(mMarker);
                }
                mMarker = mMapFragment.getMap().addMarker(markerOptions);
                // The button in FacebookMarkerInfo is filled in later by getInfoWindow.
                mMarkerNativeAdMap.put(mMarker, new FacebookMarkerInfo(nativeAd, resource));
                isLoading = false;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The old marker, if any, stays in place.
                isLoading = false;
            }
        });
    }

    /**
     * Not registered as a map listener here, so callers must forward clicks to it. Returns true
     * only for the current ad marker; it then opens the window and recentres the camera at the
     * current zoom.
     */
    public boolean onMarkerClick(Marker marker) {
        boolean consumed = mMarkerNativeAdMap.containsKey(marker) || mAutoPromoAppMap.containsKey(marker);
        if (consumed) {
            marker.showInfoWindow();
            mMapFragment.centerOn(marker.getPosition(), mMapFragment.getMap().getCameraPosition().zoom, true);
        }
        return consumed;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mMarkerNativeAdMap.containsKey(marker)) {
            FacebookMarkerInfo facebookMarkerInfo = mMarkerNativeAdMap.get(marker);
            // button was set when getInfoWindow built this window, so the click goes to the view
            // bound to the native ad.
            facebookMarkerInfo.button.performClick();
        } else if (mAutoPromoAppMap.containsKey(marker)) {
            AutoPromoManager.AutoPromoApp autoPromoApp = mAutoPromoAppMap.get(marker);
            // With an app named "Foo", the label is "Ad_Click_Foo".
            TagManager.ga().event(Category.AD, ActionGA.CLICK)
                    .label(String.format(LabelGA.AD_CLICK_X, autoPromoApp.getName()))
                    .tag();
            // A tracked URL takes priority; without one, the Play Store opens on the app's
            // package.
            if (!TextUtils.isEmpty(autoPromoApp.getTrackedUrl())) {
                mMapFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(autoPromoApp.getTrackedUrl())));
            } else {
                AppsUtil.launchPlayStore(mMapFragment.getContext(), autoPromoApp.getPackageName());
            }
        }
    }

    /**
     * Abstract because it implements no AdListener methods itself; mLatLng carries the requested
     * position into the callbacks.
     */
    protected abstract class LocalizedAdListener implements AdListener {

        protected LatLng mLatLng;

        public LocalizedAdListener(LatLng latLng) {
            this.mLatLng = latLng;
        }
    }

    public class AdsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        protected Context mContext;

        public AdsInfoWindowAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A new AdsView is built on every call. A marker in neither map gets an unbound view.
            AdsView adsView = new AdsView(mContext);
            if (mMarkerNativeAdMap.containsKey(marker)) {
                FacebookMarkerInfo facebookMarkerInfo = mMarkerNativeAdMap.get(marker);
                adsView.bindFacebookNativeAd(facebookMarkerInfo);
                // Keeps this window's button so onInfoWindowClick can trigger it.
                facebookMarkerInfo.button = adsView.getButtonCallToAction();
            } else if (mAutoPromoAppMap.containsKey(marker)) {
                AutoPromoManager.AutoPromoApp autoPromoApp = mAutoPromoAppMap.get(marker);
                adsView.bindAutoPromoNativeAd(autoPromoApp);
            }
            return adsView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Never reached, since getInfoWindow always returns a view and the map asks for
            // contents only when it gets null.
            return null;
        }
    }
}
