/*
 * Holds an OSM map as nodes and ways keyed by id in sorted maps, with nearest-node search, a text
 * dump, merging of maps, and the set of nodes joined to a start node through shared ways.
 */
package inf3105.visionneuse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.openstreetmap.gui.jmapviewer.Coordinate;

public class Carte {
	public Map<Long,NodeOSM> nodes = new TreeMap<Long,NodeOSM>();
	public Map<Long,Way> ways = new TreeMap<Long,Way>();
	
	/**
	 * associe des numeros uniques aux noeuds
	 */
	public void renumeroter() {
		// Ids become 1, 2, 3 and so on in ascending key order; the map keys stay unchanged, and
		// dump prints these ids.
		long id = 0;
		for (NodeOSM n : nodes.values()) {
			n.id = ++id;
		}
	}
	
	public NodeOSM trouverPlusProche(Coordinate c) {
		NodeOSM result = null;
		double dmin = Double.POSITIVE_INFINITY;
		for (NodeOSM n : nodes.values()) {
			double d = c.distanceTerre(n.coor);
			if (d < dmin) {
				dmin=d;
				result = n;
			}
		}
		return result;
	}
	
	/**
	 * Nodes print as nID (lat,lon) ; with at most five decimals, then ---, then one line per way;
	 * a two-way way gets a second line with its nodes reversed.
	 */
	public void dump(PrintWriter pw) throws IOException {
		java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance(java.util.Locale.ENGLISH);
		nf.setMaximumFractionDigits(5);
		for (NodeOSM n : nodes.values()) {
			pw.println("n"+n.id+" ("+nf.format(n.coor.getLat())+","+nf.format(n.coor.getLon())+") ;");
		}
		pw.println("---");
		for (Way w : ways.values()) {
			pw.print(w.getName()+" : ");
			for (NodeOSM n:w.nodes) {
				pw.print(" n"+(n.id));
			}
			pw.println(" ;");
			if (!w.oneway) {
				pw.print(w.getName()+" : ");
				for (int i=w.nodes.size()-1; i>=0; i--) {
					pw.print(" n"+(w.nodes.get(i).id));
				}
				pw.println(" ;");
			}
		}
	}
	
	/**
	 * Fusionne des cartes en une seule carte
	 */
	public static Carte fusionner(Collection<Carte> maps) {
		Carte result = new Carte();
		for (Carte map : maps) {
			// On duplicate ids the later map's node wins; way nodes are then looked up by id so
			// they point to merged nodes.
			result.nodes.putAll(map.nodes);
		}
		for (Carte map : maps) {
			for (Way w : map.ways.values()) {
				Way w2 = w.clone();
				w2.nodes = new ArrayList<NodeOSM>();
				for (NodeOSM n : w.nodes) {
					w2.nodes.add(result.nodes.get(n.id));
				}
				result.ways.put(w2.id,w2);
			}
		}
		return result;
	}

	public TreeSet<NodeOSM> getBonsNoeuds(NodeOSM n) {
		TreeSet<NodeOSM> bons = new TreeSet<NodeOSM>();
		// With n null the start is the node with the smallest key; an empty map makes next() throw
		// NoSuchElementException.
		bons.add(n == null ? this.nodes.values().iterator().next() : n);
		int nb=0;
		// Each pass adds all nodes of any way touching the set, until a pass adds nothing.
		do {
			nb=bons.size();
			for (Way route : this.ways.values()) {
				boolean bon = false;
				for (NodeOSM node : route.nodes) {
					if (bons.contains(node))
						bon=true;
				}
				if (bon) {
					for (NodeOSM node : route.nodes)
						bons.add(node);
				}
			}
		} while(nb<bons.size());
		
		System.err.println("Nombre bon noeuds : "+bons.size());
		return bons;
	}

}
