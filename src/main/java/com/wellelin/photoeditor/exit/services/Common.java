package com.wellelin.photoeditor.exit.services;

import java.util.ArrayList;

/**
 * The exit screen's app lists, emptied by the splash screen at each launch.
 */
public class Common {

    public static ArrayList<String> allAppsArrayList = new ArrayList<String>();
    public static ArrayList<String> withBannersArrayList = new ArrayList<String>();
    public static ArrayList<String> withoutBannersArrayList = new ArrayList<String>();
    public static ArrayList<String> commonAllAppsArrayList = new ArrayList<String>();
}
