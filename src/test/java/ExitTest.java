/*
 * Checks that the exit entry ends the running MIDlet, from the main menu and from the in-game
 * menu.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
   /** Starts a new phone, and checks that the keys given end its MIDlet. */
   void ends(int state, int... keys)
   {
      // Cleared so that Phone.start boots a new MIDlet rather than returning one that an earlier
      // call ended.
      Phone.midlet = null;
      Phone p = new Phone();
      p.state(state);
      assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
      p.key(keys);
      assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
   }

   @Test
   public void exitFromTheMenuOrTheInGameMenuEndsTheMIDlet()
   {
      // UP wraps the cursor from entry 0 to entry 4, the same entry that key '5' opens.
      ends(Phone.MENU, Phone.UP, Phone.EZ);
      ends(Phone.MENU, '5');
      ends(Phone.GAME, '*', Phone.UP, Phone.EZ);
      ends(Phone.GAME, '*', '5');
   }
}
