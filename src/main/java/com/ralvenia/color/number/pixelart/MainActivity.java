/*
 * Starts the app's singletons in onCreate, adds the share screen once, and brackets each visible
 * period with an analytics session through ColoringAnalytics.
 */
package com.ralvenia.color.number.pixelart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eldatec.libs.core.PlayerInfo;
import com.ralvenia.color.number.pixelart.Adjust.AdjustManager;
import com.ralvenia.color.number.pixelart.Analytics.ColoringAnalytics;
import com.ralvenia.color.number.pixelart.DataManagement.ImageManager;
import com.ralvenia.color.number.pixelart.Share.ShareFragment;

/**
 * The launcher Activity: sets up the app's services and shows the share screen for the painting
 * whose id its Intent gives.
 */
public class MainActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_ID = "imageId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These init calls run on every onCreate. ImageManager's init keeps its first instance, so
        // a recreated Activity reuses it.
        PlayerInfo.init(this);
        ImageManager.init(this);
        ColoringAnalytics.init(this);
        AdjustManager.init(this);
        // After a recreation the fragment manager restores the ShareFragment on its own, so adding
        // it here again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ShareFragment.newInstance(getIntent().getStringExtra(EXTRA_IMAGE_ID)))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ColoringAnalytics.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        // The session ends before super.onStop(), mirroring onStart, where it begins after
        // super.onStart().
        ColoringAnalytics.getInstance().endSession(this);
        super.onStop();
    }

}
