/*
 * Draws a transit stop on the map as a blue dot with a black outline. Labels appear only at higher
 * zoom levels: from zoom 15 a box with the stop's code, and from zoom 17 another box with its name
 * just above. Latitude and longitude come from the stop's coordinate.
 */
package inf3105.visionneuse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import org.openstreetmap.gui.jmapviewer.interfaces.MapMarker;

public class MapMarkerArret implements MapMarker
{
    Arret arret;

    public MapMarkerArret(Arret arret)
    {
        this.arret = arret;
    }

    @Override
    public double getLat()
    {
        return arret.coordonnee.getLat();
    }

    @Override
    public double getLon()
    {
        return arret.coordonnee.getLon();
    }

    @Override
    public void paint(Graphics g, Point position, int zoom)
    {
        Graphics2D g2d = (Graphics2D) g;

        // petit cercle sur la position
        int size_h = 5;
        // The circle is 10 px across with its top-left at position minus 5, so it is centred on
        // the point.
        int size = size_h * 2;
        g.setColor(Color.BLUE);
        g.fillOval(position.x - size_h, position.y - size_h, size, size);
        g.setColor(Color.BLACK);
        g.drawOval(position.x - size_h, position.y - size_h, size, size);

        int tw = g2d.getFontMetrics().stringWidth(arret.nom);
        // Name box: it starts 5 px right and below the point, is 4 px wider than the text and 18
        // px high. Example: at (100,200) with a 40 px name, the box is (105,205,44,18) and the
        // text baseline falls at y 218.
        Shape rect = new Rectangle(position.x+5, position.y+5, tw+4, 18);

        String numero = ""+this.arret.code;
        int tw2 = g2d.getFontMetrics().stringWidth(numero);
        // The code box sits 18 px lower, directly under the name box, so at zoom 15 or 16 it shows
        // alone below an empty space.
        Shape rect2 = new Rectangle(position.x+5, position.y+5+18, tw2+4, 18);

        // This is a dark blue background at alpha 192, so the map stays faintly visible behind the
        // labels.
        g2d.setColor(new Color(0x10, 0x10, 0x80, 192));

        int minZoomPourNom = 17;
        int minZoomPourId = 15;

        if(zoom >= minZoomPourNom)
            g2d.fill(rect);
        if(zoom >= minZoomPourId)
            g2d.fill(rect2);

        g2d.setColor(Color.BLACK);
        if(zoom >= minZoomPourNom)
            g2d.draw(rect);
        if(zoom >= minZoomPourId)
            g2d.draw(rect2);
        g2d.setColor(Color.WHITE);
        if(zoom >= minZoomPourNom)
            g2d.drawString(arret.nom, position.x+6, position.y+18);
        if(zoom >= minZoomPourId)
            g2d.drawString(numero, position.x+6, position.y+18+18);
    }

    @Override
    public String toString()
    {
        return "MarkerArret" + (this.arret.nom);
    }
}
