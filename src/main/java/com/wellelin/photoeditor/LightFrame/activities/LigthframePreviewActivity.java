package com.wellelin.photoeditor.LightFrame.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.wellelin.photoeditor.Utils.AppPrefs;
import com.wellelin.photoeditor.activities.MainActivity;
import com.wellelin.photoeditor.adapter.DatabaseAdapter;

/**
 * Preview of one PhotoEffects category: the saved frame name as its title and the entries stored
 * for the saved pip name. The Bokeh Art and Typography previews extend it.
 */
public class LigthframePreviewActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = new AppPrefs(this);
        setTitle(appPrefs.getFrameName());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new DatabaseAdapter(this).getPhotoEffects(appPrefs.getPipName())));
    }

    @Override
    public void onBackPressed() {
        // The tile closed the home screen, so Back opens it again.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
