package inf3105.visionneuse;

import java.util.ArrayList;

/**
 * Route d'une carte OSM : la suite de ses noeuds, dans l'ordre permis quand elle est à sens unique.
 */
public class Way implements Cloneable
{
	public long id;
	public ArrayList<NodeOSM> nodes = new ArrayList<NodeOSM>();
	public boolean oneway = false;
	// Carte.dump écrit le nom comme un seul mot, que ParserTxt relit; "?" pour une route sans nom.
	private String name = "?";

	public Way(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name.replace(' ', '_');
	}

	/**
	 * Copie superficielle : la copie partage la liste de noeuds tant qu'on ne la remplace pas.
	 */
	@Override
	public Way clone()
	{
		try
		{
			return (Way) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
