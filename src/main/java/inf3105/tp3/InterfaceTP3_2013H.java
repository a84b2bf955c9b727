/*
 * Runs the external tp3 program on a background thread started by the constructor. It writes
 * MainWindow's query to the program's standard input and closes it, then reads three reply lines
 * without using them and waits for the program to exit. The executable is tp3.exe, or else tp3, in
 * the current directory. Exceptions are printed and shown in an error dialog.
 */
package inf3105.tp3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class InterfaceTP3_2013H implements Runnable {
	protected Process process;
	protected PrintWriter toProcess;
	protected BufferedReader fromProcess;
	protected BufferedReader fromProcessErr;
	protected boolean debug = true;
	
	MainWindow mainwindow;
	
	public InterfaceTP3_2013H(MainWindow mw) {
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

			// No arguments are passed; the program gets its whole input on standard input.
			ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath());
			File parent = file.getParentFile();
			if (parent.exists())
				pb.directory(parent);

			// Les messages d'erreur du programme vont à la console, sans tube à vider.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();

			toProcess = new PrintWriter(process.getOutputStream());
			fromProcess = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			mainwindow.genererRequete(toProcess);
			// Closing standard input marks the end of input for the program once the query is
			// sent.
			toProcess.close();
			
			// lire les informations renvoyées par le programme
			fromProcess.readLine();
			fromProcess.readLine();
			fromProcess.readLine();
			fromProcess.close();
			err.close();
			process.waitFor();
		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainwindow,	e,	"Erreur",JOptionPane.ERROR_MESSAGE);
		}
	}

}
