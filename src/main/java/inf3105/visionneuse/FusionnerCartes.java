/*
 * Parses each command-line argument as an OSM file with a fresh SAX parser, prints the stack trace
 * and skips any file that fails, merges the maps that did parse, and dumps the merged map to
 * standard output.
 */
package inf3105.visionneuse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * Fusionne les cartes OSM données en argument, puis écrit la carte fusionnée dans stdout.
 */
public class FusionnerCartes {
	public static void main(String args[]) {
		LinkedList<Carte> maps = new LinkedList<Carte>();
		
		for(String fichier : args) {
			ParserOSM_SAX saxparser = new ParserOSM_SAX();
			
			try {
				Carte m = saxparser.parse(new File(fichier));
				maps.add(m);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		Carte carteglobale = Carte.fusionner(maps);
		
		try {
			PrintWriter out = new PrintWriter(System.out);
			carteglobale.dump(out);
			out.close();
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
