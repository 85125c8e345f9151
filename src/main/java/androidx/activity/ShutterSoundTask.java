/*
 * Plays the shutter beep once per run. Any player the shared e_2 holder kept from the previous
 * shot is released first. A new player is then built from the activity in L, stored back into M
 * and started. The kind field is not read.
 */
package androidx.activity;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.camera.lifecycle.e_2;

import com.example.moshiimage.R;

/**
 * R8-merged runnable. Kind 23: plays TakePhotoActivity's shutter sound (R.raw.beep) through the
 * e_2 holder: a player left from an earlier shot is released and a fresh one is made and started.
 * MediaPlayer.create gives null when the sound can't be opened; then nothing plays.
 */
public final class ShutterSoundTask implements Runnable {
    public final int kind;
    public final e_2 sound;

    public ShutterSoundTask(int kind, e_2 sound) {
        this.kind = kind;
        this.sound = sound;
    }

    @Override
    public void run() {
        MediaPlayer old = (MediaPlayer) sound.M;
        // M is cleared before the release, so the holder never points at a released player, even
        // when create below returns null.
        sound.M = null;
        if (old != null) {
            old.release();
        }
        MediaPlayer player = MediaPlayer.create((Context) sound.L, R.raw.beep);
        sound.M = player;
        if (player != null) {
            player.start();
        }
    }
}
