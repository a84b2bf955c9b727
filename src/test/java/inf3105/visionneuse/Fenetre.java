/*
 * Drives the viewer window from the test thread as a user would. demarrer finds the new MainWindow
 * by comparing open frames before and after main. Actions run on the Swing event thread through
 * invokeAndWait, or through invokeLater or enFond when they open a modal dialog that would block.
 * attendre polls a condition and then flushes the event queue. composant searches the component
 * tree, and the button, field and pixel helpers are built on it.
 */
package inf3105.visionneuse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Pilote la fenêtre comme un utilisateur : boutons, double-clics, dialogues à fermer.
 */
final class Fenetre {

    interface Action {
        void faire() throws Exception;
    }

    /** Lance MainWindow.main(args) et rend la fenêtre qu'il a construite. */
    static MainWindow demarrer(String... args) throws Exception {
        // Frames left open by earlier tests are excluded, so the window returned is the one just
        // built.
        Set<Frame> avant = new HashSet<Frame>(Arrays.asList(Frame.getFrames()));
        MainWindow.main(args);
        // An empty task run with invokeAndWait returns only after everything main queued earlier
        // on the event thread has run.
        SwingUtilities.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames())
            if (f instanceof MainWindow && !avant.contains(f))
                return (MainWindow) f;
        return fail("aucune fenêtre");
    }

    /** Lance une action dans un autre fil, sans l'attendre (elle peut ouvrir un dialogue modal). */
    static void enFond(Action action) {
        Thread fil = new Thread(() -> {
            try {
                action.faire();
            } catch (Exception e) {
                // The exception ends only this thread; the test sees it only if it installs an
                // uncaught-exception handler.
                throw new RuntimeException(e);
            }
        });
        // Daemon, so a thread still blocked in a modal dialog does not keep the JVM alive.
        fil.setDaemon(true);
        fil.start();
    }

    static void attendre(BooleanSupplier condition) throws Exception {
        // Gives up after 20 s with a failed assertion, checking every 50 ms.
        long fin = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < fin, "attente trop longue");
            Thread.sleep(50);
        }
        // Once the condition holds, the queue is flushed so that events it triggered are handled
        // before the caller goes on.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Attend un dialogue JOptionPane, le ferme et rend son titre et son message. */
    static String fermerDialogue() throws Exception {
        JDialog[] dialogue = new JDialog[1];
        attendre(() -> {
            // Any showing JDialog holding a JOptionPane counts; if there are several, the last one
            // in Window.getWindows() order is kept.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && composant((JDialog) w, JOptionPane.class, c -> true) != null)
                    dialogue[0] = (JDialog) w;
            return dialogue[0] != null;
        });
        String texte = dialogue[0].getTitle() + ": " + composant(dialogue[0], JOptionPane.class, c -> true).getMessage();
        // Disposal runs on the event thread; closing a modal dialog lets the code that opened it
        // continue.
        SwingUtilities.invokeAndWait(dialogue[0]::dispose);
        return texte;
    }

    interface Filtre<T> {
        boolean garder(T composant);
    }

    /** Le premier composant de la classe donnée qui passe le filtre, ou null. */
    static <T> T composant(Container racine, Class<T> classe, Filtre<T> filtre) {
        // Depth-first and in child order: a match inside an earlier child's subtree wins over a
        // later sibling.
        for (Component c : racine.getComponents()) {
            if (classe.isInstance(c) && filtre.garder(classe.cast(c)))
                return classe.cast(c);
            if (c instanceof Container) {
                T t = composant((Container) c, classe, filtre);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static AbstractButton bouton(Container racine, String texte) {
        AbstractButton b = composant(racine, AbstractButton.class, c -> texte.equals(c.getText()));
        assertNotNull(b, texte);
        return b;
    }

    /** Clique et attend la fin du traitement. */
    static void cliquer(Container racine, String texte) throws Exception {
        AbstractButton b = bouton(racine, texte);
        // invokeAndWait returns only once the click handler has finished.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clique sans attendre : le clic ouvre un dialogue modal. */
    static void cliquerSansAttendre(Container racine, String texte) {
        AbstractButton b = bouton(racine, texte);
        // invokeLater returns at once; with invokeAndWait the test would block until someone
        // closed the modal dialog.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** L'en-tête et le champ de la distance, les deux derniers champs du panneau de gauche. */
    static String distance(MainWindow mw) {
        // Picks a field that is the first of a two-component panel, excluding the departure-time
        // header that shares this layout. The value is that panel's second component.
        JTextField entete = composant(mw.getContentPane(), JTextField.class, c -> c.getParent().getComponentCount() == 2
                && c.getParent().getComponent(0) == c && !"Heure départ:".equals(c.getText()));
        return entete.getText() + " " + ((JTextField) entete.getParent().getComponent(1)).getText();
    }

    static Point pixel(MainWindow mw, double lat, double lon) {
        return mw.mapviewer.getMapPosition(lat, lon);
    }

    static void souris(MainWindow mw, int type, Point p, int clics) throws Exception {
        // The event has no modifiers, button 1 and the given click count. It is dispatched to the
        // viewer on the event thread, so the registered listeners receive it as if it came from a
        // real mouse.
        SwingUtilities.invokeAndWait(() -> mw.mapviewer.dispatchEvent(
                new MouseEvent(mw.mapviewer, type, System.currentTimeMillis(), 0, p.x, p.y, clics, false, MouseEvent.BUTTON1)));
    }

    static void doubleCliquer(MainWindow mw, double lat, double lon) throws Exception {
        souris(mw, MouseEvent.MOUSE_CLICKED, pixel(mw, lat, lon), 2);
    }

    static Coordinate centre(MainWindow mw) {
        // Converts the viewer's middle pixel back to a coordinate.
        return mw.mapviewer.getPosition(new Point(mw.mapviewer.getWidth() / 2, mw.mapviewer.getHeight() / 2));
    }

    static void fermer(MainWindow mw) throws Exception {
        SwingUtilities.invokeAndWait(mw::dispose);
    }
}
