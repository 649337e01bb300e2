/*
 * Boots the MIDlet in MicroEmulator and follows the real display: the logo screen, then the game
 * canvas, then the intro and the menu with their tunes. A second startApp call is expected to keep
 * the current screen.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
   /** Waits up to ten seconds for the condition, checking every 20 ms. */
   interface Condition
   {
      boolean met() throws Exception;
   }

   void await(Condition c) throws Exception
   {
      // Waits 500 × 20 ms, which is ten seconds. The final check fails the test if the condition
      // never held.
      for(int n = 0; n < 500 && !c.met(); n++)
      {
         Thread.sleep(20);
      }
      assertTrue(c.met());
   }

   @Test
   public void theLogosHandTheDisplayToTheIntroThenTheMenu() throws Exception
   {
      final UB2 midlet = Phone.start();
      await(() -> midlet.display.getCurrent() instanceof LogoCanvas);
      LogoCanvas logo = (LogoCanvas) midlet.display.getCurrent();
      assertNotNull(((Object[]) Phone.get(logo, "logo"))[1]);
      // Wraps the canvas that the logo screen made, instead of creating a new one.
      final Phone p = new Phone(logo.canvas);
      await(() -> midlet.display.getCurrent() == p.canvas);
      assertNotNull("the images are loaded", ((Object[]) p.get("i_num"))[9]);
      await(() -> p.state() == Phone.INTROANI && p.playing("intro"));
      await(() -> p.state() == Phone.MENU && p.playing("menu"));
      midlet.startApp();
      assertSame("back from pauseApp the screen stays", p.canvas, midlet.display.getCurrent());
   }
}
