/*
 * Builds the list once in onCreate. It reads each file in the Gallery folder under SDCardPath on
 * external storage, sorts the files, and adds one full-width ImageView per decoded file to
 * gallery_list. Back opens a new home screen and closes this one.
 */
package com.wellelin.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Utils.CommonUtilities;

import java.io.File;
import java.util.Arrays;

/**
 * "My Work": the pictures that the editor saved under WelleLin/Gallery.
 */
public class GalleryView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        LinearLayout galleryList = findViewById(R.id.gallery_list);
        File[] files = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Gallery/").listFiles();
        // listFiles gives null when the folder does not exist yet, for example before the first
        // save, and the screen is then left empty.
        if (files != null) {
            // File compares by path name, so pictures appear in alphabetical file-name order.
            Arrays.sort(files);
            for (File file : files) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                galleryList.addView(imageView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The tile closed the home screen, so Back opens it again.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
