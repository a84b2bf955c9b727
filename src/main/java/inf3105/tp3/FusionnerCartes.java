/*
 * Parses each OSM file named on the command line, merges the maps into one and prints the merged
 * dump to standard output.
 */
package inf3105.tp3;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;

import inf3105.visionneuse.Carte;
import inf3105.visionneuse.ParserOSM_DOM;

/**
 * Fusionner plusieurs cartes supposées distinctes
 */
public class FusionnerCartes {

	public static void main(String[] args) {
		LinkedList<Carte> maps = new LinkedList<Carte>();
		for (String fichier : args) {
			try {
				Carte m = ParserOSM_DOM.parse(new File(fichier));
				maps.add(m);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Carte carteglobale = Carte.fusionner(maps);
		try {
			PrintWriter out = new PrintWriter(System.out);
			carteglobale.dump(out);
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
