package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Runs tp3a on the map file in a background thread. It sends each voter query to its stdin and
 * displays the returned path and distance.
 */
public class InterfaceElecteursTP3a implements Runnable {
	
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;

	protected boolean debug = true;
	protected boolean fin = false;
	/**
	 * Starts true so that the first query is sent at once.
	 */
	protected boolean nouveau = true;
	
	MainWindow mainwindow;
	
	public InterfaceElecteursTP3a(MainWindow mw) {
		mainwindow = mw;
		Thread thread = new Thread(this);
		thread.start();
	}

	public synchronized void reveille() {
		nouveau = true;
		notify();
	}

	/**
	 * Stops the loop after the current query, or at once when the thread waits for the next one.
	 */
	public synchronized void terminer() {
		this.fin = true;
		notify();
	}

	public void run() {
		try {
			File file = new File(".", "tp3a.exe");
			
			if(!file.exists())
				file = new File(".", "tp3a");
			
			if(!file.exists())
				System.out.println("Exécutable recherchechemin introuvable!");
			
			
			// The only argument is the map file. Queries are written to stdin.
			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameCarte);
			File parent = file.getParentFile();
			
			if(parent.exists())
				pb.directory(parent);
			
			System.out.println("Exécution de : "+ pb);
			
			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();
			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			
			// The timed wait rechecks nouveau and fin every second in case a notify was missed.
			while(!fin) {
				synchronized(this) {
					while(!nouveau && !fin) {
						this.wait(1000);
					}
				}
				if(fin)
					break;
				
				nouveau = false;
				
				System.out.println("Ligne envoyé vers le programme : «");
				mainwindow.genererRequeteElecteurs(new PrintWriter(System.out));
				System.out.println("»");
				
				mainwindow.genererRequeteElecteurs(toProcess);
				
				System.out.println("Lignes reçues du programme : «");
				
				String ligne = null, cheminnodes = null, cheminroutes = null, distance = null;
				
				// Les lignes commençant par « # » sont ignorées.
				while(distance == null && (ligne = fromProcess.readLine()) != null) {
					System.out.println(ligne);
					
					if(ligne.startsWith("#")) continue;
					else if(cheminnodes == null) cheminnodes = ligne;
					else if(cheminroutes == null) cheminroutes = ligne;
					else if(distance == null) distance = ligne;
				}
				
				System.out.println("»");
				
				mainwindow.afficherItineraire(cheminnodes, ""); // TODO: cheminroutes
				mainwindow.setDistance(distance);
				
				// Si le mode continu est désactivé, on arrête de boucler.
				if(!mainwindow.bcheckTP3RechChemin_continu.isSelected()) {
					fin = true;
				}
			}
			
			toProcess.close();
			fromProcess.close();
			err.close();
			process.waitFor();
			System.out.println("Fin de "+ process);
		}
		catch(Exception e) {
			e.printStackTrace();
			if(process != null)
				process.destroy();
			JOptionPane.showMessageDialog(mainwindow, e, "Erreur", JOptionPane.ERROR_MESSAGE);
		}
		
		// Cleared on both normal end and error paths.
		mainwindow.itp3a = null;
	}
}
