/*
 * Runs the tp3b executable with both the map file and the network file, on a thread started by the
 * constructor. It answers requests that the main window writes to the program's input. Flags
 * nouveau and fin, shared with reveille and terminer under this object's monitor, decide when a
 * round starts and when the loop ends. Each round reads three non-comment lines back; the first is
 * drawn as the route and the third shown as the arrival time. After the loop the streams are
 * closed, the program is awaited, and its exit value is printed.
 */
package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class InterfaceTP3b implements Runnable
{
protected Process process;
protected PrintWriter toProcess;
protected BufferedReader fromProcess;
protected BufferedReader fromProcessErr;
protected boolean debug = true;
protected boolean fin = false;
protected boolean nouveau = true;
MainWindow mainwindow;

public InterfaceTP3b(MainWindow mw)
{
    this.mainwindow = mw;
    Thread thread = new Thread(this);
    thread.start(); // démarre le thread
}


/**
 * Marks a pending request and notifies the loop. A call made during a round is kept, because the
 * flag is cleared only when a round begins.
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
        System.out.println("Exécutable tp3b introuvable!");
      // The arguments are the executable's absolute path, the map file and the network file. A
      // missing executable makes start throw, which is handled by the catch below.
      ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameCarte, mainwindow.filenameReseau);
      File parent = file.getParentFile();
      if(parent.exists())
        pb.directory(parent);
      System.out.println("Exécution : "+pb.command() );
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
            // The 10000 ms timeout only makes the loop recheck the flags. Because nouveau starts
            // true, the first request goes out immediately.
            while (!this.nouveau && !this.fin)
              this.wait( 10000 );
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
        String heurearrivee = null;

        String ligne = null;
        // The loop ends once heurearrivee is set, so the reader never blocks for output past the
        // third useful line. Example: "# t", "2 8", "b", "08:15" gives nodes "2 8" and arrival
        // "08:15". At end of output, unset values remain null.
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

        // Outside continuous mode, one request is handled and then the loop ends.
        if(!mainwindow.bcheckTP3b_continu.isSelected())
            this.fin = true;

      }
      this.toProcess.close();
      this.fromProcess.close();
      err.close();
      this.process.waitFor();
      // exitValue is valid here only because waitFor has already returned.
      System.out.println("Fin de "+pb.command() + " avec return "+process.exitValue());
    }
    catch(Exception e)
    { e.printStackTrace();
      if(this.process != null)
        this.process.destroy();
      JOptionPane.showMessageDialog(mainwindow, e, "Erreur", JOptionPane.ERROR_MESSAGE);
    }
    // Both window fields are cleared on every path, whether the loop finished or failed.
    mainwindow.itp3b = null;
    mainwindow.interfaceTP3b = null;
  }

}
