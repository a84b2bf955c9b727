// Stand-in for org.openstreetmap.gui.jmapviewer.Coordinate of the modified JMapViewer the viewer was
// written against: only the members this project calls.
package org.openstreetmap.gui.jmapviewer;

/**
 * A point on the Earth, in degrees.
 */
public class Coordinate {
    /** Mean Earth radius, in metres. */
    private static final double RAYON_TERRE = 6371000.0;

    private final double lat;
    private final double lon;

    public Coordinate(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Great-circle distance to c, in metres (haversine formula).
     */
    public double distanceTerre(Coordinate c) {
        double dLat = Math.toRadians(c.lat - lat);
        double dLon = Math.toRadians(c.lon - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * RAYON_TERRE * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * "(lat,lon)", the form of the request lines.
     */
    @Override
    public String toString() {
        return "(" + lat + "," + lon + ")";
    }
}
