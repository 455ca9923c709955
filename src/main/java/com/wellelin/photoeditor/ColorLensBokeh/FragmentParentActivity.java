package com.wellelin.photoeditor.ColorLensBokeh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the Color / Lens / Bokeh editor.
 */
public class FragmentParentActivity extends FragmentActivity {

    // The screen width in pixels: the editor's picture is a square of this side.
    public static int width;
    public static Activity activity;
    // The last colour background picked, which the opacity slider starts from.
    public static Bitmap bmpBlend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        width = getResources().getDisplayMetrics().widthPixels;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SquareMainFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        SquareMainFragment.manageBackPressed();
    }
}
