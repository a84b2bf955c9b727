package inf3105.tp3;

import static inf3105.Essais.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import inf3105.visionneuse.Carte;

/**
 * Les programmes en ligne de commande de inf3105.tp3, lancés par leur main.
 */
class ProgrammesTp3Test {

    @Test
    void convertirCarteEcritUneCarteTexteQueParserTxtRelit() throws Exception {
        Path sortie = fichierTemporaire(".txt");
        ConvertirCarte.main(new String[] { ressource("carte.osm"), sortie.toString() });

        Carte carte = lireCarte(sortie);
        assertEquals("[1, 2, 3, 4, 5]", carte.nodes.keySet().toString());
        // 10 (à double sens) deux fois, 11 et 12 (à sens unique) une fois chacune
        assertEquals(4, carte.ways.size());
    }
}
