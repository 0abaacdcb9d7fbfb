// Stand-in for Google Maps / Play services for this app: holds only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * Equal only to itself, as a map keeps each added marker as its own object.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
