package inf3105.visionneuse;

public class Station
{
	/**
	 * Réinitialise l'état de la station aux valeurs initiales chargées
	 */
	public void reset()
	{
		// Restores the counts loaded from the file.
		nbVelos = init_nbVelos;
		nbPAD = init_nbPAD;
	}

	/**
	 * Prend un vélo de la station
	 */
	public void prendreVelo()
	{
		// The counts have no bounds: taking from an empty station makes nbVelos negative.
		nbVelos--;
		nbPAD++;
	}

	/**
	 * Rend un vélo à la station
	 */
	public void rendreVelo()
	{
		nbVelos++;
		nbPAD--;
	}

	@Override
	public String toString()
	{
		return "" + id + "\t" + nom + "\t(" + latitude + "," + longitude + ")\t" + nbVelos + "\t" + nbPAD;
	}

	// D'autres variables peuvent être recherchées dans le document.
	protected int id; // <id>302</id>
	public double longitude; // <long>-73.537823</long>
	public double latitude; // <lat>45.531964</lat>

	// <name>abbé_gravel_/_de_l'ail</name>
	protected String nom = "?";

	protected int init_nbVelos = 0; // <nbBikes>2</nbBikes>
	protected int init_nbPAD = 0; // <nbEmptyDocks>22</nbEmptyDocks>
	/**
	 * Stays 0 until reset copies the initial value.
	 */
	protected int nbVelos = 0; // Courant
	protected int nbPAD = 0; // Courant
}
