/*
 * Generates random query files of coordinate pairs lying near stations of a bike network. The
 * constructor scans the stations once to find their bounding box. genCoor then draws points
 * uniformly in that box and keeps only points within maxDistance of some station. genererRequetes
 * writes n lines of two such points. main sorts its arguments into sizes and network files, then
 * writes one output file per size for each network.
 */
package inf3105.visionneuse;

import java.io.File;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Générateur de requêtes pour le TP3. Les coordonnées sont tirées dans la zone couverte par
 * les stations du réseau Bixi.
 * 
 * java inf3105.visionneuse.GenerateurTP_Bixi [tailles...] [fichiers-reseau...]
 * 
 * <ul>
 * <li> Génère nom-req0.txt, nom-req1.txt, ... (un fichier par taille) pour chaque réseau.
 * </ul>
 */
public class GenerateurTP_Bixi {
	/**
	 * The bounds start inverted so that the first station scanned replaces all four.
	 */
	double minLong = 180, minLat = 180, maxLong = -180, maxLat = -180;
	ReseauBixi reseau = new ReseauBixi();
	double maxDistance = 500; // mètre
	
	Random random = new SecureRandom();
	/**
	 * Each value is printed with exactly four decimals, so 45.5 prints as 45.5000.
	 */
	static final NumberFormat nf = NumberFormat.getInstance(Locale.CANADA);
	
	static {
		nf.setMinimumFractionDigits(4);
		nf.setMaximumFractionDigits(4);
	}

	public GenerateurTP_Bixi(ReseauBixi reseau) {
		this.reseau = reseau;
		
		// Évaluation de la zone géographique
		for(Station station : reseau.idtostations.values()) {
			if(station.longitude < minLong)
				minLong = station.longitude;
			if(station.latitude < minLat)
				minLat = station.latitude;
			if(station.longitude > maxLong)
				maxLong = station.longitude;
			if(station.latitude > maxLat)
				maxLat = station.latitude;
		}
	}
	
	public void genererRequetes(int n, PrintWriter out) {
		for(int i=0; i<n; i++) {
			Coordinate c1 = genCoor();
			Coordinate c2 = genCoor();
			
			out.print("("+nf.format(c1.getLat())+","+nf.format(c1.getLon())+") ");
			out.println("("+nf.format(c2.getLat())+","+nf.format(c2.getLon())+")");
		}
	}
	
	public Coordinate genCoor() {
		Coordinate c;
		double mind;
		
		do {
			// Rejection sampling: a point is redrawn until its nearest station is no farther than
			// maxDistance metres, so accepted points never fall in parts of the box far from any
			// station.
			c = new Coordinate(minLat + random.nextDouble() * (maxLat-minLat),
					minLong + random.nextDouble() * (maxLong-minLong));
			mind = Double.POSITIVE_INFINITY;
			for(Station station : reseau.idtostations.values()) {
				Coordinate c2 = new Coordinate(station.latitude, station.longitude);
				double d = c.distanceTerre(c2);
				if(d < mind) {
					mind = d;
				}
			}
		}
		while(mind > maxDistance);
		
		return c;
	}

	public static void main(String[] args) throws Exception {
		ArrayList<Integer> tailles = new ArrayList<>();
		ArrayList<String> reseaux = new ArrayList<>();
		
		for(String arg : args) {
			try {
				// Any argument that parses as an int counts as a size, and every other argument
				// counts as a network file name.
				int n = Integer.parseInt(arg);
				tailles.add(n);
			}
			catch(NumberFormatException nfe) {
				reseaux.add(arg);
			}
		}
		
		if(tailles.isEmpty()) {
    			tailles.add(1);
    			tailles.add(10);
    			tailles.add(50);
    			tailles.add(100);
    			tailles.add(500);
    			tailles.add(1000);
    			tailles.add(2000);
    			tailles.add(3000);
    			tailles.add(4000);
    			tailles.add(5000);
		}
		
		if(reseaux.isEmpty()) {
			// Only the first candidate that exists is used.
			String[] candidats = { "bixi.txt", "montreal-bixi.txt", "montreal-bixi00.txt", "bikeStations.xml" };
			for(String candidat : candidats) {
				File f = new File(candidat);
				if(f.exists()) {
					reseaux.add(candidat);
					break;
				}
			}
		}
    	
		for(String nomreseau : reseaux) {
			File filebixi = new File(nomreseau);
			ReseauBixi reseau = null;
			
			// Names ending in .txt go to the text parser, and any other name goes to the XML
			// parser.
			if(filebixi.getName().endsWith(".txt"))
				reseau = ParserBixiTxt.loadStations(filebixi);
			else
				reseau = ParserBixiXML.loadStations(filebixi);
			
			// The prefix before the first '-' or '.' names the outputs, so "montreal-bixi.txt"
			// produces montreal-req0.txt, montreal-req1.txt, and so on.
			String nom = nomreseau.split("[-.]")[0];
			GenerateurTP_Bixi gen = new GenerateurTP_Bixi(reseau);
			
			for(int i=0; i<tailles.size(); ++i) {
				int n = tailles.get(i);
				// The file number is the position in the size list, not the size, so with the
				// default sizes req0 holds 1 query and req9 holds 5000.
				File sortie = new File(nom +"-req"+ i +".txt");
				
				System.out.print("Génération de : "+ sortie +" ...");
				PrintWriter pw = new PrintWriter(sortie);
				gen.genererRequetes(n, pw);
				pw.close();
				System.out.println(" OK.");
			}
		}	
	}
}
