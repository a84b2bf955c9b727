package inf3105.visionneuse;

import java.util.Map;
import java.util.TreeMap;

/**
 * Réseau de stations de vélos en libre-service
 * 
 */
public class ReseauBixi
{
	/**
	 * Ajoute une station au réseau
	 * 
	 * @param station La station à ajouter
	 */
	public void ajouter(Station station)
	{
		// A duplicate id or name replaces the earlier entry only in its own map, so the two maps
		// can then differ.
		idtostations.put(station.id, station);
		nomtostations.put(station.nom, station);
	}

	public void reset()
	{
		for (Station station : idtostations.values())
			station.reset();
	}

	public Map<Integer, Station> idtostations = new TreeMap<Integer, Station>();
	protected Map<String, Station> nomtostations = new TreeMap<String, Station>();
}
