package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: an API a GoogleApiClient is built with.
 */
public final class Api {
}
