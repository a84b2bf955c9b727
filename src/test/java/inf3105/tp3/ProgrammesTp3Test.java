/*
 * Runs the command-line programs of inf3105.tp3 through their main methods. Each test either
 * captures stdout or reads the files a program writes in the test working folder. It then checks
 * the map text or request lines against the sample resources, and deletes any file it read with
 * lignesPuisEffacer.
 */
package inf3105.tp3;

import static inf3105.Essais.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.Coordinate;

import inf3105.visionneuse.Carte;

/**
 * Les programmes en ligne de commande de inf3105.tp3, lancés par leur main.
 */
class ProgrammesTp3Test {

    @Test
    void convertirCarteLitStdinEtEcritUneCarteTexteSurStdout() throws Exception {
        // The OSM file is fed as stdin and no arguments are given.
        String sortie = sortie(new FileInputStream(ressource("carte.osm")), () -> ConvertirCarte.main(new String[0]));

        // Les noeuds 6 et 7 ne sont que sur un cours d'eau; 10 est à double sens, 12 est oneway=-1.
        assertEquals("[1, 2, 3, 4, 5]", lireCarte(sortie).nodes.keySet().toString());
        // A two-way road is written once per direction. The unnamed road 3-4 is written with "?"
        // and in one direction only.
        assertTrue(sortie.contains("Rue_Sainte-Catherine :  n1 n2 n3 ;"));
        assertTrue(sortie.contains("Rue_Sainte-Catherine :  n3 n2 n1 ;"));
        assertTrue(sortie.contains("? :  n3 n4 ;"));
        assertFalse(sortie.contains("n4 n3"));
        assertTrue(sortie.contains("Rue_Berri :  n5 n4 ;"));
        assertFalse(sortie.contains("n4 n5"));
    }

    @Test
    void fusionnerCartesFusionneLesCartesLisiblesEtSauteLesAutres() throws Exception {
        String sortie = sortie(null, () -> FusionnerCartes.main(new String[] { ressource("carte.osm"), "absente.osm", ressource("carte2.osm") }));

        verifierCarteFusionnee(sortie);
    }

    @Test
    void generateurBixiEcritUnFichierParTailleEnLonLatPresDesStations() throws Exception {
        // Arguments are the sizes 2 and 3, then the station file copied into the working folder.
        // Each size gets its own file, bixi-req0.txt and bixi-req1.txt.
        GenerateurTP_Bixi.main(new String[] { "2", "3", copier("bixi.txt") });

        List<Coordinate> stations = Arrays.asList(new Coordinate(45.5100, -73.5680), new Coordinate(45.5085, -73.5660));
        List<String> req0 = lignesPuisEffacer("bixi-req0.txt");
        List<String> req1 = lignesPuisEffacer("bixi-req1.txt");
        assertEquals(2, req0.size());
        assertEquals(3, req1.size());
        for (String ligne : req1) {
            // Points are written (lon,lat), hence inverse=true below. Each endpoint must lie
            // within 500 m of one of the two stations.
            assertTrue(ligne.matches("\\(-73\\.\\d{4},45\\.\\d{4}\\) \\(-73\\.\\d{4},45\\.\\d{4}\\)"), ligne);
            for (String point : ligne.split(" "))
                assertTrue(distanceAuPlusProche(point, true, stations) <= 500, ligne);
        }
    }

    @Test
    void generateurTransitEcritLesRequetesSurStdoutAvecUneSeuleTaille() throws Exception {
        String sortie = sortie(null, () -> GenerateurTP_Transit.main(new String[] { ressource("carte.txt"), ressource("reseau.txt"), "3" }));

        // Les noeuds reliés au premier noeud de la carte : n1 à n12 (n13 et n14 forment un îlot).
        Carte carte = lireCarte(Files.readString(Paths.get(ressource("carte.txt"))));
        // Requests must start and end within 250 m of a node with id up to 12.
        List<Coordinate> bons = carte.nodes.values().stream().filter(n -> n.id <= 12).map(n -> n.coor).collect(Collectors.toList());
        // With a single size the requests come on stdout, one line each, so size 3 gives three
        // lines.
        String[] lignes = sortie.split("\n");
        assertEquals(3, lignes.length, sortie);
        for (String ligne : lignes) {
            String[] champs = ligne.split("\t");
            // Each line holds a time in the form 00h00m00s, then origin and destination as
            // (lat,lon) with four decimals, separated by tabs.
            assertTrue(ligne.matches("\\d\\dh\\d\\dm\\d\\ds\t\\(45\\.\\d{4},-73\\.\\d{4}\\)\t\\(45\\.\\d{4},-73\\.\\d{4}\\)"), ligne);
            assertTrue(distanceAuPlusProche(champs[1], false, bons) <= 250, ligne);
            assertTrue(distanceAuPlusProche(champs[2], false, bons) <= 250, ligne);
        }
    }
}
