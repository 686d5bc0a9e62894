/*
 * Applies a color theme to app chrome: status bar, drawer, toolbar, drawer toggle, tabs, search
 * view, arbitrary view trees and drawable resources. Each static colorX method resolves its colors
 * from an optional ThemingInfo, using a caller-given default for any color left null. It then
 * tints through public setters, PorterDuff SRC_IN color filters, or reflection on private fields.
 * ThemingInfo is a Parcelable holder of three nullable colors. Builder records targets and
 * defaults, and colors nothing until apply() runs them in a fixed order.
 */
package com.gardenor.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.colors.ColorUtil;
import com.gardenor.util.primitives.PrimitiveUtil;
import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ThemingUtil {

	private static final String TAG = "ThemingUtil";

	/**
	 * Passed to ColorUtil.multiplyColor to derive the status bar colors from the background color.
	 */
	private static final double MATERIAL_DARKER_FACTOR = 0.81;

	private ThemingUtil() {
	}

	/**
	 * A null ThemingInfo or a null field selects the default. The Integer is unboxed only when it
	 * is non-null. The two getters below follow the same rule.
	 */
	@ColorInt
	private static int getColorOff(ThemingInfo themingInfo, @ColorInt int defaultOffColor) {
		return themingInfo != null && themingInfo.mColorOff != null ? themingInfo.mColorOff : defaultOffColor;
	}

	@ColorInt
	private static int getColorOn(ThemingInfo themingInfo, @ColorInt int defaultOnColor) {
		return themingInfo != null && themingInfo.mColorOn != null ? themingInfo.mColorOn : defaultOnColor;
	}

	@ColorInt
	private static int getBackgroundColor(ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor) {
		return themingInfo != null && themingInfo.mBackgroundColor != null ? themingInfo.mBackgroundColor : defaultBackgroundColor;
	}

	/**
	 * Tints every ImageView found in the widget's tree. It also colors each autocomplete field's
	 * text, links, highlight and hint, using alpha-adjusted variants for highlight (0.1) and hint
	 * (0.66), and filters the background of the field's parent.
	 */
	public static void colorSearchWidget(SearchView searchView, ThemingInfo themingInfo, @ColorInt int defaultColor) {
		if (searchView != null) {
			final int color = getColorOff(themingInfo, defaultColor);

			final List<ImageView> imageViews = ViewUtil.findViews(searchView, ImageView.class);
			for (ImageView imageView : imageViews) {
				// SRC_IN keeps the icon's shape and alpha and replaces its color.
				imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			final List<SearchView.SearchAutoComplete> autoCompleteTextViews = ViewUtil.findViews(searchView,
					SearchView.SearchAutoComplete.class);
			for (SearchView.SearchAutoComplete autoCompleteTextView : autoCompleteTextViews) {
				autoCompleteTextView.setTextColor(color);
				autoCompleteTextView.setHighlightColor(ColorUtil.adjustAlpha(color, 0.1f));
				autoCompleteTextView.setLinkTextColor(color);
				final View searchTextViewParent = (View) autoCompleteTextView.getParent();
				if (searchTextViewParent != null && searchTextViewParent.getBackground() != null) {
					searchTextViewParent.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				}
				autoCompleteTextView.setHintTextColor(ColorUtil.adjustAlpha(color, 0.66f));

				resetCursorColor(autoCompleteTextView);
			}
		}
	}

	/**
	 * Writes 0 into the private mCursorDrawableRes field, so the view no longer uses a cursor
	 * drawable resource. If the field is not found, nothing happens; an access failure is logged
	 * and ignored.
	 */
	public static void resetCursorColor(TextView textview) {
		if (textview != null) {
			try {
				Field drawableField = ReflectionUtil.getField(TextView.class, "mCursorDrawableRes");
				if (drawableField != null) {
					drawableField.set(textview, Integer.valueOf(0));
				}
			} catch (IllegalAccessException iae) {
				Log.w(TAG, "Unable to reset cursor color", iae);
			}
		}
	}

	/**
	 * Null entries are skipped. findViews includes the root itself, so a root that is a TextView
	 * gets both the background and the text color.
	 */
	public static void colorViews(ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor, @ColorInt int defaultOffColor, View... views) {
		final int backgroundColor = getBackgroundColor(themingInfo, defaultBackgroundColor);
		final int textColor = getColorOff(themingInfo, defaultOffColor);

		if (views != null) {
			for (View v : views) {
				if (v != null) {
					v.setBackgroundColor(backgroundColor);
					final List<TextView> textviews = ViewUtil.findViews(v, TextView.class);
					for (TextView textview : textviews) {
						textview.setTextColor(textColor);
						resetCursorColor(textview);
					}
				}
			}
		}
	}

	public static void colorStatusBar(Window window, ThemingInfo themingInfo, @ColorInt int defaultColor) {
		// Below LOLLIPOP the status bar is left as is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final int color = ColorUtil.multiplyColor(getBackgroundColor(themingInfo, defaultColor), MATERIAL_DARKER_FACTOR);
			// The window must draw the system bar backgrounds for setStatusBarColor to take
			// effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	public static void colorDrawerLayout(DrawerLayout drawerLayout, ThemingInfo themingInfo, @ColorInt int defaultColor) {
		final int color = ColorUtil.multiplyColor(getBackgroundColor(themingInfo, defaultColor), MATERIAL_DARKER_FACTOR);
		drawerLayout.setStatusBarBackgroundColor(color);
	}

	public static void colorNavigationIcon(Toolbar toolbar, ThemingInfo themingInfo, @ColorInt int defaultColor) {
		final int colorOff = getColorOff(themingInfo, defaultColor);

		Drawable navigationIcon = toolbar.getNavigationIcon();
		if (navigationIcon != null) {
			navigationIcon.setColorFilter(colorOff, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Unlike the search and view helpers, this method expects a non-null toolbar.
	 */
	public static void colorToolbar(final Toolbar toolbar, ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor, @ColorInt int defaultTextColor) {
		final int colorOff = getColorOff(themingInfo, defaultTextColor);
		final int backgroundColor = getBackgroundColor(themingInfo, defaultBackgroundColor);

		toolbar.setTitleTextColor(colorOff);
		toolbar.setSubtitleTextColor(colorOff);
		toolbar.setBackgroundColor(backgroundColor);
		// Passes defaultTextColor so the icon resolves to the same colorOff as the title.
		colorNavigationIcon(toolbar, themingInfo, defaultTextColor);

		// Re-applies the text color to every TextView of the toolbar on each layout pass
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final List<TextView> textViews = ViewUtil.findViews(toolbar, TextView.class);
				for (TextView textView : textViews) {
					textView.setTextColor(colorOff);
				}
			}
		});
	}

	/**
	 * Reads the toggle's private mSlider drawable. If the field is missing, nothing happens; if
	 * the value is not a DrawerArrowDrawable or access fails, the error is logged and the toggle
	 * keeps its color.
	 */
	public static void colorDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle, ThemingInfo themingInfo, @ColorInt int defaultColor) {
		final int colorOff = getColorOff(themingInfo, defaultColor);

		try {
			Field toggleField = ReflectionUtil.getField(ActionBarDrawerToggle.class, "mSlider");
			if (toggleField != null) {
				DrawerArrowDrawable drawable = (DrawerArrowDrawable) toggleField.get(actionBarDrawerToggle);

				drawable.setColor(colorOff);
			}
		} catch (IllegalAccessException | ClassCastException ex) {
			Log.w(TAG, "Unable to color toggle", ex);
		}
	}

	public static void colorDrawables(Context context, ThemingInfo themingInfo, @ColorInt int defaultColor, @DrawableRes int... drawablesIds) {
		if (drawablesIds != null) {
			final int colorOff = getColorOff(themingInfo, defaultColor);

			// Each id is loaded through ContextCompat and filtered in place; a null id array does
			// nothing.
			for (int drawableId : drawablesIds) {
				final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
				drawable.setColorFilter(colorOff, PorterDuff.Mode.SRC_IN);
			}
		}
	}

	public static void colorTabLayout(TabLayout tabLayout, ThemingInfo themingInfo, @ColorInt int defaultColorOff, @ColorInt int defaultColorOn,
			@ColorInt int defaultBackground) {
		final int backgroundColor = getBackgroundColor(themingInfo, defaultBackground);
		final int colorOff = getColorOff(themingInfo, defaultColorOff);
		final int colorOn = getColorOn(themingInfo, defaultColorOn);

		tabLayout.setBackgroundColor(backgroundColor);
		// colorOff is the normal tab text color and colorOn the selected one.
		tabLayout.setTabTextColors(colorOff, colorOn);
	}

	/**
	 * Each color may be null, meaning the caller's default applies for that slot.
	 */
	public static class ThemingInfo implements Parcelable {
		@ColorInt
		private Integer mColorOn;
		@ColorInt
		private Integer mColorOff;
		@ColorInt
		private Integer mBackgroundColor;

		public ThemingInfo() {
		}

		public ThemingInfo(@ColorInt Integer colorOn, @ColorInt Integer colorOff, @ColorInt Integer backgroundColor) {
			mColorOn = colorOn;
			mColorOff = colorOff;
			mBackgroundColor = backgroundColor;
		}

		@ColorInt
		public Integer getColorOn() {
			return mColorOn;
		}

		public void setColorOn(@ColorInt Integer colorOn) {
			mColorOn = colorOn;
		}

		@ColorInt
		public Integer getColorOff() {
			return mColorOff;
		}

		public void setColorOff(@ColorInt Integer colorOff) {
			mColorOff = colorOff;
		}

		@ColorInt
		public Integer getBackgroundColor() {
			return mBackgroundColor;
		}

		public void setBackgroundColor(@ColorInt Integer backgroundColor) {
			mBackgroundColor = backgroundColor;
		}

		// Parcelable.

		protected ThemingInfo(Parcel in) {
			// Must read in the same order writeToParcel writes: on, off, background. writeValue
			// and readValue carry nulls, so unset colors survive the round trip.
			this.mColorOn = (Integer) in.readValue(null);
			this.mColorOff = (Integer) in.readValue(null);
			this.mBackgroundColor = (Integer) in.readValue(null);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(this.mColorOn);
			dest.writeValue(this.mColorOff);
			dest.writeValue(this.mBackgroundColor);
		}

		public int describeContents() {
			return 0;
		}

		public static final Creator<ThemingInfo> CREATOR = new Creator<ThemingInfo>() {
			public ThemingInfo createFromParcel(Parcel source) {
				return new ThemingInfo(source);
			}

			public ThemingInfo[] newArray(int size) {
				return new ThemingInfo[size];
			}
		};

		/**
		 * Each string is parsed on its own. One that parseColor rejects with
		 * IllegalArgumentException leaves only that color null, so its default is used.
		 */
		public static ThemingInfo parse(String colorOn, String colorOff, String backgroundColor) {
			Integer iColorOn = null;
			try {
				iColorOn = ColorUtil.parseColor(colorOn);
			} catch (IllegalArgumentException iae) {
			}

			Integer iColorOff = null;
			try {
				iColorOff = ColorUtil.parseColor(colorOff);
			} catch (IllegalArgumentException iae) {
			}

			Integer iBackgroundColor = null;
			try {
				iBackgroundColor = ColorUtil.parseColor(backgroundColor);
			} catch (IllegalArgumentException iae) {
			}
			return new ThemingInfo(iColorOn, iColorOff, iBackgroundColor);
		}
	}

	/**
	 * Setters only record targets. The order of the setter calls does not matter, because apply()
	 * works through the targets in its own fixed order.
	 */
	public static class Builder {

		private ThemingInfo mThemingInfo;

		/**
		 * Set by whichever of defaultColors(Activity, ...), colorStatusBar or colorDrawables runs
		 * first; later activities are ignored. Being weak, it doesn't keep the activity alive
		 * until apply().
		 */
		private WeakReference<Activity> mActivityRef;
		private Window mWindow;
		private DrawerLayout mDrawerLayout;
		private Toolbar mToolbar;
		private ActionBarDrawerToggle mDrawerToggle;
		private TabLayout mTabLayout;
		private SearchView mSearchView;
		private List<View> mAdditionalViews;
		/**
		 * A Set, so an id added twice is tinted once.
		 */
		private Set<Integer> mDrawableIds;

		/**
		 * These three stay 0 unless defaultColors is called, so any color missing from ThemingInfo
		 * then resolves to 0.
		 */
		@ColorInt
		private int mDefaultColorOff;
		@ColorInt
		private int mDefaultColorOn;
		@ColorInt
		private int mDefaultBackgroundColor;

		private boolean mColorStatusBar;

		public Builder(ThemingInfo themingInfo) {
			mThemingInfo = themingInfo;
		}

		public Builder defaultColors(@ColorInt int colorOff, @ColorInt int colorOn, @ColorInt int backgroundColor) {
			mDefaultColorOff = colorOff;
			mDefaultColorOn = colorOn;
			mDefaultBackgroundColor = backgroundColor;
			return this;
		}

		/**
		 * Resolves the resource ids to color ints with ContextCompat, then delegates to the int
		 * overload.
		 */
		public Builder defaultColors(@NonNull Activity activity, @ColorRes int colorOff, @ColorRes int colorOn, @ColorRes int backgroundColor) {
			if (mActivityRef == null) {
				mActivityRef = new WeakReference<>(activity);
			}
			return defaultColors(ContextCompat.getColor(activity, colorOff), ContextCompat.getColor(activity, colorOn),
					ContextCompat.getColor(activity, backgroundColor));
		}

		public Builder colorStatusBar(@NonNull Activity activity) {
			if (mActivityRef == null) {
				mActivityRef = new WeakReference<>(activity);
			}
			// The window is captured now, but its status bar is colored only in apply().
			mWindow = activity.getWindow();
			mColorStatusBar = true;
			return this;
		}

		public Builder colorDrawerLayout(DrawerLayout drawerLayout) {
			mDrawerLayout = drawerLayout;
			return this;
		}

		public Builder colorToolbar(Toolbar toolbar) {
			mToolbar = toolbar;
			return this;
		}

		public Builder colorToggle(ActionBarDrawerToggle drawerToggle) {
			mDrawerToggle = drawerToggle;
			return this;
		}

		public Builder colorTabLayout(TabLayout tabLayout) {
			mTabLayout = tabLayout;
			return this;
		}

		public Builder colorSearchView(SearchView searchView) {
			mSearchView = searchView;
			return this;
		}

		/**
		 * Repeated calls append, and duplicates are kept.
		 */
		public Builder colorViews(View... views) {
			if (views != null) {
				if (mAdditionalViews == null) {
					mAdditionalViews = new ArrayList<>();
				}
				mAdditionalViews.addAll(Arrays.asList(views));
			}
			return this;
		}

		public Builder colorDrawables(@NonNull Activity activity, @DrawableRes int... drawableIds) {
			if (mActivityRef == null) {
				mActivityRef = new WeakReference<>(activity);
			}
			if (drawableIds != null) {
				if (mDrawableIds == null) {
					mDrawableIds = new HashSet<>();
				}
				mDrawableIds.addAll(PrimitiveUtil.asList(drawableIds));
			}
			return this;
		}

		/**
		 * Extra views are colored after the toolbar and search view. If one of them contains those
		 * widgets, its background and text colors override the earlier ones.
		 */
		public void apply() {
			if (mColorStatusBar) {
				ThemingUtil.colorStatusBar(mWindow, mThemingInfo, mDefaultBackgroundColor);
			}
			if (mDrawerLayout != null) {
				ThemingUtil.colorDrawerLayout(mDrawerLayout, mThemingInfo, mDefaultBackgroundColor);
			}
			if (mToolbar != null) {
				ThemingUtil.colorToolbar(mToolbar, mThemingInfo, mDefaultBackgroundColor, mDefaultColorOff);
			}
			if (mDrawerToggle != null) {
				ThemingUtil.colorDrawerToggle(mDrawerToggle, mThemingInfo, mDefaultColorOff);
			}
			if (mTabLayout != null) {
				ThemingUtil.colorTabLayout(mTabLayout, mThemingInfo, mDefaultColorOff, mDefaultColorOn, mDefaultBackgroundColor);
			}
			if (mSearchView != null) {
				ThemingUtil.colorSearchWidget(mSearchView, mThemingInfo, mDefaultColorOff);
			}
			if (!IterUtil.isEmpty(mAdditionalViews)) {
				ThemingUtil.colorViews(mThemingInfo, mDefaultBackgroundColor, mDefaultColorOff, IterUtil.toArray(mAdditionalViews, View.class));
			}
			// mActivityRef is always set when drawable ids exist, since colorDrawables stores it.
			// If the activity has been collected, the drawables are skipped.
			if (!IterUtil.isEmpty(mDrawableIds) && mActivityRef.get() != null) {
				ThemingUtil.colorDrawables(mActivityRef.get(), mThemingInfo, mDefaultColorOff, PrimitiveUtil.toArray(mDrawableIds));
			}
		}

	}
}
