// Stand-in for the course's tp3b, a student's transit trip planner that cannot be had here. Started
// by the script stubs/tp3b, it answers the viewer's requests with a walk, a ride, and a walk.
package inf3105.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.openstreetmap.gui.jmapviewer.Coordinate;

import inf3105.stubs.TP3a.Arc;
import inf3105.stubs.TP3a.Chemin;
import inf3105.visionneuse.Arret;
import inf3105.visionneuse.Carte;
import inf3105.visionneuse.NodeOSM;
import inf3105.visionneuse.ReseauTransportCommun;

/**
 * tp3b CARTE.txt RESEAU.txt : pour chaque requête "HHhMMmSSs\t(lat,lon)\t(lat,lon)" lue sur
 * l'entrée, marche du noeud de l'origine jusqu'à l'arrêt le plus proche de l'origine, roule tout
 * droit jusqu'à l'arrêt le plus proche de la destination, puis marche jusqu'à la destination.
 * Écrit trois lignes : "n… aX aY n…", les rues suivies à pied, et l'heure d'arrivée.
 */
public class TP3b {
    static final double VITESSE_MARCHE = 1.0; // m/s
    static final double VITESSE_TRANSPORT = 8.0; // m/s

    static int arretLePlusProche(ReseauTransportCommun reseau, Coordinate c) {
        int meilleur = -1;
        double dmin = Double.POSITIVE_INFINITY;
        for (Map.Entry<Integer, Arret> e : reseau.arrets.entrySet()) {
            double d = c.distanceTerre(e.getValue().coordonnee);
            if (d < dmin) {
                dmin = d;
                meilleur = e.getKey();
            }
        }
        return meilleur;
    }

    /** "08h15m00s" plus des secondes, au même format. */
    static String heurePlus(String heure, double secondes) {
        String[] hms = heure.split("[hms]");
        long total = Integer.parseInt(hms[0]) * 3600L + Integer.parseInt(hms[1]) * 60L + Integer.parseInt(hms[2]) + Math.round(secondes);
        return String.format("%02dh%02dm%02ds", total / 3600, total / 60 % 60, total % 60);
    }

    public static void main(String[] args) throws Exception {
        Carte carte = TP3a.lireCarte(args[0]);
        Map<NodeOSM, List<Arc>> arcs = TP3a.arcs(carte);
        ReseauTransportCommun reseau = ReseauTransportCommun.loadReseauTC(new File(args[1]));
        BufferedReader entree = new BufferedReader(new InputStreamReader(System.in));
        String requete;
        while ((requete = entree.readLine()) != null) {
            if (requete.isBlank())
                continue;
            String[] champs = TP3a.champs(requete);
            if (champs.length != 5) {
                TP3a.repondre("", "", "Requête invalide : " + requete);
                continue;
            }
            Coordinate origine = TP3a.point(champs, 1);
            Coordinate destination = TP3a.point(champs, 3);
            int depart = arretLePlusProche(reseau, origine);
            int arrivee = arretLePlusProche(reseau, destination);

            List<Chemin> marches = new ArrayList<Chemin>();
            double trajet = 0;
            String jetons;
            if (depart == arrivee) {
                marches.add(TP3a.plusCourtChemin(arcs, carte.trouverPlusProche(origine), carte.trouverPlusProche(destination)));
            } else {
                Coordinate arret1 = reseau.arrets.get(depart).coordonnee;
                Coordinate arret2 = reseau.arrets.get(arrivee).coordonnee;
                marches.add(TP3a.plusCourtChemin(arcs, carte.trouverPlusProche(origine), carte.trouverPlusProche(arret1)));
                marches.add(TP3a.plusCourtChemin(arcs, carte.trouverPlusProche(arret2), carte.trouverPlusProche(destination)));
                trajet = arret1.distanceTerre(arret2) / VITESSE_TRANSPORT;
            }
            if (marches.contains(null)) {
                TP3a.repondre("", "", "Aucun chemin");
                continue;
            }
            jetons = marches.get(0).jetons();
            if (marches.size() == 2)
                jetons += " a" + depart + " a" + arrivee + " " + marches.get(1).jetons();
            List<String> rues = new ArrayList<String>();
            for (Chemin marche : marches) {
                rues.addAll(marche.rues);
                trajet += marche.distance / VITESSE_MARCHE;
            }
            TP3a.repondre(jetons, String.join(" ", rues), heurePlus(champs[0], trajet));
        }
    }
}
