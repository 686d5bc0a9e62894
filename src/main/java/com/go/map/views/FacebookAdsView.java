/*
 * Displays one native ad inside a frame. Every constructor calls init, which inflates the ad
 * layout and caches its image, title, star rating and call-to-action views. bindNativeAd then
 * fills those views from the given marker info and keeps that info in a field. The call-to-action
 * view is also exposed through getButtonCallToAction.
 */
package com.go.map.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.map.R;
import com.go.map.data.FacebookMarkerInfo;

public class FacebookAdsView extends FrameLayout {

    protected ImageView mImageView;
    protected TextView mTextViewTitle;
    protected TextView mButtonCallToAction;
    protected FiveStarsView mFiveStarsView;
    protected FacebookMarkerInfo mFacebookMarkerInfo;

    public FacebookAdsView(Context context) {
        super(context);
        init();
    }

    public FacebookAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FacebookAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FacebookAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.ads_facebook, this);
        mImageView = (ImageView) findViewById(R.id.fb_img);
        mTextViewTitle = (TextView) findViewById(R.id.fb_title);
        mFiveStarsView = (FiveStarsView) findViewById(R.id.fb_rating);
        mButtonCallToAction = (TextView) findViewById(R.id.fb_call_to_action);
    }

    /**
     * Needs init to have run, which every constructor ensures. A null star rating hides the rating
     * view instead of setting a note, and only the call-to-action view is handed to
     * registerViewForInteraction.
     */
    public void bindNativeAd(FacebookMarkerInfo facebookMarkerInfo) {
        mFacebookMarkerInfo = facebookMarkerInfo;
        mTextViewTitle.setText(mFacebookMarkerInfo.nativeAd.getAdTitle());
        mButtonCallToAction.setText(mFacebookMarkerInfo.nativeAd.getAdCallToAction());
        if (mFacebookMarkerInfo.nativeAd.getAdStarRating() != null) {
            mFiveStarsView.setNote(mFacebookMarkerInfo.nativeAd.getAdStarRating().getValue());
        } else {
            mFiveStarsView.setVisibility(View.GONE);
        }
        // The bitmap comes ready in the marker info, so no image loading happens here.
        mImageView.setImageBitmap(mFacebookMarkerInfo.bitmap);
        mFacebookMarkerInfo.nativeAd.registerViewForInteraction(mButtonCallToAction);
    }

    public TextView getButtonCallToAction() {
        return mButtonCallToAction;
    }
}
