package inf3105.tp3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Interface avec le programme tp3a, mettant à jour la carte après chaque requête.
 * 
 * Continue d'exister tant et aussi longtemps qu'il y a lieu de le faire.
 */
public class InterfaceTP3a implements Runnable {
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;
	protected boolean debug = true;
	protected boolean fin = false;
	protected boolean nouveau = true; // y a-t-il une nouvelle requête à traiter ?
	MainWindow mainwindow;
	
	public InterfaceTP3a(MainWindow mw) {
		mainwindow = mw;
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Called when a new query is ready. Wakes the worker thread waiting in run.
	 */
	public synchronized void reveille() {
		nouveau=true;
		notify();
	}
	
	/**
	 * Wakes the worker thread, which stops after the query it handles or at once if it waits.
	 */
	public synchronized void terminer() {
		fin = true;
		notify();
	}

	public void run() {
		try {
			// Choisir l'exécutable à appeler.
			File file = new File(".","tp3a.exe");
			if (!file.exists()) {
				file = new File(".","tp3a");
			}
			if (!file.exists()) {
				System.out.println("Exécutable recherchechemin introuvable!");
			}
	
			// construction de la ligne d'exécution :		
			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(),mainwindow.filenameCarte);
			File parent = file.getParentFile();
			if (parent.exists())
				pb.directory(parent);

			System.out.println("Exécution de : "+pb);
			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();

			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
	
			// tant qu'il y a du travail à faire :
			while (!fin) {	

				// attendre qu'il y ait une nouvelle requête
				synchronized(this) {
					// wait times out every second, so the flags are rechecked even if a notify is
					// missed. nouveau starts true, so the first query is sent at once.
					while (!nouveau && !fin)
						wait(1000L);
				}
				if (fin)
					break;
				
				nouveau=false; // on attendra le prochain réveil avant de traiter une autre requête

				System.out.println("Ligne envoyé vers le programme : «");
				// The query is generated twice: once echoed to the console, once sent to the
				// program.
				mainwindow.genererRequete(new PrintWriter(System.out));
				System.out.println("»");
				mainwindow.genererRequete(toProcess);
				
				// lire les informations renvoyées par le programme
				System.out.println("Lignes reçues du programme : «");
				String cheminnodes = null;
				String cheminroutes = null; // inutile pour ce genre de problème.
				String distance = null;
				String ligne = null;
				// Reads until the third non-comment line: node path, road path, then distance.
				// Lines starting with # are echoed and skipped. At end of stream the missing
				// values stay null.
				while ((distance == null) && (ligne = fromProcess.readLine()) != null) {
					System.out.println(ligne);
					if (ligne.startsWith("#"))
						continue;
					if (cheminnodes == null)
						cheminnodes = ligne;
					else if (cheminroutes == null)
						cheminroutes = ligne;
					else if (distance == null)
						distance = ligne;
				}
				System.out.println("»");
				
				mainwindow.afficherItineraire(cheminnodes,"");
				mainwindow.setDistance(distance);
				
				// Unchecking the continue box ends the loop after this query.
				if (!mainwindow.bcheckTP3a_continue.isSelected())
					fin=true;
			}
			// Closing stdin lets the program finish, so waitFor can return.
			toProcess.close();
			fromProcess.close();
			err.close();
			process.waitFor();
			System.out.println("Fin de "+process);
		
		} catch (Exception e) {
			e.printStackTrace();
			if (process != null)
				process.destroy();
			JOptionPane.showMessageDialog(mainwindow,	e,	"Erreur",JOptionPane.ERROR_MESSAGE);
		}
		
		// prévenir qu'on se barre.
		mainwindow.itp3a=null;
	}

}
