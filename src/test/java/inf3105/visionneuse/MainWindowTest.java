/*
 * Tests MainWindow end to end. Each test starts a window through main or the constructor, then
 * acts on it with the Fenetre helpers: button clicks, synthetic mouse events and typed dialog
 * input. It then checks the title, marker layers, chosen nodes, written files and drawn paths. The
 * field mw holds the window so that fermerFenetre can dispose of it after each test.
 */
package inf3105.visionneuse;

import static inf3105.Essais.*;
import static inf3105.visionneuse.Fenetre.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.Path;
import org.openstreetmap.gui.jmapviewer.interfaces.MapMarker;

/**
 * La fenêtre de la visionneuse, construite par son main et utilisée comme par un utilisateur.
 */
class MainWindowTest {

    private MainWindow mw;

    @AfterEach
    void fermerFenetre() throws Exception {
        // Null when a test ended before a window was found.
        if (mw != null)
            fermer(mw);
    }

    private MainWindow demarrerCarteEtReseau() throws Exception {
        return mw = demarrer(ressource("carte.txt"), ressource("reseau.txt"));
    }

    private static List<MapMarker> points(MainWindow mw) {
        return mw.mapviewer.getMapMarkerList();
    }

    @Test
    void demarrerChargeLaCarteEtLeReseauDonnes() throws Exception {
        demarrerCarteEtReseau();

        assertTrue(mw.getTitle().contains("(carte " + ressource("carte.txt") + " chargée)"), mw.getTitle());
        assertTrue(mw.getTitle().contains("(réseau  transport " + ressource("reseau.txt") + " chargé)"), mw.getTitle());
        assertEquals(14, mw.carte.nodes.size());
    }

    @Test
    void demarrerSansArgumentChargeLesFichiersCandidatsDuDossier() throws Exception {
        // With no arguments the window loads uqam-carte.txt and uqam-reseau.txt from the working
        // folder. Both copies are removed in finally even if the start fails.
        Files.copy(Paths.get(ressource("carte.txt")), Paths.get("uqam-carte.txt"));
        Files.copy(Paths.get(ressource("reseau.txt")), Paths.get("uqam-reseau.txt"));
        try {
            mw = demarrer();
        } finally {
            Files.delete(Paths.get("uqam-carte.txt"));
            Files.delete(Paths.get("uqam-reseau.txt"));
        }
        assertTrue(mw.getTitle().endsWith("(carte uqam-carte.txt chargée) (réseau  transport uqam-reseau.txt chargé)"), mw.getTitle());
    }

