/*
 * Stand-in for the Nokia phone's own com.nokia.mid.sound.Sound, which no registry serves. It
 * takes the tune and plays nothing. Only what the game calls is here.
 */
package com.nokia.mid.sound;

public class Sound
{
   public static final int FORMAT_TONE = 1;

   private byte[] data;
   private int type;
   private boolean playing;

   public Sound(byte[] data, int type)
   {
      this.data = data;
      this.type = type;
   }

   public void play(int loops)
   {
      playing = true;
   }

   public void stop()
   {
      playing = false;
   }

   public int getGain()
   {
      return 255;
   }
}
