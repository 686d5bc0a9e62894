/*
 * An abstract frame layout base that gives subclasses a single setup hook. Every constructor goes
 * through innerInit, which sets default layout params if none exist and then calls the subclass's
 * init with the attribute set, or with null from the code-only constructor. Subclasses can change
 * the default size by overriding the width and height getters or createLayoutParams. The class
 * also provides small helpers for inflating into itself, reading strings and colors, and finding
 * the host activity.
 */
package com.go.map.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardenor.util.context.ContextUtil;

public abstract class CustomLayout extends FrameLayout {
    public CustomLayout(Context context) {
        super(context);
        innerInit(null);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit(attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit(attrs);
    }

    /**
     * Both inflate helpers inflate the layout with this view as its root and attach the result to
     * it.
     */
    protected void inflate(@LayoutRes int layoutId){
        inflate(getContext(), layoutId, this);
    }

    protected void setLayout(@LayoutRes int layout){
        inflate(getContext(), layout, this);
    }

    /**
     * Called from within the superclass constructor, before subclass field initializers run. A
     * subclass field that has an initializer would therefore overwrite any value assigned here.
     */
    protected abstract void init(@Nullable AttributeSet attrs);

    protected void innerInit(AttributeSet attrs){
        //Set the layout params safely
        if (getLayoutParams() == null){
            // Reached only when no params are set yet. By default both dimensions are
            // WRAP_CONTENT.
            ViewGroup.LayoutParams layoutParams = createLayoutParams();
            //May be null to let parent decide
            if (layoutParams != null){
                // If a subclass returns null from createLayoutParams, sizing is left to the
                // parent.
                setLayoutParams(layoutParams);
            }
        }

        init(attrs);
    }

    protected ViewGroup.LayoutParams createLayoutParams(){
        return new ViewGroup.LayoutParams(getLayoutParamsWidth(), getLayoutParamsHeight());
    }

    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutParamsWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public String getString(@StringRes int stringId){
        return getContext().getString(stringId);
    }

    public int getColor(int color){
        return ContextCompat.getColor(getContext(), color);
    }

    @Nullable
    protected Activity getActivity(){
        // Marked nullable, since the context may not lead to any activity.
        return ContextUtil.scanForActivity(getContext());
    }
}
