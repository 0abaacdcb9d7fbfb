// Stand-in for Google Maps / Play services for this app: holds only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
