/*
 * Stand-in for Google Play services'
 * com.google.android.gms.common.GooglePlayServicesNotAvailableException (play-services-basement):
 * thrown when Play services is missing. It is declared by AdvertisingIdClient and caught by the
 * app; Play services is always available here, so nothing throws it.
 */
package com.google.android.gms.common;

/**
 * The library's exception carries the status as errorCode, set through its constructor; this stub
 * has neither.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
