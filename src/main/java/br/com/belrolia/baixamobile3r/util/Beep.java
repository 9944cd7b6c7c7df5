package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.media.MediaPlayer;

import br.com.belrolia.baixamobile3r.R;

/**
 * Plays the success or error sound from raw resources; playback starts without waiting for it.
 */
public class Beep {

    public static void sucesso(Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep_sucesso);
        mediaPlayer.start();
    }

    public static void erro(Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep_erro);
        mediaPlayer.start();
    }
}
