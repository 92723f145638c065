// Stand-in for Play services' connection result: what the GoogleApiClient stand-in reports when
// it cannot connect.
package com.google.android.gms.common;

/**
 * Empty; the real result carries an error code and resolution.
 */
public class ConnectionResult {
}
