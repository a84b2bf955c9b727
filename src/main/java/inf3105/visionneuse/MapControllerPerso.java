/*
 * Turns mouse events on the map viewer into map actions. The constructor registers one instance as
 * click, motion and wheel listener. A double left click hands the point under the cursor to the
 * window. A press, drag and release sequence pans the map, with dernierePosition carrying the last
 * position from one event to the next.
 */
package inf3105.visionneuse;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Souris sur la carte : un double-clic gauche ajoute un point, glisser déplace la carte et la
 * molette zoome.
 */
public class MapControllerPerso extends MouseAdapter {

    private MainWindow mw;
    /**
     * Null outside a drag: it is set on press, moved forward on each drag event and cleared on
     * release.
     */
    private Point dernierePosition = null;

    public MapControllerPerso(MainWindow mw) {
        this.mw = mw;
        mw.mapviewer.addMouseListener(this);
        mw.mapviewer.addMouseMotionListener(this);
        mw.mapviewer.addMouseWheelListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
            mw.ajouterPoint(mw.mapviewer.getPosition(e.getPoint()));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        dernierePosition = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dernierePosition != null) {
            // Passes the opposite of the mouse movement. For example, dragging from x=300 to x=400
            // calls moveMap(-100, 0), and the map follows the cursor.
            mw.mapviewer.moveMap(dernierePosition.x - e.getX(), dernierePosition.y - e.getY());
            dernierePosition = e.getPoint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dernierePosition = null;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Molette vers l'avant : rotation négative, on se rapproche.
        mw.mapviewer.setZoom(mw.mapviewer.getZoom() - e.getWheelRotation(), e.getPoint());
    }
}
