/*
 * Checks the rules the programs rely on: that the text and OSM parsers read maps correctly or
 * reject bad ones, that maps merge, that the connected nodes and the nearest node are found, and
 * that the transit and bike-share files load. Each test builds its own maps from the resource
 * files, so no test depends on another's state.
 */
package inf3105.visionneuse;

import static inf3105.Essais.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Les règles sur lesquelles reposent les programmes : lecture des fichiers et opérations sur les
 * cartes.
 */
class ReglesTest {

    /**
     * Reads carte.txt whole into a string before parsing, and builds a fresh map on each call.
     */
    private static Carte carteTexte() throws Exception {
        return lireCarte(Files.readString(Paths.get(ressource("carte.txt"))));
    }

    @Test
    void parserTxtRefuseUneCarteMalFormee() {
        // The first coordinate has no opening parenthesis, so parsing must fail; only the
        // exception is checked here, not its message.
        assertThrows(Exception.class, () -> lireCarte("n1 45.5,-73.5) ;\n---\n"));
        Exception e = assertThrows(Exception.class, () -> lireCarte("n1 (45.5,-73.5) ;\nn2 (45.6,-73.5) ;\n---\nRue : n1 n2\nAutre : n2 n1 ;\n"));
        assertTrue(e.getMessage().contains("ligne #5"), e.getMessage());
    }

    @Test
    void lesParseursOsmGardentLesRoutesEtRespectentLeSensUnique() throws Exception {
        File osm = new File(ressource("carte.osm"));
        // Both parsers read the same file and go through the same checks, so the loop also shows
        // that they agree.
        for (Carte carte : Arrays.asList(new ParserOSM_SAX().parse(osm), ParserOSM_DOM.parse(osm))) {
            assertEquals("[1, 2, 3, 4, 5]", carte.nodes.keySet().toString());
            assertEquals("[10, 11, 12]", carte.ways.keySet().toString());
            Way rue = carte.ways.get(10L);
            assertEquals("Rue_Sainte-Catherine", rue.getName());
            assertFalse(rue.oneway);
            assertEquals("?", carte.ways.get(11L).getName());
            assertTrue(carte.ways.get(11L).oneway);
            // The expected node order fixes the direction of travel of each one-way way, so a
            // reversed list would fail even with the same nodes.
            assertEquals("[n3, n4]", carte.ways.get(11L).nodes.toString());
            assertTrue(carte.ways.get(12L).oneway);
            assertEquals("[n5, n4]", carte.ways.get(12L).nodes.toString());
        }
    }

    @Test
    void fusionnerRelieLesRoutesAuxNoeudsDeLaCarteFusionnee() throws Exception {
        Carte a = new ParserOSM_SAX().parse(new File(ressource("carte.osm")));
        Carte b = new ParserOSM_SAX().parse(new File(ressource("carte2.osm")));

        Carte fusion = Carte.fusionner(Arrays.asList(a, b));

        // Le noeud 3 est dans les deux cartes : la route 10 de la première doit pointer vers celui
        // de la carte fusionnée, et la carte d'origine garder le sien.
        assertSame(fusion.nodes.get(3L), fusion.ways.get(10L).nodes.get(2));
        // Way 14 comes from the second map, so both inputs' ways are relinked to the single merged
        // node 3.
        assertSame(fusion.nodes.get(3L), fusion.ways.get(14L).nodes.get(0));
        // Merging must not touch its inputs: the first map keeps its own node object, distinct
        // from the merged one.
        assertSame(a.nodes.get(3L), a.ways.get(10L).nodes.get(2));
        assertNotSame(a.nodes.get(3L), fusion.nodes.get(3L));
    }

    @Test
    void getBonsNoeudsGardeLaPartieReliee() throws Exception {
        Carte carte = carteTexte();

        // With null as the start, the kept part holds n1 through n12; n13 and n14 are left out, so
        // they are not connected to it.
        TreeSet<NodeOSM> depuisPremier = carte.getBonsNoeuds(null);
        assertEquals("[n1, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12]", depuisPremier.toString());
        // Starting from node 14 gives only its own part, n13 and n14.
        assertEquals("[n13, n14]", carte.getBonsNoeuds(carte.nodes.get(14L)).toString());
    }

    @Test
    void trouverPlusProcheRendLeNoeudLePlusProcheOuNull() throws Exception {
        assertEquals(7L, carteTexte().trouverPlusProche(new Coordinate(45.5096, -73.5662)).id);
        // An empty map has no nodes, so the search must give null rather than fail.
        assertNull(new Carte().trouverPlusProche(new Coordinate(45.5, -73.5)));
    }

    @Test
    void reseauTransportCommunLitSesDeuxSections() throws Exception {
        ReseauTransportCommun reseau = ReseauTransportCommun.loadReseauTC(new File(ressource("reseau.txt")));

        // The keys are copied into a TreeSet so the expected string depends only on their values,
        // not on the map's iteration order.
        assertEquals("[1, 2]", new TreeSet<Integer>(reseau.routes.keySet()).toString());
        assertEquals("[10, 11, 12]", new TreeSet<Integer>(reseau.arrets.keySet()).toString());
        Arret arret = reseau.arrets.get(12);
        assertEquals("Berri-UQAM", arret.nom);
        assertEquals("12", arret.code);
        assertEquals("(45.5096,-73.5661)", arret.coordonnee.toString());
    }

    @Test
    void parserBixiTxtChargeLesStationsEtLeursCompteurs() throws Exception {
        ReseauBixi reseau = ParserBixiTxt.loadStations(new File(ressource("bixi.txt")));

        // Stations are rendered tab-separated and joined with "|"; the exact string fixes both
        // their order, id 1 then 2, and their counters.
        assertEquals("1\tStation_UQAM\t(45.51,-73.568)\t5\t10|2\tStation_Berri\t(45.5085,-73.566)\t0\t12",
                reseau.idtostations.values().stream().map(Station::toString).collect(Collectors.joining("|")));
        // The by-id index and the by-name index must hold the same Station object, not two copies.
        assertSame(reseau.idtostations.get(2), reseau.nomtostations.get("Station_Berri"));
    }
}
