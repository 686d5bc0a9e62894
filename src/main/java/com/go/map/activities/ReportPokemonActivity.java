/*
 * Report screen. openMe passes the chosen species and the caller's camera position; onCreate puts
 * the species into a PinPositionView over the map, and onMapReady moves the camera to that
 * position. Validate sends a report of the species at the camera target, which is the point under
 * the fixed pin. On success it shows a toast and closes; on failure it shows a toast and stays
 * open.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.go.map.R;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonReport;
import com.go.map.requests.model.PokemonReportResponse;
import com.go.map.requests.rx.BaseSubscriber;
import com.go.map.util.ToastUtil;
import com.go.map.views.PinPositionView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * A map under the chosen species' pin: the user moves the map under the pin, and validate reports
 * the species at the map's centre.
 */
public class ReportPokemonActivity extends BaseMapActivity
{
    private static final String POKEMON_ARG = "POKEMON_ARG";
    private static final String CAMERA_POSITION = "CAMERA_POSITION";

    public static void openMe(@NonNull Context context, @NonNull Pokemon pokemon, CameraPosition cameraPosition)
    {
        Intent intent = new Intent(context, ReportPokemonActivity.class);
        intent.putExtra(POKEMON_ARG, pokemon);
        // cameraPosition may be null, in which case onMapReady leaves the map where it starts.
        intent.putExtra(CAMERA_POSITION, cameraPosition);
        context.startActivity(intent);
    }

    protected CameraPosition mCameraPosition;

    protected PinPositionView.OnValidateClickListener mOnValidateClickListener = new PinPositionView.OnValidateClickListener()
    {
        @Override
        public void onValidateClick(Pokemon pokemon)
        {
            // Taps before the map is ready are ignored, since there is no camera target to report
            // yet.
            if (mMap == null)
            {
                return;
            }
            GoApiRequestParams params = new GoApiRequestParams();
            // The camera target is the centre of the map, so the reported location is wherever the
            // user has dragged the map under the pin.
            params.pokemonReport = PokemonReport.buildReport(pokemon.getPokemonId(), mMap.getCameraPosition().target);
            ObservableCache.get().reportPokemon(params).subscribe(new BaseSubscriber<PokemonReportResponse>()
            {
                @Override
                public void error(Throwable t)
                {
                    ToastUtil.toast(ReportPokemonActivity.this, R.string.report_failed);
                }

                @Override
                public void next(PokemonReportResponse response)
                {
                    ToastUtil.toast(ReportPokemonActivity.this, R.string.report_sent);
                    // The screen closes only on success, so after a failure the user can adjust
                    // the map and retry.
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_pokemon);
        // Kept in a field so that onMapReady can centre on it later.
        mCameraPosition = getIntent().getParcelableExtra(CAMERA_POSITION);

        PinPositionView pinPositionView = (PinPositionView) findViewById(R.id.report_pin_position);
        pinPositionView.setData((Pokemon) getIntent().getParcelableExtra(POKEMON_ARG));
        pinPositionView.setOnValidateClickListener(mOnValidateClickListener);
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        super.onMapReady(map);
        if (mCameraPosition != null)
        {
            // The camera moves without animation, so the map opens already showing the caller's
            // view.
            centerOn(mCameraPosition.target, mCameraPosition.zoom, false);
        }
    }
}
