package com.wellelin.photoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Values shared across the screens.
 */
public class CommonUtilities {

    // The installed non-system packages, filled by the splash screen.
    public static ArrayList<String> ArrayListPackageName = new ArrayList<String>();

    // The picked photo, the last background picked in the editor, and the saved result.
    public static Bitmap bitmap, BlurBitmap, FinalBitmap;

    public static String TestDeviceFB = "TEST_DEVICE_FB";
    public static String TestDeviceID = "TEST_DEVICE_ID";
    public static String AM_BANNER_ON_HOME = "BANNER_ON_HOME";

    // Folders on external storage and on the content server: backgrounds are stored under
    // SDCardPath + Background + category, previews are served under PIPBack + Previews + category.
    public static String SDCardPath = "/WelleLin/";
    public static String Background = "Background/";
    public static String Previews = "Previews/";
    public static String PIPBack = "http://photoapps.example/appAdmin/uploads/";

    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Whether the file name is in the folder path, taken from the root of external storage.
     */
    public static boolean isFileFound1(String path, String name) {
        return new File(Environment.getExternalStorageDirectory() + path, name).exists();
    }
}
