/*
 * Drives the main menu and its sub-screens through Phone: cursor wrapping, number keys, help
 * pages, sound and vibration options kept across starts, the contact screen, and which tunes load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
   Phone p = new Phone();

   @Test
   public void theCursorWrapsAndSelectOrANumberOpensEachEntry()
   {
      p.state(Phone.MENU);
      // Five DOWNs from entry 0 wrap back to 0.
      p.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
      assertEquals(0, p.i("m_nSelect"));
      p.key(Phone.UP);
      assertEquals(4, p.i("m_nSelect"));
      // Menu entries 1 to 4 and the states they open. Each is reached both by its number key and
      // by moving the cursor and pressing select.
      int[] opens = {Phone.LEVELBUILDING, Phone.HELP, Phone.OPTION, Phone.CONTACT};
      for(int entry = 0; entry < 4; entry++)
      {
         p.state(Phone.MENU);
         p.key('1' + entry);
         assertEquals(opens[entry], p.state());
         p.state(Phone.MENU);
         for(int n = 0; n < entry; n++)
         {
            p.key(Phone.DOWN);
         }
         p.paint(1);
         p.key(Phone.EZ);
         assertEquals(opens[entry], p.state());
      }
      assertEquals(3, p.i("life"));
      assertEquals(0, p.i("score"));
   }

   @Test
   public void helpStepsThroughFivePagesAndGoesBack()
   {
      p.state(Phone.MENU);
      p.key('2');
      for(int page = 1; page <= 5; page++)
      {
         p.paint(1);
         p.key(Phone.DOWN);
         // Five pages, so the fifth DOWN wraps to page 0.
         assertEquals(page % 5, p.i("m_nSelect"));
      }
      p.key(Phone.UP);
      assertEquals(4, p.i("m_nSelect"));
      p.key(Phone.RIGHT);
      assertEquals(Phone.HELP, p.state());
      p.key(Phone.LEFT);
      assertEquals(Phone.MENU, p.state());
      p.key('2', Phone.EZ);
      assertEquals(Phone.MENU, p.state());
   }

   @Test
   public void optionsSwitchTheSoundAndKeepItForTheNextStart()
   {
      p.state(Phone.MENU);
      p.key('3');
      p.paint(1);
      int[] keys = {Phone.RIGHT, Phone.LEFT, Phone.SOFT2, Phone.SOFT1};
      for(int n = 0; n < 4; n++)
      {
         p.key(keys[n]);
         // RIGHT and SOFT2 give 0, and LEFT and SOFT1 give 1. A new Phone reads the same value
         // back from storage.
         assertEquals(n % 2, p.i("m_nVolumn"));
         assertEquals(n % 2, new Phone().i("m_nVolumn"));
      }
      p.key(Phone.DOWN);
      p.paint(1);
      // After one DOWN, RIGHT switches vibration off instead.
      p.key(Phone.RIGHT);
      assertEquals("vibration, not the volume", 1, p.i("m_nVolumn"));
      assertFalse(p.b("m_bVib"));
      assertFalse(new Phone().b("m_bVib"));
      p.key(Phone.SOFT1);
      assertTrue(new Phone().b("m_bVib"));
      p.key(Phone.EZ);
      assertEquals(Phone.MENU, p.state());
   }

   @Test
   public void contactGoesBackWithSelectOrSoftKey1()
   {
      p.state(Phone.MENU);
      p.key('4');
      p.paint(1);
      p.key(Phone.DOWN);
      assertEquals(Phone.CONTACT, p.state());
      p.key(Phone.EZ);
      assertEquals(Phone.MENU, p.state());
      p.key('4', Phone.SOFT1);
      assertEquals(Phone.MENU, p.state());
   }

   @Test
   public void tunesComeFromTheirFilesButNotAtVolume0AndNotTheShortEffects() throws Exception
   {
      p.state(Phone.INTROANI);
      p.paint(1);
      assertTrue(p.playing("intro"));
      p.state(Phone.MENU);
      assertTrue(p.playing("menu"));
      // The slot object is kept so the test can check that it stops once the next tune replaces
      // it.
      Object menu = ((Object[]) p.get("sounds"))[0];
      p.key('1');
      p.paint(2);
      p.key('5');
      p.until(Phone.GAME, 20);
      assertTrue(p.playing("opening"));
      Object opening = ((Object[]) p.get("sounds"))[0];
      assertEquals("the tune before is stopped", false, Phone.get(menu, "playing"));
      p.key(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, '8');
      p.paint(10);
      assertEquals(10, p.i("score"));
      // The shot and the fruit leave slot 0 unchanged, so no new Sound is made for them.
      assertSame("the item and snowball sounds are not played", opening, ((Object[]) p.get("sounds"))[0]);
      p.set("m_nVolumn", 0);
      p.state(Phone.MENU);
      // At volume 0, entering the menu leaves the game tune in place.
      assertSame(opening, ((Object[]) p.get("sounds"))[0]);
   }
}
