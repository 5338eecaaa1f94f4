/*
 * Plays one looping MIDI track at a time from a bundled resource, with a shared static volume
 * level that sets its loudness. playTrack always closes the previous player through stopMusic
 * before it builds a new one. setVolume can start or stop the current player and also records the
 * level for later tracks.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements Runnable {
   /**
    * Set to true only after a track has actually started at a positive volume, and set back to
    * false by stopMusic.
    */
   public static boolean playing = false;
   /**
    * Stored level, multiplied by 20 for the VolumeControl, so level 1 gives 20 and level 5 gives
    * 100.
    */
   public static int volume;
   private static Player player;
   static int lastTrack = -1;

   /**
    * A player is stopped only when it is STARTED, but it is closed in either case, so the old
    * instance can never be reused and playTrack must create a new one.
    */
   public static void stopMusic() {
      if (player != null) {
         if (player.getState() == Player.STARTED) {
            try {
               player.stop();
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }

         player.close();
         playing = false;
      }

   }

   public static void playTrack(String path) {
      stopMusic();

      try {
         // Class.getResourceAsStream resolves a path that does not start with a slash relative to
         // the package of String, so callers pass absolute paths.
         player = Manager.createPlayer("".getClass().getResourceAsStream(path), "audio/midi");
         // A loop count of -1 repeats the track without end.
         player.setLoopCount(-1);
         // At zero or negative volume the player is created but never started and playing stays
         // false, so a later setVolume with a positive level can start it.
         if (volume <= 0) {
            return;
         }

         player.start();
         VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
         volumeControl.setLevel(volume * 20);
         playing = true;
      } catch (IOException e) {
         e.printStackTrace();
      } catch (MediaException e) {
         e.printStackTrace();
      }

   }

   /**
    * The level is stored even when there is no usable player, so the next playTrack picks it up.
    */
   public static void setVolume(int level) {
      // A closed player cannot be started, so only the stored level changes.
      if (player != null && player.getState() != Player.CLOSED) {
         try {
            if (level > 0) {
               player.start();
               ((VolumeControl)player.getControl("VolumeControl")).setLevel(level * 20);
            } else {
               player.stop();
            }
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

      volume = level;
   }

   public final void run() {
   }
}
