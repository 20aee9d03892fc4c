package com.google.android.gms.common.api;

/** Test double of Play services' API key, for LocationProvider's reflective calls. */
public class Api {
}
