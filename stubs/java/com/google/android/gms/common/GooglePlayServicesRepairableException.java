/*
 * Stand-in for Google Play services'
 * com.google.android.gms.common.GooglePlayServicesRepairableException (play-services-basement):
 * thrown when Play services needs an update or is disabled. It is declared by AdvertisingIdClient
 * and caught by the app; Play services is always usable here, so nothing throws it.
 */
package com.google.android.gms.common;

/**
 * The library's exception extends UserRecoverableException and gives its status through
 * getConnectionStatusCode(); this stub has neither.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
