// Stand-in for the Path class of the modified JMapViewer the viewer was written against: only the
// members this project calls.
package org.openstreetmap.gui.jmapviewer;

import java.awt.Color;
import java.util.LinkedList;

/**
 * A line drawn on the map through its waypoints, in its colour.
 */
public class Path {
    public Color color = new Color(0, 0, 255, 128);
    public LinkedList<Coordinate> waypoints = new LinkedList<Coordinate>();
}
