package inf3105.visionneuse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lecteur/Parser de fichier OSM
 * 
 */
public class ParserOSM_SAX
{
	/**
	 * Static, so these sets are shared by every parser instance.
	 */
	static Set<String> OnewayValues = new TreeSet<String>(Arrays.asList(new String[] { "yes", "true", "1", "-1", "reverse" }));

	// Types de routes à conserver; cet ensemble garde aussi motorway et motorway_link.
	static Set<String> TypeHighWays = new TreeSet<String>();
	static
	{
		TypeHighWays.addAll(Arrays.asList(new String[] { "residential", "primary", "primary_link", "secondary", "secondary_link", "tertiary",
		                                                "tertiary_link", "unclassified" }));
		TypeHighWays.addAll(Arrays.asList(new String[] { "motorway", "motorway_link" }));
		TypeHighWays.add("cycleway");
		TypeHighWays.add("footway");
		TypeHighWays.add("service");
	}

	// Pour le debug ...
	static boolean DEBUG = false;

	// Le modèle chargé par ce parser
	Carte map = new Carte();

	// Temporaires utilisés pour le chargement
	TreeSet<Long> bonsNoeuds = new TreeSet<Long>();
	long id;
	long lastNewNodeID = -1;
	/**
	 * Starting at true makes the list sort once before the first way, even when ids arrive in
	 * increasing order.
	 */
	boolean nodesMustBeSorted = true;
	double lat;
	double lon;
	String nom;
	Way wayTemp;
	TreeSet<String> nomsrues = new TreeSet<String>();
	ArrayList<Long> tempsIdsWay = new ArrayList<Long>();
	int nbSegmentRoute = 0;
	/**
	 * printMemory reports used, total and maximum heap in whole megabytes.
	 */
	Runtime rt = Runtime.getRuntime();

	void printMemory()
	{
		System.out.println(
			"Memory: " + ((rt.totalMemory() - rt.freeMemory()) / 1024 / 1024) + "MB / " + (rt.totalMemory() / 1024 / 1024) + "MB   max=" + (rt
				.maxMemory() / 1024 / 1024) + "MB");
	}

	/**
	 * Charge le réseau routier à partir d'un fichier OSM
	 * 
	 * @param fichier Fichier OSM à lire
	 * @return Le réseau routier
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public Carte parse(File fichier) throws IOException, SAXException, ParserConfigurationException
	{
		try (InputStream in = new FileInputStream(fichier))
		{
			return parse(in);
		}
	}

	/**
	 * Charge le réseau routier à partir d'un flux OSM (un fichier ou l'entrée standard)
	 */
	public Carte parse(InputStream fichier) throws IOException, SAXException, ParserConfigurationException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Désactiver les entités externes et le chargement de DTD externes
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = factory.newSAXParser();

