/*
 * Runs the external tp3 program on a background thread for one bike-network query. It writes
 * MainWindow's network, map and query to bixi.txt, carte.txt and requete.txt, starts the program
 * with those names, and hands its first two output lines back to MainWindow. Exceptions are
 * printed and shown in an error dialog.
 */
package inf3105.tp3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class InterfaceTP3_2013E implements Runnable {
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;
	protected boolean debug = true;
	
	MainWindow mainwindow;
	
	/**
	 * Starting the thread here means run begins during construction, so mainwindow must already be
	 * usable.
	 */
	public InterfaceTP3_2013E(MainWindow mw) {
		mainwindow = mw;
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		try {
			File file = new File(".","tp3.exe");
			if (!file.exists()) {
				file = new File(".","tp3");
				
			}
			if (!file.exists()) {
				System.out.println("Exécutable tp3 introuvable!");
			}
			
			// Générer les fichiers
			PrintWriter outreseau = new PrintWriter("bixi.txt");
			PrintWriter outcarte = new PrintWriter("carte.txt");
			PrintWriter outrequete = new PrintWriter("requete.txt");
			
			mainwindow.genererReseauBixi(outreseau);
			mainwindow.genererCarte(outcarte);
			mainwindow.genererRequete(outrequete);

			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(),"bixi.txt","carte.txt","requete.txt");
			// The working directory is the executable's parent, the current directory, so the
			// relative file names resolve to the files just written.
			File parent = file.getParentFile();
			if (parent.exists())
				pb.directory(parent);

			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();

			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			// Exactly two lines are read; readLine gives null for any line the program does not
			// print, and both go to validerResultatRecBixi.
			String recommendation = fromProcess.readLine();
			String trajet = fromProcess.readLine();
			toProcess.close();
			fromProcess.close();
			err.close();
			mainwindow.validerResultatRecBixi(recommendation,trajet);
			
			process.waitFor();
		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainwindow,	e,	"Erreur",JOptionPane.ERROR_MESSAGE);
		}
	}

}
