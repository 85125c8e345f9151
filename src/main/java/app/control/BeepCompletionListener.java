/*
 * Completion listener for the scanner's beep player; the kind is kept but not consulted.
 */
package app.control;

import android.media.MediaPlayer;

/** Kind 1 (the scanner's beep): rewinds the beep when it ends so it can play again. */
public final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

   public final int kind;

   public BeepCompletionListener(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      // Rewound to the start so the next start() plays the whole beep.
      mediaPlayer.seekTo(0);
   }
}
