package inf3105;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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

    /** Relit une carte texte avec ParserTxt. */
    public static Carte lireCarte(Path fichier) throws Exception {
        try (FileReader lecteur = new FileReader(fichier.toFile())) {
            return ParserTxt.parse(new StreamTokenizer(lecteur));
        }
    }

    public static Path fichierTemporaire(String suffixe) throws Exception {
        File f = File.createTempFile("essai", suffixe, new File("."));
        f.deleteOnExit();
        return f.toPath();
    }
}
