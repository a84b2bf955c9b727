/*
 * Builds a Swing window with a column of controls beside an OpenStreetMap tile map, loads a street
 * map, a transit network and a bike-station network from files, and draws their nodes, stops and
 * stations as separate marker layers. Points passed to ajouterPoint fill origine and then
 * destination, and each is snapped to its nearest map node. Once both are set, the request can be
 * written to a text file or handed to the request interfaces, whose answers come back through
 * setChemin, afficherItineraire, setDistance or validerResultatRecBixi. The origin and destination
 * fields are the state shared by these paths, and bouton_ReinitActionPerformed clears them
 * together with the drawn paths. main builds the window first, then loads a map and a transit
 * network, taken from the arguments or from the first default file that exists.
 */
package inf3105.visionneuse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.openstreetmap.gui.jmapviewer.Coordinate;
import org.openstreetmap.gui.jmapviewer.JMapViewer;
import org.openstreetmap.gui.jmapviewer.MemoryTileCache;
import org.openstreetmap.gui.jmapviewer.OsmFileCacheTileLoader;
import org.openstreetmap.gui.jmapviewer.Path;
import org.openstreetmap.gui.jmapviewer.interfaces.MapMarker;

/**
 * Visionneuse de carte.
 */

public class MainWindow extends JFrame implements WindowListener {

    // Panneau principal
    private JPanel panneauGauche = null;

    // Les boutons
    private JToggleButton btnVoirNoeuds;
    /**
     * Its selected state decides whether btnVoirTC_ActionPerformed fills the "reseau" layer or
     * empties it. It starts selected, so stops appear as soon as a network is loaded.
     */
    private JToggleButton btnVoirArrets;
    private JButton btnReinit;
    private JButton btnGenBixi;
    private JButton btnGenCarte;
    private JButton btnGenRequeteOrigineDest;
    private JButton btnGenRequeteElecteurs;
    private JButton btnLoadTrajet;
    private JButton btnLoad;
    
    private JButton btnCallTP3RechChemin;
    /**
     * ajouterPoint reads these two checkboxes when it sets the destination, so a completed pair of
     * points launches the matching request right away. If both are checked, both requests run, one
     * after the other.
     */
    protected JCheckBox bcheckTP3RechChemin_continu;
    private JButton btnCallTP3b;
    protected JCheckBox bcheckTP3b_continu;
    
    // partie pour distance et heure à voir
    private JPanel distancePanel;
    private JTextField distanceEnTete;
    /**
     * distanceText shows the result of setDistance, setHeureArrivee or validerResultatRecBixi, and
     * each of these first relabels distanceEnTete to match.
     */
    private JTextField distanceText;

    private JPanel heurePanel;
    private JTextField heureEnTete;
    /**
     * The departure time is free text that is never checked. It is copied as is into requests and
     * into the request edit dialog.
     */
    private JTextField heureText;

    // Séparation entre le panneau de gauche et la carte
    private JSplitPane split;

    // Le widget de la carte
    protected JMapViewer mapviewer = null;
    private MapControllerPerso mapcontroller;

    /**
     * Replaced as a whole by setCarte. Starting with a constructed Carte gives the handlers that
     * read nodes and ways an object before any file is loaded.
     */
    protected Carte carte = new Carte();

    protected ReseauBixi reseaubixi = new ReseauBixi();

    protected ReseauTransportCommun reseautc = new ReseauTransportCommun();

    private JMenuBar menuBar = null;
    private JMenu fileMenu = null;
    private JMenuItem exit = null;
    private JMenu helpMenu = null;
    private JMenuItem about = null;

    /**
     * origine and destination hold the raw points. noeudorigine and noeuddestination hold the
     * nearest map nodes to them and are what the node-based request writers print.
     */
    Coordinate origine = null;
    Coordinate destination = null;
    NodeOSM noeudorigine;
    NodeOSM noeuddestination;
    /**
     * Within this class, this list is only read by genererRequeteVoyageurs and emptied by
     * bouton_ReinitActionPerformed.
     */
    List<NodeOSM> destinations = new ArrayList<NodeOSM>();

    private final double VITESSE_MARCHE = 1.0; // m/s
    private final double VITESSE_VELO = 4.0; // m/s

    private String nomAppTP3 = "UQAM/DI | INF3105/2015É | Visionneuse TP3 v1";
    /**
     * These hold the text file of each loaded dataset. When a map or bike network comes from a
     * non-.txt source, they name the converted dump ("carte.txt" or "bixi.txt") rather than the
     * source file.
     */
    String filenameCarte = null;
    String filenameBixi = null;
    String filenameReseau = null;

