/*
 * Runs an external solver program on its own thread for the voter request, sending it requests
 * built by the main window and showing its answers on the map. The constructor starts the thread
 * at once. reveille and terminer talk to that thread through the shared flags nouveau and fin,
 * guarded by this object's monitor. Each round writes one request to the program's input, reads
 * back three non-comment lines, and hands the node path and arrival time to the window. Unless the
 * window's continuous checkbox is selected, only one round runs before the program is shut down.
 */
package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class InterfaceElecteursTP3b implements Runnable
{
protected Process process;
protected PrintWriter toProcess;
protected BufferedReader fromProcess;
protected BufferedReader fromProcessErr;
protected boolean debug = true;
protected boolean fin = false;
protected boolean nouveau = true;
MainWindow mainwindow;

public InterfaceElecteursTP3b(MainWindow mw)
{
    this.mainwindow = mw;
    Thread thread = new Thread(this);
    thread.start(); // démarre le thread
}


/**
 * Marks a request as pending and wakes the loop in run. run clears nouveau at the start of each
 * round, so a call made during a round makes the next wait pass at once.
 */
public synchronized void reveille()
{  this.nouveau = true;
   this.notify();
}

public synchronized void terminer()
{ this.fin = true;
  this.notify();
}
public void run()
  { try
    { File file = new File(".", "tp3b.exe");
      if(!file.exists())
        file = new File(".", "tp3b");
      if(!file.exists())
        System.out.println("Exécutable recherchechemin introuvable!");
      // The program receives the map file and the network file as its two arguments. If neither
      // executable name exists, start throws and the catch below reports the error.
      ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameCarte, mainwindow.filenameReseau );
      File parent = file.getParentFile();
      if(parent.exists())
        pb.directory(parent);
      System.out.println("Exécution de : "+pb);
      // Les messages d'erreur du programme vont à la console, sans tube à vider.
      pb.redirectError(ProcessBuilder.Redirect.INHERIT);
      this.process = pb.start();
      this.toProcess = new PrintWriter( process.getOutputStream() );
      this.fromProcess = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
      BufferedReader  err = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );

      while( !this.fin )
      { // Boucle principale
        // Attendre demande pour la prochaine requete.
        synchronized (this)
        {
            // The 1000 ms timeout only makes the loop recheck the flags. Because nouveau starts
            // true, the first request goes out without a call to reveille.
            while (!this.nouveau && !this.fin)
              this.wait( 1000 );
        }
        if(this.fin)
            break;

        // Envoyer la requete au programme

        this.nouveau = false;
        System.out.println("Ligne envoyé vers le programme : «");
        mainwindow.genererRequeteElecteurs(new PrintWriter(System.out));
        System.out.println("»");

        mainwindow.genererRequeteElecteurs(this.toProcess);

        // On récupére l'information à afficher
        System.out.println("Lignes reçues du programme : «");
        String cheminnodes = null;
        String cheminroutes = null;
        String heurearrivee = null;

        String ligne = null;
        // Reading stops when the third useful line is set or the program closes its output. In the
        // second case the missing values stay null and are passed on as null.
        while(heurearrivee == null && (ligne=this.fromProcess.readLine()) != null)
        {
            System.out.println(ligne);
            if(ligne.startsWith("#"))
                continue;
            if(cheminnodes == null)
                cheminnodes = ligne;
            else if(cheminroutes == null)
                cheminroutes = ligne;
            else if(heurearrivee == null)
                heurearrivee = ligne;
        }
        System.out.println("»");

        mainwindow.afficherItineraire(cheminnodes, "");
        mainwindow.setHeureArrivee(heurearrivee);

        // Without continuous mode the loop ends after this first round.
        if(!mainwindow.bcheckTP3b_continu.isSelected())
            this.fin = true;

      }
      // Closing toProcess ends the program's standard input, and waitFor then blocks until the
      // program exits.
      this.toProcess.close();
      this.fromProcess.close();
      err.close();
      this.process.waitFor();
      System.out.println("Fin de "+process);
    }
    catch(Exception e)
    { e.printStackTrace();
      if(this.process != null)
        this.process.destroy();
      JOptionPane.showMessageDialog(mainwindow, e, "Erreur", JOptionPane.ERROR_MESSAGE);
    }
    // This runs after both normal and failed ends, so the window always drops its reference to
    // this interface.
    mainwindow.itp3b = null;
  }

}
