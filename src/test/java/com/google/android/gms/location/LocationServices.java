package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

/** Test double of Play services' LocationServices: the last location is whatever a test sets. */
public class LocationServices {
    public static final Api API = new Api();
    public static Location last;
    public static final FusedLocationProviderApi FusedLocationApi = client -> last;
}
