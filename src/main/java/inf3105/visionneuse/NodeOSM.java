package inf3105.visionneuse;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Noeud d'une carte OSM. Les noeuds sont ordonnés par id : les parsers OSM trient et cherchent
 * (binarySearch) des listes de noeuds, et Carte en garde dans des TreeSet.
 */
public class NodeOSM implements Comparable<NodeOSM>
{
	public long id;
	public Coordinate coor;

	public NodeOSM(long id, double lat, double lon)
	{
		this.id = id;
		this.coor = new Coordinate(lat, lon);
	}

	/**
	 * Distance à vol d'oiseau jusqu'à autre, en mètres.
	 */
	public double distanceSurfaceTerre(NodeOSM autre)
	{
		return coor.distanceTerre(autre.coor);
	}

	@Override
	public int compareTo(NodeOSM autre)
	{
		return Long.compare(id, autre.id);
	}

	/**
	 * Le nom du noeud dans la carte texte et dans les requêtes : "n" suivi de l'id.
	 */
	@Override
	public String toString()
	{
		return "n" + id;
	}
}
