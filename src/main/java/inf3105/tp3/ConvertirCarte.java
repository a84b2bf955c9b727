/*
 * Reads an OSM map from the file named by the first argument, or from standard input, and writes
 * its text dump to the second argument's file or to standard output.
 */
package inf3105.tp3;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import inf3105.visionneuse.Carte;
import inf3105.visionneuse.ParserOSM_SAX;

public class ConvertirCarte {
	
	public static void main(String args[]) throws Exception {
		ParserOSM_SAX parser = new ParserOSM_SAX();
		
		InputStream in = (args.length>0) ? new FileInputStream(args[0]) : System.in;
		Carte carte = parser.parse(in);
		in.close();
		
		PrintWriter pw = args.length>1 ? new PrintWriter(args[1]) : new PrintWriter(System.out);
		carte.dump(pw);
		pw.close();
	}
}
