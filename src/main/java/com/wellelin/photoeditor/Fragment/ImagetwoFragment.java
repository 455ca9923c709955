package com.wellelin.photoeditor.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.wellelin.photoeditor.R;

public class ImagetwoFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in findcontrols; each id maps to exactly one package id in onClick.
     */
    ImageView ic_photoframes,img_photolab,ic_creative,img_photoframe1000,img_photoframeproversion,ic_picksart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_two, container, false);
        findcontrols(rootView);
        return rootView;
    }

    /**
     * Looks up each tile in the inflated view and registers this fragment; a tile id missing from
     * the layout yields null and the listener call throws.
     */
    private void findcontrols(View v) {

        ic_photoframes=v.findViewById(R.id.ic_photoframes);
        img_photolab=v.findViewById(R.id.img_photolab);
        ic_creative=v.findViewById(R.id.ic_creative);
        img_photoframe1000=v.findViewById(R.id.img_photoframe1000);
        img_photoframeproversion=v.findViewById(R.id.img_photoframeproversion);
        ic_picksart=v.findViewById(R.id.ic_picksart);

        ic_photoframes.setOnClickListener(this);
        img_photolab.setOnClickListener(this);
        ic_creative.setOnClickListener(this);
        img_photoframe1000.setOnClickListener(this);
        img_photoframeproversion.setOnClickListener(this);
        ic_picksart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Created on the UI thread for each click, so the delayed Runnable runs on the main
        // looper; repeated taps within 800 ms each post their own launch.
        Handler handler=new Handler();

        switch (view.getId()) {

            case R.id.ic_photoframes:
                // Every case below repeats this shape and differs only in the package id passed to
                // the store URI.
                Animation animAlpha6 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha6);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String appName = "com.photoart.magicalframes";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            // Covers ActivityNotFoundException when no app handles the market
                            // scheme, and a failing startActivity if the fragment detached during
                            // the delay.
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.ic_creative:
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same delayed store launch with another package id.
                            String appName = "com.newversion.photoart2018";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_photolab:
                Animation animAlpha1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same delayed store launch with another package id.
                            String appName = "com.picmaker.photoeditor";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_photoframe1000:
                Animation animAlpha2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha2);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same delayed store launch with another package id.
                            String appName = "com.picksartphotoframes.photostudio";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;


            case R.id.ic_picksart:
                Animation animAlpha5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha5);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same delayed store launch with another package id.
                            String appName = "com.hdphotoframe.photoeditor";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_photoframeproversion:
                Animation animAlpha4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha4);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Last tile: same delayed store launch with another package id; ids
                            // matching no case fall through the switch and do nothing.
                            String appName = "com.shimmerphotoframes.photoeditor";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;

        }
    }
}
