/*
 * Listing screen for choosing which Pokemon to report at a map position. openMe carries the camera
 * position in the intent, onCreate restores it and prompts the user with a toast, and a selection
 * forwards both the Pokemon and the position to the report screen.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.go.map.R;
import com.go.map.requests.model.Pokemon;
import com.go.map.util.ToastUtil;
import com.google.android.gms.maps.model.CameraPosition;

public class ReportPokemonListingActivity extends PokemonListingActivity
{
    private static final String CAMERA_POSITION = "CAMERA_POSITION";

    public static void openMe(@NonNull Context context, @NonNull CameraPosition cameraPosition)
    {
        Intent intent = new Intent(context, ReportPokemonListingActivity.class);
        intent.putExtra(CAMERA_POSITION, cameraPosition);
        context.startActivity(intent);
    }

    protected CameraPosition mCameraPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCameraPosition = getIntent().getParcelableExtra(CAMERA_POSITION);
        // Shown on each creation, including when the activity is recreated.
        ToastUtil.toast(this, R.string.select_a_pokemon_to_signal);
    }

    @Override
    protected void onPokemonSelected(@NonNull Pokemon pokemon)
    {
        ReportPokemonActivity.openMe(this, pokemon, mCameraPosition);
        // Closing the listing means going back from the report screen does not return to this
        // picker.
        finish();
    }

}
