/*
 * A frame layout that inflates the ad layout once and fills its image, title, rating,
 * call-to-action and description views, either from a Facebook native ad or from an auto-promoted
 * app. Every constructor calls init, so the child view fields are set before either bind method
 * can run. For Facebook ads, the call-to-action view is registered with the ad to handle taps. The
 * same view is also exposed through a getter so callers can attach their own handling.
 */
package com.go.map.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.map.R;
import com.go.map.ads.AutoPromoManager;
import com.go.map.ads.FacebookMarkerInfo;

public class AdsView extends FrameLayout {

    protected ImageView mImageView;
    protected TextView mTextViewTitle;
    protected FiveStarsView mFiveStarsView;
    protected TextView mButtonCallToAction;
    protected TextView mTextViewDescription;

    public AdsView(Context context) {
        super(context);
        init();
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates ads_view with this layout as its parent and then looks up each child. An id missing
     * from the layout leaves its field null.
     */
    protected void init(){
        inflate(getContext(), R.layout.ads_view, this);

        mImageView = (ImageView) findViewById(R.id.ad_img);
        mTextViewTitle = (TextView) findViewById(R.id.ad_title);
        mFiveStarsView = (FiveStarsView) findViewById(R.id.ad_rating);
        mButtonCallToAction = (TextView) findViewById(R.id.ad_call_to_action);
        mTextViewDescription = (TextView) findViewById(R.id.ad_description);
    }

    /**
     * Binds a Facebook ad. The rating view is hidden when the ad has no star rating, and shown
     * again when it has one.
     */
    public void bindFacebookNativeAd(FacebookMarkerInfo facebookMarkerInfo){
        mTextViewTitle.setText(facebookMarkerInfo.nativeAd.getAdTitle());
        mButtonCallToAction.setText(facebookMarkerInfo.nativeAd.getAdCallToAction());
        if (facebookMarkerInfo.nativeAd.getAdStarRating() != null) {
            mFiveStarsView.setNote(facebookMarkerInfo.nativeAd.getAdStarRating().getValue());
            mFiveStarsView.setVisibility(View.VISIBLE);
        } else {
            mFiveStarsView.setVisibility(View.GONE);
        }
        // An empty or null body leaves the description text as it was after any earlier bind.
        if (!TextUtils.isEmpty(facebookMarkerInfo.nativeAd.getAdBody())) {
            mTextViewDescription.setText(facebookMarkerInfo.nativeAd.getAdBody());
        }
        mImageView.setImageBitmap(facebookMarkerInfo.bitmap);
        // Registering the call-to-action view lets taps on it reach the native ad.
        facebookMarkerInfo.nativeAd.registerViewForInteraction(mButtonCallToAction);
    }

    public void bindAutoPromoNativeAd(AutoPromoManager.AutoPromoApp autoPromoApp) {
        mTextViewTitle.setText(autoPromoApp.getName());
        mTextViewDescription.setText(autoPromoApp.getText());
        mButtonCallToAction.setText(getResources().getString(R.string.install));
        // Auto-promoted apps always show a fixed 4.0 rating. The view is made visible again
        // because an earlier Facebook ad without a rating may have hidden it.
        mFiveStarsView.setNote(4.0);
        mFiveStarsView.setVisibility(View.VISIBLE);
        // An icon id of 0 counts as no icon and keeps the current image.
        if (autoPromoApp.getIconId() != 0) {
            mImageView.setImageResource(autoPromoApp.getIconId());
        }
    }

    public TextView getButtonCallToAction() {
        return mButtonCallToAction;
    }
}
