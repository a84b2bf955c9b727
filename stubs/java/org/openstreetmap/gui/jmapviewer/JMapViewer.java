// Stand-in for the JMapViewer map widget of the modified JMapViewer the viewer was written against:
// only the members this project calls. No tiles are loaded (the tile server cannot be reached
// here): the map is a plain background on which the paths and the markers are drawn.
package org.openstreetmap.gui.jmapviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.openstreetmap.gui.jmapviewer.interfaces.MapMarker;

/**
 * A map panel projected with Web Mercator: at zoom z the world is 2^z tiles of 256 pixels. The view
 * is kept as a centre and a zoom, so it can be positioned before the panel has a size. Paths and
 * markers may be changed from other threads while Swing paints.
 */
public class JMapViewer extends JPanel {
    private static final int TAILLE_TUILE = 256;
    private static final int ZOOM_MIN = 1;
    private static final int ZOOM_MAX = 19;

    private double latCentre;
    private double lonCentre;
    private int zoom = ZOOM_MIN;

    private List<MapMarker> marqueurs = new CopyOnWriteArrayList<MapMarker>();
    private final Map<String, List<MapMarker>> couches = new LinkedHashMap<String, List<MapMarker>>();
    private final List<Path> chemins = new CopyOnWriteArrayList<Path>();

    /**
     * @param cache the tile cache
     * @param nbChargeurs the number of tile loading threads; no tile is loaded here
     */
    public JMapViewer(MemoryTileCache cache, int nbChargeurs) {
        setBackground(new Color(0xEE, 0xEE, 0xE4));
    }

    public void setTileLoader(OsmFileCacheTileLoader loader) {
    }

    public void setDisplayPositionByLatLon(double lat, double lon, int zoom) {
        latCentre = lat;
        lonCentre = lon;
        this.zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
        repaint();
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Changes the zoom level, keeping the point of the map under pixel p where it is.
     */
    public void setZoom(int zoom, Point p) {
        Coordinate c = getPosition(p);
        this.zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
        centrerSur(versX(c.getLon()) - (p.x - getWidth() / 2), versY(c.getLat()) - (p.y - getHeight() / 2));
    }

    /**
     * Moves the view by dx, dy pixels: the map itself moves the other way.
     */
    public void moveMap(int dx, int dy) {
        centrerSur(versX(lonCentre) + dx, versY(latCentre) + dy);
    }

    /**
     * The coordinate under pixel p of the panel.
     */
    public Coordinate getPosition(Point p) {
        return new Coordinate(versLat(versY(latCentre) + p.y - getHeight() / 2), versLon(versX(lonCentre) + p.x - getWidth() / 2));
    }

    /**
     * The pixel of the panel where (lat, lon) is drawn.
     */
    public Point getMapPosition(double lat, double lon) {
        return new Point((int) Math.round(versX(lon) - versX(lonCentre)) + getWidth() / 2,
                (int) Math.round(versY(lat) - versY(latCentre)) + getHeight() / 2);
    }

    /**
     * Replaces the default marker list.
     */
    public void setMapMarkerList(List<MapMarker> liste) {
        marqueurs = new CopyOnWriteArrayList<MapMarker>(liste);
        repaint();
    }

    /**
     * Replaces the markers of the named layer.
     */
    public void setMapMarkerList(String nom, List<MapMarker> liste) {
        synchronized (couches) {
            couches.put(nom, new CopyOnWriteArrayList<MapMarker>(liste));
        }
        repaint();
    }

    /**
     * Adds a marker to the default list.
     */
    public void addMapMarker(MapMarker marqueur) {
        marqueurs.add(marqueur);
        repaint();
    }

    public List<MapMarker> getMapMarkerList() {
        return Collections.unmodifiableList(marqueurs);
    }

    public List<MapMarker> getMapMarkerList(String nom) {
        synchronized (couches) {
            return couches.containsKey(nom) ? Collections.unmodifiableList(couches.get(nom)) : Collections.<MapMarker>emptyList();
        }
    }

    public void addMapPath(Path chemin) {
        chemins.add(chemin);
        repaint();
    }

    public void clearMapPaths() {
        chemins.clear();
        repaint();
    }

    public List<Path> getMapPaths() {
        return Collections.unmodifiableList(chemins);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (Path chemin : chemins) {
            g2d.setColor(chemin.color);
            Point avant = null;
            for (Coordinate c : new ArrayList<Coordinate>(chemin.waypoints)) {
                Point p = getMapPosition(c.getLat(), c.getLon());
                if (avant != null)
                    g2d.drawLine(avant.x, avant.y, p.x, p.y);
                avant = p;
            }
        }
        g2d.setStroke(new BasicStroke(1));
        List<List<MapMarker>> listes = new ArrayList<List<MapMarker>>();
        synchronized (couches) {
            listes.addAll(couches.values());
        }
        listes.add(marqueurs);
        for (List<MapMarker> liste : listes)
            for (MapMarker m : liste)
                m.paint(g, getMapPosition(m.getLat(), m.getLon()), zoom);
    }

    private void centrerSur(double x, double y) {
        lonCentre = versLon(x);
        latCentre = versLat(y);
        repaint();
    }

    private double tailleMonde() {
        return TAILLE_TUILE * Math.pow(2, zoom);
    }

    private double versX(double lon) {
        return (lon + 180) / 360 * tailleMonde();
    }

    private double versY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * tailleMonde();
    }

    private double versLon(double x) {
        return x / tailleMonde() * 360 - 180;
    }

    private double versLat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / tailleMonde()))));
    }
}
