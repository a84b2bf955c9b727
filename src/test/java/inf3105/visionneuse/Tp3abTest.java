/*
 * Drives the main window's tp3a and tp3b buttons, and their continuous modes, against stub
 * programs linked into the working directory. Before each test both links are made fresh and a
 * window is started on carte.txt and reseau.txt, and after it the window is closed. Points are set
 * by double-clicking, and results are read from the drawn paths and the distance label, which are
 * polled because the programs answer asynchronously.
 */
package inf3105.visionneuse;

import static inf3105.Essais.*;
import static inf3105.visionneuse.Fenetre.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.Path;

/**
 * Les boutons "./tp3a" et "./tp3b", avec dans le dossier de travail les programmes de stubs/.
 */
class Tp3abTest {

    /**
     * A new window is built for each test, so no program or path carries over from one test to the
     * next.
     */
    private MainWindow mw;

    /**
     * Deleting first is needed because createSymbolicLink fails when the name already exists, as
     * it can after an earlier test.
     */
    private static void lier(String programme) throws Exception {
        Files.deleteIfExists(Paths.get(programme));
        // The target is made absolute because a relative link target would be resolved from the
        // link's own directory.
        Files.createSymbolicLink(Paths.get(programme), Paths.get("../../stubs", programme).toAbsolutePath().normalize());
    }

    @BeforeEach
    void demarrerAvecLesProgrammes() throws Exception {
        lier("tp3a");
        lier("tp3b");
        mw = demarrer(ressource("carte.txt"), ressource("reseau.txt"));
    }

    @AfterEach
    void fermerFenetre() throws Exception {
        fermer(mw);
    }

    @Test
    void tp3aDessineLeCheminDuDepartALArriveeEtAfficheLaDistance() throws Exception {
        // The no-wait click is used because the error dialog must be closed before anything goes
        // on; since no points are set yet, no program is started.
        cliquerSansAttendre(mw, "./tp3a");
        assertEquals(": L'origine et la destination doivent être définies!", fermerDialogue());
        assertNull(mw.interfaceChemin);

        // The first double-click sets the origin and the second the destination.
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5109, -73.5641);
        cliquer(mw, "./tp3a");

        attendre(() -> distance(mw).equals("Distance: 468 m"));
        List<Path> chemins = mw.mapviewer.getMapPaths();
        assertEquals(1, chemins.size());
        // The drawn path runs from the clicked origin through nodes 1 to 4 to the clicked
        // destination, so it has six waypoints.
        assertEquals(List.of(mw.origine, mw.carte.nodes.get(1L).coor, mw.carte.nodes.get(2L).coor, mw.carte.nodes.get(3L).coor,
                mw.carte.nodes.get(4L).coor, mw.destination), chemins.get(0).waypoints);
    }

    @Test
    void tp3bDessineMarcheEnBleuEtTrajetEnVertEtAfficheLHeureDArrivee() throws Exception {
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);
        cliquer(mw, "./tp3b");

        attendre(() -> distance(mw).equals("Arrivée: 08h16m18s"));
        List<Path> chemins = mw.mapviewer.getMapPaths();
        // Three paths are drawn: a walk to stop 10, a ride from 10 to 11, and a walk from 11.
        assertEquals(3, chemins.size());
        Arret a10 = mw.reseautc.arrets.get(10), a11 = mw.reseautc.arrets.get(11);
        assertEquals(List.of(a10.coordonnee, a11.coordonnee), chemins.get(1).waypoints);
        // assertSame requires the walks to end and start on the stops' own coordinate objects.
        assertSame(a10.coordonnee, chemins.get(0).waypoints.getLast());
        assertSame(a11.coordonnee, chemins.get(2).waypoints.getFirst());
        assertEquals(255, chemins.get(0).color.getBlue());
        assertEquals(255, chemins.get(1).color.getGreen());
    }

    @Test
    void enContinuChaqueNouvellePaireDePointsEstEnvoyeeAuMemeProgramme() throws Exception {
        // In continuous mode, each new pair of points is sent without another click.
        cliquer(mw, "tp3a en continu");
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5109, -73.5641);
        attendre(() -> distance(mw).equals("Distance: 468 m"));
        InterfaceRechChemin programme = mw.interfaceChemin;

        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);
        attendre(() -> distance(mw).equals("Distance: 801 m"));
        // The same program instance must serve the second request and stay running.
        assertSame(programme, mw.interfaceChemin);
        assertTrue(programme.process.isAlive());
        // Laid out like the first path, eight waypoints are the two clicked points plus six map
        // nodes.
        assertEquals(8, mw.mapviewer.getMapPaths().get(0).waypoints.size());
    }

    @Test
    void terminerArreteTp3bEnContinuQuiAttendLaRequeteSuivante() throws Exception {
        cliquer(mw, "tp3b en continu");
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);
        attendre(() -> distance(mw).equals("Arrivée: 08h16m18s"));
        InterfaceTP3b programme = mw.interfaceTP3b;

        // The program is idle, waiting on its input for the next request; stopping it must end the
        // process and clear the window's reference.
        programme.terminer();
        attendre(() -> mw.interfaceTP3b == null);
        assertFalse(programme.process.isAlive());
    }

    @Test
    void desProgrammesQuiEcriventBeaucoupSurStderrRepondentQuandMeme() throws Exception {
        // Plus de messages avant la réponse que n'en tient un tube (64 Kio).
        for (String programme : new String[] { "tp3a", "tp3b" }) {
            // The link made before the test is replaced by a shell script that writes 70000
            // characters to stderr and then runs the stub.
            Files.delete(Paths.get(programme));
            // That is more than a 64 KiB pipe holds, so an answer only comes if stderr is read
            // while the program runs.
            Files.writeString(Paths.get(programme), "#!/bin/sh\nprintf '# %070000d\\n' 0 >&2\nexec "
                    + Paths.get("../../stubs", programme).toAbsolutePath().normalize() + " \"$@\"\n");
            // The script must be executable for the button to start it; setExecutable returns
            // false when it cannot set the flag.
            assertTrue(Paths.get(programme).toFile().setExecutable(true));
        }
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5081, -73.5641);

        cliquer(mw, "./tp3a");
        attendre(() -> distance(mw).equals("Distance: 801 m"));
        cliquer(mw, "./tp3b");
        attendre(() -> distance(mw).equals("Arrivée: 08h16m18s"));
    }

    @Test
    void sansTp3aLErreurPuisLeBoutonMarcheUneFoisLeProgrammeLa() throws Exception {
        // Without the link, starting tp3a fails, and the error must come back as a dialog.
        Files.delete(Paths.get("tp3a"));
        doubleCliquer(mw, 45.5109, -73.5699);
        doubleCliquer(mw, 45.5109, -73.5641);

        cliquer(mw, "./tp3a");
        assertTrue(fermerDialogue().startsWith("Erreur: java.io.IOException: Cannot run program"));
        // The interface is dropped after the failure, so the next click can start the program
        // again.
        attendre(() -> mw.interfaceChemin == null);

        // After relinking, the same window must work without being restarted.
        lier("tp3a");
        cliquer(mw, "./tp3a");
        attendre(() -> distance(mw).equals("Distance: 468 m"));
    }
}
