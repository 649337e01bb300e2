/*
 * Plays the game through the Phone harness. Each test starts a level from the menu, then steps
 * frames and feeds keys while reading the canvas fields and the current screen's 8x8 map of
 * 16-pixel tiles through reflection. startLevel, settle and press are the basic moves. play is a
 * key-only autopilot: nearestEnemy, inRange and bottomless decide each frame whether to shoot,
 * wait, jump or walk right. The tests cover walking, jumping, scoring, enemies, the boss, pits,
 * the secret caves, the in-game menu, pause, redraws and playing all three levels through.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsTest
{
   Phone p = new Phone();

   /** From the menu's "new game" to play on the given level, as the goal of the one before leads. */
   void startLevel(int level)
   {
      p.state(Phone.MENU);
      p.key('1');
      // Set while the building screen is up, before it loads the level.
      p.set("level", level);
      // Two paints come first because a key on the first paint of this screen does not skip it.
      p.paint(2);
      p.key(Phone.EZ);
      p.until(Phone.GAME, 20);
   }

   /** Waits for the keys to come back after a move, jump, fall or shot. */
   void settle()
   {
      // Paints for at most 60 frames. It keeps going while the level is still loading, or while
      // play is on but KeyState is not yet back to KEY_GAME. By Java precedence the && binds
      // before the ||.
      for(int n = 0; n < 60 && (p.state() == Phone.GAMELOADING || p.state() == Phone.GAME && p.i("KeyState") != Phone.KEY_GAME); n++)
      {
         p.paint(1);
      }
   }

   void press(int key, int times)
   {
      // Each key is followed by a paint and a settle, so the next key arrives only once the last
      // action is over.
      for(int n = 0; n < times; n++)
      {
         p.key(key);
         p.paint(1);
         settle();
      }
   }

   /**
    * Plays on with keys alone until the level ends or the given screen is reached: shoots what
    * stands in its row ahead, waits while an enemy path is near, jumps blocks and bottomless pits,
    * and otherwise walks right.
    */
   void play(int stopStage)
   {
      // With a stopX of -8, the stop fires on reaching the screen at any position from x = -8 on.
      // play(-1) never matches a stage, so it runs until the level number changes or 3000 frames
      // pass.
      play(stopStage, -8);
   }

   /** As play(stopStage), stopping once the character stands at stopX or further right there. */
   void play(int stopStage, int stopX)
   {
      int level = p.i("level");
      // The level field changes when a level is cleared, which ends the loop. The frame cap ends a
      // stuck run.
      for(int n = 0; n < 3000 && p.i("level") == level; n++)
      {
         // Frames with keys held off only paint, so no key is lost to a busy character.
         if(p.state() != Phone.GAME || p.i("KeyState") != Phone.KEY_GAME)
         {
            p.paint(1);
            continue;
         }
         int x = p.i("Character_X");
         if(p.i("stage") == stopStage && x >= stopX)
         {
            return;
         }
         // For example, Y 64 is row 4 and Y 80 is row 5.
         int row = p.i("Character_Y") / 16;
         // This is the column right of the one holding x: x = 24 gives 24 / 16 + 1 = 2. A negative
         // x gives 0.
         int ahead = x < 0 ? 0 : x / 16 + 1;
         int enemy = nearestEnemy(x, row);
         // An enemy counts as close when x + 40 reaches its column. For x = 32, (32 + 40) / 16 =
         // 4, so enemies in columns up to 4 count. While one is close the character never walks
         // and fires only when inRange sees it.
         if(enemy < 8 && (x + 40) / 16 >= enemy)
         {
            if(inRange(x, row))
            {
               p.key(Phone.EZ);
            }
         }
         else if(ahead < 8 && p.tile(ahead, row) % 10 == 1)
         {
            // A tile whose value mod 10 is 1 is treated as a solid block here and in bottomless,
            // so a block in the next column is jumped.
            p.key(Phone.UP);
         }
         else if(ahead < 8 && (x < 0 || x % 16 == 8) && bottomless(ahead, row))
         {
            // A pit is jumped only from a negative x or a half-tile position such as x = 40.
            // Otherwise the character walks on to reach such a position first.
            p.key(Phone.UP);
         }
         else
         {
            p.key(Phone.RIGHT);
         }
         p.paint(1);
      }
   }

   /**
    * Returns the smallest path column at or right of x, on the character's row, among the three
    * object slots of this screen. 8 means none.
    */
   int nearestEnemy(int x, int row)
   {
      byte[][] type = (byte[][]) p.get("ObjectType");
      byte[] path = (byte[]) p.get("ObjectData");
      int stageindex = p.i("stageindex");
      int nearest = 8;
      for(int i = 0; i < 3; i++)
      {
         // ObjectType holds a (kind, last path index) pair per slot, and a kind of 0 skips the
         // slot.
         int kind = type[stageindex][i * 2] % 10;
         for(int k = 0; kind > 0 && k <= type[stageindex][i * 2 + 1]; k++)
         {
            // ObjectData gives each slot 10 bytes, which is up to five path points of (column + 1,
            // row + 1). Stored values 5, 5 give column 4, row 4.
            int col = path[i * 10 + k * 2] - 1;
            int top = path[i * 10 + k * 2 + 1] - 1;
            // Kind 4, the boss kind in the boss test, also counts from the row below its top.
            if((row == top || (kind == 4 && row == top + 1)) && col * 16 >= x)
            {
               nearest = Math.min(nearest, col);
            }
         }
      }
      return nearest;
   }

   /**
    * Samples the points x + 16, x + 24, x + 32 and x + 40, with the column capped at 7. For x = 32
    * that gives columns 3, 3, 4 and 4. It is true when any of those tiles, mod 10, lies in 4..7.
    */
   boolean inRange(int x, int row)
   {
      for(int w = x + 16; w <= x + 40; w += 8)
      {
         int t = p.tile(Math.min(w / 16, 7), row) % 10;
         if(t >= 4 && t <= 7)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * True when no row below, down to row 7, holds a block tile in this column.
    */
   boolean bottomless(int col, int row)
   {
      for(int r = row + 1; r < 8; r++)
      {
         if(p.tile(col, r) % 10 == 1)
         {
            return false;
         }
      }
      return true;
   }

   @Test
   public void newGameShowsTheStoryThenBuildsTheLevel() throws Exception
   {
      p.state(Phone.MENU);
      p.key('1');
      assertEquals(Phone.LEVELBUILDING, p.state());
      p.paint(1);
      p.key(Phone.EZ);
      assertEquals("a key on the first paint does not skip", Phone.LEVELBUILDING, p.state());
      p.paint(1);
      p.key(Phone.EZ);
      p.paint(1);
      assertEquals(Phone.GAMELOADING, p.state());
      // Each screen is 64 bytes of the map file in order, so screen 5 is bytes 320 to 383.
      assertArrayEquals(Phone.resource("imap01.dat", 64 * 5, 64), ((byte[][]) p.get("MapData"))[5]);
      p.paint(1);
      assertTrue(p.playing("opening"));
      assertEquals(Phone.LEVELSTART, p.state());
      p.until(Phone.GAME, 10);
      assertEquals(3, p.i("life"));
      assertEquals(0, p.i("score"));
      // The character starts at column 1, row 4.
      assertEquals(16, p.i("Character_X"));
      assertEquals(64, p.i("Character_Y"));
   }

   @Test
   public void walkingStepsHalfATileStopsAtBlocksAndGoesBackTwoScreensAtMost()
   {
      startLevel(0);
      press(Phone.RIGHT, 1);
      // One RIGHT moves 8 px: from 16 to 24.
      assertEquals(24, p.i("Character_X"));
      press('9', 12);
      assertEquals(1, p.i("stage"));
      press(Phone.RIGHT, 8);
      assertEquals("the block at column 3 stops the walk", 32, p.i("Character_X"));
      play(9);
      press(Phone.LEFT, 1);
      press('7', 40);
      assertEquals("back from screen 9 to 7, no further", 7, p.i("stage"));
      assertEquals(0, p.i("Character_X"));
   }

   @Test
   public void jumpingRisesOneTileStopsUnderABlockAndLandsOnTop()
   {
      startLevel(0);
      play(1);
      press(Phone.RIGHT, 5);
      int score = p.i("score");
      p.key(Phone.UP);
      // 64 is the ground row the character stands on, so a rise to 48 is one tile.
      int top = 64;
      for(int n = 0; n < 20; n++)
      {
         p.paint(1);
         top = Math.min(top, p.i("Character_Y"));
      }
      assertEquals(48, top);
      assertEquals("landed on the block", 48, p.i("Character_Y"));
      assertEquals("the apple over the block", score + 20, p.i("score"));
      play(4);
      press(Phone.RIGHT, 5);
      press(Phone.UP, 1);
      assertEquals("no step sideways while beside the block", 24, p.i("Character_X"));
      assertEquals(48, p.i("Character_Y"));
      play(8);
      press(Phone.RIGHT, 6);
      // Key '5' is pressed under a block, and Y must stay 64 on every frame that follows.
      p.key('5');
      for(int n = 0; n < 20; n++)
      {
         p.paint(1);
         assertEquals("the block overhead stops the rise", 64, p.i("Character_Y"));
      }
   }

   @Test
   public void fruitScoresAndABonusLifeComesEachThousandUpToFive() throws Exception
   {
      startLevel(0);
      // Five steps right reach the fruit at column 4 of row 4, and its 10 points lift 990 to 1000.
      p.set("score", 990);
      press(Phone.RIGHT, 5);
      assertEquals(1000, p.i("score"));
      assertEquals(0, p.tile(4, 4));
      p.paint(1);
      int[] digits = {0, 1, 0, 0, 0};
      for(int k = 0; k < 5; k++)
      {
         // Each of the five score digits is 6 px wide, starting at x = 38. The pixel is sampled at
         // (2, 3) inside the digit.
         assertEquals(Phone.colour("num" + digits[k]), p.pixel(38 + 6 * k + 2, 5 + 3));
      }
      assertEquals("one more life at 1000", 4, p.i("life"));
      // From 99990, the 20-point apple over the block on screen 1 gives 100010, which crosses a
      // thousand boundary. life must still stay at 5.
      p.set("score", 99990);
      p.set("life", (byte) 5);
      p.set("lifescore", 99);
      play(1);
      press(Phone.RIGHT, 5);
      press(Phone.UP, 1);
      assertEquals(100010, p.i("score"));
      assertEquals(5, p.i("life"));
   }

   @Test
   public void enemiesMoveAndTouchingOneCostsALifeThenTheLastOneEndsTheGame() throws Exception
   {
      startLevel(0);
      play(3);
      java.util.Set<Integer> cols = new java.util.HashSet<Integer>();
      for(int n = 0; n < 80; n++)
      {
         p.paint(1);
         for(int c = 0; c < 8; c++)
         {
            // Tile value 4 on row 4 marks the walking enemy, and its columns are collected over 80
            // frames.
            if(p.tile(c, 4) == 4) cols.add(c);
         }
      }
      assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(4, 5, 6)), cols);
      press(Phone.RIGHT, 8);
      // Waits up to 80 frames for the touch that costs the first life.
      for(int n = 0; n < 80 && p.i("life") == 3; n++)
      {
         p.paint(1);
      }
      assertEquals(2, p.i("life"));
      for(int n = 0; n < 15; n++)
      {
         p.paint(1);
         assertEquals("unhurt for a while", 2, p.i("life"));
      }
      // With one life left, the next touch must bring life to 0 and set dingflag.
      p.set("life", (byte) 1);
      for(int n = 0; n < 200 && p.i("life") == 1; n++)
      {
         p.paint(1);
      }
      assertEquals(0, p.i("life"));
      assertTrue(p.b("dingflag"));
      p.until(Phone.GAMEOVER, 20);
      p.paint(1);
      assertTrue(p.playing("gameover"));
      p.until(Phone.MENU, 12);
   }

   @Test
   public void twoEnemiesOnAScreenEachTurnAtTheEndsOfTheirOwnPath()
   {
      startLevel(0);
      play(9);
      // ends holds the last path index of each enemy. last holds {index, step} per enemy.
      int[] ends = {1, 2};
      int[][] last = {{0, 1}, {0, 1}};
      for(int n = 0; n < 60; n++)
      {
         p.paint(1);
         for(int i = 0; i < 2; i++)
         {
            int index = ((int[]) p.get("ObjectCurrentIndex"))[i];
            if(index != last[i][0])
            {
               assertEquals("enemy " + i + " goes on to " + (last[i][0] + last[i][1]), last[i][0] + last[i][1], index);
               // Each change of index must be the old index plus the step, and the step flips at
               // index 0 or at the enemy's end. For enemy 1 the order runs 0, 1, 2, 1, 0.
               last[i][1] = index == 0 || index == ends[i] ? -last[i][1] : last[i][1];
               last[i][0] = index;
            }
         }
      }
   }

   @Test
   public void aSnowballKillsAnEnemyForItsAppleAndDestroysFruit()
   {
      startLevel(0);
      press(Phone.RIGHT, 1);
      // This is a shot from x = 24. The banana it hits scores nothing.
      press('8', 1);
      assertEquals("the banana is shot away", 0, p.tile(4, 4));
      assertEquals(0, p.i("score"));
      play(3);
      press(Phone.RIGHT, 6);
      int score = p.i("score");
      for(int n = 0; n < 100 && p.i("score") == score; n++)
      {
         // Fires only while an enemy tile lies within 16 to 40 px ahead.
         if(inRange(p.i("Character_X"), 4)) p.key(Phone.EZ);
         p.paint(1);
      }
      // A kill is worth 50. The dropped apple adds 20 later, which makes the 70.
      assertEquals(score + 50, p.i("score"));
      p.paint(4);
      assertEquals(0, ((byte[][]) p.get("ObjectType"))[0][0]);
      int apple = -1;
      for(int c = 0; c < 8; c++)
      {
         if(p.tile(c, 4) == 3) apple = c;
      }
      assertTrue("the enemy dropped an apple", apple >= 4);
      play(4);
      assertEquals(score + 70, p.i("score"));
   }

   @Test
   public void theBossTakesThreeHitsOnTheFirstLevel()
   {
      startLevel(0);
      play(12);
      int score = p.i("score");
      assertEquals(3, p.i("bossEnergy"));
      while(p.i("Character_X") < 32)
      {
         press(Phone.RIGHT, 1);
      }
      for(int n = 0; n < 400 && p.i("bossEnergy") > 0; n++)
      {
         // Fires freely while the boss has energy above 1. The last shot waits until DieIndex[0]
         // is false and the boss is in range.
         if(p.i("bossEnergy") > 1 || !((boolean[]) p.get("DieIndex"))[0] && inRange(p.i("Character_X"), 4))
         {
            p.key(Phone.EZ);
         }
         p.paint(1);
         if(p.i("bossEnergy") > 0)
         {
            // The boss keeps kind 4 in slot 0 until its energy runs out.
            assertEquals(4, ((byte[][]) p.get("ObjectType"))[0][0]);
         }
      }
      assertEquals(0, p.i("bossEnergy"));
      assertEquals(score + 200, p.i("score"));
      assertEquals(0, ((byte[][]) p.get("ObjectType"))[0][0]);
      int apples = 0;
      for(int c = 0; c < 8; c++)
      {
         if(p.tile(c, 4) == 3) apples++;
      }
      // Two apples are left on row 4 after the boss.
      assertEquals(2, apples);
   }

   @Test
   public void fallingIntoAPitEndsTheGameAndANewGameWalksAtOnce()
   {
      startLevel(0);
      play(2);
      // Ten steps right from the start of screen 2 lead into a pit.
      press(Phone.RIGHT, 10);
      for(int n = 0; n < 40 && p.state() == Phone.GAME; n++)
      {
         p.paint(1);
      }
      assertEquals(Phone.GAMEOVER, p.state());
      p.until(Phone.MENU, 15);
      startLevel(0);
      // KeyState is already KEY_GAME, so the RIGHT without a paint moves 16 to 24 at once.
      assertEquals("keys are on before any play paint", Phone.KEY_GAME, p.i("KeyState"));
      p.key(Phone.RIGHT);
      assertEquals("the first step of a new game after the fall", 24, p.i("Character_X"));
   }

   byte[] screen(int stage)
   {
      return ((byte[][]) p.get("MapData"))[stage];
   }

   boolean[] caves()
   {
      return (boolean[]) p.get("SecretCave");
   }

   @Test
   public void theSecondLevelsCavesOpenOnceWhereTheCodeSays() throws Exception
   {
      startLevel(1);
      play(4);
      press(Phone.RIGHT, 7);
      // Y 80 is row 5, the floor of the cave screen.
      assertEquals("a plain fall into the pit is caught by the cave", 80, p.i("Character_Y"));
      assertArrayEquals(Phone.midlet.Cave3_1(), screen(4));
      assertArrayEquals(Phone.midlet.Cave3_2(), screen(3));
      int score = p.i("score");
      press(Phone.LEFT, 20);
      assertEquals(3, p.i("stage"));
      // Cave3_1 holds one tile 3 and Cave3_2 a tile 2 and a tile 3. At 20 and 10 points these make
      // the 50.
      assertEquals("the cave's fruit", score + 50, p.i("score"));
      press(Phone.RIGHT, 12);
      // Stops on screen 9 once x reaches 112. The cave flag there is still false until one step
      // left and a paint.
      play(9, 112);
      assertFalse(caves()[3]);
      press(Phone.LEFT, 1);
      p.paint(1);
      assertTrue(caves()[3]);
      assertArrayEquals(Phone.midlet.Cave4(), screen(9));
      press(Phone.LEFT, 1);
      // (6, 5) is one of the two tile-3 cells of Cave4, now taken.
      assertEquals(0, p.tile(6, 5));
      press(Phone.RIGHT, 2);
      press(Phone.LEFT, 1);
      p.paint(1);
      assertEquals("the cave opens once: its fruit stays taken", 0, p.tile(6, 5));
      play(-1);
      assertEquals(2, p.i("level"));
      startLevel(1);
      // Starting the level again clears the cave flags and restores screen 4 from the map file.
      assertFalse(caves()[2] || caves()[3]);
      assertArrayEquals(Phone.resource("imap02.dat", 64 * 4, 64), screen(4));
   }

   @Test
   public void theThirdLevelsCavesOpenWhereTheCodeSays() throws Exception
   {
      startLevel(2);
      play(3);
      press(Phone.RIGHT, 7);
      assertEquals(80, p.i("Character_Y"));
      // Screen 3 holds the file bytes until the step left and the paint that follow.
      assertArrayEquals(Phone.resource("imap03.dat", 64 * 3, 64), screen(3));
      press(Phone.LEFT, 1);
      p.paint(1);
      assertArrayEquals(Phone.midlet.Cave1(), screen(3));
      int score = p.i("score");
      press(Phone.LEFT, 6);
      // Cave1 holds a tile 3 and a tile 2, worth 20 and 10.
      assertEquals(score + 30, p.i("score"));
      play(9);
      press(Phone.RIGHT, 9);
      assertEquals(80, p.i("Character_Y"));
      assertArrayEquals(Phone.midlet.Cave2(), screen(9));
      assertArrayEquals(Phone.midlet.Cave3(), screen(10));
      play(11);
      assertEquals(48, p.i("Character_Y"));
   }

   @Test
   public void theInGameMenuResumesHelpsSwitchesSoundAndLeaves()
   {
      startLevel(0);
      p.key(Phone.SOFT1);
      assertEquals(Phone.POPUP, p.state());
      p.paint(1);
      p.key(Phone.EZ);
      assertEquals(Phone.GAME, p.state());
      // '*' opens the in-game menu, and UP wraps the cursor to 4.
      p.key('*', Phone.UP);
      assertEquals(4, p.i("m_nSelect"));
      // Two DOWNs from 4 wrap to 0 and then 1, which is help.
      p.key(Phone.DOWN, Phone.DOWN, Phone.EZ);
      assertEquals(Phone.HELP, p.state());
      p.paint(1);
      p.key(Phone.LEFT);
      assertEquals("help returns into the game", Phone.GAME, p.state());
      p.paint(1);
      p.key('*', Phone.DOWN, Phone.DOWN, Phone.EZ);
      assertEquals(0, p.i("m_nVolumn"));
      // A new Phone reads the setting back from what was stored.
      assertEquals("saved for the next start", 0, new Phone().i("m_nVolumn"));
      p.key('3');
      assertEquals(1, new Phone().i("m_nVolumn"));
      p.key('1');
      assertEquals(Phone.GAME, p.state());
      // Key '4' leaves to the main menu and clears the popup flag.
      p.key('*', '4');
      assertEquals(Phone.MENU, p.state());
      assertFalse(p.b("m_bPopup"));
   }

   @Test
   public void pauseHoldsThePlayUntilTheSameKey()
   {
      startLevel(0);
      // RIGHT while paused does nothing, so X stays at 16.
      p.key(Phone.SOFT2, Phone.RIGHT);
      assertEquals(Phone.PAUSE, p.state());
      assertEquals(16, p.i("Character_X"));
      p.key(Phone.SOFT2);
      assertEquals(Phone.GAME, p.state());
      p.key('#', '*');
      assertEquals(Phone.PAUSE, p.state());
      p.key('#');
      assertEquals(Phone.GAME, p.state());
   }

   @Test
   public void comingBackAfterTheScreenWasCoveredRedrawsItInFull() throws Exception
   {
      startLevel(0);
      p.key(Phone.SOFT2);
      p.paint(1);
      // Paints the whole screen black. A paused frame alone does not draw the map back over it.
      p.g.setColor(0);
      p.g.fillRect(0, 0, 176, 220);
      p.paint(1);
      // The sample point is 8 px into map row 5, and the map is drawn 15 px down the play field.
      assertEquals(0, p.pixel(8, 5 * 16 + 15 + 8));
      // showNotify forces the next paint to draw the map, the lives and the score in full.
      p.canvas.showNotify();
      p.paint(1);
      assertEquals(Phone.colour("map_01"), p.pixel(8, 5 * 16 + 15 + 8));
      assertEquals(Phone.colour("heart"), p.pixel(110 + 3, 5 + 3));
      assertEquals(Phone.colour("num0"), p.pixel(62 + 2, 5 + 3));
   }

   @Test
   public void eachLevelIsPlayedThroughToTheEnding() throws Exception
   {
      startLevel(0);
      for(int level = 0; level < 3; level++)
      {
         play(-1);
         assertEquals(level + 1, p.i("level"));
         // Screen 13 is the last screen of each level.
         assertEquals(13, p.i("stage"));
         assertEquals(level < 2 ? Phone.LEVELCLEAR : Phone.CLEARALL, p.state());
         if(level < 2)
         {
            assertTrue(p.playing("clearone"));
            p.until(Phone.LEVELBUILDING, 15);
            p.paint(2);
            p.key(Phone.EZ);
            p.until(Phone.GAME, 20);
         }
      }
      assertEquals(Phone.CLEARALL, p.state());
      assertTrue(p.playing("clearall"));
      p.until(Phone.MENU, 30);
   }
}
