package inf3105;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.openstreetmap.gui.jmapviewer.Coordinate;

import inf3105.visionneuse.Carte;
import inf3105.visionneuse.ParserTxt;

/**
 * Outils des essais. Le dossier de travail des essais est target/essais (voir pom.xml) : les
 * programmes y écrivent leurs fichiers.
 */
public final class Essais {

    public interface Programme {
        void lancer() throws Exception;
    }

    /** Chemin absolu d'un fichier de src/test/resources. */
    public static String ressource(String nom) throws Exception {
        return Paths.get(Essais.class.getResource("/" + nom).toURI()).toString();
    }

    /** Copie un fichier de src/test/resources dans le dossier de travail et rend son nom. */
    public static String copier(String nom) throws Exception {
        Files.copy(Paths.get(ressource(nom)), Paths.get(nom), StandardCopyOption.REPLACE_EXISTING);
        return nom;
    }

    /** Lance un programme avec l'entrée donnée (ou aucune) et rend ce qu'il écrit sur stdout. */
    public static String sortie(InputStream entree, Programme programme) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream tampon = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(tampon, true, "UTF-8"));
            if (entree != null)
                System.setIn(entree);
            programme.lancer();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return tampon.toString("UTF-8");
    }

    /** Lit une carte texte avec ParserTxt. */
    public static Carte lireCarte(String texte) throws Exception {
        return ParserTxt.parse(new StreamTokenizer(new StringReader(texte)));
    }

    /**
     * La fusion de carte.osm et carte2.osm : le noeud 3 partagé, les routes 10 et 14 à double sens, le
     * noeud 99 de la route 14, hors de l'extrait, laissé de côté.
     */
    public static void verifierCarteFusionnee(String sortie) throws Exception {
        Carte carte = lireCarte(sortie);
        assertEquals("[1, 2, 3, 4, 5, 8, 9]", carte.nodes.keySet().toString());
        assertEquals(6, carte.ways.size());
    }

    /** Les lignes d'un fichier écrit par un programme dans le dossier de travail, qui est ensuite effacé. */
    public static List<String> lignesPuisEffacer(String nom) throws Exception {
        List<String> lignes = Files.readAllLines(Paths.get(nom));
        Files.delete(Paths.get(nom));
        return lignes;
    }

    /** Distance en mètres du point "(a,b)" au plus proche des points donnés; inverse : "(lon,lat)". */
    public static double distanceAuPlusProche(String point, boolean inverse, List<Coordinate> points) {
        String[] champs = point.replaceAll("[()]", "").split(",");
        double a = Double.parseDouble(champs[0]), b = Double.parseDouble(champs[1]);
        Coordinate c = inverse ? new Coordinate(b, a) : new Coordinate(a, b);
        return points.stream().mapToDouble(c::distanceTerre).min().getAsDouble();
    }
}
