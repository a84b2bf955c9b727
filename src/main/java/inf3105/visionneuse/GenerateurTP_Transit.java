/*
 * Generates transit queries, each a time of day followed by two coordinates, where every
 * coordinate lies near a stop or a valid map node. All state is static and filled in by main in a
 * required order: the network, then the map, then its valid nodes, then the bounding box computed
 * from those nodes by initialiserBornes. genCoor and genererRequetes read that state, so they must
 * only run after main has set it up. With one size the queries go to standard output, and
 * otherwise one file is written per size.
 */
package inf3105.visionneuse;

import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.TreeSet;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Générateur de requêtes pour le TP3. Les coordonnées sont tirées dans la zone couverte par
 * les bons nœuds de la carte.
 * 
 * java inf3105.visionneuse.GenerateurTP_Transit fichier-carte.txt fichier-reseau.txt [tailles...]
 * 
 * <ul>
 * <li> Avec une seule taille, écrit les requêtes dans stdout; sinon génère nom-req0.txt,
 * nom-req1.txt, ... (un fichier par taille).
 * </ul>
 */
public class GenerateurTP_Transit {
	static double minLong = 180, minLat = 180, maxLong = -180, maxLat = -180;
	static Carte carte = new Carte();
	static ReseauTransportCommun reseau = new ReseauTransportCommun();
	static double maxDistance = 250; // mètre
	
	static Random random = new SecureRandom();
	static final NumberFormat nf2 = NumberFormat.getInstance(Locale.CANADA);
	static final NumberFormat nf4 = NumberFormat.getInstance(Locale.CANADA);
	static TreeSet<NodeOSM> bonsNoeuds = new TreeSet<NodeOSM>();
	
	static {
		nf2.setMaximumFractionDigits(0);
		nf2.setMinimumIntegerDigits(2);
		nf4.setMinimumFractionDigits(4);
		nf4.setMaximumFractionDigits(4);
	}
	
    public static void initialiserBornes()
    {
        for( NodeOSM n : bonsNoeuds)
        {
            if(n.coor.getLon() < minLong)
                minLong = n.coor.getLon();

            if(n.coor.getLat() < minLat)
                minLat = n.coor.getLat();

            if(n.coor.getLon() > maxLong)
                maxLong = n.coor.getLon();

            if(n.coor.getLat() > maxLat)
                maxLat = n.coor.getLat();
        }

    }
	
	public static void genererRequetes(int n, PrintStream out) {
		for(int i=0; i<n; i++) {
			Coordinate c1 = genCoor();
			Coordinate c2 = genCoor();
			// nextInt(16) yields 0 to 15, so hours range from 6 to 21.
			int h = 6 + random.nextInt(16);
			int m = random.nextInt(60);
			int s = random.nextInt(60);
			// nf2 pads each part to two digits, so h=7, m=5, s=9 gives "07h05m09s".
			String heure = nf2.format(h) +"h"+ nf2.format(m) +"m"+ nf2.format(s) +"s";
			
			out.print(heure +"\t");
			out.print("("+nf4.format(c1.getLat())+","+nf4.format(c1.getLon())+")\t");
			out.println("("+nf4.format(c2.getLat())+","+nf4.format(c2.getLon())+")");
		}
	}
	
	public static Coordinate genCoor() {
		NodeOSM bestnode = null;
		Coordinate c;
		double mind;
		
		do {
			c = new Coordinate(minLat + random.nextDouble() * (maxLat-minLat),
					minLong + random.nextDouble() * (maxLong-minLong));
			mind = Double.POSITIVE_INFINITY;
			// The loop stops at the first stop closer than maxDistance. That leaves mind under 250
			// m, though not necessarily the smallest stop distance.
			for(Arret arret : reseau.arrets.values()) {
				double d = c.distanceTerre(arret.coordonnee);
				if(d < mind) {
					mind = d;
					if(mind < maxDistance) {
						break;
					}
				}
			}
			bestnode = null;
			// bestnode is only set for a node closer than every distance seen so far, so it stays
			// null when no node beats the stop distance.
			for(NodeOSM node : carte.nodes.values()) {
				double d = c.distanceTerre(node.coor);
				if(d < mind) {
					mind = d;
					bestnode = node;
				}
			}
		} while(mind > maxDistance || bestnode == null || !bonsNoeuds.contains(bestnode));
		
		return c;
	}
	
	public static void main(String[] args) throws Exception {
		if(args.length < 2) {
			System.out.println("Syntaxe : java vistp3_2013A.GenerateurTP_Transit fichier-carte.txt fichier-reseau.txt [taille1 ...]");
			return;
		}
		
		String nomFichierCarte = args[0];
		String nomFichierReseau = args[1];
		ArrayList<Integer> tailles = new ArrayList<>();
		
		// Sizes start at the third argument, and a non-numeric size throws NumberFormatException
		// out of main.
		for(int i=2; i<args.length; ++i) {
			int n = Integer.parseInt(args[i]);
			tailles.add(n);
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
		
		reseau = ReseauTransportCommun.loadReseauTC(new File(nomFichierReseau));
		try (FileReader lecteur = new FileReader(nomFichierCarte)) {
			carte = ParserTxt.parse(new StreamTokenizer(lecteur));
		}
		bonsNoeuds = carte.getBonsNoeuds(null);
		// The output prefix comes from the map file name, cut at its first '-' or '.'.
		String nom = nomFichierCarte.split("[-.]")[0];
		// This must follow the assignment of bonsNoeuds, since the bounds come only from those
		// nodes.
		initialiserBornes();
		
		// A single size is written to standard output with no file created.
		if(tailles.size() == 1) {
			genererRequetes(tailles.get(0), System.out);
		}
		else {
			for(int i=0; i<tailles.size(); ++i) {
				int n = tailles.get(i);
				File sortie = new File(nom +"-req"+ i +".txt");
				
				System.out.print("Génération de : "+ sortie +" ...");
				PrintStream pw = new PrintStream(sortie);
				genererRequetes(n, pw);
				pw.close();
				System.out.println(" OK.");
			}
		}	
	}
}
