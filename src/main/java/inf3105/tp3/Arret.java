/*
 * Holds a stop's name, code and coordinate, defaulting to "?" and (0,0).
 */
package inf3105.tp3;

import org.openstreetmap.gui.jmapviewer.Coordinate;

public class Arret {
	protected String nom="?";
	protected String code="?";
	protected Coordinate coordonnee = new Coordinate(0,0);
	
}
