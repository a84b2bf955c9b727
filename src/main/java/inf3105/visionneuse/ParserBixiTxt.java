/*
 * Reads a tab- or space-separated text file of bike stations into a new network. Each line holds
 * an id, a one-word name, a "(lat,lon)" token, a bike count and a count of docking points. Each
 * parsed station is reset and added to the network.
 */
package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

public class ParserBixiTxt
{

public static ReseauBixi loadStations(File file) throws Exception
{
    ReseauBixi reseau = new ReseauBixi();
    try (BufferedReader reader = new BufferedReader(new FileReader(file)))
    {
        String ligne;
        // arrêt à la fin du fichier ou à la première ligne vide
        while(reader.ready() && (ligne=reader.readLine())!=null && !ligne.isEmpty())
        {
            StringTokenizer tokens = new StringTokenizer(ligne, "\t\n ");
            Station station = new Station();
            station.id = Integer.parseInt(tokens.nextToken());
            station.nom = tokens.nextToken();
            // The coordinate token is split on parentheses and commas. Example: "(45.5,-73.6)"
            // gives latitude 45.5 and longitude -73.6.
            StringTokenizer tokens2 = new StringTokenizer(tokens.nextToken(), "(),");
            station.latitude = Double.parseDouble(tokens2.nextToken());
            station.longitude = Double.parseDouble(tokens2.nextToken());
            // A missing field or a bad number throws out of this method. The try block still
            // closes the reader.
            station.init_nbVelos = Integer.parseInt(tokens.nextToken());
            station.init_nbPAD = Integer.parseInt(tokens.nextToken());
            station.reset();
            reseau.ajouter(station);
        }
    }
    System.out.println("Nombre de stations BIXI : "+reseau.idtostations.size());
    return reseau;
}

}
