/*
 * Builds a grid of six image tiles and turns each tap into a delayed navigation step. onCreateView
 * inflates the layout, creates the shared AppPrefs and wires every tile to this fragment as its
 * click listener. onClick picks the action by view id: it plays a fade animation on the tapped
 * tile, then 800 ms later either starts a gallery pick through MainActivity's statics, finishes
 * the host activity and opens another screen, or opens a store listing. Any exception in a delayed
 * action is printed and otherwise ignored.
 */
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

import com.wellelin.photoeditor.LightFrame.activities.LigthframePreviewActivity;
import com.wellelin.photoeditor.MagicFrame.activities.MagicFramePreviewActivity;
import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Typography.activities.typoPreviewActivity;
import com.wellelin.photoeditor.Utils.AppPrefs;
import com.wellelin.photoeditor.activities.GalleryView;
import com.wellelin.photoeditor.activities.MainActivity;

public class ImageOneFragment extends Fragment implements View.OnClickListener {
    /**
     * Tiles bound in findcontrols; all share this fragment as listener and are told apart only by
     * view id in onClick.
     */
    ImageView ic_photoframes, img_lightframe, img_magicframe, img_mywork, img_ppicksart, imh_artwiz;
    /**
     * Created in onCreateView before listeners are attached, so it is non-null whenever a delayed
     * click action reads it.
     */
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_one, container, false);
        // Must come before findcontrols: once listeners exist a tap can schedule code that uses
        // appPrefs.
        appPrefs = new AppPrefs(getActivity());
        findcontrols(rootView);
        return rootView;
    }

    /**
     * Looks up each tile in the inflated view and registers this fragment for clicks; an id absent
     * from the layout makes findViewById return null and the setOnClickListener call below throw.
     */
    private void findcontrols(View v) {

        ic_photoframes = v.findViewById(R.id.ic_photoframes);
        img_lightframe = v.findViewById(R.id.img_lightframe);
        img_magicframe = v.findViewById(R.id.img_magicframe);
        img_mywork = v.findViewById(R.id.img_mywork);
        imh_artwiz = v.findViewById(R.id.imh_artwiz);
        img_ppicksart = v.findViewById(R.id.img_ppicksart);

        ic_photoframes.setOnClickListener(this);
        img_lightframe.setOnClickListener(this);
        img_magicframe.setOnClickListener(this);
        img_mywork.setOnClickListener(this);
        imh_artwiz.setOnClickListener(this);
        img_ppicksart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Made on the UI thread inside the click, so posted Runnables run on the main looper;
        // nothing removes pending posts, so each extra tap within the delay schedules the action
        // again.
        Handler handler = new Handler();
        switch (view.getId()) {

            case R.id.ic_photoframes:
                // Each case follows the same pattern: start the fade on the tapped tile, then act
                // 800 ms later so the fade shows before the screen changes.
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These statics are assigned before pickFromGallery, so anything that
                            // call reads from them already sees the new values.
                            MainActivity.Cat=4;
                            MainActivity.counter = 1;
                            MainActivity.pickFromGallery();
                        } catch (Exception e) {
                            // Reached by any failure in the delayed action, for example a null
                            // getActivity if the fragment detached during the 800 ms.
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_lightframe:
                Animation animAlpha1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // finish only schedules the host's end, so the fragment stays attached
                            // and the getActivity calls below still return it.
                            getActivity().finish();
                            // The pip and frame names are stored before the preview activity is
                            // started.
                            appPrefs.setPipName("BokehArt");
                            appPrefs.setFrameName("Bokeh Art");
                            startActivity(new Intent(getActivity(), MagicFramePreviewActivity.class));
                            // Called right after startActivity so the slide-in and slide-out
                            // animations apply to this transition.
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_magicframe:
                Animation animAlpha2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha2);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().finish();
                            // Same sequence as the previous tile, with its own name pair and a
                            // different preview activity.
                            appPrefs.setPipName("LensArt");
                            appPrefs.setFrameName("Lens Art");
                            startActivity(new Intent(getActivity(), LigthframePreviewActivity.class));
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.img_ppicksart:
                Animation animAlpha5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha5);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().finish();
                            // Same finish, store names, start and slide sequence with the
                            // typography name pair.
                            appPrefs.setPipName("Typography");
                            appPrefs.setFrameName("Typography");
                            startActivity(new Intent(getActivity(), typoPreviewActivity.class));
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;

            case R.id.img_mywork:
                Animation animAlpha3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha3);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike the frame tiles, writes no preferences before opening
                            // GalleryView.
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), GalleryView.class));
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, 800);
                break;
            case R.id.imh_artwiz:
                Animation animAlpha4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha4);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String appName = "com.artwizcollagemaker.photoeditor";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            // With no app able to handle the market scheme this throws
                            // ActivityNotFoundException, which the catch below prints.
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
