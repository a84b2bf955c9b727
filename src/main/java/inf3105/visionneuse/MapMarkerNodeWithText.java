/*
 * Places each node at its coordinate. From zoom 12 the square is filled and then outlined in the
 * same colour. From zoom 15 the label box is filled with couleurFond, outlined in black and
 * written in black text.
 */
package inf3105.visionneuse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import org.openstreetmap.gui.jmapviewer.interfaces.MapMarker;

/**
 * Draws a node as a small square with a label, "n"+id unless a text is given. Nothing is drawn
 * below zoom 12.
 */
public class MapMarkerNodeWithText implements MapMarker
{
    NodeOSM node;
    String texte;
    Color couleur = new Color(0xc0, 0xc0, 0x00, 255);
    Color couleurFond = new Color(0xc0, 0xc0, 0x20, 192);

    public MapMarkerNodeWithText(NodeOSM node)
    {
        this.node = node;
        // The default label is "n" followed by the node id, for example "n42".
        this.texte = "n"+node.id;
    }

    public MapMarkerNodeWithText(NodeOSM node, String texte, Color couleur)
    {
        this.node = node;
        this.texte = texte;
        this.couleur = couleur;
        // The background keeps the given colour's RGB with alpha 192, matching the default
        // background's transparency.
        this.couleurFond = new Color(couleur.getRed(), couleur.getGreen(), couleur.getBlue(), 192);
    }

    @Override
    public double getLat()
    {
        return node.coor.getLat();
    }

    @Override
    public double getLon()
    {
        return node.coor.getLon();
    }

    @Override
    public void paint(Graphics g, Point position, int zoom)
    {
        Graphics2D g2d = (Graphics2D) g;

        int minZoomPourRect = 12;
        if(zoom < minZoomPourRect)
            return;

        // petit rectangle sur la position
        g2d.setColor(couleur);
        // A 9 px square from position minus 4 to position plus 4 is centred on the point.
        g.fillRect(position.x-4, position.y-4, 9, 9);
        g.drawRect(position.x-4, position.y-4, 9, 9);

        int tw = g2d.getFontMetrics().stringWidth(texte);
        // Example: at (50,60) with a 20 px label, the box is (55,65,24,18) and the text baseline
        // is at y 78.
        Shape rect = new Rectangle(position.x+5, position.y+5, tw+4, 18);

        // texte sur fond semi-transparent
        g2d.setColor(couleurFond);

        int minZoomPourId = 15;

        if(zoom >= minZoomPourId)
            g2d.fill(rect);
        g2d.setColor(Color.BLACK);
        if(zoom >= minZoomPourId)
            g2d.draw(rect);
        if(zoom >= minZoomPourId)
            g2d.drawString(texte, position.x+6, position.y+18);
    }

    @Override
    public String toString()
    {
        return "Marker" + (this.node);
    }
}
