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
 * Les fichiers du réseau Bixi et de la carte de MainWindow sont passés en paramètre.
 * 
 * @see MainWindow
 */
public class InterfaceBixiTP3 implements Runnable {
	
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;

	protected boolean debug = true;
	/**
	 * Checked between queries and by the wait loop, so terminer also ends a thread waiting for the
	 * next query.
	 */
	protected boolean fin = false;
	/**
	 * Starts true so that the first query is sent without waiting for reveille.
	 */
	protected boolean nouveau = true;
	
	/// Lien vers la classe principale
	MainWindow mainwindow;
	
	/**
	 * Constructeur avec lien vers la classe principale
	 * @param mw lien vers la classe principale
	 */
	public InterfaceBixiTP3(MainWindow mw) {
		mainwindow = mw;
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Utilisé quand on veut passer au processus la requête suivante à traiter.
	 */
	public synchronized void reveille() {
		nouveau = true;
		notify();
	}
	
	/**
	 * Utilisé quand on veut terminer le travail du processus.
	 */
	public synchronized void terminer() {
		this.fin = true;
		notify();
	}
	
	/**
	 * Code fait pour le travail du tp3.
	 */
	public void run() {
		try {
			// Looks for tp3.exe, then tp3, in the current directory. A missing file is only
			// logged, and pb.start then throws into the catch below.
			File file = new File(".", "tp3.exe");
			
			if(!file.exists())
				file = new File(".", "tp3");
			
			if(!file.exists())
				System.out.println("Fichier '"+ file +"' introuvable ou non exécutable!");
			
			PrintWriter outrequete = new PrintWriter("requete.txt");
			
			mainwindow.genererRequeteChemin(outrequete);
			
			outrequete.close();
			
			// The executable gets the network file first and the map file second. Queries go
			// through its stdin.
			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameBixi, mainwindow.filenameCarte);
			File parent = file.getParentFile();
			
			// The process runs in the executable's folder, which here is the current directory.
			if(parent.exists())
				pb.directory(parent);
			
			System.out.println("Exécution de : "+ pb);
			
			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();
			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			while(!fin) {
				synchronized(this) {
					// The timed wait rechecks the flags every second, so a missed notify delays a
					// query by at most one second.
					while(!nouveau && !fin)
						this.wait(1000);
				}
				if(fin)
					break;
				
				nouveau = false;
				
				System.out.println("Ligne envoyé vers le programme : «");
				mainwindow.genererRequeteChemin(new PrintWriter(System.out));
				System.out.println("»");
				
				mainwindow.genererRequeteChemin(toProcess);
				
				String ligne = null;
				String recommendation = null;
				String trajet = null;
		
				System.out.println("Lignes reçues du programme : «");
				
				// Les lignes commençant par « # » sont ignorées.
				while(trajet == null && (ligne = fromProcess.readLine()) != null) {
					System.out.println(ligne);
					if(ligne.startsWith("#")) continue;
					else if(recommendation == null) recommendation = ligne;
					else if(trajet == null) trajet = ligne;
				}
				
				System.out.println("»");
				
				mainwindow.validerResultatRecBixi(recommendation, trajet);
				
				// Si le mode continu est désactivé, on arrête de boucler.
				if(!mainwindow.bcheckTP3b_continu.isSelected()) {
					fin = true;
				}
				
			}
			toProcess.close();
			fromProcess.close();
			err.close();
			// Closing its stdin first lets the program see end of input, so it can exit and
			// waitFor returns.
			process.waitFor();
			System.out.println("Fin de "+ process);
		}
		catch(Exception e) {
			e.printStackTrace();
			if(process != null)
				process.destroy();
			JOptionPane.showMessageDialog(mainwindow, e, "Erreur", JOptionPane.ERROR_MESSAGE);
		}
		
		// Cleared both on normal end and after an error.
		mainwindow.interfaceBixiTP3 = null;
	}
}
