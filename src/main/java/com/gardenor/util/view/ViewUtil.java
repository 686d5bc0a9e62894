package com.gardenor.util.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtil {

	private ViewUtil() {}

	/**
	 * Changes the width of the given view through its layout params.
	 *
	 * @param v The view to modify
	 * @param width The new width for the given view
	 */
	public static void setWidth(View v, int width) {
		// setLayoutParams is called again so the change triggers a new layout. Views without
		// layout params are left unchanged.
		if (v != null && v.getLayoutParams() != null) {
			final ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			v.setLayoutParams(params);
		}
	}

	public static void setHeight(View v, int height) {
		if (v != null && v.getLayoutParams() != null) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Walks depth-first with parents before children, includes the root if it matches, and keeps
	 * matches nested inside other matches. Never returns null.
	 */
	public static <V extends View> List<V> findViews(View rootView, Class<? extends V> viewClass) {
		List<V> views = new ArrayList<>();

		if (rootView != null && viewClass != null) {
			if (viewClass.isInstance(rootView)) {
				views.add(viewClass.cast(rootView));
			}
			if (rootView instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) rootView;
				for (int i = 0; i < group.getChildCount(); ++i) {
					views.addAll(findViews(group.getChildAt(i), viewClass));
				}
			}
		}

		return views;
	}

}
