package inf3105.visionneuse;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecteur/Parser de fichiers de transport
 * 
 */
public class ParserTxt
{
	/**
	 * Charge le réseau routier à partir d'un fichier texte
	 * 
	 * @param fst Le StreamTokenizer initialisé sur le fichier de la carte
	 * @return Le réseau routier
	 * @throws IOException 
	 * @throws Exception En cas de format de fichier incorrect
	 */
	public static Carte parse(StreamTokenizer fst) throws IOException, Exception
	{
		Carte map = new Carte();

		// Caractères supplémentaires acceptés dans les noms de noeuds
		fst.wordChars('_', '_');
		fst.wordChars('?', '?');
		fst.wordChars('&', '&');

		// A "---" line is read as three '-' tokens. The first one ends this loop.
		while (fst.nextToken() != StreamTokenizer.TT_EOF && fst.ttype != '-')
		{
			if (fst.ttype != StreamTokenizer.TT_WORD)
			{
				throw new Exception("Format de fichier incorrect à ligne #" + fst.lineno() + " caractère: " + fst.sval);
			}
			// c'est un noeud
			String nom = fst.sval;
			if (nom.equals("---"))
				break;

			if (fst.nextToken() != '(')
			{
				throw new Exception("Format de fichier incorrect.");
			}
			if (fst.nextToken() != StreamTokenizer.TT_NUMBER)
			{
				throw new Exception("Format de fichier incorrect.");
			}
			double lat = fst.nval;

			if (fst.nextToken() != ',')
			{
				throw new Exception("Format de fichier incorrect.");
			}
			if (fst.nextToken() != StreamTokenizer.TT_NUMBER)
			{
				throw new Exception("Format de fichier incorrect.");
			}
			double lon = fst.nval;

			if (fst.nextToken() != ')')
			{
				throw new Exception("Format de fichier incorrect.");
			}
			if (fst.nextToken() != ';')
			{
				throw new Exception("Format de fichier incorrect.");
			}

			// The name's first character is dropped and the rest must be a long, e.g. "n42" gives
			// id 42.
			long id = Long.parseLong(nom.substring(1));

			NodeOSM node = new NodeOSM(id, lat, lon);
			map.nodes.put(id, node);
		}

		// Consumes the other two '-' tokens of the "---" line.
		fst.nextToken();
		fst.nextToken();

		long nextwayid = 1;
		long nbnodeslistes = 0;

		fst.ordinaryChars('0', '9');
		// Digits become word characters, so names such as "n12" or street names with digits stay
		// single words. '-' and '.' keep their numeric role.
		fst.wordChars('0', '9');
		fst.wordChars('(', '(');
		fst.wordChars(')', ')');
		fst.wordChars('\'', '\'');
		fst.wordChars('#', '#');
		fst.wordChars('/', '/');
		fst.wordChars('!', '!');
		fst.wordChars('%', '%');
		// The ranges '<'..'@', '['..'`', '{'..'~' and '*'..',' do not include ':' or ';', so both
		// still act as separators.
		fst.wordChars('<', '@');
		fst.wordChars('[', '`');
		fst.wordChars('{', '~');
		fst.wordChars('*', ',');

		while (fst.nextToken() != StreamTokenizer.TT_EOF && fst.ttype != '-')
		{
			if (fst.ttype != StreamTokenizer.TT_WORD)
			{
				throw new Exception("Format de fichier incorrect à ligne #" + fst.lineno() + " caractère: " + fst.sval);
			}
			// c'est une route
			String nomrue = fst.sval;
			if (nomrue.equals("---"))
				break;

			if (fst.nextToken() != ':')
			{
				throw new Exception("Format de fichier incorrect à ligne #" + fst.lineno() + " caractère: " + fst.sval);
			}

			Way way = new Way(nextwayid);
			// Every way in this format is one-way, in the listed node order.
			way.oneway = true;
			way.setName(nomrue);

			while (fst.nextToken() != ';')
			{
				if (fst.ttype != StreamTokenizer.TT_WORD)
				{
					throw new Exception("Format de fichier incorrect à ligne #" + fst.lineno() + " caractère: " + fst.sval);
				}
				// c'est le nom d'un noeud
				String nomnoeud = fst.sval;
				// A name that does not parse leaves -1, so the lookup misses unless some node has
				// id -1.
				long id = -1;
				try
				{

					id = Long.parseLong(nomnoeud.substring(1));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				NodeOSM node = map.nodes.get(id);
				if (node != null)
					way.nodes.add(node);
				else
					System.err.println("-");
				// Counts every listed name, including names with no matching node.
				nbnodeslistes++;
			}
			map.ways.put(nextwayid, way);
			nextwayid++;
		}

		fst.nextToken();
		fst.nextToken();

		System.err.println("Carte chargée: " + map.nodes.size() + " noeuds; " + map.ways.size() + " routes; " + nbnodeslistes + " références.");
		return map;
	}

	/**
	 * @param st Le StreamTokenizer initialisé sur le fichier de la demande de calcul de routes
	 * @return Le noeud d'origine
	 */
	public static long parseOrigine(StreamTokenizer st) throws Exception
	{
		// End of input returns 0, meaning there is no further request.
		if (st.nextToken() == StreamTokenizer.TT_EOF)
			return 0l;
		if (st.ttype != StreamTokenizer.TT_WORD)
		{
			throw new Exception("Format de fichier incorrect.");
		}

		String origine = st.sval;
		long id = Long.parseLong(origine.substring(1));
		// The origin must be followed by exactly three '-' tokens.
		for (int i = 0; i < 3; i++)
		{
			if (st.nextToken() != '-')
			{
				throw new Exception("Format de fichier incorrect.");
			}
		}

		return id;
	}

	/**
	 * @param st Le StreamTokenizer initialisé sur le fichier de la demande de calcul de routes
	 * @return La liste des noeuds de destination
	 */
	public static List<Long> parseDestinations(StreamTokenizer st) throws Exception
	{
		ArrayList<Long> destinations = new ArrayList<Long>();
		// End of input before ';' gives TT_EOF, which is not a word, so it throws.
		while (st.nextToken() != ';')
		{
			if (st.ttype != StreamTokenizer.TT_WORD)
			{
				throw new Exception("Format de fichier incorrect.");
			}

			String nomnoeud = st.sval;
			long id = Long.parseLong(nomnoeud.substring(1));
			destinations.add(id);
		}

		return destinations;
	}
}
