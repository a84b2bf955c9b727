package inf3105.visionneuse;

import java.io.File;
import java.text.Normalizer;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lecteur/Parser du fichier XML des stations Bixi
 * 
 */
public class ParserBixiXML
{
	/**
	 * Charge le réseau de station de Bixi en utilisant un fichier XML "bikeStations.xml"
	 * 
	 * @param fichier Fichier XML des stations à lire
	 * @return Le réseau de station
	 * @throws Exception En cas d'erreur de lecture ou de format
	 */
	public static ReseauBixi loadStations(File fichier) throws Exception
	{
		// Every early return below hands back this network, so a bad root gives an empty network
		// rather than an exception.
		ReseauBixi reseau = new ReseauBixi();

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Désactiver les entités externes et le chargement de DTD externes
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(fichier);
		// Only the document's first child node is checked; if it is not named "stations", an error
		// is printed and the network stays empty.
		if (!doc.getChildNodes().item(0).getNodeName().equals("stations"))
		{
			System.err.println("La racine doit être 'stations'.");
			return reseau;
		}
		Node root = doc.getChildNodes().item(0);
		Node nodelastUpdate = root.getAttributes().getNamedItem("lastUpdate");
		// lastUpdate is read as milliseconds since the epoch. A missing attribute makes
		// getNamedItem return null and this line throws.
		long nbmsec = Long.parseLong(nodelastUpdate.getNodeValue());
		Date lastupdate = new Date(nbmsec);

		NodeList nodesList = root.getChildNodes();
		for (int i = 0; i < nodesList.getLength(); i++)
		{
			Node node = nodesList.item(i);
			// Whitespace between elements is a #text node, so it reaches the else branch and is
			// reported as unexpected.
			Station station = new Station();
			if (node.getNodeName().equals("station"))
			{
				NodeList children = node.getChildNodes();
				for (int j = 0; j < children.getLength(); j++)
				{
					Node child = children.item(j);
					if (child.getNodeName().equals("id"))
					{
						// Each field takes the text of the element's first child. An empty element
						// has no child, item(0) is null, and the read throws.
						station.id = Integer.parseInt(child.getChildNodes().item(0).getTextContent());
					}
					else if (child.getNodeName().equals("name"))
					{
						station.nom = child.getChildNodes().item(0).getTextContent();
					}
					else if (child.getNodeName().equals("lat"))
					{
						station.latitude = Double.parseDouble(child.getChildNodes().item(0).getTextContent());
					}
					else if (child.getNodeName().equals("long"))
					{
						station.longitude = Double.parseDouble(child.getChildNodes().item(0).getTextContent());
					}
					else if (child.getNodeName().equals("nbBikes"))
					{
						station.init_nbVelos = Integer.parseInt(child.getChildNodes().item(0).getTextContent());
					}
					else if (child.getNodeName().equals("nbEmptyDocks"))
					{
						station.init_nbPAD = Integer.parseInt(child.getChildNodes().item(0).getTextContent());
					}
				}
				// Normaliser le nom de la station afin qu'il soit affichable correctement avec ASCII
				station.nom = Normalizer.normalize(station.nom, Normalizer.Form.NFD);
				// After NFD decomposition an accent is a separate combining mark, so dropping
				// non-ASCII turns "é" into "e".
				station.nom = station.nom.replaceAll("[^\\p{ASCII}]", "");
				// For example, "St. Denis, Nord" becomes "St__Denis__Nord": the dot turns into a
				// space, then spaces and commas turn into underscores.
				station.nom = station.nom.replace(".", " ").replace("`", "_").replace(" ", "_").replace(',', '_').replace(';', '_');
				// Copies the loaded counts into the current counts; otherwise nbVelos and nbPAD
				// stay at 0.
				station.reset();
				reseau.ajouter(station);
			}
			else
				System.err.println("Node innattendu : " + node.getNodeName());
		}

		return reseau;
	}

	/**
	 * Point d'entrée d'un programme qui charge les stations Bixi à partir d'un fichier XML et les affiche.
	 * 
	 * @param args le nom du fichier XML des stations; si absent, "bikeStations.xml" est utilisé.
	 * @throws Exception En cas d'erreur de lecture ou de format
	 */
	public static void main(String[] args) throws Exception
	{
		String filename = (args.length > 0) ? args[0] : "bikeStations.xml";
		ReseauBixi reseau = ParserBixiXML.loadStations(new File(filename));

		// Affiche les stations
		for (Station station : reseau.idtostations.values())
			System.out.println("" + station.id + "\t" + station.nom + "\t(" + station.longitude + "," + station.latitude + ")\t" + station.nbVelos + "\t" + station.nbPAD);
	}
}
