package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Lance le tp3 lors de la génération de requête bixi.
 * <br/><br/>
 * Le programme est lancé dans un thread à part, afin que le
 * programme principal continue de fonctionner normalement.
 * <br/><br/>
 * Les fichiers crées par MainWindow sont passé en paramètre.
 * 
 * @see MainWindow
 */
public class InterfaceBixiTP3_old implements Runnable {
	
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;

	protected boolean debug = true;
	
	/// Lien vers la classe principale
	MainWindow mainwindow;
	
	/**
	 * Constructeur avec lien vers la classe principale
	 * @param mw lien vers la classe principale
	 */
	public InterfaceBixiTP3_old(MainWindow mw) {
		mainwindow = mw;
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Code fait pour le travail du tp3.
	 */
	public void run() {
		try {
			File file = new File(".", "tp3.exe");
			
			if(!file.exists())
				file = new File(".", "tp3");
			
			if(!file.exists())
				System.out.println("Exécutable tp3 introuvable!");
			
			PrintWriter outreseau = new PrintWriter("bixi.txt");
			PrintWriter outcarte = new PrintWriter("carte.txt");
			PrintWriter outrequete = new PrintWriter("requete.txt");
			
			mainwindow.genererReseauBixi(outreseau);
			mainwindow.genererCarte(outcarte);
			mainwindow.genererRequeteChemin(outrequete);
			
			// Network, map and query file names are passed in this order. They resolve in the
			// current directory, which is also the working directory.
			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), "bixi.txt", "carte.txt", "requete.txt");
			File parent = file.getParentFile();
			
			if(parent.exists())
				pb.directory(parent);
			
			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();
			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Exactly one answer: the first line is the recommendation and the second the route.
			// Lines starting with '#' are not skipped here, and missing lines are null.
			String recommendation = fromProcess.readLine();
			String trajet = fromProcess.readLine();
			// stdin is closed only after reading, so the program must answer without waiting for
			// end of input.
			toProcess.close();
			fromProcess.close();
			err.close();
			
			// The result is shown before waitFor, so the display does not wait for the process to
			// exit.
			mainwindow.validerResultatRecBixi(recommendation, trajet);
			
			process.waitFor();
		}
		catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainwindow, e, "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