    @Test
    void unFichierIllisibleAfficheLErreurEtLaFenetreResteUtilisable() throws Exception {
        // main shows modal error dialogs, so it runs in a background thread while this one closes
        // them in order: map first, then network.
        enFond(() -> MainWindow.main(new String[] { "absente.txt", "absent.txt" }));

        assertTrue(fermerDialogue().startsWith("Erreur chargement carte!: java.io.FileNotFoundException"));
        assertTrue(fermerDialogue().startsWith("Erreur chargement réseau transport : absent.txt: java.io.FileNotFoundException"));
        // The window is found by the network failure at the end of its title; loadCarte must still
        // work on it afterwards.
        attendre(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof MainWindow && f.getTitle().endsWith("(échec réseau transport absent.txt)"))
                    mw = (MainWindow) f;
            return mw != null;
        });

        mw.loadCarte(ressource("carte.txt"));
        assertTrue(mw.getTitle().contains("chargée"), mw.getTitle());
    }

    @Test
    void uneCarteOsmDevientCarteTxtEtVoirNoeudsMontreOuCacheLesNoeuds() throws Exception {
        mw = demarrer(ressource("carte.osm"));

        // The .osm map is converted and saved as carte.txt in the working folder; the test reads
        // that file back and then deletes it.
        assertEquals("carte.txt", mw.filenameCarte);
        assertEquals(5, lireCarte(Files.readString(Paths.get("carte.txt"))).nodes.size());
        Files.delete(Paths.get("carte.txt"));
        // All five nodes show by default, and "Voir noeuds" toggles the layer off and on.
        assertEquals(5, mw.mapviewer.getMapMarkerList("noeuds").size());
        cliquer(mw, "Voir noeuds");
        assertEquals(0, mw.mapviewer.getMapMarkerList("noeuds").size());
        cliquer(mw, "Voir noeuds");
        assertEquals(5, mw.mapviewer.getMapMarkerList("noeuds").size());
    }

    @Test
    void lesArretsDuReseauSontDessinesEtVoirArretsLesCache() throws Exception {
        demarrerCarteEtReseau();

        List<MapMarker> arrets = mw.mapviewer.getMapMarkerList("reseau");
        assertEquals(3, arrets.size());
        assertTrue(arrets.get(0) instanceof MapMarkerArret);
        cliquer(mw, "Voir arrêts");
        assertEquals(0, mw.mapviewer.getMapMarkerList("reseau").size());
        cliquer(mw, "Voir arrêts");
        assertEquals(3, mw.mapviewer.getMapMarkerList("reseau").size());
    }

    @Test
    void lesDoubleClicsPlacentDepartPuisArriveeEtLeTroisiemeRecommence() throws Exception {
        demarrerCarteEtReseau();

        // Points near node 1 and then node 12. The first double click sets the origin, and the
        // second sets the destination and adds a MapMarkerNodeWithText as second marker.
        doubleCliquer(mw, 45.5109, -73.5699);
        assertEquals(1L, mw.noeudorigine.id);
        assertNull(mw.destination);
        doubleCliquer(mw, 45.5081, -73.5641);
        assertEquals(12L, mw.noeuddestination.id);
        assertEquals(2, points(mw).size());
        assertTrue(points(mw).get(1) instanceof MapMarkerNodeWithText);

        // A third double click starts over: node 6 becomes the origin, both destinations are
        // cleared and one marker is left.
        doubleCliquer(mw, 45.5094, -73.5679);
        assertEquals(6L, mw.noeudorigine.id);
        assertNull(mw.destination);
        assertNull(mw.noeuddestination);
        assertEquals(1, points(mw).size());
    }

    @Test
    void glisserDeplaceLaCarteEtLaMoletteZoome() throws Exception {
        demarrerCarteEtReseau();
        double lonAvant = centre(mw).getLon();

        // Press at x=300, drag to 400, then release: a 100 px drag to the right.
        souris(mw, MouseEvent.MOUSE_PRESSED, new Point(300, 200), 1);
        souris(mw, MouseEvent.MOUSE_DRAGGED, new Point(400, 200), 0);
        souris(mw, MouseEvent.MOUSE_RELEASED, new Point(400, 200), 1);
        // La carte suit la souris vers la droite : le centre montre ce qui était plus à l'ouest.
        assertTrue(centre(mw).getLon() < lonAvant);

        // Pixel gap between two longitudes on the same latitude, measured before zooming.
        int ecart = pixel(mw, 45.5110, -73.5680).x - pixel(mw, 45.5110, -73.5700).x;
        // A wheel rotation of -1 (forward) makes getZoom() - (-1), one level closer, centred on
        // (300,200).
        SwingUtilities.invokeAndWait(() -> mw.mapviewer.dispatchEvent(new MouseWheelEvent(mw.mapviewer, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, 300, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        // One zoom level doubles pixel distances, so a 40 px gap becomes 80; the 1 px tolerance
        // absorbs rounding.
        assertEquals(2 * ecart, pixel(mw, 45.5110, -73.5680).x - pixel(mw, 45.5110, -73.5700).x, 1);
    }

    @Test
    void reinitEffaceLesPointsLesMarqueursEtLesChemins() throws Exception {
        demarrerCarteEtReseau();
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);
        // A route is drawn first so that the reset is also seen clearing the paths.
        mw.afficherItineraire("n1 n2", "");

        cliquer(mw, "Réinit.");

        assertNull(mw.origine);
        assertNull(mw.noeuddestination);
        assertEquals(0, points(mw).size());
        assertEquals(0, mw.mapviewer.getMapPaths().size());
    }

    @Test
    void requeteTxtContientLesDeuxNoeudsOuLErreurSansPoints() throws Exception {
        demarrerCarteEtReseau();
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);

        cliquer(mw, ">>requete.txt");
        // One tab-separated line: a name field, the origin and destination node names, then ";"
        // and a newline.
        assertEquals("Albert\tn1\tn12\t;\n", Files.readString(Paths.get("requete.txt")));

        cliquer(mw, "Réinit.");
        // After the reset there is no origin or destination, so the click opens an error dialog
        // and must not be waited on.
        cliquerSansAttendre(mw, ">>requete.txt");
        assertEquals(": L'origine et la destination doivent être définies!", fermerDialogue());
        Files.delete(Paths.get("requete.txt"));
    }

    /** La fenêtre ouverte de la classe donnée, quand elle paraît. */
    private static <T extends Window> T fenetreOuverte(Class<T> classe) throws Exception {
        // A one-element array lets the lambda store the window it finds.
        Object[] trouvee = new Object[1];
        attendre(() -> {
            for (Window w : Window.getWindows())
                if (classe.isInstance(w) && w.isShowing())
                    trouvee[0] = w;
            return trouvee[0] != null;
        });
        return classe.cast(trouvee[0]);
    }

    private static InputDialog dialogueSaisie() throws Exception {
        return fenetreOuverte(InputDialog.class);
    }

    private static void saisir(JDialog dialogue, String texte, String bouton) throws Exception {
        // The text is set and the button clicked on the event thread, and each step is waited for.
        SwingUtilities.invokeAndWait(() -> composant(dialogue, JTextField.class, c -> true).setText(texte));
        SwingUtilities.invokeAndWait(bouton(dialogue, bouton)::doClick);
    }

    @Test
    void editerRequeteLitLaRequeteSaisie() throws Exception {
        demarrerCarteEtReseau();

        cliquerSansAttendre(mw, "Éditer Requête");
        InputDialog pd = dialogueSaisie();
        // The field starts from the current request: the default time 08h15m00s and null for both
        // unset ends.
        assertEquals("08h15m00s\tnull\tnull", composant(pd, JTextField.class, c -> true).getText());
        // The (lat,lon) points are matched to nodes 5 and 11, and the typed time shows up in a
        // field of the window.
        saisir(pd, "08h20m00s\t(45.5095,-73.5700)\t(45.5080,-73.5660)", "OK");
        attendre(() -> mw.noeuddestination != null);
        assertEquals(5L, mw.noeudorigine.id);
        assertEquals(11L, mw.noeuddestination.id);
        assertNotNull(composant(mw.getContentPane(), JTextField.class, c -> c.getText().equals("08h20m00s")));

        cliquerSansAttendre(mw, "Éditer Requête");
        // Cancel keeps the origin from the previous request.
        saisir(dialogueSaisie(), "09h00m00s\t(45.5110,-73.5700)\t(45.5110,-73.5640)", "Cancel");
        // A condition that holds at once only flushes the event queue, so the cancel has been
        // handled.
        attendre(() -> true);
        assertEquals(5L, mw.noeudorigine.id);

        cliquerSansAttendre(mw, "Éditer Requête");
        // A space instead of tabs and no destination make the request invalid.
        saisir(dialogueSaisie(), "08h20m00s (45.5095,-73.5700)", "OK");
        assertEquals(": Format de requête invalide", fermerDialogue());
    }

    @Test
    void loadReseauBixiDessineLesStationsDuTexteOuDuXml() throws Exception {
        mw = demarrer(ressource("carte.txt"));

        // A text station file is loaded as it is and its path is remembered. Its two stations give
        // two MapMarkerStation markers in the "bixi" layer.
        mw.loadReseauBixi(new File(ressource("bixi.txt")));
        assertEquals(ressource("bixi.txt"), mw.filenameBixi);
        assertEquals(2, mw.mapviewer.getMapMarkerList("bixi").size());
        assertTrue(mw.mapviewer.getMapMarkerList("bixi").get(0) instanceof MapMarkerStation);

        // An XML station file is converted and written as bixi.txt in the working folder. Each
        // line holds, separated by tabs, the id, the name without spaces, (lat,lon) and two
        // counts.
        mw.loadReseauBixi(new File(ressource("stations.xml")));
        assertEquals("bixi.txt", mw.filenameBixi);
        assertEquals("7\tEmile-Duploye__Sherbrooke\t(45.51,-73.568)\t3\t8", lignesPuisEffacer("bixi.txt").get(0));
        assertEquals(2, mw.mapviewer.getMapMarkerList("bixi").size());
    }

    @Test
    void unTrajetBixiSansTroisCheminsEstRefuseParUnMessage() throws Exception {
        mw = demarrer(ressource("carte.txt"));
        mw.loadReseauBixi(new File(ressource("bixi.txt")));
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);

        Throwable[] erreur = new Throwable[1];
        // The call shows a modal message, so it runs in its own thread. A handler records any
        // exception it throws, and the test expects none.
        Thread fil = new Thread(() -> mw.validerResultatRecBixi("Station_UQAM 60 Station_Berri 300 120", "n1 n2|n2 n3"));
        fil.setUncaughtExceptionHandler((t, e) -> erreur[0] = e);
        fil.start();
        // Two paths joined by one "|" instead of three are refused.
        assertEquals(": Il devrait y avoir 3 chemins séparés par des '|' !", fermerDialogue());
        fil.join(5000);
        assertNull(erreur[0]);
    }

    @Test
    void lesDialoguesDeSaisieLancesCommeProgrammesRendentOk() throws Exception {
        // main returns while the dialog stays open, so the test can find it and click it here.
        InputDialog.main(new String[0]);
        InputDialog pd = dialogueSaisie();
        SwingUtilities.invokeAndWait(bouton(pd, "OK")::doClick);
        assertTrue(pd.okClicked);

        inf3105.tp3.InputDialog.main(new String[0]);
        inf3105.tp3.InputDialog ancien = fenetreOuverte(inf3105.tp3.InputDialog.class);
        SwingUtilities.invokeAndWait(bouton(ancien, "OK")::doClick);
        assertTrue(ancien.okClicked);
    }

    @Test
    void afficherItineraireAlterneMarcheEtTransportEnCheminsJoints() throws Exception {
        demarrerCarteEtReseau();
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);

        // n1, n2 and n12 are map nodes and a10, a11 are network stops. The walking and transit
        // parts become separate paths that meet at the stops, from the clicked origin to the
        // clicked destination.
        mw.afficherItineraire("n1 n2 a10 a11 n12", "");

        List<Path> chemins = mw.mapviewer.getMapPaths();
        assertEquals(3, chemins.size());
        Arret a10 = mw.reseautc.arrets.get(10), a11 = mw.reseautc.arrets.get(11);
        assertEquals(List.of(mw.origine, mw.carte.nodes.get(1L).coor, mw.carte.nodes.get(2L).coor, a10.coordonnee), chemins.get(0).waypoints);
        assertEquals(List.of(a10.coordonnee, a11.coordonnee), chemins.get(1).waypoints);
        assertEquals(List.of(a11.coordonnee, mw.carte.nodes.get(12L).coor, mw.destination), chemins.get(2).waypoints);
        // Walking paths are translucent blue, transit paths green.
        assertEquals(new Color(0, 0, 255, 128), chemins.get(0).color);
        assertEquals(new Color(64, 255, 64, 192), chemins.get(1).color);
        assertEquals(new Color(0, 0, 255, 128), chemins.get(2).color);
    }

    @Test
    void setCarteCentreLaVueEtNeMontreDOfficeQueLesNoeudsDesPetitesCartes() throws Exception {
        mw = new MainWindow();
        Carte carte = new Carte();
        // 101 nodes on a diagonal from (45.50,-73.60) to (45.51,-73.58), so the view should be
        // centred at (45.505,-73.59).
        for (long i = 0; i <= 100; i++)
            carte.nodes.put(i, new NodeOSM(i, 45.50 + i * 0.0001, -73.60 + i * 0.0002));

        mw.setCarte(carte);
        // With 101 nodes none are shown by default; with 100 all of them are.
        assertEquals(0, mw.mapviewer.getMapMarkerList("noeuds").size());
        assertEquals(45.505, centre(mw).getLat(), 1e-4);
        assertEquals(-73.59, centre(mw).getLon(), 1e-4);

        carte.nodes.remove(100L);
        mw.setCarte(carte);
        assertEquals(100, mw.mapviewer.getMapMarkerList("noeuds").size());
    }
}
