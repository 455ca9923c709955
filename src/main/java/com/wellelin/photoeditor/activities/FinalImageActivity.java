/*
 * Shows the outcome of a save: the bitmap left in CommonUtilities.FinalBitmap and the path passed
 * in the "FinalURI" extra, so the screen that saves must set both before starting this one.
 */
package com.wellelin.photoeditor.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Utils.CommonUtilities;

/**
 * The result screen: the saved picture and its path.
 */
public class FinalImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ((ImageView) findViewById(R.id.final_image)).setImageBitmap(CommonUtilities.FinalBitmap);
        ((TextView) findViewById(R.id.final_path)).setText(getIntent().getStringExtra("FinalURI"));
    }
}
