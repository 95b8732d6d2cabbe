/*
 * Keeps dashboard display flags and the drawer's paper choice in the same preferences file as
 * AppService, and supplies fixed topic tables for each subject and paper. The preference accessors
 * read a default of false or null until a setter commits a value. getValueBySubject maps each
 * topic name to a weight, while getWeightageTopics returns the same names as a list in a set
 * order. A HashMap keeps no order, so the two methods must be edited together and their topic
 * strings must match exactly.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnerix.nscexamprep.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardService {

    /**
     * This is the same file name as AppService's, so keys in both classes must stay distinct.
     */
    private static final String SETTINGS_NAME = "nscapp.settings";
    private static final String SHOW_CASE_VIEW = "show_case_view";
    private static final String SHOW_HELP_CASE_VIEW = "show_help_case_view";
    private static final String DRAWER_PAPER_SELECTION = "selected_paper";

    private static final String PRE_CAPS_CHECK_STATUS = "is_include_precaps";

    /**
     * Both show-case flags read false until their setters store true.
     */
    public static boolean isShowed() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(SHOW_CASE_VIEW, false);
        return status;
    }


    public static boolean isHelpShowed() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(SHOW_HELP_CASE_VIEW, false);
        return status;
    }

    public static void setShowCaseView(boolean enabled) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_CASE_VIEW, enabled);
        editor.commit();
    }

    public static void setHelpShowCaseView(boolean enabled) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_HELP_CASE_VIEW, enabled);
        editor.commit();
    }

    public static String getDrawerSelectedPaper(){
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME,Context.MODE_PRIVATE);
        // Reads null when nothing has been saved, unlike AppService.getPaper, which falls back to
        // "1" under a different key.
        String p= sharedPreferences.getString(DRAWER_PAPER_SELECTION,null);
        return p;
    }

    public static void saveDrawerSelectedPaper(String paper){
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(DRAWER_PAPER_SELECTION,paper);
        editor.commit();
    }

    public static boolean getPreCapsCheckStatus() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // Reads false until setPreCapsCheckStatus(true) is called.
        boolean status = sharedPreferences.getBoolean(PRE_CAPS_CHECK_STATUS, false);
        return status;
    }

    public static void setPreCapsCheckStatus(boolean enabled) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PRE_CAPS_CHECK_STATUS, enabled);
        editor.commit();
    }

    /**
     * A null subject throws NullPointerException at the switch, and an unknown subject returns an
     * empty map. The paper is checked only for Maths, where any value other than "1" selects the
     * second table and a null paper throws.
     */
    public static HashMap<String, Integer> getValueBySubject(String subject, String paper) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        switch (subject) {
            case "Physics":
                // Each table's weights add up to 150; for Physics that is 20+16+14+50+17+12+21 =
                // 150.
                hashMap.put("Current and Resistance", 20);
                hashMap.put("Electromagnetism", 16);
                hashMap.put("Photoelectric Effect", 14);
                hashMap.put("Force, Energy and Momentum", 50);
                hashMap.put("Kinematic Equations", 17);
                hashMap.put("Doppler Effect", 12);
                hashMap.put("Electrostatics", 21);
                break;
            case "Chemistry":
                // Chemistry also totals 150: 48+38+24+27+13.
                hashMap.put("Organic Chemistry", 48);
                hashMap.put("Chemical Equilibrium", 38);
                hashMap.put("Acids and Bases", 24);
                hashMap.put("Electrochemistry", 27);
                hashMap.put("Chemical Systems", 13);
                break;
            case "Maths":
                if (paper.equals("1")) {
                    // Paper 1 sums to 25+25+15+35+35+15 = 150, and the paper 2 branch below sums
                    // to 20+40+40+50 = 150.
                    hashMap.put("Algebra and Equations", 25);
                    hashMap.put("Patterns and Sequences", 25);
                    hashMap.put("Finance, Growth and Decay", 15);
                    hashMap.put("Functions and Graphs", 35);
                    hashMap.put("Differential Calculus", 35);
                    hashMap.put("Probability", 15);
                } else {
                    hashMap.put("Statistics", 20);
                    hashMap.put("Analytical Geometry", 40);
                    hashMap.put("Trigonometry", 40);
                    hashMap.put("Euclidean Geometry and Measurement", 50);
                }
                break;
        }
        return hashMap;
    }

    /**
     * This follows the same branches as getValueBySubject, including an empty list for an unknown
     * subject and the null cases, and each name here must match a key there.
     */
    public static List<String> getWeightageTopics(String subject, String paper) {
        List<String> topics = new ArrayList<>();
        switch (subject) {
            case "Physics":
                // The Physics order here differs from the order the map entries were put in, so
                // this list is where the order comes from.
                topics.add("Force, Energy and Momentum");
                topics.add("Kinematic Equations");
                topics.add("Doppler Effect");
                topics.add("Electrostatics");
                topics.add("Current and Resistance");
                topics.add("Electromagnetism");
                topics.add("Photoelectric Effect");
                break;
            case "Chemistry":
                topics.add("Organic Chemistry");
                topics.add("Chemical Equilibrium");
                topics.add("Acids and Bases");
                topics.add("Electrochemistry");
                topics.add("Chemical Systems");
                break;
            case "Maths":
                if (paper.equals("1")) {
                    topics.add("Algebra and Equations");
                    topics.add("Patterns and Sequences");
                    topics.add("Finance, Growth and Decay");
                    topics.add("Functions and Graphs");
                    topics.add("Differential Calculus");
                    topics.add("Probability");
                } else {
                    topics.add("Statistics");
                    topics.add("Analytical Geometry");
                    topics.add("Trigonometry");
                    topics.add("Euclidean Geometry and Measurement");
                }
                break;
        }
        return topics;
    }
}