    /**
     * Adds the controls to a GridLayout with one column and any number of rows, so each control's
     * position in the panel is set by the order of the add calls below. The map widget is built
     * after the panel because the split pane needs both.
     */
    public MainWindow() throws IOException, Exception {
        updateTitle();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(screenSize.getSize());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // construction du panneau a gauche
        panneauGauche = new JPanel(new GridLayout(0, 1));

        // Option voirNoeuds
        btnVoirNoeuds = new JToggleButton("Voir noeuds", false);
        btnVoirNoeuds.setSize(200, 40);
        // The listener only forwards to the handler method, so setCarte can also call that handler
        // directly to redraw the node layer.
        btnVoirNoeuds.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVoirNoeudsActionPerformed();
            }
        });
        panneauGauche.add(btnVoirNoeuds);

        // Option voirTC
        btnVoirArrets = new JToggleButton("Voir arrêts", true);
        btnVoirArrets.setSize(200, 40);
        btnVoirArrets.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVoirTC_ActionPerformed();
            }
        });
        panneauGauche.add(btnVoirArrets);

        // Bouton reinit
        btnReinit = new JButton("Réinit.");
        btnReinit.setSize(200, 40);
        btnReinit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bouton_ReinitActionPerformed();
            }
        });
        panneauGauche.add(btnReinit);

        // Bouton GenBixi (non ajouté au panneau)
        btnGenBixi = new JButton(">>bixi.txt");
        btnGenBixi.setSize(200, 40);
        btnGenBixi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bouton_GenBixiActionPerformed();
            }
        });

        // Bouton Gen Requete Origine/Dest pour rec chemin
        btnGenRequeteOrigineDest = new JButton(">>requete.txt");
        btnGenRequeteOrigineDest.setSize(200, 40);
        btnGenRequeteOrigineDest.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btn_GenererRequeteOrigineDestActionPerformed();
            }
        });
        // Writes requete.txt through btn_GenererRequeteOrigineDestActionPerformed, which reports
        // an error when the points are not both set.
        panneauGauche.add(btnGenRequeteOrigineDest);

        // Bouton charger requete
        btnLoad = new JButton("Éditer Requête");
        btnLoad.setSize(200, 40);
        btnLoad.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bouton_ChargerRequeteActionPerformed();
            }
        });
        // Opens a dialog, prefilled with the current request, in which the time and both points
        // can be edited.
        panneauGauche.add(btnLoad);

        // Heure à partir de laquelle trouver le chemin
        heurePanel = new JPanel(new BorderLayout());
        heurePanel.setSize(200, 40);
        // Replaces the BorderLayout given at construction, so the header sits above the editable
        // field in two equal rows.
        heurePanel.setLayout(new GridLayout(0, 1));
        heureEnTete = new JTextField();
        heureEnTete.setSize(200, 20);
        heureEnTete.setText("Heure départ:");
        heureEnTete.setEditable(false);
        heureEnTete.setHorizontalAlignment(JTextField.CENTER);
        heurePanel.add(heureEnTete);

        heureText = new JTextField();
        heureText.setSize(200, 20);
        // The default departure time, in the hours-minutes-seconds text form that the request
        // files carry.
        heureText.setText("08h15m00s");
        heureText.setEditable(true);
        heureText.setHorizontalAlignment(JTextField.CENTER);
        heurePanel.add(heureText);
        panneauGauche.add(heurePanel);

        // Bouton rechercher chemin (interaction avec le tp3a)
        btnCallTP3RechChemin = new JButton("./tp3a");
        btnCallTP3RechChemin.setSize(200, 40);
        btnCallTP3RechChemin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bouton_CallTP3Chemin();
            }
        });
        panneauGauche.add(btnCallTP3RechChemin);
        // cocher pour chaque double-clic une requête en continu
        panneauGauche.add(bcheckTP3RechChemin_continu = new JCheckBox("tp3a en continu", false));

        btnCallTP3b = new JButton("./tp3b");
        btnCallTP3b.setSize(200, 40);
        btnCallTP3b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bouton_CallTP3b();
            }
        });
        panneauGauche.add(btnCallTP3b);
        // cocher pour chaque double-clic une requête en continu
        panneauGauche.add(bcheckTP3b_continu = new JCheckBox("tp3b en continu", false));

        // distancePanel
        distancePanel = new JPanel(new BorderLayout());
        distancePanel.setSize(200, 40);
        // Same two-row layout as the time panel. The header is relabelled by the display setters.
        distancePanel.setLayout(new GridLayout(0, 1));
        distanceEnTete = new JTextField();
        distanceEnTete.setSize(200, 20);
        distanceEnTete.setText("Distance : ");
        distanceEnTete.setEditable(false);
        distanceEnTete.setHorizontalAlignment(JTextField.CENTER);
        distancePanel.add(distanceEnTete);

        distanceText = new JTextField();
        distanceText.setSize(200, 20);
        distanceText.setText("");
        distanceText.setEditable(false);
        distanceText.setHorizontalAlignment(JTextField.CENTER);
        distancePanel.add(distanceText);
        panneauGauche.add(distancePanel);

        // Construction de l'interface
        mapviewer = new JMapViewer(new MemoryTileCache(), 2);
        // Tiles loaded from the tile server are cached on disk under the working directory, as
        // well as in the memory cache given to the viewer.
        File cacheDir = new File(".");
        mapviewer.setTileLoader(new OsmFileCacheTileLoader(mapviewer, cacheDir));
        // Initial view at zoom 16, used until a loader recentres on its data. Loaders skip
        // recentring for files whose names contain the default dataset prefixes.
        mapviewer.setDisplayPositionByLatLon(45.509561, -73.568428, 16);
        mapcontroller = new MapControllerPerso(this);

        // build the split in order to separate the left panel and the map
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panneauGauche, mapviewer);
        // The split pane becomes the whole content pane, with the control column on the left and
        // the map on the right.
        setContentPane(split);

        validate();
        setVisible(true);

        // The listener is registered after the window is shown. Its windowClosed handler stops the
        // request interfaces that were started.
        addWindowListener(this);

    }

    /**
     * Load states shown in the title bar. Each loader sets an "en chargement" state before parsing
     * and a "chargée" or failure state after.
     */
    String etatChargementCarte = "(aucune carte chargée)";
    String etatChargementReseauTC = "(aucun réseau transport chargé)";
    String etatChargementReseauBixi = "(aucun réseau bixi chargé)";

    /**
     * Joins the application name with the map and transit load states. The loaders call it before
     * and after parsing, so progress shows in the title bar.
     */
    private void updateTitle() {
        setTitle(nomAppTP3 + " " + etatChargementCarte + " " + etatChargementReseauTC);
    }

    // Chargement de la carte.
    protected void setCarte(Carte nouvellecarte) {
        // On remplace la carte actuelle par la nouvelle et on redessine
        // l'interface.
        carte = nouvellecarte;

        // Maps of 100 nodes or fewer switch the node layer on automatically. For example, an
        // 80-node map is drawn with every node marked. Larger maps keep the toggle as it was.
        if (carte.nodes.size() <= 100) {
            btnVoirNoeuds.setSelected(true);
            btnVoirNoeudsActionPerformed();
        }

        // Centrer la carte sur les noeuds
        double minLong = 180;
        double minLat = 180;
        double maxLong = -180;
        double maxLat = -180;
        for (NodeOSM n : carte.nodes.values()) {
            if (n.coor.getLon() < minLong)
                minLong = n.coor.getLon();
            if (n.coor.getLat() < minLat)
                minLat = n.coor.getLat();
            if (n.coor.getLon() > maxLong)
                maxLong = n.coor.getLon();
            if (n.coor.getLat() > maxLat)
                maxLat = n.coor.getLat();
        }

        // Redraws the stop layer from the current reseautc and toggle state.
        btnVoirTC_ActionPerformed();

        // When called from loadCarte, etatChargementCarte still holds the "en chargement" text
        // that contains the file name, so this tests the file name. "uqam-carte.txt", for example,
        // keeps the initial view, while "quartier.osm" recentres on the box midpoint.
        if (!etatChargementCarte.toLowerCase().contains("montreal") && !etatChargementCarte.toLowerCase().contains("uqam"))
            mapviewer.setDisplayPositionByLatLon((maxLat + minLat) / 2, (maxLong + minLong) / 2, 16);

        // The previous origin and destination nodes belong to the replaced map, so points and
        // paths are cleared.
        bouton_ReinitActionPerformed();

    }

    /**
     * Loads a map from a .txt file (extension checked case-insensitively) with ParserTxt, or from
     * any other file as OSM XML with the SAX parser, which also writes a carte.txt dump. Both
     * Exception and Error are caught and shown in a dialog, and in that case the title keeps its
     * "en chargement" state.
     */
    protected void loadCarte(String filename) {
        try {
            // Mise à jour de l'état
            etatChargementCarte = "(carte " + filename + " en chargement)";
            updateTitle();
            Carte map;
            if (filename.toLowerCase().endsWith(".txt")) {
                // try-with-resources closes the reader even when parsing throws.
                try (FileReader lecteur = new FileReader(filename)) {
                    map = ParserTxt.parse(new StreamTokenizer(lecteur));
                }
                filenameCarte = filename;
            } else {
                ParserOSM_SAX saxposm = new ParserOSM_SAX();
                map = saxposm.parse(new File(filename));

                // Dumper la carte dans un fichier pour qu'il soit chargé plus
                // rapidement par les autres programmes.
                System.out.println("Génération de la carte dans le fichier 'carte.txt' ...");
                // Overwrites any carte.txt in the working directory. filenameCarte then points at
                // this dump rather than at the source file.
                PrintWriter out = new PrintWriter("carte.txt");
                map.dump(out);
                out.close();
                System.out.println("Fait.");
                filenameCarte = "carte.txt";
            }

            // The map is installed before the title reports it as loaded, so a failure in setCarte
            // leaves the title in its loading state.
            setCarte(map);
            // Mise à jour de l'état
            etatChargementCarte = "(carte " + filename + " chargée)";
            updateTitle();
        }

        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e, "Erreur chargement carte!", JOptionPane.ERROR_MESSAGE);
        } catch (Error e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e, "Erreur chargement carte!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads a transit network, draws its stops and recentres on them. On failure, the previous
     * network is kept, the title shows the failure, and the error is reported in a dialog.
     */
    public void loadReseauTransportCommun(String filename) {
        try {
            etatChargementReseauTC = "(réseau transport" + filename + " en chargement ...)";
            updateTitle();
            // reseautc is assigned only if loadReseauTC returns, so an exception leaves the old
            // network in place.
            reseautc = ReseauTransportCommun.loadReseauTC(new File(filename));
            filenameReseau = filename;

            // Centrer la carte sur les arrêts
            double minLong = 180;
            double minLat = 180;
            double maxLong = -180;
            double maxLat = -180;
            // Same inverted-bounds box as in setCarte, this time over the stop coordinates.
            for (Arret arret : reseautc.arrets.values()) {
                if (arret.coordonnee.getLon() < minLong)
                    minLong = arret.coordonnee.getLon();
                if (arret.coordonnee.getLat() < minLat)
                    minLat = arret.coordonnee.getLat();
                if (arret.coordonnee.getLon() > maxLong)
                    maxLong = arret.coordonnee.getLon();
                if (arret.coordonnee.getLat() > maxLat)
                    maxLat = arret.coordonnee.getLat();
            }
            btnVoirTC_ActionPerformed();

            // Tests filenameReseau, which was just set to the given name, against the same two
            // default prefixes that setCarte uses.
            if (!filenameReseau.toLowerCase().contains("montreal") && !filenameReseau.toLowerCase().contains("uqam"))
                mapviewer.setDisplayPositionByLatLon((maxLat + minLat) / 2, (maxLong + minLong) / 2, 16);

            etatChargementReseauTC = "(réseau  transport " + filename + " chargé)";
            updateTitle();
        } catch (Exception e) {
            // Unlike loadCarte, this handler prints no stack trace. The failure shows only in the
            // dialog and the title.
            etatChargementReseauTC = "(échec réseau transport " + filename + ")";
            JOptionPane.showMessageDialog(this, e, "Erreur chargement réseau transport : " + filename,
                    JOptionPane.ERROR_MESSAGE);
            updateTitle();
        }
    }

    /**
     * The ".txt" test here is case-sensitive, so "stations.TXT" is read by the XML parser. XML
     * input is also dumped to bixi.txt, and filenameBixi names that dump.
     */
    public void loadReseauBixi(File file) {
        try {
            etatChargementReseauBixi = "(réseau bixi " + file + " en chargement ...)";
            updateTitle();
            if (file.getName().endsWith(".txt")) {
                reseaubixi = ParserBixiTxt.loadStations(file);
                filenameBixi = file.toString();
            } else {
                reseaubixi = ParserBixiXML.loadStations(file);
                // Writes the freshly parsed stations in text form, one per line, through
                // genererReseauBixi. The working-directory bixi.txt is replaced.
                PrintWriter out = new PrintWriter("bixi.txt");
                filenameBixi = "bixi.txt";
                genererReseauBixi(out);
                out.close();
            }
            // Ajout des marqueurs
            LinkedList<MapMarker> marqueurs = new LinkedList<MapMarker>();

            // Centrer la carte sur les stations
            double minLong = 180;
            double minLat = 180;
            double maxLong = -180;
            double maxLat = -180;
            // One loop builds both the station markers and the bounding box used to recentre.
            for (Station station : reseaubixi.idtostations.values()) {
                marqueurs.add(new MapMarkerStation(station));

                if (station.longitude < minLong)
                    minLong = station.longitude;
                if (station.latitude < minLat)
                    minLat = station.latitude;
                if (station.longitude > maxLong)
                    maxLong = station.longitude;
                if (station.latitude > maxLat)
                    maxLat = station.latitude;
            }
            // Only the "montreal" prefix suppresses recentring for bike networks.
            if (!file.getName().toLowerCase().contains("montreal"))
                mapviewer.setDisplayPositionByLatLon((maxLat + minLat) / 2, (maxLong + minLong) / 2, 16);

            // Replaces the whole "bixi" layer, so loading a second network swaps the markers
            // instead of adding to them.
            mapviewer.setMapMarkerList("bixi", marqueurs);
            etatChargementReseauBixi = "(réseau " + file + " chargé)";
            updateTitle();
        } catch (Exception e) {
            e.printStackTrace();
            etatChargementReseauBixi = "(échec réseau bixi " + file + ")";
            JOptionPane.showMessageDialog(this, e, "Erreur chargement Bixi : " + file, JOptionPane.ERROR_MESSAGE);
            updateTitle();
        }
    }

    // Ajout d'un nouveau point sur la carte (ordonne les points)
    public void ajouterPoint(Coordinate coor) {
        // Points cycle through three states. With none set, the point becomes the origin. With
        // only the origin set, it becomes the destination. With both set, everything is cleared
        // first, so a third point starts a new origin.
        if (destination != null) {
            // Déjà deux points
            bouton_ReinitActionPerformed();
        }

        if (origine == null) {
            origine = coor;
            // The request writers that print nodes use the nearest map node, not the point itself.
            noeudorigine = carte.trouverPlusProche(coor);
            // on crée une node qui sert de marqueur sur la carte
            NodeOSM node = new NodeOSM(-1L, coor.getLat(), coor.getLon());
            mapviewer.addMapMarker(new MapMarkerNodeWithText(node, "départ", Color.red));
        } else if (destination == null) {
            destination = coor;
            noeuddestination = carte.trouverPlusProche(coor);
            NodeOSM node = new NodeOSM(-2L, coor.getLat(), coor.getLon());
            mapviewer.addMapMarker(new MapMarkerNodeWithText(node, "arrivée", Color.green));
            // Requests run only once the destination is set, and only for the checked boxes.
            if (bcheckTP3RechChemin_continu.isSelected())
                bouton_CallTP3Chemin();
            if (bcheckTP3b_continu.isSelected())
                bouton_CallTP3b();
        }
    }

    /**
     * Splits on single spaces and keeps only the tokens that start with "n". For example, "n12 a4
     * n15" gives waypoints for nodes 12 and 15. A node id missing from the map makes get return
     * null, and reading coor then throws.
     */
    private Path convertirEnChemin(String chemin) {
        // Traduire les données de cheminTP1 en Path.
        String[] lieux = chemin.split(" ");
        Path path = new Path();
        for (String l : lieux) {
            if (l.startsWith("n")) {
                l = l.substring(1);
                NodeOSM node = carte.nodes.get(Long.parseLong(l));
                path.waypoints.add(node.coor);
            }
        }
        return path;
    }

    protected void setChemin(String chemin) {
        // Adds a path without clearing earlier ones, so successive calls stack their paths on the
        // map.
        mapviewer.addMapPath(convertirEnChemin(chemin));
    }

    /**
     * Whole metres get an " m" suffix. The String overload shows its text unchanged.
     */
    protected void setDistance(int distance) {
        distanceEnTete.setText("Distance:");
        distanceText.setText(distance + " m");
    }

    protected void setDistance(String distance) {
        distanceEnTete.setText("Distance:");
        distanceText.setText(distance);
    }

    /**
     * Reuses the distance fields under the label "Arrivée:" to show an arrival time.
     */
    protected void setHeureArrivee(String heure) {
        distanceEnTete.setText("Arrivée:");
        distanceText.setText(heure);
    }

    /**
     * Drops the one-letter prefix of each token and sums the surface distances between consecutive
     * nodes, then rounds the total. For example, "n1 n2 n3" gives round(d(1,2) + d(2,3)). Pairs
     * with an unknown id add nothing, and a single token gives 0.
     */
    private int calculerDistance(String chemin) {
        String[] segments = chemin.split(" ");
        double distanceEval = 0;

        if (segments.length > 0) {
            for (int i = 0; i < segments.length - 1; i++) {
                Long id1 = Long.parseLong(segments[i].substring(1, segments[i].length()));
                Long id2 = Long.parseLong(segments[i + 1].substring(1, segments[i + 1].length()));

                NodeOSM node1 = carte.nodes.get(id1);
                NodeOSM node2 = carte.nodes.get(id2);

                if (node1 != null && node2 != null)
                    distanceEval += node1.distanceSurfaceTerre(node2);
            }
            distanceEval = Math.round(distanceEval);
        }

        return (int) distanceEval;
    }

    /**
     * Checks each consecutive pair of nodes, and each failing pair both shows an error dialog and
     * records its index. For example, if node 9 is missing from "n5 n9 n7", indices 0 and 1 are
     * recorded. Returns null rather than an empty list when every pair is valid.
     */
    private ArrayList<Integer> valideTrajet(String chemin) {
        // indices des segments invalides
        ArrayList<Integer> segmentsInexistants = new ArrayList<Integer>();

        if (chemin != null && !chemin.isEmpty()) {
            String[] segments = chemin.split(" ");

            for (int i = 0; i < segments.length - 1; i++) {
                Long id1 = Long.parseLong(segments[i].substring(1, segments[i].length()));
                Long id2 = Long.parseLong(segments[i + 1].substring(1, segments[i + 1].length()));

                NodeOSM node1 = carte.nodes.get(id1);
                NodeOSM node2 = carte.nodes.get(id2);

                if (node1 != null) {
                    if (node2 != null) {
                        boolean cheminNode = false;
                        // Scans every way for every pair. A way holding both nodes without them
                        // being adjacent in an allowed direction does not end the search, so the
                        // loop only stops at the first way that allows the step.
                        for (Map.Entry<Long, Way> entry : carte.ways.entrySet()) {
                            Way wayTemp = entry.getValue();

                            if (wayTemp.nodes.contains(node1) && wayTemp.nodes.contains(node2)) {
                                cheminNode = checkCheminDirect(wayTemp, node1, node2);
                                if (cheminNode) // sort de la boucle quand le
                                // premier chemin existant est
                                // trouvé
                                    break;
                            }
                        }
                        if (cheminNode == false) {
                            messageErreur("Chemin inexistant entre " + id1 + " et " + id2 + " !");
                            segmentsInexistants.add(i);
                        }
                    } else {
                        messageErreur("Node inexistante! (id : " + id2 + ")");
                        segmentsInexistants.add(i);
                    }
                } else {
                    messageErreur("Node inexistante! (id : " + id1 + ")");
                    segmentsInexistants.add(i);
                }
            }
        }

        if (segmentsInexistants.size() > 0)
            return segmentsInexistants;
        else
            return null;
    }

    /**
     * Sums the path length as calculerDistance does and compares it, after rounding, with the
     * first space-separated token of distance. For example, "1234 m" must equal the rounded sum
     * exactly. An empty or null path only shows "Chemin vide".
     */
    protected void valideTrajet(String chemin, String distance) {
        if (chemin != null && !chemin.isEmpty()) {
            String[] segments = chemin.split(" ");
            if (segments.length > 0) {
                String[] distTemp = distance.split(" ");
                double distanceTotal = Double.parseDouble(distTemp[0]);
                double distanceEval = 0;
                int routeCourante = 0;
                boolean routesExactes = true;

                for (int i = 0; i < segments.length - 1; i++) {
                    Long id1 = Long.parseLong(segments[i].substring(1, segments[i].length()));
                    Long id2 = Long.parseLong(segments[i + 1].substring(1, segments[i + 1].length()));
                    NodeOSM node1 = null;
                    NodeOSM node2 = null;

                    if (carte.nodes.containsKey(id1))
                        node1 = carte.nodes.get(id1);
                    if (carte.nodes.containsKey(id1))
                        node2 = carte.nodes.get(id2);

                    if (node1 != null && node2 != null) {
                        distanceEval += node1.distanceSurfaceTerre(node2);
                    }
                }

                distanceEval = Math.round(distanceEval);
                if (distanceEval != distanceTotal)
                    messageErreur("Distance totale inexacte! (" + distanceTotal + " au lieu de " + distanceEval + ")");
            }
        } else
            messageErreur("Chemin vide");
    }

    /**
     * Adjacency is judged on the first occurrence of each node, found with indexOf. On a one-way
     * way, only index2 = index1 + 1 is accepted, and the reverse step also prints a message. On
     * other ways, a difference of ±1 is accepted. For example, indices 4 then 3 pass on a two-way
     * way but fail on a one-way one.
     */
    private boolean checkCheminDirect(Way way, NodeOSM node1, NodeOSM node2) {
        int index1 = way.nodes.indexOf(node1);
        int index2 = way.nodes.indexOf(node2);

        if (way.oneway == true) {
            if (index2 - index1 == -1) {
                System.out.println("Sens unique non respecté");
                return false;
            } else if (index2 - index1 == 1)
                return true;
            else {
                return false;
            }
        }
        else {
            if (Math.abs(index2 - index1) == 1)
                return true;
            else
                return false;
        }
    }

    /**
     * The window is shown before any file is read. Argument 0 names the map and argument 1 the
     * transit network. Without them, the first candidate file that exists, in list order, is used.
     */
    public static void main(String[] args) throws Exception {
        MainWindow mw = new MainWindow();

        // Chargement de la carte
        String filenamecarte = null;
        if (args.length <= 0) {
            String[] candidats = { "uqam-carte.txt", "montreal-carte.txt", "montreal.osm", "carte.txt" };
            for (String candidat : candidats) {
                File f = new File(candidat);
                if (f.exists()) {
                    filenamecarte = candidat;
                    break;
                }
            }
        } else
            filenamecarte = args[0];

        if (filenamecarte != null)
            mw.loadCarte(filenamecarte);

        String filenamereseautc = null;
        // With a single argument, the map comes from it and the transit network is still looked up
        // among the candidate files.
        if (args.length <= 1) {
            String[] candidats = { "uqam-reseau.txt", "montreal-stm.txt", "reseau.txt" };
            for (String candidat : candidats) {
                File f = new File(candidat);
                if (f.exists()) {
                    filenamereseautc = candidat;
                    break;
                }
            }
        } else
            filenamereseautc = args[1];

        if (filenamereseautc != null)
            mw.loadReseauTransportCommun(filenamereseautc);
    }

    // sauvegarder les requetes des itineraires a calculer
    protected void genererRequeteChemin(PrintWriter out) throws IOException {
        // Returns without writing anything when either point is unset.
        if (origine == null || destination == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }

        String heure = heureText.getText();
        // Writes one line: the time, then both points as tab-separated text, using the
        // coordinates' string form. The method flushes but leaves closing to the caller, which
        // owns the writer.
        out.println(heure + "\t" + origine + "\t" + destination);

        out.flush();
    }

    // Génère la requête des électeurs (noeud d'origine et de destination)
    protected void genererRequeteElecteurs(PrintWriter out) throws IOException {
        if (noeudorigine == null || noeuddestination == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }

        // Writes one line with a fixed first field, the two nearest nodes in their string form,
        // and a closing ";".
        out.println("Albert\t" + noeudorigine + "\t" + noeuddestination + "\t;");
        out.flush();
    }

    protected void genererRequeteVoyageurs(PrintWriter out) throws IOException {
        if (noeudorigine == null || noeudorigine == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }
        // Writes the origin node, a ":" field, each node of destinations tab-separated, and then
        // ";". With an empty list, the line is just the origin, ":" and ";".
        out.print(noeudorigine + "\t:\t");
        for (NodeOSM n : destinations) {
            out.print(n + "\t");
        }
        out.println(";");
        out.flush();
    }

    protected void genererCarte(PrintWriter out) throws IOException {
        // Flushes without closing, so the caller can keep using the writer.
        carte.dump(out);
        out.flush();
    }

    protected void genererReseauBixi(PrintWriter out) throws IOException {
        // Writes one station per line through its string form, in the iteration order of
        // idtostations.
        for (Station s : reseaubixi.idtostations.values()) {
            out.println(s);

        }
        out.flush();
    }

    // Partie génération fichier

    void bouton_GenererRequeteElecteursActionPerformed() {
        try {
            // The PrintWriter creates or truncates electeurs.txt before the generator checks the
            // points, so a missing origin still leaves an empty file.
            PrintWriter out = new PrintWriter("electeurs.txt");
            genererRequeteElecteurs(out);
            out.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, "Erreur écriture electeurs.txt!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Génère le fichier requete.txt
    void btn_GenererRequeteOrigineDestActionPerformed() {
        try {
            // As with electeurs.txt, requete.txt is truncated before the generator checks the
            // points.
            PrintWriter out = new PrintWriter("requete.txt");
            genererRequeteElecteurs(out);
            out.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, "Erreur écriture requete.txt!", JOptionPane.ERROR_MESSAGE);
        }
    }

    void bouton_GenCarteActionPerformed() {
        try {
            // Writes the current map to carte.txt in the working directory. A failure is shown in
            // a dialog and printed.
            PrintWriter out = new PrintWriter("carte.txt");
            carte.dump(out);
            out.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, "Erreur écriture carte.txt!", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    // Génère le fichier bixi.txt
    void bouton_GenBixiActionPerformed() {
        try {
            // Writes the loaded stations to bixi.txt. A failure is shown in a dialog.
            PrintWriter out = new PrintWriter("bixi.txt");
            genererReseauBixi(out);
            out.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e, "Erreur écriture bixi.txt!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Initialisation
    void bouton_ReinitActionPerformed() {
        // Clearing destination returns ajouterPoint to its first state, so the next point becomes
        // the origin.
        destination = null;
        origine = null;
        noeuddestination = null;
        noeudorigine = null;
        destinations.clear();
        // Removes every drawn path and replaces the marker list that was set without a layer name.
        mapviewer.clearMapPaths();
        mapviewer.setMapMarkerList(new LinkedList<MapMarker>());
    }

    // Montrer/Cacher les noeuds OSM
    void btnVoirNoeudsActionPerformed() {
        // Ajout des marqueurs

        List<MapMarker> markers = new LinkedList<MapMarker>();
        // An unselected toggle still sends an empty list, which is what hides a layer that was
        // drawn before.
        if (btnVoirNoeuds.isSelected()) {
            for (NodeOSM node : carte.nodes.values()) {
                MapMarkerNodeWithText mmd = new MapMarkerNodeWithText(node);
                markers.add(mmd);

            }

        }
        mapviewer.setMapMarkerList("noeuds", markers);
    }

    // Montrer/Cacher les arrêts du réseau
    void btnVoirTC_ActionPerformed() {
        // Dessiner le reseau de transport.
        // Ajout des marqueurs
        LinkedList<MapMarker> marqueurs = new LinkedList<MapMarker>();
        // As with nodes, an empty list is sent when the toggle is off so the stop layer
        // disappears.
        if (btnVoirArrets.isSelected()) {

            for (Arret arret : reseautc.arrets.values()) {
                marqueurs.add(new MapMarkerArret(arret));
            }
        }
        mapviewer.setMapMarkerList("reseau", marqueurs);
    }

    void bouton_ChargerRequeteActionPerformed() {
        InputDialog pd = new InputDialog(this, true);


        // Prefills the dialog with the current request in the tab-separated form of
        // genererRequeteChemin. Unset points appear as "null".
        String requete = pd.showDialogTrajet(heureText.getText() + '\t' + origine + '\t' + destination);

        // okClicked is read after the dialog returns. Cancelling leaves the points and the map
        // unchanged.
        if (pd.okClicked) {
            mapviewer.setMapMarkerList(new LinkedList<MapMarker>());
            mapviewer.clearMapPaths();
            destination = null;
            origine = null;

            // Splits on runs of parentheses, spaces, commas, tabs and line breaks. For example,
            // "08h00m00s (45.5,-73.6) (45.51,-73.57)" gives five fields: the time and four
            // numbers. Text that starts with a separator yields an empty first field and fails the
            // count check.
            String[] champs = requete.split("[\\( ),\t\n\r]+");

            if (champs.length == 5) {
                heureText.setText(champs[0]);
                // The two calls walk ajouterPoint through its origin and destination states. The
                // second call can launch the continuous requests.
                ajouterPoint(new Coordinate(Double.parseDouble(champs[1]), Double.parseDouble(champs[2])));
                ajouterPoint(new Coordinate(Double.parseDouble(champs[3]), Double.parseDouble(champs[4])));
            } else {
                messageErreur("Format de requête invalide");
            }
        }
    }

    /**
     * Request interfaces are created lazily by the call methods below. Later calls reuse the
     * existing instance through reveille.
     */
    protected InterfaceRechChemin interfaceChemin;
    protected InterfaceTP3b interfaceTP3b;
    protected InterfaceBixiTP3 interfaceBixiTP3;
    protected InterfaceTP3Voyageurs itp3voyageurs;
    protected InterfaceElecteursTP3a itp3a;
    protected InterfaceElecteursTP3b itp3b;

    // Appel de la partie a implementer
    void bouton_CallTP3Chemin() {
        // Paths are cleared before the check, so even a refused request erases the previous route.
        mapviewer.clearMapPaths();

        if (origine == null || destination == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }

        // The first call creates the interface with this window. Later calls wake the same
        // instance instead of building a new one.
        if (interfaceChemin == null) {
            interfaceChemin = new InterfaceRechChemin(this);
        } else {
            interfaceChemin.reveille();
        }
    }

    void bouton_CallTP3b() {

        // Same rule as bouton_CallTP3Chemin: clear the paths, require both points, create the
        // interface once and wake it afterwards.
        mapviewer.clearMapPaths();

        if (origine == null || destination == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }

        if (interfaceTP3b == null) {
            interfaceTP3b = new InterfaceTP3b(this);
        } else {
            interfaceTP3b.reveille();
        }
    }

    // Appel de la partie a implementer
    void bouton_CallTP3Bixi() {
        mapviewer.clearMapPaths();
        if (origine == null || destination == null) {
            messageErreur("L'origine et la destination doivent être définies!");
            return;
        }

        if (interfaceBixiTP3 == null) {
            // The bike network is reset only when the interface is first created. Later requests
            // keep the station changes that validerResultatRecBixi makes.
            reseaubixi.reset();
            interfaceBixiTP3 = new InterfaceBixiTP3(this);
        } else {
            interfaceBixiTP3.reveille();
        }
    }

    // Affichage rapide d'un message d'erreur
    void messageErreur(String s) {
        // A temporary frame serves as the dialog's parent and is disposed once the modal dialog is
        // dismissed. The calling method blocks until the user closes it.
        JFrame cadre = new JFrame();
        JOptionPane.showMessageDialog(cadre, s, "", JOptionPane.ERROR_MESSAGE);
        cadre.dispose();
    }

    // Afficher l'itinéraire(liste de step)
    void afficherItineraire(String chemin, String instructions) {
        // Tokens are "n<id>" map nodes or "a<id>" stops, and the route is split into runs of the
        // same type. For example, "n1 n2 a7 a8 n3" gives [origine, n1, n2, a7] in blue, then [a7,
        // a8] in green, then [a8, n3, destination] in blue.
        StringTokenizer chemintokens = new StringTokenizer(chemin);

        // Générer la séquence de path draw sur la carte.
        Path path = new Path();
        // The first run is a walk from the origin, drawn in translucent blue.
        path.color = new Color(0, 0, 255, 128);
        path.waypoints.add(origine);
        String typestep = "n";
        while (chemintokens.hasMoreTokens()) {
            String suivant = chemintokens.nextToken();
            Coordinate c = null;
            String sid = suivant.substring(1);
            String type = suivant.substring(0, 1);
            if (type.equals("n")) {
                NodeOSM node = carte.nodes.get(Long.parseLong(sid));
                c = node.coor;
            } else if (type.equals("a")) {
                Arret arret = reseautc.arrets.get(Integer.parseInt(sid));
                c = arret.coordonnee;
            } else
                System.out.println("ERREUR!");

            // On a change of type, the stop that starts a transit run is also appended to the
            // walk, so the walk reaches it. A walk that follows a transit run starts from that
            // run's last point.
            if (!type.equals(typestep)) {
                if (type.equals("a")) {
                    path.waypoints.add(c);
                }
                mapviewer.addMapPath(path);
                // Prépare le prochain step
                Path ancien = path;
                path = new Path();
                if (type.equals("n"))
                    path.waypoints.add(ancien.waypoints.getLast());
                typestep = type;
                if (type.equals("a"))
                    path.color = new Color(64, 255, 64, 192);
            }

            path.waypoints.add(c);
        }
        path.waypoints.add(destination);
        // The last run is always drawn in blue and ends at the destination, even when it holds
        // stops.
        path.color = new Color(0, 0, 255, 128);
        mapviewer.addMapPath(path);
    }

    /**
     * Five fields (split on single spaces or tabs) mean a bike trip. Fields 0 and 2 are station
     * names and field 3 is the duration, and trajet must hold three "|"-separated paths: walk,
     * bike, walk. Three fields mean a walk only, with the duration in field 1. A reply that starts
     * with "Impossible" only updates the display.
     */
    void validerResultatRecBixi(String recommendation, String trajet) {
        if (origine == null || destination == null) {
            return;
        }

        mapviewer.clearMapPaths();
        double tempstp1 = Double.POSITIVE_INFINITY;

        String[] champs = recommendation.split("[ \t]");
        if (recommendation.startsWith("Impossible")) {
            distanceEnTete.setText("Durée :");
            distanceText.setText("Impossible");
            return;
        }
        if (champs.length == 5) {
            String nom1 = champs[0];
            String nom2 = champs[2];

            Station station1 = reseaubixi.nomtostations.get(nom1);
            if (station1 == null)
                messageErreur("La station d'origine " + nom1 + " n'existe pas!");
            Station station2 = reseaubixi.nomtostations.get(nom2);
            if (station2 == null)
                messageErreur("La station d'arrivée " + nom2 + " n'existe pas!");
            if (station1 == null || station2 == null)
                return;
            // These checks only warn. The paths are still drawn and the stations still updated.
            if (station1.nbVelos <= 0)
                messageErreur("La station d'origine " + nom1 + " n'a pas de vélo disponible!");
            if (station2.nbPAD <= 0)
                messageErreur("La station d'arrivée " + nom2 + " n'a pas de point d'ancrage disponible!");
            tempstp1 = Double.parseDouble(champs[3]);
            String[] chemins = trajet.split("\\|");
            if (chemins.length != 3) {
                messageErreur("Il devrait y avoir 3 chemins séparés par des '|' !");
                return;
            }

            Path pathMarche1 = convertirEnChemin(chemins[0]);
            Path pathVelo = convertirEnChemin(chemins[1]);
            Path pathMarche2 = convertirEnChemin(chemins[2]);
            pathVelo.color = new Color(0, 255, 0, 128);

            mapviewer.addMapPath(pathMarche1);
            mapviewer.addMapPath(pathMarche2);
            mapviewer.addMapPath(pathVelo);
            // After the three paths are drawn, the origin station's prendreVelo and the
            // destination station's rendreVelo are called.
            station1.prendreVelo();
            station2.rendreVelo();
            mapviewer.validate();
            mapviewer.repaint();
        } else if (champs.length == 3) {
            tempstp1 = Double.parseDouble(champs[1]);
            Path pathMarche = convertirEnChemin(trajet);
            mapviewer.addMapPath(pathMarche);
        } else {
            messageErreur("Format de réponse invalide.");
            return;
        }

        distanceEnTete.setText("Durée :");
        // The duration is shown as a double in seconds. For example, 845 appears as "845.0 s".
        distanceText.setText("" + tempstp1 + " s");

    }

    // ********************************************Interface WindowListener
    @Override
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Left empty. The close behaviour comes from the default close operation set in the
     * constructor.
     */
    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // Each interface is stopped only if a request created it. The null checks skip those that
        // were never started.
        if (interfaceChemin != null)
            interfaceChemin.terminer();
        if (interfaceBixiTP3 != null)
            interfaceBixiTP3.terminer();
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
