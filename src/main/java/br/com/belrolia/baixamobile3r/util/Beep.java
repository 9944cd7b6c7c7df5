/*
 * Plays short success or error sounds from raw resources. Each call builds its own MediaPlayer,
 * starts it at once and lets a shared listener free it after playback.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.media.MediaPlayer;

import br.com.belrolia.baixamobile3r.R;

public class Beep {

    /**
     * One stateless listener is shared by every player; releasing on completion frees each
     * player's native resources once its sound ends.
     */
    private static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            };

    /**
     * Plays R.raw.beep_sucesso.
     */
    public static void sucesso(Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep_sucesso);
        mediaPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
        mediaPlayer.start();
    }

    /**
     * Plays R.raw.beep_erro.
     */
    public static void erro(Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep_erro);
        mediaPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
        mediaPlayer.start();
    }
}
