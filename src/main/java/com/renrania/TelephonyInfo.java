package com.renrania;

/**
 * Telephony details of the device. UpdateServices declares a field of this type but never sets
 * or reads it (it takes the device id from TelephonyManager itself), so the class holds nothing.
 */
public class TelephonyInfo {
}
