// Stand-in for org.openstreetmap.gui.jmapviewer.interfaces.MapMarker of the modified JMapViewer the
// viewer was written against: only the members this project calls.
package org.openstreetmap.gui.jmapviewer.interfaces;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Something drawn at a point of the map.
 */
public interface MapMarker {
    double getLat();

    double getLon();

    /**
     * Draws the marker at position, the pixel of (getLat(), getLon()), for the map's zoom level.
     */
    void paint(Graphics g, Point position, int zoom);
}
