package inf3105.visionneuse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Lecteur/Parser de fichier OSM
 * 
 */
public class ParserOSM_DOM
{
	/**
	 * Charge le réseau routier à partir d'un fichier OSM
	 * 
	 * @param fichier Fichier OSM à lire
	 * @return Le réseau routier
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	public static Carte parse(File fichier) throws IOException, SAXException, ParserConfigurationException
	{
		System.err.println("Parsing " + fichier + " ...");

		// Types de routes conservées
		Set<String> TypeHighWays = new TreeSet<String>();
		// A way is kept only if its highway tag has one of these values. Nodes used only by
		// dropped ways are removed at the end.
		TypeHighWays.addAll(Arrays.asList(new String[] { "residential", "primary", "primary_link", "secondary", "secondary_link", "tertiary",
		                                                "tertiary_link", "unclassified" }));
		TypeHighWays.add("cycleway");
		TypeHighWays.add("footway");
		TypeHighWays.add("service");

		// Valeurs respectées pour la propriété oneway
		Set<String> OnewayValues = new TreeSet<String>(Arrays.asList(new String[] { "yes", "true", "1", "-1", "reverse" }));

		Carte map = new Carte();

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Désactiver les entités externes et le chargement de DTD externes
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(fichier);

		// Only direct children of the root element are read. A node must come before any way that
		// references it.
		NodeList nodesList = doc.getChildNodes().item(0).getChildNodes();
		long nbnodeslistes = 0;
		TreeSet<Long> bonsnoeuds = new TreeSet<Long>();

		for (int i = 0; i < nodesList.getLength(); i++)
		{
			Node node = nodesList.item(i);
			// Text and comment children have no attributes and are skipped, as are elements
			// without an id.
			if (node.getAttributes() == null)
				continue;
			Node nodeid = node.getAttributes().getNamedItem("id");
			if (nodeid == null)
				continue;
			long id = Long.parseLong(nodeid.getNodeValue());
			if (node.getNodeName().equals("node"))
			{
				double lon = Double.parseDouble(node.getAttributes().getNamedItem("lon").getNodeValue());
				double lat = Double.parseDouble(node.getAttributes().getNamedItem("lat").getNodeValue());
				NodeOSM nodeosm = new NodeOSM(id, lat, lon);
				map.nodes.put(id, nodeosm);
			}
			else if (node.getNodeName().equals("way"))
			{
				boolean estroute = false;
				boolean reverse = false;
				NodeList children = node.getChildNodes();
				Way way = new Way(id);
				for (int j = 0; j < children.getLength(); j++)
				{
					Node child = children.item(j);
					if (child.getNodeName().equals("nd"))
					{
						String ref = child.getAttributes().getNamedItem("ref").getNodeValue();
						long idref = Long.parseLong(ref);
						// A ref not read yet, such as a node outside the extract, is left out, so
						// a way keeps only nodes declared before it.
						NodeOSM waynode = map.nodes.get(idref);
						if (waynode != null)
							way.nodes.add(waynode);
						// Counts references of every way, including the ways that are dropped.
						nbnodeslistes++;
					}
					else if (child.getNodeName().equals("tag"))
					{
						String key = child.getAttributes().getNamedItem("k").getNodeValue();
						String value = child.getAttributes().getNamedItem("v").getNodeValue();
						// Quels types de routes conserver?
						if (key.equals("highway"))
						{
							// If there are several highway tags, the last one decides.
							estroute = TypeHighWays.contains(value);
						}
						// Nom de la route
						else if (key.equals("name"))
						{
							way.setName(value);
						}
						// Route à sens unique
						else if (key.equals("oneway"))
						{
							way.oneway = OnewayValues.contains(value);
							// "-1" and "reverse" mean travel against the listed node order. They
							// are also in OnewayValues, so oneway is set as well.
							reverse = (value.equals("reverse") || value.equals("-1"));
						}
					}
				}
				if (estroute)
				{
					for (NodeOSM waynode : way.nodes)
						bonsnoeuds.add(waynode.id);
					// Reversing the list puts the nodes in the allowed direction, so only the
					// oneway flag has to be read afterwards.
					if (reverse)
					{
						ArrayList<NodeOSM> reversenodes = new ArrayList<NodeOSM>();
						for (int k = way.nodes.size() - 1; k >= 0; k--)
							reversenodes.add(way.nodes.get(k));
						way.nodes = reversenodes;
					}
					map.ways.put(id, way);
				}
			}
			else if (node.getNodeName().equals("relation"))
			{
			}
		}
		// Retirer les noeuds qui ne font partie d'aucune route conservée
		TreeSet<Long> pasbonsidnoeuds = new TreeSet<Long>(map.nodes.keySet());
		// What remains are ids used by no kept way. Removing them through keySet removes the
		// entries from map.nodes itself.
		pasbonsidnoeuds.removeAll(bonsnoeuds);
		map.nodes.keySet().removeAll(pasbonsidnoeuds);

		System.err.println("Carte chargée: " + map.nodes.size() + " noeuds; " + map.ways.size() + " routes; " + nbnodeslistes + " références.");

		return map;
	}

	private static String getAttribute(NamedNodeMap atts, String key)
	{
		Node node = atts.getNamedItem(key);
		return node == null ? null : node.getNodeValue();
	}
}
