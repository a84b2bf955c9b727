package inf3105.tp3;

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

import inf3105.visionneuse.Arret;
import inf3105.visionneuse.Carte;
import inf3105.visionneuse.NodeOSM;
import inf3105.visionneuse.ParserTxt;
import inf3105.visionneuse.ReseauTransportCommun;

/**
 * TP3 : Générateur de requêtes
 * 
 * - Nécessite une carte au format txt
 * - Nécessite un réseau de transport commun au format txt
 * 
 * Le programme produit des requêtes au format suivant :
 *    HORAIRE    LATITUDE, LONGITUDE    LATITUDE, LONGITUDE
 */
public class GenerateurTP_Transit {


	/**
	 * The bounds start inverted. initialiserBornes narrows them to the nodes in bonsNoeuds only.
	 */
	static double minLong = 180., minLat = 180.;
	static double maxLong = -180, maxLat = -180;
	static Carte carte = new Carte();
	static ReseauTransportCommun reseau = new ReseauTransportCommun();
	static double maxDistance = 250; // en mètres
	
	static Random random = new SecureRandom();
		
	static final NumberFormat nf2 =  NumberFormat.getInstance(Locale.CANADA);
	static final NumberFormat nf4 =  NumberFormat.getInstance(Locale.CANADA);
	static {
		// Zero-padded two-digit integers, e.g. 7 becomes "07".
		nf2.setMaximumFractionDigits(0);
		nf2.setMinimumIntegerDigits(2);

		nf4.setMinimumFractionDigits(4);
		nf4.setMaximumFractionDigits(4);
	}
	
	/**
	 * Nodes connected to the start node; queries are only placed near one of these.
	 */
	static TreeSet<NodeOSM> bonsNoeuds = new TreeSet<NodeOSM>();
	
	/**
	 * Must run after bonsNoeuds is filled, otherwise the bounds stay inverted.
	 */
	public static void initialiserBornes() {
		// construction automatique des bornes
		for (NodeOSM noeuds : bonsNoeuds) {
			if (noeuds.coor.getLon() < minLong) minLong=noeuds.coor.getLon();
			if (noeuds.coor.getLat() < minLat) minLat=noeuds.coor.getLat();
			if (noeuds.coor.getLon() > maxLong) maxLong=noeuds.coor.getLon();
			if (noeuds.coor.getLat() > maxLat) maxLat=noeuds.coor.getLat();
		}
	}
	
	public static void genererRequetes(int n, PrintStream out) {		
		for (int i=0; i<n; i++) {
			Coordinate c1 = genCoor();
			Coordinate c2 = genCoor();
			// The hour is 6 to 21 inclusive, so times run from 06h00m00s to 21h59m59s.
			int h=6+random.nextInt(16);
			int m=random.nextInt(60);
			int s=random.nextInt(60);
			String heure = nf2.format(h)+"h"+nf2.format(m)+"m"+nf2.format(s)+"s";
			out.print(heure+"\t");
			// Latitude comes first and fields are tab-separated, unlike the Bixi generator.
			out.print("("+nf4.format(c1.getLat())+","+nf4.format(c1.getLon())+")\t");
			out.println("("+nf4.format(c2.getLat())+","+nf4.format(c2.getLon())+")");
		}
	}

	
	public static Coordinate genCoor() {
		Coordinate c;
		NodeOSM bestnode = null;
		double mind;
		do {
			// on fait des requetes aleatoires dans le rectangle mais qui sont a moins de MAXDISTANCE
			// a partir d'un noeud de la carte
			
			// generer une position aléatoire dans le cadre
			c = new Coordinate(minLat+random.nextDouble()*(maxLat-minLat), 
					           minLong+random.nextDouble()*(maxLong-minLong));

			// calculer distance au plus proche arret
			mind = Double.POSITIVE_INFINITY;
			for (Arret arret : reseau.arrets.values()) {
				double d = c.distanceTerre(arret.coordonnee);
				if (d<mind) {
					mind=d;
					if (mind<maxDistance) {
						// un arrêt assez proche suffit, inutile de chercher plus loin
						break;
					}
				}
			}
			// valider que c'est bien à maxDistance d'un noeud de nos bons noeuds
			// calculer distance au plus proche noeud de la carte
			bestnode=null;
			// mind still holds the stop distance, so bestnode is set only for a node closer than
			// that stop. Otherwise bestnode stays null and the draw is rejected.
			for (NodeOSM node : carte.nodes.values()) {
				double d = c.distanceTerre(node.coor);
				if (d < mind) {
					mind = d;
					bestnode = node;
				}
			}
		} while (mind > maxDistance || bestnode==null || !bonsNoeuds.contains(bestnode));
		
		return c;
	}

	

	public static void main(String[] args) throws Exception {

		// Map and network files are required. Every further argument must be an integer, or
		// parseInt throws.
		if (args.length<2) {
			System.out.println("Syntaxe : java vistp3_2013A.GenerateurTP_Transit fichier-carte.txt fichier-reseau.txt [taille1 ...]");
			return;
		}
		
		String nomFichierCarte = args[0];
		String nomFichierReseau = args[1];
		
		ArrayList<Integer> tailles=new ArrayList<Integer>();
		for (int i=2; i < args.length; i++) { 
				int n = Integer.parseInt(args[i]);
				tailles.add(n);
		}
		if (tailles.isEmpty()) {
			tailles.add(1); tailles.add(10); tailles.add(50); tailles.add(100); tailles.add(500);
			tailles.add(1000); tailles.add(2000); tailles.add(3000); tailles.add(4000); tailles.add(5000);
		}

		reseau = ReseauTransportCommun.loadReseauTC(new File(nomFichierReseau));

		try (FileReader lecteur = new FileReader(nomFichierCarte)) {
			carte = ParserTxt.parse(new StreamTokenizer(lecteur));
		}
		// null starts from the map's first node, so only its connected part is used.
		bonsNoeuds = carte.getBonsNoeuds(null);
		
		String nom = nomFichierCarte.split("[-.]")[0];
		initialiserBornes();
		// A single size prints to stdout instead of writing numbered files.
		if (tailles.size()==1)
			genererRequetes(tailles.get(0), System.out);
		else {
			for (int i=0; i<tailles.size(); i++) {
				int n = tailles.get(i);
				File sortie = new File(nom+"-req"+i+".txt");
				System.out.print("Génération de : "+sortie+" ...");
				PrintStream pw = new PrintStream(sortie);
				genererRequetes(n, pw); 
				pw.close();
				System.out.println(" OK.");
			}
		}
	}
}
