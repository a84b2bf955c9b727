/*
 * Writes random route queries for a bike station network, two points per query. Each point is
 * drawn uniformly inside the stations' bounding box and kept only if it lies within maxDistance of
 * some station. main sorts its arguments into query counts and network files, loads each network,
 * and writes one file per count.
 */
package inf3105.tp3;

import java.io.File;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.openstreetmap.gui.jmapviewer.Coordinate;

import inf3105.visionneuse.ParserBixiTxt;
import inf3105.visionneuse.ParserBixiXML;
import inf3105.visionneuse.ReseauBixi;
import inf3105.visionneuse.Station;

public class GenerateurTP_Bixi {

	/**
	 * Bounds start inverted so the first station replaces all four; with no stations they stay
	 * inverted.
	 */
	double minLong = 180., minLat = 180.;
	double maxLong = -180, maxLat = -180;
	ReseauBixi reseau = new ReseauBixi();
	double maxDistance = 500; // en mètres
	
	Random random = new SecureRandom();
		
	/**
	 * Canada locale with exactly four decimals, so -73.5 prints as -73.5000 with a point
	 * separator.
	 */
	static final NumberFormat nf =  NumberFormat.getInstance(Locale.CANADA);
	static {
		nf.setMinimumFractionDigits(4);
		nf.setMaximumFractionDigits(4);
	}
	
	public GenerateurTP_Bixi(ReseauBixi reseau) {
		this.reseau = reseau;
		// construction automatique des bornes
		for (Station station : reseau.idtostations.values()) {
			if (station.longitude < minLong) minLong=station.longitude;
			if (station.latitude < minLat) minLat=station.latitude;
			if (station.longitude > maxLong) maxLong=station.longitude;
			if (station.latitude > maxLat) maxLat=station.latitude;
		}
	}
	
	public void genererRequetes(int n, PrintWriter out) {		
		for (int i=0; i<n; i++) {
			Coordinate c1 = genCoor();
			Coordinate c2 = genCoor();
			// Each line reads (lon,lat) (lon,lat), longitude first.
			out.print("("+nf.format(c1.getLon())+","+nf.format(c1.getLat())+") ");
			out.println("("+nf.format(c2.getLon())+","+nf.format(c2.getLat())+")");
		}
	}

	public Coordinate genCoor() {
		Coordinate c;
		double mind;
		// on fait des requetes aleatoirement dans le rectangle mais viables
		do {
			// Coordinate takes latitude then longitude; sampling repeats until the nearest station
			// is within maxDistance, so a network with no stations never ends the loop.
			c = new Coordinate(minLat+random.nextDouble()*(maxLat-minLat), 
					           minLong+random.nextDouble()*(maxLong-minLong));
			mind = Double.POSITIVE_INFINITY;
			for (Station station : reseau.idtostations.values()) {
				Coordinate c2 = new Coordinate(station.latitude,station.longitude);
				double d = c.distanceTerre(c2);
				if (d<mind) 
					mind=d;
			}
		} while (mind > maxDistance);
		
		return c;
	}
	
	public static void main(String[] args) throws Exception {
	
		ArrayList<Integer> tailles=new ArrayList<Integer>();
		ArrayList<String> reseaux=new ArrayList<String>();
		for (String arg : args) {
			try {
				int n = Integer.parseInt(arg);
				tailles.add(n);
			} catch(NumberFormatException nfe) {
				reseaux.add(arg);
			}
		}
		if (tailles.isEmpty()) {
			tailles.add(1); tailles.add(10); tailles.add(50); tailles.add(100); tailles.add(500);
			tailles.add(1000); tailles.add(2000); tailles.add(3000); tailles.add(4000); tailles.add(5000);
		}

		if (reseaux.isEmpty()) {
			// Without a network argument, the first of these found in the working directory is
			// used; if none exists nothing is generated.
			String[] candidats = {"bixi.txt", "montreal-bixi.txt", "montreal-bixi00.txt", "bikeStations.xml"};
			for (String candidat : candidats) {
				File f = new File(candidat);
				if (f.exists()) {
					reseaux.add(candidat);
					break;
				}
			}
		}

		for (String nomreseau : reseaux) {
			File filebixi = new File(nomreseau);
			ReseauBixi reseau = null;
			if (filebixi.getName().endsWith(".txt"))
				reseau = ParserBixiTxt.loadStations(filebixi);
			else
				reseau = ParserBixiXML.loadStations(filebixi);
			// The prefix is the text before the first '-' or '.', e.g. montreal-bixi.txt gives
			// montreal-req0.txt, montreal-req1.txt and so on, one per count in order.
			String nom = nomreseau.split("[-.]")[0];
			GenerateurTP_Bixi gen = new GenerateurTP_Bixi(reseau);
			for (int i=0; i<tailles.size(); i++) {
				int n = tailles.get(i);
				File sortie = new File(nom+"-req"+i+".txt");
				System.out.print("Génération de : "+sortie+" ...");
				PrintWriter pw = new PrintWriter(sortie);
				gen.genererRequetes(n, pw); 
				pw.close();
				System.out.println(" OK.");
			}
		}
	}
}
