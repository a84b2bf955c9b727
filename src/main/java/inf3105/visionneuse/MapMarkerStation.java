package inf3105.visionneuse;

import java.awt.Graphics;
import java.awt.Point;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Draws a Bixi station the way MapMarkerArret draws a stop: a dot, the station's name, and its
 * current bikes and free docks in place of the stop's code.
 */
public class MapMarkerStation extends MapMarkerArret
{
    Station station;

    public MapMarkerStation(Station station)
    {
        super(new Arret());
        this.station = station;
        arret.nom = station.nom;
        arret.coordonnee = new Coordinate(station.latitude, station.longitude);
    }

    @Override
    public void paint(Graphics g, Point position, int zoom)
    {
        // The counts change with each accepted trip, so the text is made at each paint.
        arret.code = station.nbVelos + " vélos, " + station.nbPAD + " places";
        super.paint(g, position, zoom);
    }
}
