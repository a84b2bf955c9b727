/*
 * Drives an external path-search program on a background thread. It passes the program the map
 * file, then sends path requests built by the main window and shows each answer. The constructor
 * starts the thread. reveille queues one more request and terminer stops the loop, through the
 * flags nouveau and fin under this object's monitor. Each answer is three non-comment lines: the
 * nodes of the path, its routes, and the distance. The node path and distance go to the window.
 * When the continuous path checkbox is not selected, one request is handled and the program is
 * then closed.
 */
package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class InterfaceRechChemin implements Runnable
{
protected Process process;
protected PrintWriter toProcess;
protected BufferedReader fromProcess;
protected BufferedReader fromProcessErr;
protected boolean debug = true;
protected boolean fin = false;
protected boolean nouveau = true;
MainWindow mainwindow;

public InterfaceRechChemin(MainWindow mw)
{
    this.mainwindow = mw;
    Thread thread = new Thread(this);
    thread.start(); // démarre le thread
}


/**
 * Sets the pending flag and notifies the waiting thread. A call arriving while a round is running
 * leaves nouveau true, so the next round starts without waiting.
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
    { File file = new File(".", "tp3a.exe");
      // The candidate names are tried in this order, and the first existing file wins. If none
      // exists, the last candidate is still handed to the process builder, and start then throws
      // into the catch below.
      if(!file.exists())
        file = new File(".", "tp3a");
      if(!file.exists())
        file = new File(".", "chemin.exe");
      if(!file.exists())
        file = new File(".", "chemin");
      if(!file.exists())
        file = new File(".", "recherchechemin.exe");
      if(!file.exists())
        file = new File(".", "recherchechemin");
      if(!file.exists())
        System.out.println("Fichier '"+file+"' introuvable ou non exécutable!");
      // Only the map file is given as an argument; each request goes through the program's
      // standard input.
      ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameCarte );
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
            // true, the first request is sent without a call to reveille.
            while (!this.nouveau && !this.fin)
              this.wait( 1000 );
        }
        if(this.fin)
            break;

        // Envoyer la requete au programme

        this.nouveau = false;
        System.out.println("Ligne envoyé vers le programme : «");
        mainwindow.genererRequeteChemin(new PrintWriter(System.out));
        System.out.println("»");

        mainwindow.genererRequeteChemin(this.toProcess);

        // On récupére l'information à afficher
        System.out.println("Lignes reçues du programme : «");
        String cheminnodes = null;
        String cheminroutes = null;
        String distance = null;

        String ligne = null;
        // Example: with output "# log", "1 5 9", "a b", "12.5", the comment line is skipped, and
        // cheminnodes becomes "1 5 9", cheminroutes "a b" and distance "12.5". Reading then stops
        // without waiting for more lines. If the program ends early, the unset values stay null.
        while(distance == null && (ligne=this.fromProcess.readLine()) != null)
        {
            System.out.println(ligne);
            if(ligne.startsWith("#"))
                continue;
            if(cheminnodes == null)
                cheminnodes = ligne;
            else if(cheminroutes == null)
                cheminroutes = ligne;
            else if(distance == null)
                distance = ligne;
        }
        System.out.println("»");

        mainwindow.afficherItineraire(cheminnodes, "");
        mainwindow.setDistance(distance);

        // Outside continuous mode, setting fin ends the loop after this single answer.
        if(!mainwindow.bcheckTP3RechChemin_continu.isSelected())
            this.fin = true;

      }
      // Closing toProcess closes the program's standard input before waitFor blocks until the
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
    // This is reached after both success and failure, so the window always forgets this interface.
    mainwindow.interfaceChemin = null;
  }

}
