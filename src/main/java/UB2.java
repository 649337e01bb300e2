import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the logo screens, which hand the display on to UB2Canvas,
 * and holds the level tables that the files do not: the backdrop of each screen and the hidden
 * cave screens.
 */
public class UB2 extends MIDlet
{
   public Display display;

   /**
    * Per screen, stage + level * 14: mountain column + 2, row + 2, snowman column + 2, row + 2.
    * Below 2 means none.
    */
   private static final byte[][] BACKGROUND = {
      {5,3,0,0}, {0,0,0,0}, {0,0,8,4}, {0,0,0,0}, {0,0,0,0}, {5,3,0,0}, {0,0,0,0},
      {0,0,8,4}, {0,0,0,0}, {0,0,0,0}, {5,3,0,0}, {0,0,0,0}, {0,0,8,4}, {0,0,0,0},
      {5,2,0,0}, {0,0,0,0}, {0,0,8,3}, {5,2,0,0}, {0,0,0,0}, {0,0,0,0}, {5,2,0,0},
      {0,0,8,3}, {0,0,0,0}, {5,2,0,0}, {0,0,0,0}, {0,0,8,3}, {0,0,0,0}, {5,2,0,0},
      {5,2,0,0}, {0,0,0,0}, {0,0,8,3}, {0,0,0,0}, {5,2,0,0}, {0,0,0,0}, {0,0,8,3},
      {0,0,0,0}, {5,2,0,0}, {0,0,0,0}, {0,0,8,3}, {0,0,0,0}, {5,2,0,0}, {0,0,0,0}
   };

   /**
    * Shows the logo only on the first start; coming back from pauseApp keeps the current screen.
    */
   protected void startApp()
   {
      if(display == null)
      {
         display = Display.getDisplay(this);
         display.setCurrent(new LogoCanvas(this));
      }
   }

   protected void pauseApp()
   {
   }

   protected void destroyApp(boolean unconditional)
   {
   }

   public byte[] GetBackGround(int index)
   {
      return BACKGROUND[index];
   }

   /**
    * A cave screen: its upper four rows are empty, the lower four rows are given. Each call makes a
    * new array, since the game takes fruit off the map it is given.
    */
   private byte[] cave(byte[] lower)
   {
      byte[] screen = new byte[64];
      System.arraycopy(lower, 0, screen, 32, 32);
      return screen;
   }

   public byte[] Cave1()
   {
      return cave(new byte[] {
         71,71,71,0,0,0,71,71,
         81,3,2,0,0,71,71,71,
         71,71,71,71,71,71,71,71,
         81,81,81,81,81,81,81,81
      });
   }

   public byte[] Cave2()
   {
      return cave(new byte[] {
         71,71,71,71,0,71,71,71,
         81,81,81,81,0,3,2,0,
         71,71,71,71,71,71,71,71,
         81,81,81,81,81,81,81,81
      });
   }

   public byte[] Cave3()
   {
      return cave(new byte[] {
         71,71,71,0,0,0,71,71,
         0,2,0,0,0,71,71,71,
         71,71,71,71,71,71,71,71,
         81,81,81,81,81,81,81,81
      });
   }

   public byte[] Cave3_1()
   {
      return cave(new byte[] {
         31,31,31,0,0,0,31,31,
         0,3,0,0,0,31,31,31,
         31,31,31,31,31,31,31,31,
         41,41,41,41,41,41,41,41
      });
   }

   public byte[] Cave3_2()
   {
      return cave(new byte[] {
         31,31,31,31,31,31,31,31,
         41,0,2,0,3,0,0,0,
         31,31,31,31,31,31,31,31,
         41,41,41,41,41,41,41,41
      });
   }

   public byte[] Cave4()
   {
      return cave(new byte[] {
         0,0,0,0,0,0,0,0,
         0,0,0,0,0,3,3,0,
         31,31,31,31,31,31,31,31,
         41,41,41,41,41,41,41,41
      });
   }
}
