package com.wellelin.photoeditor.Utils;

/**
 * Stand-in for the ad loading: there is no ad service here, so it loads nothing.
 */
public class AddOptimization {

    public static void loadADAudiounce() {
    }
}