		// Création du Handler pour cet objet parent
		DefaultHandler handler = new DefaultHandler()
		{
			// Pour les routes
			boolean way = false; // Dans un tag <way>
			// These flags describe the way being read. They are cleared at the end of each way.
			boolean route = false; // Dans une route ayant un type valable
			boolean inverse = false;
			ArrayList<NodeOSM> nodes = new ArrayList<NodeOSM>();

			@Override
			public void characters(char[] ch, int start, int length) throws SAXException
			{
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				if (qName.equalsIgnoreCase("NODE"))
				{
					// Any id lower than the previous one sets the flag, and |= keeps it set until
					// the next sort.
					id = Long.parseLong(attributes.getValue("id"));
					// Les noeuds devront être triés si leurs ID ne sont pas en ordre croissant
					nodesMustBeSorted |= (id < lastNewNodeID);
					lastNewNodeID = id;
					lon = Double.parseDouble(attributes.getValue("lon"));
					lat = Double.parseDouble(attributes.getValue("lat"));
					NodeOSM nodeosm = new NodeOSM(id, lat, lon);
					// Every node is held here. Only nodes of kept ways are copied into map.nodes
					// when their way ends.
					nodes.add(nodeosm);
					if (DEBUG && nodes.size() % 100000 == 0)
					{
						System.out.println(nodes.size() + " noeuds ...");
						printMemory();
					}
				}
				else if (qName.equalsIgnoreCase("WAY"))
				{
					way = true;
					id = Long.parseLong(attributes.getValue("id"));
					wayTemp = new Way(id);
					tempsIdsWay.clear();
					// binarySearch below needs the list sorted. Nodes read after this point set
					// the flag again only if their ids go backwards.
					if (nodesMustBeSorted)
					{
						// Trier les noeuds afin de permettre la recherche par binarySearch
						Collections.sort(nodes);
						nodesMustBeSorted = false;
					}
				}
				else if (qName.equalsIgnoreCase("ND"))
				{
					if (way)
					{
						long ref = Long.parseLong(attributes.getValue("ref"));
						// A ref not found is reported and left out, so a way keeps only nodes
						// declared before it.
						int index = Collections.binarySearch(nodes, new NodeOSM(ref, 0, 0));
						if (index < 0)
						{
							System.err.println("Missing node " + ref + " in way " + wayTemp.id);
						}
						else
							tempsIdsWay.add(ref);
					}
				}
				else if (qName.equalsIgnoreCase("tag") && way)
				{
					// Quels types de routes conserver?
					if ((attributes.getValue("k")).equalsIgnoreCase("highway"))
					{
						// The key is compared without case, but the value must match a set entry
						// exactly.
						route = TypeHighWays.contains(attributes.getValue("v"));
					}
					// Nom de la route
					if ((attributes.getValue("k")).equalsIgnoreCase("name"))
					{
						nom = attributes.getValue("v");
						if (nomsrues.contains(nom))
						{
							// floor of an element already in the set returns the stored instance,
							// so equal names share one String.
							nom = nomsrues.floor(nom); // réutilise la même instance de String
						}
						nomsrues.add(nom);
						wayTemp.setName(nom);
					}

					// Route à sens unique
					if ((attributes.getValue("k")).equalsIgnoreCase("oneway"))
					{
						// A value outside OnewayValues, such as "no", leaves oneway as it was
						// instead of setting it to false.
						if (OnewayValues.contains(attributes.getValue("v")))
							wayTemp.oneway = true;
						if ((attributes.getValue("v")).equalsIgnoreCase("-1") || (attributes.getValue("v")).equalsIgnoreCase("reverse"))
							inverse = true;
					}
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException
			{
				if (qName.equalsIgnoreCase("WAY"))
				{
					if (route) // on a un way valide!
					{
						for (long nid : tempsIdsWay)
						{
							// The index is never negative, because each id was found when its nd
							// was read and the list is not re-sorted inside a way.
							int index = Collections.binarySearch(nodes, new NodeOSM(nid, 0, 0));
							NodeOSM node = nodes.get(index);
							wayTemp.nodes.add(node);
							// A node shared by several kept ways is put again with the same
							// object.
							map.nodes.put(node.id, node);
							nbSegmentRoute++;
						}
						if (inverse)
						{
							ArrayList<NodeOSM> reversenodes = new ArrayList<NodeOSM>();
							for (int k = wayTemp.nodes.size() - 1; k >= 0; k--)
								reversenodes.add(wayTemp.nodes.get(k));
							wayTemp.nodes = reversenodes;
						}
						map.ways.put(id, wayTemp);
						if (DEBUG && map.ways.size() % 100000 == 0)
						{
							System.out.println(map.ways.size() + " ways ...");
							printMemory();
						}
					}
					// wayTemp and nom are not cleared; the next <way> replaces wayTemp.
					way = false;
					route = false;
					inverse = false;
				}
			}

			@Override
			public void endDocument() throws SAXException
			{
			}
		};

		saxParser.parse(fichier, handler);

		System.err.println("Carte chargée: " + map.nodes.size() + " noeuds; " + map.ways.size() + " routes; ");

		return map;
	}

}
