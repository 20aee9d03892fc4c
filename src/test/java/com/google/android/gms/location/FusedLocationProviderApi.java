package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Test double of Play services' fused location API. */
public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
