/*
 * Runs the command-line programs of inf3105.visionneuse through their main methods. Each test
 * checks either their stdout or the request files they write in the working folder, and deletes
 * those files once read.
 */
package inf3105.visionneuse;

import static inf3105.Essais.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Les programmes en ligne de commande de inf3105.visionneuse, lancés par leur main.
 */
class ProgrammesTest {

    @Test
    void fusionnerCartesFusionneLesCartesLisiblesEtSauteLesAutres() throws Exception {
        // The missing middle file is skipped and the two readable maps are merged.
        String sortie = sortie(null, () -> FusionnerCartes.main(new String[] { ressource("carte.osm"), "absente.osm", ressource("carte2.osm") }));

        verifierCarteFusionnee(sortie);
    }

    @Test
    void generateurBixiLitLesStationsXmlEtEcritDesRequetesEnLatLon() throws Exception {
        // One size of 4 from the XML stations goes to stations-req0.txt. Its points are (lat,lon),
        // so inverse is false below.
        GenerateurTP_Bixi.main(new String[] { "4", copier("stations.xml") });

        List<Coordinate> stations = Arrays.asList(new Coordinate(45.5100, -73.5680), new Coordinate(45.5085, -73.5660));
        List<String> lignes = lignesPuisEffacer("stations-req0.txt");
        assertEquals(4, lignes.size());
        for (String ligne : lignes) {
            assertTrue(ligne.matches("\\(45\\.\\d{4},-73\\.\\d{4}\\) \\(45\\.\\d{4},-73\\.\\d{4}\\)"), ligne);
            for (String point : ligne.split(" "))
                assertTrue(distanceAuPlusProche(point, false, stations) <= 500, ligne);
        }
    }

    @Test
    void generateurTransitEcritUnFichierParTailleOuLaSyntaxe() throws Exception {
        // With a single argument the program prints its syntax.
        assertTrue(sortie(null, () -> GenerateurTP_Transit.main(new String[] { "carte.txt" })).startsWith("Syntaxe : "));

        // Sizes 1 and 2 give carte-req0.txt with one line and carte-req1.txt with two.
        GenerateurTP_Transit.main(new String[] { copier("carte.txt"), copier("reseau.txt"), "1", "2" });

        assertEquals(1, lignesPuisEffacer("carte-req0.txt").size());
        List<String> lignes = lignesPuisEffacer("carte-req1.txt");
        assertEquals(2, lignes.size());
        for (String ligne : lignes)
            assertTrue(ligne.matches("\\d\\dh\\d\\dm\\d\\ds\t\\(45\\.\\d{4},-73\\.\\d{4}\\)\t\\(45\\.\\d{4},-73\\.\\d{4}\\)"), ligne);
    }

    @Test
    void parserBixiXmlAfficheLesStationsAvecDesNomsSansAccentsNiEspaces() throws Exception {
        String sortie = sortie(null, () -> ParserBixiXML.main(new String[] { ressource("stations.xml") }));

        // Names come out without accents or spaces, coordinates as (lon,lat), with the id first
        // and two counts last, one station per line.
        assertEquals("7\tEmile-Duploye__Sherbrooke\t(-73.568,45.51)\t3\t8\n9\tSt__Denis\t(-73.566,45.5085)\t0\t15\n", sortie);
    }
}
