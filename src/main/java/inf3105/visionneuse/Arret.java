package inf3105.visionneuse;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Unset fields stay "?" and the coordinate stays (0,0); none of them starts null.
 */
public class Arret {
	protected String nom = "?"; // le nom de l’arrêt
	protected String code = "?"; // le code de l’arrêt
	public Coordinate coordonnee = new Coordinate(0, 0); // la coordonnée de l’arrêt
}
