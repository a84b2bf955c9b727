package inf3105.visionneuse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Drives the external tp3 program on its own thread: each wake-up sends a traveller request and
 * reads the nodes line, the roads line and the distance line.
 */
public class InterfaceTP3Voyageurs implements Runnable
{
protected Process process;
protected PrintWriter toProcess;
protected BufferedReader fromProcess;
protected BufferedReader fromProcessErr;
protected boolean debug = true;
protected boolean fin = false;
protected boolean nouveau = true;
MainWindow mainwindow;

public InterfaceTP3Voyageurs(MainWindow mw)
{
    this.mainwindow = mw;
    Thread thread = new Thread(this);
    thread.start(); // démarre le thread
}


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
    { File file = new File(".", "tp3.exe");
      if(!file.exists())
        file = new File(".", "tp3");
      if(!file.exists())
        System.out.println("Fichier '"+file+"' introuvable ou non exécutable!");

      // écrire la requete dans un fichier
      PrintWriter outrequete = new PrintWriter("requete.txt");
      mainwindow.genererRequeteChemin(outrequete);
      outrequete.close();

      ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath(), mainwindow.filenameCarte );
      File parent = file.getParentFile();
      if(parent.exists())
        pb.directory(parent);
      System.out.println("Exécution de : "+pb);
      // Only the map file is passed as an argument. The loop below sends a different request, the
      // traveller one, on the program's input.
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
            // true, the first request is sent at once.
            while (!this.nouveau && !this.fin)
              this.wait( 1000 );
        }
        if(this.fin)
            break;

        // Envoyer la requete au programme

        this.nouveau = false;
        System.out.println("Ligne envoyé vers le programme : «");
        mainwindow.genererRequeteVoyageurs(new PrintWriter(System.out));
        System.out.println("»");

        mainwindow.genererRequeteVoyageurs(this.toProcess);

        // On récupére l'information à afficher
        System.out.println("Lignes reçues du programme : «");
        String cheminnodes = null;
        String cheminroutes = null;
        String distance = null;

        String ligne = null;
        // Lines starting with '#' are skipped. Reading stops at the third data line. If output
        // ends sooner, the missing values stay null.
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

        // Continuous mode here follows the tp3b checkbox. Unless it is ticked, one request ends
        // the loop.
        if(!mainwindow.bcheckTP3b_continu.isSelected())
            this.fin = true;

      }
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
    // This reference is cleared whether or not an exception occurred.
    mainwindow.itp3voyageurs = null;
  }

}
