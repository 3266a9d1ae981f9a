/*
 * Builds a UnityPlayer as the content view and lays a full-screen launch image over it. The image
 * is kept in a static field, so removeLaunchImage, which the game reaches through the unityStart
 * command, can find it later without an activity reference.
 */
package com.ld.p5;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrilor.wenming.R;
import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player with the launch image laid over it, until the game takes the image away.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /**
     * Static and overwritten by each onCreate, so removeLaunchImage acts on the image of the
     * newest activity.
     */
    static ImageView launchImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        launchImage = new ImageView(this);
        launchImage.setImageResource(R.drawable.launch_image);
        launchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the player's own views, so it is drawn on top and covers the game until
        // removed.
        mUnityPlayer.addView(launchImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mUnityPlayer);
    }

    /**
     * Safe to call from any thread: the image is taken off on the UI thread.
     */
    public static void removeLaunchImage() {
        // onCreate must have run first, since launchImage is null until then.
        final ImageView image = launchImage;
        image.post(new Runnable() {
            public void run() {
                ((ViewGroup) image.getParent()).removeView(image);
            }
        });
    }
}
