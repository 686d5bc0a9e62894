/*
 * Gives RecyclerView holders direct access to the Context of the row view they were built around.
 */
package com.go.map.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base of the app's RecyclerView holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder
{

    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }

    public Context getContext()
    {
        return itemView.getContext();
    }
}
