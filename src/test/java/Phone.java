import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts UB2 in MicroEmulator headless, as the phone does, and drives a UB2Canvas of its own for
 * that MIDlet: loaded as LogoCanvas loads it, stepped by paint calls on an offscreen image and
 * fed key codes, with no frame thread beside it.
 */
public class Phone
{
   // key codes and states as UB2Canvas defines them
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, EZ = -5, SOFT1 = -6, SOFT2 = -7;
   static final int GAME = 1, INTROANI = 33, MENU = 4, LEVELSTART = 7, LEVELCLEAR = 8, GAMEOVER = 9;
   static final int GAMELOADING = 11, HELP = 12, LEVELBUILDING = 13;
   static final int CLEARALL = 14, POPUP = 15, OPTION = 16, CONTACT = 17, PAUSE = 18;
   static final int KEY_GAME = 4;

   static UB2 midlet;

   final UB2Canvas canvas;
   final Image screen;
   final Graphics g;

   static synchronized UB2 start()
   {
      if(midlet == null)
      {
         System.setProperty("java.awt.headless", "true");
         Headless.main(new String[] {"--appclassloader", "system", "UB2"});
         midlet = (UB2) MIDletBridge.getCurrentMIDlet();
      }
      return midlet;
   }

   Phone()
   {
      this(new UB2Canvas(start()));
      canvas.loadImage(1);
      canvas.loadImage(2);
   }

   /** Looks at a canvas that the MIDlet made itself. */
   Phone(UB2Canvas canvas)
   {
      this.canvas = canvas;
      screen = Image.createImage(176, 220);
      g = screen.getGraphics();
   }

   void paint(int frames)
   {
      for(int i = 0; i < frames; i++)
      {
         canvas.paint(g);
      }
   }

   void key(int... codes)
   {
      for(int code : codes)
      {
         canvas.keyPressed(code);
      }
   }

   /** Paints until the state is reached, failing after limit frames. */
   void until(int timerState, int limit)
   {
      for(int i = 0; i < limit && state() != timerState; i++)
      {
         paint(1);
      }
      if(state() != timerState)
      {
         throw new AssertionError("state " + state() + " instead of " + timerState);
      }
   }

   /** The colour at x, y of the play field, which sits at 28, 38 on the 176x220 screen. */
   int pixel(int x, int y)
   {
      int[] rgb = new int[1];
      screen.getRGB(rgb, 0, 1, 28 + x, 38 + y, 1, 1);
      return rgb[0] & 0xffffff;
   }

   /** The colour of a placeholder image, which is one flat colour. */
   static int colour(String name) throws Exception
   {
      int[] rgb = new int[1];
      Image.createImage("/UB2img/" + name + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
      return rgb[0] & 0xffffff;
   }

   /** The tune in Sound slot 0: the first bytes that playMMF read into it. */
   byte[] tune()
   {
      Object sound = ((Object[]) get("sounds"))[0];
      return sound == null ? null : (byte[]) get(sound, "data");
   }

   /** length bytes of a resource under /UB2img/ from offset, zero-filled past its end. */
   static byte[] resource(String name, int offset, int length) throws Exception
   {
      java.io.InputStream in = Phone.class.getResourceAsStream("/UB2img/" + name);
      in.skip(offset);
      byte[] b = new byte[length];
      in.read(b);
      return b;
   }

   /** True when slot 0 holds the named .ott file, as playMMF reads it into 1000 bytes. */
   boolean playing(String name) throws Exception
   {
      return java.util.Arrays.equals(resource(name + ".ott", 0, 1000), tune());
   }

   int state()
   {
      return i("TimerState");
   }

   void state(int timerState)
   {
      call("setTimerState", new Class[] {byte.class, boolean.class}, (byte) timerState, true);
   }

   byte tile(int col, int row)
   {
      return ((byte[][]) get("MapData"))[i("stage")][row * 8 + col];
   }

   Object call(String name, Class[] types, Object... args)
   {
      try
      {
         Method m = UB2Canvas.class.getDeclaredMethod(name, types);
         m.setAccessible(true);
         return m.invoke(canvas, args);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   Object get(String name)
   {
      return get(canvas, name);
   }

   int i(String name)
   {
      return ((Number) get(name)).intValue();
   }

   boolean b(String name)
   {
      return (Boolean) get(name);
   }

   void set(String name, Object value)
   {
      try
      {
         field(canvas.getClass(), name).set(canvas, value);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   static Object get(Object o, String name)
   {
      try
      {
         return field(o.getClass(), name).get(o);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   private static Field field(Class c, String name) throws NoSuchFieldException
   {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }
}
