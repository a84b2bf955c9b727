// Stand-in for the course's tp3a, a student's path-search program that cannot be had here. Started
// by the script stubs/tp3a, it answers the viewer's requests with the shortest path along the map.
package inf3105.stubs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.stream.Collectors;

import org.openstreetmap.gui.jmapviewer.Coordinate;

import inf3105.visionneuse.Carte;
import inf3105.visionneuse.NodeOSM;
import inf3105.visionneuse.ParserTxt;
import inf3105.visionneuse.Way;

/**
 * tp3a CARTE.txt : pour chaque requête "HHhMMmSSs\t(lat,lon)\t(lat,lon)" lue sur l'entrée, jusqu'à
 * la fin de celle-ci, écrit trois lignes : les noeuds du plus court chemin entre les noeuds les
 * plus proches des deux points, les rues suivies, et la distance en mètres.
 */
public class TP3a {

    /** Un chemin sur la carte : ses noeuds, les rues suivies et sa longueur en mètres. */
    static class Chemin {
        List<NodeOSM> noeuds = new ArrayList<NodeOSM>();
        List<String> rues = new ArrayList<String>();
        double distance;

        String jetons() {
            return noeuds.stream().map(NodeOSM::toString).collect(Collectors.joining(" "));
        }
    }

    record Arc(NodeOSM vers, Way route) {
    }

    private record Etiquette(NodeOSM noeud, double distance) {
    }

    static Carte lireCarte(String fichier) throws Exception {
        try (FileReader lecteur = new FileReader(fichier)) {
            return ParserTxt.parse(new StreamTokenizer(lecteur));
        }
    }

    /**
     * Les champs d'une requête : l'heure, puis la latitude et la longitude de chaque point.
     */
    static String[] champs(String requete) {
        return requete.trim().split("[\\( ),\t]+");
    }

    static Coordinate point(String[] champs, int i) {
        return new Coordinate(Double.parseDouble(champs[i]), Double.parseDouble(champs[i + 1]));
    }

    /**
     * Les arcs qui partent de chaque noeud : chaque route se parcourt dans l'ordre de ses noeuds
     * (ParserTxt les rend toutes à sens unique). Faits une fois par carte.
     */
    static Map<NodeOSM, List<Arc>> arcs(Carte carte) {
        Map<NodeOSM, List<Arc>> arcs = new HashMap<NodeOSM, List<Arc>>();
        for (Way route : carte.ways.values())
            for (int i = 0; i + 1 < route.nodes.size(); i++)
                arcs.computeIfAbsent(route.nodes.get(i), n -> new ArrayList<Arc>()).add(new Arc(route.nodes.get(i + 1), route));
        return arcs;
    }

    /**
     * Dijkstra sur les arcs de la carte. Rend null quand l'arrivée ne peut être atteinte.
     */
    static Chemin plusCourtChemin(Map<NodeOSM, List<Arc>> arcs, NodeOSM depart, NodeOSM arrivee) {
        Map<NodeOSM, Double> distances = new HashMap<NodeOSM, Double>();
        Map<NodeOSM, NodeOSM> precedents = new HashMap<NodeOSM, NodeOSM>();
        Map<NodeOSM, Way> routes = new HashMap<NodeOSM, Way>();
        PriorityQueue<Etiquette> file = new PriorityQueue<Etiquette>(Comparator.comparingDouble(Etiquette::distance));
        distances.put(depart, 0.0);
        file.add(new Etiquette(depart, 0));
        while (!file.isEmpty()) {
            Etiquette e = file.poll();
            if (e.noeud() == arrivee)
                break;
            if (e.distance() > distances.get(e.noeud()))
                continue;
            for (Arc arc : arcs.getOrDefault(e.noeud(), List.of())) {
                double d = e.distance() + e.noeud().distanceSurfaceTerre(arc.vers());
                if (d < distances.getOrDefault(arc.vers(), Double.POSITIVE_INFINITY)) {
                    distances.put(arc.vers(), d);
                    precedents.put(arc.vers(), e.noeud());
                    routes.put(arc.vers(), arc.route());
                    file.add(new Etiquette(arc.vers(), d));
                }
            }
        }
        if (!distances.containsKey(arrivee))
            return null;

        Chemin chemin = new Chemin();
        chemin.distance = distances.get(arrivee);
        for (NodeOSM n = arrivee; n != null; n = precedents.get(n)) {
            chemin.noeuds.add(0, n);
            Way route = routes.get(n);
            if (route != null && (chemin.rues.isEmpty() || !chemin.rues.get(0).equals(route.getName())))
                chemin.rues.add(0, route.getName());
        }
        return chemin;
    }

    /** Écrit une réponse de trois lignes et la vide tout de suite vers la visionneuse. */
    static void repondre(String ligne1, String ligne2, String ligne3) {
        System.out.println(ligne1);
        System.out.println(ligne2);
        System.out.println(ligne3);
        System.out.flush();
    }

    public static void main(String[] args) throws Exception {
        Carte carte = lireCarte(args[0]);
        Map<NodeOSM, List<Arc>> arcs = arcs(carte);
        BufferedReader entree = new BufferedReader(new InputStreamReader(System.in));
        String requete;
        while ((requete = entree.readLine()) != null) {
            if (requete.isBlank())
                continue;
            String[] champs = champs(requete);
            if (champs.length != 5) {
                repondre("", "", "Requête invalide : " + requete);
                continue;
            }
            Chemin chemin = plusCourtChemin(arcs, carte.trouverPlusProche(point(champs, 1)), carte.trouverPlusProche(point(champs, 3)));
            if (chemin == null)
                repondre("", "", "Aucun chemin");
            else
                repondre(chemin.jetons(), String.join(" ", chemin.rues), Math.round(chemin.distance) + " m");
        }
    }
}
