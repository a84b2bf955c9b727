/*
 * Loads a transit network from a text file in two sections, each ending at a "---" line or end of
 * input. Route lines are stored whole, keyed by their leading integer; stop lines give an id, a
 * "(x,y)" coordinate and a name, and become Arret entries.
 */
package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.openstreetmap.gui.jmapviewer.Coordinate;

public class ReseauTransportCommun
{
	protected Map<Integer, String> routes = new HashMap<Integer, String>();
	public Map<Integer, Arret> arrets = new HashMap<Integer, Arret>();

	public static ReseauTransportCommun loadReseauTC(File fichier) throws Exception
	{
		ReseauTransportCommun rtc = new ReseauTransportCommun();
		try (BufferedReader reader = new BufferedReader(new FileReader(fichier)))
		{
			while (reader.ready())
			{
				String ligne = reader.readLine();
				if (ligne == null)
					break;
				if (ligne.equals("---"))
					break;
				// Splits on each single tab or space, so only the first word of a name lands in
				// its field.
				String champs[] = ligne.split("[\t ]");
				int id = Integer.parseInt(champs[0]);
				String nom = champs[1];
				rtc.routes.put(id, ligne);
			}
			while (reader.ready())
			{
				String ligne = reader.readLine();
				if (ligne == null)
					break;
				if (ligne.equals("---"))
					break;
				String champs[] = ligne.split("[\t ]");
				Arret arret = new Arret();
				int id = Integer.parseInt(champs[0]);
				// For "(45.5,-73.6)" the leading "(" yields an empty first piece, so the numbers
				// sit at indexes 1 and 2.
				String scoors[] = champs[1].split("[(),]");
				arret.coordonnee = new Coordinate(Double.parseDouble(scoors[1]), Double.parseDouble(scoors[2]));
				arret.code = champs[0];
				arret.nom = champs[2];
				rtc.arrets.put(id, arret);
			}
		}
		System.err.println("Réseau transport chargé : " + rtc.arrets.size() + " arrêts; ");
		return rtc;
	}
}
