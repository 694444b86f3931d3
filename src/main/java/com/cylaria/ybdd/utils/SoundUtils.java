/*
 * Plays a sound from the app's assets: each call builds a new MediaPlayer, prepares it
 * synchronously on the calling thread and starts it, printing any failure instead of rethrowing
 * it.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

public class SoundUtils {
    public static void playSound(String url, Context context){
        try {
            AssetManager assetManager = context.getAssets();
            // openFd works only for assets stored uncompressed in the package.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(url);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.setVolume(1,1);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
