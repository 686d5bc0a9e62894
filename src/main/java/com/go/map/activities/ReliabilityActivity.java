/*
 * Shows the cluster aggregates of one map marker: openMe puts the aggregate in the intent, and
 * onCreate hands it to a ReliabilityFragment inside a toolbar layout.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.fragment.ReliabilityFragment;
import com.go.map.requests.model.PokemonClustersAggregates;

/**
 * The clusters of one map marker, with their reliability and the user's votes.
 */
public class ReliabilityActivity extends BaseActivity
{
    private static final String AGGREGATE_ARG = "AGGREGATE_ARG";

    public static void openMe(@NonNull Context context, @NonNull PokemonClustersAggregates aggregate)
    {
        Intent intent = new Intent(context, ReliabilityActivity.class);
        // The aggregate travels as a Parcelable extra, so the intent alone carries everything the
        // screen needs.
        intent.putExtra(AGGREGATE_ARG, aggregate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        activateHomeAsUp();

        // The value is null if the screen was started without openMe.
        PokemonClustersAggregates aggregate = getIntent().getParcelableExtra(AGGREGATE_ARG);
        // On every creation, including after a rotation, a new fragment replaces whatever
        // fragment_container holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                ReliabilityFragment.newInstance(aggregate)).commit();
    }
}
