/*
 * Shows a long toast whose view is inflated from a custom layout, with the given string resource
 * set on its toast_text view.
 */
package com.go.map.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.go.map.R;

public class ToastUtil {

    public static void toast(Context context, @StringRes int textResource) {
        // With a null parent, the root's XML layout parameters are not applied.
        View pokemonBlueLayout = LayoutInflater.from(context).inflate(R.layout.pokemon_blue_toast, null);
        TextView textView = (TextView) pokemonBlueLayout.findViewById(R.id.toast_text);
        textView.setText(textResource);
        Toast toast = new Toast(context);
        toast.setView(pokemonBlueLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
