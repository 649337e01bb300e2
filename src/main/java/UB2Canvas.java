/*
 * Runs a complete tile-based platform game on one full-screen canvas. A background thread sleeps
 * for `duration` milliseconds and then requests a repaint, and paint() both draws and advances
 * whatever screen TimerState names, from the intro animation and menus to level play. Key events
 * go through keyPressed(), which routes on KeyState to a handler for each screen. setTimerState()
 * is the single switch between screens, and it sets the frame delay, the key route and the frame
 * counter progress. During play each level holds 14 screens of 8 by 8 tiles in MapData, whose
 * values encode walls, fruit, enemies and the goal, and enemies patrol paths read for each screen
 * from resource files. Volume and vibration settings live in a record store, and all drawing goes
 * through helpers that center a 120 by 143 play area.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so that startThread() can drive the repaint loop in run(). Images are split between the
 * constructor and loadImage(), and the game screens use the map, enemy and flag arrays that
 * loadImage(2) allocates.
 */
public class UB2Canvas extends FullCanvas implements Runnable 
{
   /**
    * Only slot 0 is ever used: playMMF stops the tune held there before it stores and starts the
    * next one, so at most one tune plays at a time.
    */
   private Sound[] sounds = new Sound[12];
   /**
    * The MIDlet; used to exit the application and as the source of the background tables and the
    * alternative cave maps.
    */
   private UB2 underboy;
   /**
    * Record-store wrapper that holds the two option values, opened and closed around each read or
    * write.
    */
   private RecordInteger g_cRS;

   /**
    * Key codes as keyPressed receives them. The negative values are the device's arrow, select,
    * soft and clear keys, and the digit, star and pound keys arrive as their character codes, so
    * NUM5 is 53.
    */
   private static final byte UP = -1;
   private static final byte DOWN = -2;
   private static final byte LEFT = -3;
   private static final byte RIGHT = -4;
   private static final byte EZ = -5;
   private static final byte SOFT1 = -6;
   private static final byte SOFT2 = -7;
   private static final byte NUM0 = '0';
   private static final byte NUM1 = '1';
   private static final byte NUM2 = '2';
   private static final byte NUM3 = '3';
   private static final byte NUM4 = '4';
   private static final byte NUM5 = '5';
   private static final byte NUM6 = '6';
   private static final byte NUM7 = '7';
   private static final byte NUM8 = '8';
   private static final byte NUM9 = '9';
   private static final byte STAR = '*';
   private static final byte POUND = '#';
   private static final byte CLR = -8;

   /**
    * Screen states held in TimerState. paint() switches on them to choose what to draw and which
    * per-frame logic to run, and setTimerState() uses them to pick the frame delay and key route.
    */
   private static final byte TIMER_NOTHING = 0;
   private static final byte TIMER_GAME = 1;
   private static final byte TIMER_LOADING = 2;
   private static final byte TIMER_INTRO = 3;
   private static final byte TIMER_MENU = 4;
   private static final byte TIMER_MOVINGMENU = 5;
   private static final byte TIMER_MENUSELECT = 6;
   private static final byte TIMER_LEVELSTART = 7;
   private static final byte TIMER_LEVELCLEAR = 8;
   private static final byte TIMER_GAMEOVER = 9;
   private static final byte TIMER_LEVELINIT = 10;
   private static final byte TIMER_GAMELOADING = 11;
   private static final byte TIMER_HELP = 12;
   private static final byte TIMER_LEVELBUILDING = 13;
   private static final byte TIMER_CLEARALL = 14;
   private static final byte TIMER_POPUP = 15;
   private static final byte TIMER_OPTION = 16;

   private static final byte TIMER_INTROANI = 33;
   private static final byte TIMER_CONTACT = 17;
   private static final byte TIMER_PAUSE = 18;
   private static final byte TIMER_LOGO = 19;
   private static final byte TIMER_MAP = 29;

   /**
    * Shares the value 29 with TIMER_MAP; setTimerState(TIMER_MAP) is what puts KeyState into this
    * route.
    */
   private static final byte KEY_MAP = 29;
   /**
    * Sub-state of TIMER_GAME. GAME_PLAY runs the level, and GAME_FALLDOWN, set when the character
    * drops off the bottom, sends the next game frame to the game-over screen.
    */
   private static final byte GAME_NOTHING = 0;
   private static final byte GAME_FALLDOWN = 1;
   private static final byte GAME_PLAY = 2;

   /**
    * Key routes held in KeyState. Under KEY_NOTHING keyPressed ignores every key; the game sets it
    * while a jump, fall, throw or death is running, and the frame logic sets KEY_GAME again when
    * the move ends.
    */
   private static final byte KEY_NOTHING = 0;
   private static final byte KEY_INIT = 1;
   private static final byte KEY_HELP = 2;
   private static final byte KEY_MENU = 3;
   private static final byte KEY_GAME = 4;
   private static final byte KEY_CLEARALL = 6;
   private static final byte KEY_POPUP = 7;
   private static final byte KEY_OPTION = 8;
   private static final byte KEY_LEVELBUILDING = 9;
   private static final byte KEY_CONTACT = 10;
   private static final byte KEY_PAUSE = 11;

   /**
    * Indexes into g_iOption; the matching record-store ids are these values plus one.
    */
   private static final byte SAV_VOLUME = 0;
   private static final byte SAV_VIB = 1;

   /**
    * The constructor overwrites this with TIMER_LOADING before any frame is painted, and run()
    * moves on to TIMER_INTROANI.
    */
   private byte TimerState = TIMER_LOGO;
   private byte GameState = GAME_NOTHING;
   private byte KeyState = KEY_NOTHING;

   private Image dino;
   private Image mountain;

   private Image snowman;
   private Image [] snoweye = new Image[2];
   private Image [] snowhand = new Image[2];
   private Image boyfront;
   private Image boyeye;
   private Image gameclr;
   private Image [] circle = new Image[3];

   private Image [] intro_go = new Image[2];
   private Image [] button = new Image[2];
   private Image [] menu_text1 = new Image[5];
   private Image [] menu_text2 = new Image[5];
   private Image [] menu_icon = new Image[2];

   private Image [] option = new Image[9];
   private Image [] map = new Image[14];
   private Image [] people = new Image[6];
   private Image [] die = new Image[2];
   private Image heart;
   private Image dieenemy;
   /**
    * Indexed as [kind - 1][frame]: four enemy kinds with two animation frames each. Kind 4 is the
    * large enemy, which the patrol code writes into a 2 by 2 block of tiles and which needs
    * several hits.
    */
   private Image [][] enemy = new Image[4][2];
   private Image snowing;
   
   private Image back;
   private Image [] i_stageNum = new Image[3];
   
   private Image i_start;
   private Image textwin;

   private Image textfail;
   private Image clearall;
   private Image conti;
   /**
    * Breathing frames shown while standing still. Entries 0 and 1 are for facing right and 2 and 3
    * for facing left, each paired with the stand frame the character was last drawn in.
    */
   private Image [] bress = new Image[4];
   private Image i_score;

   private Image i_intro_back = null;
   private Image i_intro_backdown = null;
   /**
    * Digit images 0 to 9 for the score; the constructor creates the array and loadImage(2) fills
    * it.
    */
   private Image [] i_num;

   private Image m_iSmallMenu;
   private Image m_iSmallPause;

   private Image i_command;
   /**
    * Pieces of the popup frame that drawPBox places at its corners and top edge. Entries 0 and 1
    * are loaded by loadImage(1) and entries 2 to 4 by loadImage(2).
    */
   private Image [] i_Box = new Image[5];
   
   /**
    * Popup entries in the same order as m_nSelect 0 to 4 in popupPressed, which also accepts the
    * digit keys 1 to 5 for them.
    */
   private String[] i_popup = {"1.继续游戏","2.游戏帮助","3.声音","4.主菜单","5.游戏结束"};
   
   private Image logo;
   
   /**
    * Frame pieces for DrawBox. The even indices are the four corners, 1 and 5 are the top and
    * bottom edge segments, and 3 and 7 are the right and left side segments.
    */
   private Image [] menu_box = new Image[8];

   private Image screen = null;

   /**
    * Counts frames on the logo screen: the logo is drawn while this is 0, and the screen ends on
    * the frame where it has reached 1.
    */
   private int logo_cnt = 0;

   // map tiles: value % 10 is the tile type, value / 10 the image or object index
   private byte[][] MapData;
   /**
    * Paths of the three enemies on the current screen, 10 bytes each: five points stored as x, y
    * pairs of 1-based tile coordinates. Enemy i at path point p sits at column ObjectData[i*10 +
    * p*2] - 1 and row ObjectData[i*10 + p*2 + 1] - 1.
    */
   private byte[] ObjectData;
   /**
    * Enemy types for up to three screens, one row for each value of stage % 3. Each row holds two
    * bytes per enemy: first id * 10 + kind, where kind 0 means no enemy, then the last path point,
    * where the enemy turns back. Three rows are enough because the player can walk back at most
    * two screens from laststage, and stage % 3 differs for those three screens.
    */
   private byte[][] ObjectType;

   /**
    * Set once a screen of the current level has been entered. Its enemy types are then read only
    * on the first visit, and the level-start banner appears only on the first entry to screen 0.
    */
   private boolean[] PathedStage;
   
   private int[] ObjectCurrentIndex;
   /**
    * Move thresholds per enemy kind, indexed by kind - 1. UpdateCount[i]++ is compared before it
    * grows, so kind 1 moves when its counter reaches 4, on every fifth update, and kind 4 moves on
    * every second update. Updates themselves run on every other game frame.
    */
   private int[] UpdateIndex = {3,2,1,0};
   private int[] UpdateCount;
   
   /**
    * Set when a snowball hits the enemy in that slot; DrawEnemy then plays its death or hit
    * sequence and clears the flag.
    */
   private boolean[] DieIndex;
   /**
    * Counts frames of the large enemy's hit blink. The enemy loses one energy point when this
    * reaches 4.
    */
   private byte[] DieAnimCount;
   
   /**
    * Tile position of each enemy as DrawEnemy last drew it: [0] and [1] hold the tile, [2] and [3]
    * the large enemy's lower tile, and -1 means nothing was drawn.
    */
   private int[][] EraseRect;
   
   /**
    * One-shot flags for the four places where reaching a spot swaps in an alternative map from
    * UB2. Each swap happens once until the level is initialised again.
    */
   private boolean[] SecretCave;

   /**
    * Character position in pixels on the map of 8 by 8 tiles of 16 pixels, moved in steps of 8, so
    * a tile index is the value divided by 16. The character is drawn 15 pixels lower to leave room
    * for the score bar. X can be -8 right after crossing onto a screen from its left side.
    */
   private int Character_X;
   private int Character_Y;

   private int OldCharacter_X;
   private int OldCharacter_Y;

   /**
    * Tile column and row of the character, recomputed from the pixel position before most map
    * lookups.
    */
   private int CharacterIndex_X;
   private int CharacterIndex_Y;

   /**
    * Snowball position in pixels. The Old pair is where it was last drawn, and WeaponIndex_Y,
    * fixed when the throw starts, is its tile row.
    */
   private int Weapon_X;
   private int Weapon_Y;

   private int OldWeapon_X;
   private int OldWeapon_Y;

   private int WeaponIndex_X;
   private int WeaponIndex_Y;

   /**
    * Columns of the tiles left and right of the character and rows above and below it, as the walk
    * and jump code last computed them.
    */
   private int index_x1;
   private int index_x2;
   private int index_y1;
   private int index_y2;

   private int tempindex;
   /**
    * Row used for the side check while jumping: the character's own row, or the row below it from
    * the fourth jump step on.
    */
   private int sideindex_y;

   private int draw_enemy = 0;
   private int [] g_iOption;

   private int CharacterAnimIndex;
   /**
    * Horizontal drift of a jump: 1 to the right, -1 to the left, and 0 when no jump is running.
    */
   private int jumpingdirection;
   private byte WeaponAnimIndex;
   private byte animateindex;
   private byte updatecount;
   private byte jumpfallcount;

   /**
    * Byte offsets of the next records in the level's iobj and itype files. ObjectOffset grows by
    * 30 on every screen load and drops by 60 when the load follows a move to the left; TypeOffset
    * grows by 6 only on a screen's first visit.
    */
   private int ObjectOffset;
   private int TypeOffset;

   /**
    * changepose asks for one frame drawn in the action pose. fallingflag and jumpingflag run the
    * fall and jump steps, dingflag marks the dying sequence, and demageflag marks the short
    * invulnerable spell after a hit.
    */
   private boolean changepose;
   private boolean leftdirection;
   private boolean jumpingflag;
   /**
    * The step that lands a jump clears this, and the end of the same frame then turns off
    * jumpingflag and sets this back, so the landing frame is still drawn in the action pose.
    */
   private boolean tempjumpingflag = true;
   private boolean fallingflag;
   /**
    * Same hand-off as tempjumpingflag, for a fall that has reached solid ground.
    */
   private boolean tempfallingflag = true;
   private boolean shotingflag;
   private boolean demageflag;
   private boolean dingflag;
   private boolean descentflag;
   private boolean caveflag;
   private boolean frutputflag;
   private boolean reflectjumpflag;

   /**
    * Patrol direction per enemy: true while its path index rises, false while it falls.
    */
   private boolean[] plusflag = new boolean[3];
   
   /**
    * True while the snowball travels left; it is set from the character's facing on the throw's
    * first frame.
    */
   private boolean weapondirection;
   /**
    * True until the first frame of a throw has placed the snowball beside the character.
    */
   private boolean startshotingflag = true;
   /**
    * Set when a throw ends, so that the next frame tidies up and gives the keys back.
    */
   private boolean lastshotingflag;
   /**
    * Cleared when the snowball hits something on its very first frame, so it is not drawn at all.
    */
   private boolean drawshotflag = true;
   /**
    * Set by a fruit pickup while walking, so that the next idle frame redraws the score.
    */
   private boolean isRedraw;
   private boolean isRight;

   /**
    * DrawEnemy advances animateindex once every three calls using this counter.
    */
   private int ani_cnt = 0;
   private int destroyfrutindex_x;
   private int destroyfrutindex_y;
   /**
    * Tile where a defeated enemy leaves fruit; it stays -1 until the first enemy has been
    * defeated.
    */
   private int drawfrutindex_x = -1;
   private int drawfrutindex_y = -1;

   /**
    * Fruit destroyed by a snowball: at 1 the next world update draws the puff at destroyfrutindex,
    * and the update after that resets the count to 0.
    */
   private byte destroyfrutcount;
   private byte DieAnimIndex;
   private byte dieframecount;
   /**
    * Stand frame the character was last drawn in: 0 or 1 facing right, 3 or 4 facing left.
    */
   private int LastAnimIndex;

   /**
    * Hearts left. DrawScore adds one per thousand points up to 5, and LifeDecrease starts the
    * death sequence when it reaches 0.
    */
   private byte life;
   /**
    * Multiplier for the next extra-life threshold: the next heart comes at lifescore * 1000
    * points.
    */
   private int lifescore;
   private int score;
   private byte demagecount;
   private byte jumpingindex;
   /**
    * Hits the large enemy can still take; every screen load sets it to (level + 1) * 3.
    */
   private int bossEnergy;
   /**
    * Slot of the large enemy after it moves, or -1. While set, the fruit code also draws the fruit
    * images next to and below the drop tile, then resets it.
    */
   private int bossErase;
   
   /**
    * stage % 3, which picks the ObjectType row for the current screen; the old pair remembers the
    * screen being left.
    */
   private int stageindex;
   private int oldstageindex;

   /**
    * Screen 0 to 13 within the level. laststage is the screen most recently entered for the first
    * time, and the player cannot go back more than two screens before it.
    */
   private int stage;
   private int oldstage;
   private int laststage;

   /**
    * Level index 0 to 2; reaching 3 shows the ending.
    */
   private int level;
   /**
    * Frame counter of the breathing idle animation, reset every 4 frames.
    */
   private int m_nBress = 0;

   /**
    * Cursor of the current list; setTimerState resets it to 0 on every screen change.
    */
   private int m_nSelect = 0;
   /**
    * Cursor the popup opens on; gamePressed sets it to 0 before opening the popup.
    */
   private int m_nSelect_Popup = 0;
   /**
    * Follows m_nVolumn when the popup's sound entry is used: false when the volume is 0.
    */
   private boolean m_bSnd = true;
   /**
    * Vibration setting, stored inverted in record 2: 0 for on and 1 for off.
    */
   private boolean m_bVib = true;
   /**
    * Set when play is left for the popup or the pause box. Help and options then return to the
    * game instead of the menu, and the next game frame redraws the whole scene.
    */
   private boolean m_bPopup = false;
   /**
    * Set by showNotify when the canvas is shown again; the next paint of several screens then
    * redraws everything instead of only the changing parts.
    */
   private boolean m_bCall = false;

   /**
    * Whether the breathing idle shows the normal stand frame (true) or the breath frame (false);
    * it flips every 4 frames.
    */
   private boolean b_bress = true;
   
   private Timer timer;
   private TimerTask timerTask;

   /**
    * Milliseconds run() sleeps between repaints. setTimerState sets it for each screen and leaves
    * it unchanged for screens it does not list.
    */
   private int duration; 
   /**
    * Frame counter of the current screen; it drives the animations and the timed screen changes.
    */
   private int progress = 0; 
   /**
    * Volume, 0 for off or 1 for on; playMMF plays nothing at 0.
    */
   private int m_nVolumn = 1;

   /**
    * Pixel offsets that the intro and ending animations add up frame by frame; setTimerState
    * zeroes them when either screen starts.
    */
   private int dino_step;
   private int dino_step2;
   private int boy_step_x;
   private int boy_step_y;
   private int scW, scH;
   
   final int TL = 20;    // top, left
   final int BR = 40;    // bottom, right
   final int BL = 36;    // bottom, left
   final int HVC = 3;    // horizontal and vertical center
   final int THC = 17;   // top, horizontal center
   final int BHC = 33;   // bottom, horizontal center
 
   public UB2Canvas(UB2 UB2app) 
   {
      scW = getWidth();
      scH = getHeight();
      underboy = UB2app;
      
      g_iOption = new int[2]; 
      
      // The volume lives in record 1 and vibration in record 2, hence r+1, while g_iOption starts
      // at 0.
      g_cRS = new RecordInteger();
      g_cRS.openRecordStore("ub2");
	  // Any negative value read back below counts as unset and gets the default: volume 1 and
	  // vibration on.
	  g_cRS.initRecord(2,-1);
	  
	  for(int r=0; r < 2; r++)
	  {
		  g_iOption[r]=g_cRS.readRecord(r+1);
	  }
	  
      if(g_iOption[SAV_VOLUME] < 0)
      {
         m_nVolumn = 1;
      } else {
    	 m_nVolumn = g_iOption[SAV_VOLUME];
      }
      if(g_iOption[SAV_VIB] < 0)
      {
    	 m_bVib = true;
      } else { 
    	 // Vibration is stored inverted: 0 means on, and any other value means off.
    	 if(g_iOption[SAV_VIB] == 0)
         {
        	 m_bVib = true;
         } else { 
        	 m_bVib = false;
         }
      }
      
	  // Every later change opens the store again, writes one record and closes it right away.
	  g_cRS.closeRecord();
      
      i_num = new Image [10];
      
      // Only the images that the loading and intro screens need are loaded here; loadImage loads
      // the rest. An IOException stops the remaining loads in this block and leaves those fields
      // null.
      try
      {
         dino=Image.createImage("/UB2img/dino.png");
         mountain=Image.createImage("/UB2img/mountain.png");
         snowman=Image.createImage("/UB2img/snowman.png");
         snoweye[0] =Image.createImage("/UB2img/snoweye1.png");
         snoweye[1] =Image.createImage("/UB2img/snoweye2.png");
         snowhand[0] =Image.createImage("/UB2img/snowhan1.png");
         snowhand[1] =Image.createImage("/UB2img/snowhan2.png");
         
         map[0]=Image.createImage("/UB2img/map_01.png");
         map[2]=Image.createImage("/UB2img/map_03.png");
         map[9]=Image.createImage("/UB2img/map_09.png");
         back = Image.createImage("/UB2img/game_back.png");

         i_intro_back = Image.createImage("/UB2img/intro-back.png");
         i_intro_backdown = Image.createImage("/UB2img/intro-back-down.png");
         logo = Image.createImage("/UB2img/logo_mfun.png");
         
         screen=Image.createImage("/UB2img/screen.png");
      }
      catch (IOException ae) 
      {
         System.out.println(ae);
      }
      
      // TIMER_LOADING sets a 1 ms frame delay; once run() starts, it replaces this state with the
      // intro animation.
      setTimerState(TIMER_LOADING,true);
   }

   /**
    * duration is read on every pass, so a state change takes effect from the next sleep. repaint()
    * only queues a request, and paint() does the frame's work.
    */
   public void run() 
   {
      setTimerState(TIMER_INTROANI,true);
      for (;;) 
      {
         try 
         {
            Thread.sleep(duration);
         } 
         catch (Exception ee) 
         {
            System.out.println(ee);
         }
         
         this.repaint();
      }
   }

   /**
    * Routes each key on KeyState. Keys that arrive under KEY_NOTHING or KEY_INIT are dropped,
    * which is how input stays locked during moves and transitions.
    */
   public void keyPressed(int keyCode) 
   {
      switch(KeyState) 
      {
         case KEY_NOTHING:
            break;
         case KEY_INIT:
            break;
         case KEY_HELP:
             // Help pages are browsed with m_nSelect 0 to 4.
             switch(keyCode) {
                case LEFT:
                case EZ:
                	// back to the game or the menu
                	if(m_bPopup)
                	{
                		// m_bPopup means help was opened from the in-game popup, so leaving it
                		// goes back to play.
                		KeyState = KEY_GAME;
                        setTimerState(TIMER_GAME,true);
                        return;
                	}
                    setTimerState(TIMER_MENU,true);
                    return;
                    
                // DOWN and UP wrap around five pages; adding 4 mod 5 steps back by one, so page 0
                // goes to page 4.
                case DOWN:
                	m_nSelect++;
                	m_nSelect = m_nSelect % 5;
                	// serviceRepaints flushes any pending paint before repaint queues the new
                	// page.
                	serviceRepaints();
                	repaint();
                    return;
                    
                case UP:
                	m_nSelect += 4;
                	m_nSelect = m_nSelect % 5;
                	serviceRepaints();
                	repaint();
                	return;
                default:
                	return;
            }
            
         case KEY_MENU:
            menuPressed(keyCode);
            break;
         case KEY_GAME:
        	gamePressed(keyCode);
        	break;
         case KEY_OPTION:
        	optionPressed(keyCode); 
        	break;
         case KEY_CONTACT:
             switch(keyCode){
                case SOFT1:
                case EZ:
                   setTimerState(TIMER_MENU,true);
                   break;
             }
             break;
         case KEY_CLEARALL:
        	 setTimerState(TIMER_MENU,true);
        	 break;
         case KEY_POPUP:
        	 popupPressed(keyCode);
        	 break;
         case KEY_PAUSE:
        	 switch(keyCode)
        	 {
	        	 case SOFT2:
	        	 case POUND:
	        		 KeyState = KEY_GAME;
	        		 setTimerState(TIMER_GAME,true);
	        		 break;
        	 }
        	 break;
         case KEY_LEVELBUILDING:
        	 // Any key skips the story screen once it has shown for two frames.
        	 if(progress > 1)
        		 setTimerState(TIMER_LEVELINIT,false);
        	 break;
         // Map browser: LEFT and RIGHT wrap the screen number through 0 to 13, and the key is then
         // also passed to menuPressed.
         case KEY_MAP:
        	 switch(keyCode)
             {
                 case LEFT:
                	 if(stage > 0)
                	 {
                		 stage--;
                	 }else{
                		 stage = 13;
                	 }
                	 break;
                 case RIGHT:
                	 if(stage < 13)
                	 {
                		 stage++;
                	 }else{
                		 stage = 0;
                	 }
                	 break;
             }
        	 menuPressed(keyCode);
        	 break;
      }
   }
   
   /**
    * Options screen keys: row 0 is the volume and row 1 is vibration. Both left-side and
    * right-side keys toggle the selected row, and each change is written to the record store at
    * once.
    */
   private void optionPressed(int keyCode)
   {
            switch(keyCode) 
            {
               case EZ:
               case CLR:
            	       // Returns to play when options were opened from the game, otherwise to the
            	       // menu.
            	       if(m_bPopup)
                   		{
                   		  KeyState = KEY_GAME;
                           setTimerState(TIMER_GAME,true);
                           return;
                   		}
	               setTimerState(TIMER_MENU,true);
	               break;
               case RIGHT:
               case SOFT2:
            	   		if(m_nSelect == 1){
	                		if(m_bVib){
	                			m_bVib = false;
	                		}else{
	                			m_bVib = true;
	                		}
	                		if(m_bVib){
		                		g_iOption[SAV_VIB] = 0;
	                		}else{
		                		g_iOption[SAV_VIB] = 1;
	                		}
		                	g_cRS.openRecordStore("ub2");
		                	g_cRS.writeRecord(2, g_iOption[SAV_VIB]);
		                	g_cRS.closeRecord(); 
	                	}else if(m_nSelect == 0){
		                	// Flips between 0 and 1. The left-key version adds 5 instead, which
		                	// gives the same flip, for example (1 + 5) % 2 = 0.
		                	m_nVolumn = ( m_nVolumn + 1 ) % 2;
	                		g_iOption[SAV_VOLUME] = m_nVolumn; 
	                		g_cRS.openRecordStore("ub2");
	                		g_cRS.writeRecord(1, g_iOption[SAV_VOLUME]);
	                		g_cRS.closeRecord(); 
	                	}
	                	serviceRepaints();
	              	    repaint();
                      break;
               case LEFT:
               case SOFT1:
            	   		if(m_nSelect == 1){
	                		if(m_bVib){
	                			m_bVib = false;
	                		}else{
	                			m_bVib = true;
	                		}
	                		if(m_bVib){
		                		g_iOption[SAV_VIB] = 0;
	                		}else{
		                		g_iOption[SAV_VIB] = 1;
	                		}
		                	g_cRS.openRecordStore("ub2");
		                	g_cRS.writeRecord(2, g_iOption[SAV_VIB]);
		                	g_cRS.closeRecord(); 
	                	}else if (m_nSelect == 0){
	                		m_nVolumn = ( m_nVolumn + 5 ) % 2;
	                		g_iOption[SAV_VOLUME] = m_nVolumn; 
	                		g_cRS.openRecordStore("ub2");
	                		g_cRS.writeRecord(1, g_iOption[SAV_VOLUME]);
	                		g_cRS.closeRecord(); 
            		}
	                	serviceRepaints();
	              	    repaint();
            	   break;
               case DOWN:
            	   // There are only two rows, so up and down both toggle the cursor.
            	   m_nSelect = ( m_nSelect + 1 ) % 2;
              	   serviceRepaints();
            	   repaint();
                   break;
                    
               case UP:
            	   m_nSelect = ( m_nSelect + 1 ) % 2;
            	   serviceRepaints();
            	   repaint();
            	   break;
               default:
	               break;
            }
   }

   /**
    * Popup keys: select runs the highlighted entry, and the digits 1 to 5 run entries directly.
    * Entry 3 toggles the volume between 0 and 1, keeps the cursor on that entry and saves the
    * value to record 1.
    */
   private void popupPressed(int keyCode)
   {
	   switch(keyCode)
       {
           case EZ:
            	if(m_nSelect == 0){
            		KeyState = KEY_GAME;
            		setTimerState(TIMER_GAME,true);
            	}else if(m_nSelect == 1){
            		setTimerState(TIMER_HELP,false);
            	}else if(m_nSelect == 2){
	            	m_nSelect = 2;
            		// Counts up and wraps at 2, so 1 becomes 0 and 0 becomes 1.
            		m_nVolumn = ( m_nVolumn + 1 );
            		
              		if(m_nVolumn == 2){
                		m_nVolumn = 0;
              		}
              		if(m_nVolumn == 0){
	              		if(m_bSnd){
	              			m_bSnd = false;
	              		}
              		}else if(m_nVolumn > 0){
	              		if(!m_bSnd){
	                		m_bSnd = true;
	                	}
              		}
              		
              		m_nSelect_Popup = m_nSelect;
              		
              		g_iOption[SAV_VOLUME] = m_nVolumn; 
              		g_cRS.openRecordStore("ub2");
              		g_cRS.writeRecord(1, g_iOption[SAV_VOLUME]);
              		g_cRS.closeRecord(); 
            	}else if(m_nSelect == 3){
            		// Going to the main menu clears m_bPopup, so help and options later return to
            		// the menu.
            		m_bPopup = false;
            		setTimerState(TIMER_MENU,true);
            	}else if(m_nSelect == 4){
            		underboy.destroyApp(true);
            		underboy.notifyDestroyed();
            	}
            	serviceRepaints();
       	    	repaint();
           	    break;
	        case DOWN:
	         	m_nSelect++;
	         	m_nSelect = m_nSelect % 5;
	         	serviceRepaints();
	         	repaint();
	            break;
	                    
	        case UP:
	        	m_nSelect+=4;
	        	m_nSelect = m_nSelect % 5;
	        	serviceRepaints();
	         	repaint();
	         	break;
	        case NUM1:
	            KeyState = KEY_GAME;
	            setTimerState(TIMER_GAME,true);
	            break;
	            
	        case NUM2:
        		setTimerState(TIMER_HELP,false);
        		break;
	        case NUM3:
	        	m_nSelect = 2;
        		m_nVolumn = ( m_nVolumn + 1 );
        		
          		if(m_nVolumn == 2){
            		m_nVolumn = 0;
          		}
          		if(m_nVolumn == 0){
              		if(m_bSnd){
              			m_bSnd = false;
              		}
          		}else if(m_nVolumn > 0){
              		if(!m_bSnd){
                		m_bSnd = true;
                	}
          		}
          		
          		m_nSelect_Popup = m_nSelect;
          		
          		g_iOption[SAV_VOLUME] = m_nVolumn; 
          		g_cRS.openRecordStore("ub2");
          		g_cRS.writeRecord(1, g_iOption[SAV_VOLUME]);
          		g_cRS.closeRecord(); 
        		break;
	        case NUM4:
        		m_bPopup = false;
        		setTimerState(TIMER_MENU,true);
        	 break;
	        case NUM5:
        		underboy.destroyApp(true);
        		underboy.notifyDestroyed();
	        	break;
	     }                 
  }

  /**
   * Main menu keys: entry 0 starts a new game, 1 opens help, 2 options, 3 the contact screen, and
   * 4 exits. The digits 1 to 5 choose an entry directly.
   */
  private void menuPressed(int keyCode)
  {
	  switch(keyCode) 
         {
            case EZ:
               if(m_nSelect == 0)
               {
            	   // A new game resets the score, lives to 3, the movement flags, the level to 0
            	   // and the extra-life threshold, then shows the first level's story screen.
            	   score = 0;
            	   life = 3;
                   demageflag = false;
                   dingflag = false;
                   leftdirection = false;
                   caveflag = false;
                   level = 0;
                   progress = 0;
                   lifescore = 1;
            	   setTimerState(TIMER_LEVELBUILDING,true);
               }else if(m_nSelect == 1){
                   setTimerState(TIMER_HELP,false);
               }else if(m_nSelect == 2){
                   setTimerState(TIMER_OPTION,false);
               }else if(m_nSelect == 3){
            	   setTimerState(TIMER_CONTACT,false);
               }else if(m_nSelect == 4){
            	   underboy.destroyApp(true);
            	   underboy.notifyDestroyed();
               }
               break;
            case DOWN:
 	           	// No repaint is queued here; the menu screen repaints every 100 ms anyway.
 	           	m_nSelect++;
	           	m_nSelect = m_nSelect % 5;
	           	serviceRepaints();
 	            break;
	                    
	        case UP:
	        	m_nSelect+=4;
	        	m_nSelect = m_nSelect % 5;
	           	serviceRepaints();
	           	break;
            case NUM1:
            	score = 0;
         	   	life = 3;
                demageflag = false;
                dingflag = false;
                leftdirection = false;
                caveflag = false;
                level = 0;
                progress = 0;
                lifescore = 1;
                setTimerState(TIMER_LEVELBUILDING,true);
 	            break;
	            
	        case NUM2:
        		setTimerState(TIMER_HELP,false);
        	 break;
	        case NUM3:
        		setTimerState(TIMER_OPTION,false);
        	 break;
	        case NUM4:
        		setTimerState(TIMER_CONTACT,false);
	        	break;
	        case NUM5:
        		underboy.destroyApp(true);
        		underboy.notifyDestroyed();
	        	break;
         }
  }

   /**
    * In-game keys. Throw and jump set a flag that the frame logic in paint() carries out over
    * several frames, with keys locked until it ends. Walking moves at once, 8 pixels per press,
    * and may start a fall or a screen change.
    */
   public void gamePressed(int keyCode)
   {
	   switch(keyCode) 
       {
          case SOFT2:
          case POUND:
        	  m_bPopup = true;
              setTimerState(TIMER_PAUSE,false);
              break;
              
          case SOFT1:
          case STAR:
        	  m_bPopup = true;
        	  m_nSelect_Popup = 0;
              setTimerState(TIMER_POPUP,true);
              break;

          case EZ:
          case NUM8:
        	 // The throw starts on the next game frame, and keys stay locked until the frame after
        	 // the snowball stops.
        	 shotingflag=true;
	         KeyState = KEY_NOTHING;
	         playMMF("/UB2img/boomerang.mid");
	         break;
              
          case RIGHT:
          case NUM9:
          {
        	 // Walking right looks at the tile to the right, index_x2. At X = -8, just after
        	 // crossing in from the left, -8 / 16 is 0 in Java, and the tile to check is column 0
        	 // rather than 1.
        	 index_x1 = (Character_X-8)	/ 16;
        	 
        	 if(Character_X == -8)
        	 {
        		 index_x2 = Character_X / 16;
        	 }else{
        		 index_x2 = Character_X / 16 + 1;
        	 }
	         
	         CharacterAnimIndex++;
	         
	         if(index_x2 < 8 && Character_X < 128)
	         { 
	        	 // A first press while facing left only turns, because moving onto empty or enemy
	        	 // tiles needs !leftdirection. Type-3 fruit is collected in either facing and
	        	 // type-2 fruit only when already facing right; each is worth (tile - 1) * 10
	        	 // points, so 10 or 20. Walking into an enemy is allowed, and the damage comes
	        	 // from the contact check in paint().
	        	 int tile = MapData[stage][CharacterIndex_Y*8+index_x2]%10;
	        	 if(!leftdirection && tile == 0)
	        	 {
	        		 Character_X+=8;
	        	 }else if((!leftdirection && tile == 2) || tile == 3)
	        	 {
	        		 playMMF("/UB2img/getitem.mid");
	        		 Character_X+=8;
	        		 score+=(tile-1)*10;
	        		 // The fruit tile is emptied at once, and the score is redrawn on the next
	        		 // idle frame.
	        		 MapData[stage][CharacterIndex_Y*8+index_x2] = 0;
	        		 isRedraw = true;
	        	 }else if(!leftdirection && tile >= 4 && tile <= 7)
	        	 {
	        		 Character_X+=8;
	        	 }else if(tile == 8)
	        	 {
	        		 Character_X+=8;
	        		 KeyState = KEY_NOTHING;
	        		 // The goal tile 8 raises level before the clear screen, which reads the new
	        		 // value.
	        		 level++;
	        		 setTimerState(TIMER_LEVELCLEAR,true);
	        		 return;
	        	 }
	         }else if(!leftdirection && Character_X >= 100){
        		oldstageindex = stageindex;
        		oldstage = stage;
        		stage++;
        		if(stage < 14)
     			{
        			Character_X -= 120;
        			stageindex = stage % 3;
        			setTimerState(TIMER_GAMELOADING,true);
        			return;
     			}else{
     				Character_X = 112;
     				stage = 13;
     			}
          	 }

	         CharacterIndex_X=Character_X/16;      
	         CharacterIndex_Y=Character_Y/16;     
	         CharacterAnimIndex%=2;
	         LastAnimIndex = CharacterAnimIndex;
	         
	         // Fall check: if the tile under the character's column is not a wall (type 1), a fall
	         // starts and keys lock until it lands. It runs only when the press moved the
	         // character, not on a press that only turned it.
	         int temp_x3 = Character_X / 16;
	         if(temp_x3 < 0) temp_x3 = 0;
	         
	         if(!leftdirection && MapData[stage][(CharacterIndex_Y+1) * 8 + (temp_x3)]%10 != 1)
	         {
	        	 KeyState = KEY_NOTHING;
	        	 fallingflag=true;
	        	 CharacterAnimIndex = 2;
	         }
	         
	         leftdirection = false;
	         break;
          }
	         
          case LEFT:
          case NUM7:
          {
        	 // Walking left mirrors walking right with index_x1 = (X - 8) / 16; for example X = 24
        	 // gives column 1.
        	 index_x1 = (Character_X-8)	/ 16;
        	 index_x2 = Character_X / 16 + 1;
	         CharacterAnimIndex++;
	       
	         if(index_x1 >= 0 && Character_X > 0)
	         {
	        	 int tile = MapData[stage][CharacterIndex_Y*8+index_x1]%10;
	        	 if(leftdirection && tile == 0)
	        	 {
	        		 Character_X-=8;
	        	 }else if((leftdirection && tile == 2) || tile == 3)
	        	 {
	        		 playMMF("/UB2img/getitem.mid");
	        		 Character_X-=8;
	        		 score+=(tile-1)*10;
	        		 MapData[stage][CharacterIndex_Y*8+index_x1] = 0;
	        		 isRedraw = true;
	        	 }else if(leftdirection && tile >= 4 && tile <= 7)
	        	 {
	        		 Character_X-=8;
	        	 }else if(tile == 8)
	        	 {
	        		 Character_X-=8;
	        		 KeyState = KEY_NOTHING;
	        		 level++;
	        		 setTimerState(TIMER_LEVELCLEAR,true);
	        	 }
	         }else if(leftdirection && Character_X <= 0){
        		oldstageindex = stageindex;
        		oldstage = stage;
        		stage--;
        		if(stage < 0)
        		{
        			stage = 0;
        			Character_X = 0;
        		}else if(stage >= laststage - 2)
     			{
        			Character_X += 120;
        			stageindex = stage % 3;
        			setTimerState(TIMER_GAMELOADING,true);
        			return;
     			}else{
     				// no way back past the last two visited screens
     				stage = laststage - 2;
     				Character_X = 0;
     			}
        	 }

	         CharacterIndex_X=Character_X/16;      
	         CharacterIndex_Y=Character_Y/16;     
	         CharacterAnimIndex%=2;
	         // The stand frames for facing left are people[3] and people[4], hence the + 3.
	         LastAnimIndex = CharacterAnimIndex + 3;
	         
	         // The fall check looks at column (X + 8) / 16, capped at 7.
	         int temp_x4=(Character_X+8)/16;
	         if(temp_x4 > 7) temp_x4 = 7;
	        
		    if(leftdirection && MapData[stage][(CharacterIndex_Y+1) * 8 + (temp_x4)]%10 != 1)
		    {
		    	 KeyState = KEY_NOTHING;
		    	 fallingflag=true;
		    	 CharacterAnimIndex = 5;
		    }
		    
		    leftdirection = true;
	         break;
          }
	         
          case UP:
          case NUM5:
        	 // The jump itself runs in paint(), and its direction is the facing at the moment of
        	 // the press.
        	 KeyState = KEY_NOTHING;
 	         if(leftdirection) jumpingdirection = -1;
 	         else jumpingdirection = 1;
	         jumpingflag=true;  
	         break;
       }
   }
   
   /**
    * The platform calls this when the canvas becomes visible again; the flag makes the next paint
    * redraw the full scene.
    */
   protected void showNotify()
   {
	   m_bCall = true;
   }
  
   /**
    * Draws one frame of the state in TimerState and also runs that state's logic, so every timed
    * move, animation step and screen change happens here, at the pace of run()'s delay.
    */
   public void paint(Graphics g) 
   {
      switch(TimerState)
      {
     	// Screen after the logo: the intro backdrop with the snowman at rest.
     	case TIMER_NOTHING:
     		g.setColor(0,0,0);
     		g.fillRect(0,0,this.getWidth(),this.getHeight());
     		DrawIntroBack(g);
     		
	        drawCImage(g,snowman,4,94,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snoweye[0],9,101,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snowhand[0],6,104,Graphics.TOP|Graphics.LEFT);
			break;
		// Game frame at the 25 ms delay. It draws the scene, then runs the jump, fall, throw,
		// damage, idle drawing and world update, in that order.
		case TIMER_GAME:
			g.fillRect(0, 200, scW, 8);
			switch(GameState)
			{
               	// A fall off the bottom set this on an earlier frame; the game-over screen
               	// follows.
               	case GAME_FALLDOWN:
               		setTimerState(TIMER_GAMEOVER,true);
               		break;
               		
               	case GAME_PLAY:
               		// The backdrop is redrawn every frame. The tiles go through DrawMap without
               		// the character, except right after a popup or re-show, when the scene is
               		// redrawn below with the character.
               		drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
         
                   // Hearts are drawn right to left from x 110, 8 pixels apart, so three lives sit
                   // at 110, 102 and 94.
                   for(int i=0; i < life; i++)
                   {
                	   drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
                   }
                
                   if(!m_bPopup)
                   {
               	   	DrawMap(g,false);
                   }
                   
                   DrawScore(g,0,0,false);
                   DrawEnemy(g);
                   
                   if(m_bPopup || m_bCall)
                   {
                	   DrawMap(g,true);
                	   DrawScore(g,0,0,false);
                		   
                       for(int i=0; i < life; i++)
                       {
                    	   drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
                       }
                           
                       m_bPopup = false;
                	   m_bCall = false;
                   }
                   
                   CharacterIndex_X=Character_X/16;      
                   CharacterIndex_Y=Character_Y/16;                    
                   
                   	// jumpfallcount alternates between 0 and 1, so jump and fall steps run on
                   	// every other frame, 50 ms apart at the 25 ms game delay.
                   	jumpfallcount++;
                    
                   	if(jumpfallcount > 1) jumpfallcount = 0;
                   
                   	int temp_x1,temp_x2,temp_y1,temp_y2;
                   	int tile1,tile2;
                   
                   	if(jumpingflag && jumpfallcount%2 == 0)
                   	{
                   		// Jump step, horizontal part first. index_y1 is the row above the head,
                   		// and index_y2 and temp_y2 are rows below the character.
                   		index_x1 = (Character_X-8) / 16;
                   		index_x2 = Character_X / 16 + 1;
                   		index_y1 = (Character_Y-8) / 16;
                   		index_y2 = (Character_Y+8) / 16 + 1;
                   		temp_y2 = (Character_Y+16) / 16;
                   		if(leftdirection) CharacterAnimIndex = 5;
                   		else CharacterAnimIndex = 2;
                   		
             		    // From jumpingindex 3 on, the side check looks one row lower, capped at
             		    // row 7.
             		    if(jumpingindex >= 3){
            				sideindex_y = CharacterIndex_Y;
             				if(sideindex_y + 1 >= 8) sideindex_y = 7;
                 			else sideindex_y = sideindex_y + 1;
             		    }else sideindex_y = CharacterIndex_Y;
             		    
               			// Drift to the right. Each case moves only while rising (jumpingindex up
               			// to 2) or when the target column has no wall under the feet, so a
               			// descending jump stops drifting above a wall.
               			if(jumpingdirection>0 && index_x2 < 8 && Character_Y < 112)
                   		{  
                   			tile1=MapData[stage][((Character_Y+8)/ 16) * 8 + index_x2]%10;
                   			tile2=MapData[stage][sideindex_y*8+index_x2]%10;

                   			// Tiles are tested at the body's row and at sideindex_y. Fruit is
                   			// collected and its tile emptied through DrawScore's erase, and
                   			// enemies cost a life unless the character is still invulnerable. Any
                   			// other mix, such as a wall on one side, blocks the drift.
                   			if(tile1 == 2 || tile1 == 3)
                   			{
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
	                   				playMMF("/UB2img/getitem.mid");
	                   				Character_X+=8;
	                   				score+=(tile1-1)*10;
	                   				DrawScore(g,index_x2,(Character_Y+8)/16,true);
	                   				frutputflag=false;
                   				}
                   			}else if(tile2 == 2 || tile2 == 3){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
                   					playMMF("/UB2img/getitem.mid");
                   					Character_X+=8;
                   					score+=(tile2-1)*10;
                   					DrawScore(g,index_x2,sideindex_y,true);
                   					frutputflag=false;
                   				}
                   			}else if(tile1 >= 4 && tile1 <= 7){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
	                   				Character_X+=8;
	                   				if(!demageflag) LifeDecrease(g);
                   				}
                   			}else if(tile2 >= 4 && tile2 <= 7){
                   				if(jumpingindex <= 2|| MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
	                   				Character_X+=8;
	                   				if(!demageflag) LifeDecrease(g);
                   				}
                   			}else if(tile2 == 8 || tile1 == 8){
                   				if(jumpingindex <= 2|| MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
	                   				Character_X+=8;
	                   				level++;
	                   				KeyState = KEY_NOTHING;
	                   				setTimerState(TIMER_LEVELCLEAR,true);
	                   				return;
                   				}
                   			}else if(tile1 == 0 && tile2 == 0){
                   				if(jumpingindex <= 2|| MapData[stage][temp_y2 * 8 + (index_x2)]%10 != 1)
                   				{
	                   				Character_X+=8;
                   				}
                   			}
                   		}else if(jumpingdirection>0 && Character_X >= 100)
                    	{
                    		oldstageindex = stageindex;
                    		oldstage = stage;
                    		stage++;
                    		if(stage < 14)
                 			{
                    			Character_X -= 128;
                    			stageindex = stage % 3;
                    			setTimerState(TIMER_GAMELOADING,true);
                    			return;
                 			}else{
                 				Character_X = 112;
                 				stage = 13;
                 			}
                   		}

                   		// Drift to the left mirrors the right-hand case.
                   		if(jumpingdirection<0 && index_x1 >= 0 && Character_X > 0 && Character_Y < 112 )
                   		{
                   			tile1=MapData[stage][((Character_Y+8)/ 16) * 8 + index_x1]%10;
                   			tile2=MapData[stage][sideindex_y*8+index_x1]%10;
                   			
                   			if(tile1 == 2 || tile1 == 3){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
	                   				playMMF("/UB2img/getitem.mid");
	                   				Character_X-=8;
	                   				score+=(tile1-1)*10;
	                   				DrawScore(g,index_x1,(Character_Y+8)/16,true);
	                   				frutputflag=false;
                   				}
                   			}else if(tile2 == 2 || tile2 == 3){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
                   					playMMF("/UB2img/getitem.mid");
                   					Character_X-=8;
			            			score+=(tile2-1)*10;
			            			DrawScore(g,index_x1,sideindex_y,true);
			            			frutputflag=false;
                   				}
                   			}else if(tile1 >= 4 && tile1 <= 7){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
	                   				Character_X-=8;
	            					if(!demageflag) LifeDecrease(g); 
                   				}
                   			}else if(tile2 >= 4 && tile2 <= 7){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
	                   				Character_X-=8;
	            					if(!demageflag) LifeDecrease(g);
                   				}
                   			}else if(tile2 == 8 || tile1 == 8){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
	                   				level++;
	        	 					KeyState = KEY_NOTHING;
	        	 					setTimerState(TIMER_LEVELCLEAR,true);
	        	 					return;
                   				}
                   			}else if(tile1 == 0 && tile2 == 0){
                   				if(jumpingindex <= 2 || MapData[stage][temp_y2 * 8 + (index_x1)]%10 != 1)
                   				{
                   					Character_X-=8;
                   				}
                   			}
             	    		
                   			// On the furthest screen back that can be reached, the drift stops at
                   			// the left edge.
                   			if(laststage == 2 + stage)
                   			{
                   				 if(Character_X < 0) Character_X = 0;
                   			}

                   		}else if(jumpingdirection<0 && Character_X <= 0)
                    	{
                			// Crossing to the left during a jump is allowed back to laststage - 2,
                			// adding 128 to X; beyond that the character is held at X 0 on that
                			// screen.
                			oldstageindex = stageindex;
                    		oldstage = stage;
                    		stage--;
                    		if(stage < 0){
                    			stage = 0;
                    		}else{
                    			if(stage < laststage - 2)
                    			{
                    				stage = laststage - 2;
                    				Character_X = 0;
                    			}else{
		                 			Character_X += 128;
		                 			stageindex = stage % 3;
		                 			setTimerState(TIMER_GAMELOADING,true);
		                 			return;
                    			}
                    		}
                    	}
                   		CharacterIndex_X=Character_X/16;
                   		temp_x1=CharacterIndex_X;
                   
                   		// Feet columns for the vertical checks, clamped to 0..7 so that a position
                   		// of -8 or past 112 still indexes the map.
                   		if(temp_x1 > 7){ 
                   			temp_x1 = 7;
                   		}else if(temp_x1 < 0)
                   		{
                   			temp_x1 = 0;
                   		}
                   		
                   		temp_x2 = (Character_X+8)/16;
                   		
                   		if(temp_x2 > 7) temp_x2 = 7;
                   		
                   		// descentflag marks that the rising part is over; from the third step on the
                   		// character only falls.
                   		if(jumpingindex >= 2)
                   		{
                   			descentflag = true;
                   		}
                   		
                   		// rising part of the jump
                   		if(jumpingindex < 2 && index_y1 > 0 )
                   		{
                   			if(jumpingindex ==  0 || jumpingindex == 1){
                   			}
                   			
                  			// Each rising step moves up 8 when neither head tile is a wall. Two
                  			// steps make a 16-pixel jump, for example Y 64 to 56 to 48, and then
                  			// jumpingindex 2 starts the descent. index_y1 > 0 keeps the head out
                  			// of the top row.
                  			descentflag = false;
                   			tile1 = MapData[stage][index_y1 * 8 + (temp_x1)] % 10;
                   			tile2 = MapData[stage][index_y1 * 8 + (temp_x2)] % 10;

                   			if(tile1 != 1 && tile2 != 1)
                   			{
                   				if(tile1 == 2 || tile1 == 3){
                   					playMMF("/UB2img/getitem.mid");
                   					Character_Y-=8;
                   					score+=(tile1-1)*10;
                   					DrawScore(g,temp_x1,index_y1,true);
                   					frutputflag=false;
                   				}else if(tile2 == 2 || tile2 == 3)
                   				{
                   					playMMF("/UB2img/getitem.mid");
                   					Character_Y-=8;
                   					score+=(tile2-1)*10;
                   					DrawScore(g,temp_x2,index_y1,true);
                   					frutputflag=false;
                   				}else if(tile1 >= 4 && tile1 <= 7){
                   					Character_Y-=8;
                   					if(!demageflag) LifeDecrease(g);
                   				}else if(tile2 >= 4 && tile2 <= 7){
                   					Character_Y-=8;
                   					if(!demageflag) LifeDecrease(g);
                   				}else if(tile1 == 8 || tile2 == 8){
                   					Character_Y-=8;
    	        	 				level++;
    	        	 				KeyState = KEY_NOTHING;
	        	 					setTimerState(TIMER_LEVELCLEAR,true);
	        	 			        return;
                   				}else if(tile1 == 0 || tile2 == 0){
                   					Character_Y-=8;
                   				}
                   			}else{
                   				// head hit a block: start falling
                   				if(leftdirection)
                   				{
                       				CharacterAnimIndex = 3;
                   				}else{
                   					CharacterAnimIndex = 0;
                   				}
                   				
                   				// Hitting a wall overhead ends the rise early: jumpingindex 2
                   				// makes the next steps fall, and keys are given back at once.
                   				jumpingindex = 2;
                   				descentflag = true;
                   				reflectjumpflag = true;
                   				KeyState = KEY_GAME;
                   			}
                   		}
                   		
                   		// Counts jump steps: values 0 and 1 rise, 2 and up fall.
                   		jumpingindex++;
                   		index_y2 = (Character_Y+8) / 16 + 1;
 
                   		// falling part of the jump
                   		if(jumpingindex >= 2 && index_y2 < 8 && descentflag)
                   		{
                   			if(reflectjumpflag)
                   			{
                   				descentflag = false;
                   				reflectjumpflag = false;
                   			}
                   			
                   			tile1=MapData[stage][index_y2 * 8 + (temp_x1)] % 10;
                   			tile2=MapData[stage][index_y2 * 8 + (temp_x2)] % 10;
                   			
                   			// Falling step: moves down 8 when neither foot tile is a wall,
                   			// collecting fruit or taking damage on the way.
                   			if(tile1 != 1 && tile2 != 1)
                   			{
                   				if(tile1 == 2 || tile1 == 3){
                   					playMMF("/UB2img/getitem.mid");
                   					Character_Y+=8;
                   					score+=(tile1-1)*10;
                   					DrawScore(g,temp_x1,index_y2,true);
                   					frutputflag=false;
                   				}else if(tile2 == 2 || tile2 == 3)
                   				{
                   					playMMF("/UB2img/getitem.mid");
                   					Character_Y+=8;
                   					score+=(tile2-1)*10;
                   					DrawScore(g,temp_x2,index_y2,true);
                   					frutputflag=false;
                   				}else if(tile1 >= 4 && tile1 <= 7){
                   					Character_Y+=8;
        		        	 		if(!demageflag) LifeDecrease(g); 
                   				}else if(tile2 >= 4 && tile2 <= 7){
                   					Character_Y+=8;
        		        	 		if(!demageflag) LifeDecrease(g); 
                   				}else if(tile1 == 8 || tile2 == 8){
                   					Character_Y+=8;
	                   				level++;
        	        	 			KeyState = KEY_NOTHING;
	        	 					setTimerState(TIMER_LEVELCLEAR,true);
	        	 			        return;
                   				}else if(tile1 == 0 || tile2 == 0){
                   					Character_Y+=8;
                   				}
                   			}else{
                   				// Landed, and the jump ends at the end of this frame. If the row
                   				// just under the body is still open, one more 8-pixel step lines
                   				// the character up with the floor; for example, at Y 56 row 5 is
                   				// solid but row 4 is open, so Y becomes 64.
                   				tempjumpingflag = false;
                   		
	                   			if(leftdirection)
	                   			{
	                   				CharacterAnimIndex = 3;
	                    		}else{
	                    			CharacterAnimIndex = 0;
	                    		}	
	                   			
	                   			if(MapData[stage][(CharacterIndex_Y + 1) * 8 + temp_x1] % 10 != 1 && MapData[stage][(CharacterIndex_Y + 1) * 8 + temp_x2] % 10 != 1){
	                   				Character_Y+=8;
	                   			}else{
	                   				jumpingindex = 0;
	                   			}
	                   			jumpingindex = 0;
	                   			
	                   			// Keys stay locked if the landing happens during the death
	                   			// sequence.
	                   			if(!dingflag)
	                   			{
			                   		KeyState = KEY_GAME;
	                   			}
	                   		}
                   			
                   			// Cave trigger on level index 2, screen 9: once low enough, screens 9
                   			// and 10 get the alternative maps from UB2, and the play area is
                   			// filled with one colour so that the new map is drawn on a clear area.
                   			if(!SecretCave[1] && stage == 9 && level == 2 && Character_Y >= 80)
                   			{
                   				SecretCave[1] = true;
                   				MapData[stage] = underboy.Cave2();
                   				MapData[stage+1] = underboy.Cave3();
                   				g.setColor(0,109,171);
                   				fillCRect(g,0,15,120,143);
                   			}
                   		}
                   		else if(descentflag)
                   		{
                   			// Once index_y2 is past the last row there is no tile to test, so the
                   			// character keeps dropping, and at Y 143 it has fallen off the screen.
                   			Character_Y+=8;
                   			
                   			if(Character_Y >= 143)
                   			{
                   				tempjumpingflag = false;
                   				GameState = GAME_FALLDOWN;
                   			}
                   		}
                   	}
                   	
                   	CharacterIndex_Y=Character_Y/16; 
                   	CharacterIndex_X=Character_X/16;   
                   	// Walking off a ledge: every other frame the character drops 8 while the tile
                   	// below is open, fruit or an enemy. A goal tile ends the level, and a wall
                   	// stops the drop.
                   	if(fallingflag && jumpfallcount%2 == 0)
                   	{
                   		if((CharacterIndex_Y + 1) < 8)
                   		{
	                   		tile1=MapData[stage][(CharacterIndex_Y + 1) * 8 + CharacterIndex_X] % 10;
	                   		
	                   		switch(tile1)
			        	    {
	                   			case 2 :
				        	 	case 3 :
				        	 		playMMF("/UB2img/getitem.mid");
				        	 	   	Character_Y+=8;
				        	 		score+=(tile1-1)*10;
				        	 		DrawScore(g,CharacterIndex_X,CharacterIndex_Y+1,true);
				        			frutputflag=false;
				        			break;
				        	 	case 4 :
				        	 	case 5 :
				        	 	case 6 :
				        	 	case 7 :
				        	 		Character_Y+=8;
				        	 		if(!demageflag) LifeDecrease(g);
				        	 		break;
			        	    }
	                   		if(tile1 == 0)
	                   		{
	                   			Character_Y+=8;
	                   		}else if(tile1 == 8)
	                   		{
		        	 			level++;
	        	 				KeyState = KEY_NOTHING;
	        	 				setTimerState(TIMER_LEVELCLEAR,true);
	                   		}
		        	 	
		        	 		if(!SecretCave[1] && stage == 9 && level == 2 && Character_Y >= 80)
		               		{
		                   		SecretCave[1] = true;
		                   		MapData[stage] = underboy.Cave2();
		                		MapData[stage+1] = underboy.Cave3();
		                		g.setColor(0,109,171);
		                		fillCRect(g,0,15,120,143);
		               		}
		        			
		        	 		// Second cave trigger, on level index 1, screen 4; it also replaces
		        	 		// the map of screen 3.
		        	 		if(!SecretCave[2] && stage == 4 && level == 1 && Character_Y >= 80)
               				{
		        	 			SecretCave[2] = true;
               					MapData[stage] = underboy.Cave3_1();
                				MapData[stage-1] = underboy.Cave3_2();
                				g.setColor(0,109,171);
        						fillCRect(g,0,15,120,143);
               				}
		        	 		
		        	 		// After the step, a wall right below ends the fall at the end of this
		        	 		// frame and gives keys back, unless the character is dying.
		        	 		CharacterIndex_Y = Character_Y / 16;
		        	 	
		        	 		if((CharacterIndex_Y + 1) < 8)
		        	 		{
			        	 		if( MapData[stage][(CharacterIndex_Y+1) * 8 + CharacterIndex_X] % 10 == 1)
		        	 			{
			        	 			tempfallingflag = false;
		        	 			
		        	 				if(leftdirection)
			        	 			{
			        	 				CharacterAnimIndex = 3;
		        	 				}else{
		        	 					CharacterAnimIndex = 0;
		        	 				}
		        	 				if(!dingflag) KeyState = KEY_GAME;
		        	 			}
		        	 		}
                   		}else if((CharacterIndex_Y + 1) >= 8)
                   		{
                   			Character_Y+=8;
                   			
                   			if(Character_Y >= 143)
                   			{
                   				tempfallingflag = false;
                   				GameState = GAME_FALLDOWN;
                   			}
                   		}
                   	}
                   	
                   	// Clean-up frame after a throw. It restores the stand pose, redraws a type-3
                   	// fruit the snowball was drawn over, steps the snowball back 8, re-arms the
                   	// throw flags and unlocks the keys.
                   	if(lastshotingflag)
                   	{
                   		if(leftdirection)
                   		{
                			CharacterAnimIndex = 3;
                		}else{
                			CharacterAnimIndex = 0;
                		}
                   		
                   		if(MapData[stage][OldWeapon_Y/16 * 8 + OldWeapon_X/16] == 3)
                		{
                			drawCImage(g,map[12],OldWeapon_X/16 * 16,(OldWeapon_Y/16) * 16 + 15,Graphics.TOP|Graphics.LEFT);
                		}
                		lastshotingflag = false;
                		changepose = true;
                		startshotingflag = true;
                		drawshotflag = true;
                		if(weapondirection)
                		{
                			Weapon_X+=8;
                		}else{
                			Weapon_X-=8;
                		}
                		WeaponAnimIndex = 0;
                		KeyState = KEY_GAME;
                   	}
              
                   	if(shotingflag)
                   	{
                   		// First frame of a throw: the snowball starts at the character's X when
                   		// facing left, or 8 pixels to its right when facing right, on the
                   		// character's row.
                   		if(startshotingflag)
                   		{
                   			if(leftdirection)
                   			{
                   				Weapon_X = Character_X;
                   				OldWeapon_X = -8;
                   				weapondirection=true; 
                   				CharacterAnimIndex = 5;
                   			}else{
                   				Weapon_X=Character_X + 8;
                   				OldWeapon_X = -8;
                   				weapondirection=false; 
                   				CharacterAnimIndex = 2;
                   			}
                   			OldWeapon_Y = Weapon_Y=Character_Y; 
                   			WeaponIndex_Y = Weapon_Y/16;
                   			changepose = true;
                   		}
                   		
                   		if(weapondirection)
                   		{
                   			// Travelling left, the snowball stops at the left edge or at any
                   			// non-empty tile in the next column. Fruit there is destroyed and its
                   			// puff queued. An enemy is marked hit through its tile's tens digit,
                   			// which this code uses as the enemy's slot. Small enemies (tiles 4 to
                   			// 6) give 50 points and leave the map at once; the large one (tile 7)
                   			// is left to DrawEnemy's energy count.
                   			if(leftdirection && (Weapon_X <= 0 || MapData[stage][WeaponIndex_Y * 8 + (Weapon_X - 8)/16] != 0))
                   			{
                   				if(Weapon_X > 0)
                   				{
	                   				tile1 = MapData[stage][WeaponIndex_Y * 8 + (Weapon_X - 8)/16] % 10;
	                   				
	                   				switch(tile1)
	                   				{
	                   					case 2 :
	        				        	case 3 :
	        				        		MapData[stage][WeaponIndex_Y * 8 + (Weapon_X - 8)/16] = 0;
	        				        		destroyfrutindex_x = (Weapon_X-8)/16;
	        		        				destroyfrutindex_y = WeaponIndex_Y;
	        		        				destroyfrutcount++;
	        					    		break;
	        					    	case 4 :
	        					    	case 5 :
	        					    	case 6 :
	        					    	case 7 :
	        					    		int enemyIndex = MapData[stage][WeaponIndex_Y * 8 + (Weapon_X - 8)/16]/10;
	        					    		DieIndex[enemyIndex] = true;
	        					    		if (tile1 != 7) 
	        					    		{
	        					    			score+=50;
	        					    			DrawScore(g,0,0,false);
	        					    			MapData[stage][(ObjectData[enemyIndex * 10 + ObjectCurrentIndex[enemyIndex]*2 + 1]-1)*8+(ObjectData[enemyIndex * 10 + ObjectCurrentIndex[enemyIndex]*2]-1)] = 0;
	        					    		}
	        					    		playMMF("/UB2img/enemydemage.mid");
	        					    		break;
	                   				}
	        					    shotingflag=false;
	        					    lastshotingflag = true;
	        					    weapondirection=false;
	        					    WeaponAnimIndex = 0;
                   				}else{
              					  shotingflag=false;
              					  lastshotingflag = true;
              					  weapondirection=false;
              					  WeaponAnimIndex = 0;
                   				}
              					  // If the impact came on the throw's first frame, the snowball is
              					  // not drawn at all.
              					  WeaponAnimIndex = 1;
              					  if(startshotingflag)
              					  {
              						  shotingflag=false;
              						  lastshotingflag = true;
              						  drawshotflag = false;
              					  }else if(leftdirection && Weapon_X == Character_X - 8){
              						  WeaponAnimIndex = 2;
              						  shotingflag=false;
              						  lastshotingflag = true;
              					  }
                   			}
                   			else{
                   				// Free flight moves 8 pixels per frame, and the throw ends after
                   				// at most four such steps.
                   				Weapon_X-=8;
                   				WeaponAnimIndex++;
                   			
                   				if(WeaponAnimIndex >= 4){
                   					shotingflag=false;
                   					lastshotingflag = true;
                   					weapondirection=false;
                   					WeaponAnimIndex = 0;
                   				}
                   				if(!startshotingflag && leftdirection && Weapon_X == Character_X - 8){
	               					shotingflag=false;
					                lastshotingflag = true;
					                weapondirection=true;
							        WeaponAnimIndex = 0;	
                   				}else if(!startshotingflag && !leftdirection && Weapon_X == Character_X + 16){
                   					shotingflag=false;
                   					lastshotingflag = true;
                   					weapondirection=false;
           							WeaponAnimIndex = 0;	
                   				}
                   			}
                   		}else if(leftdirection|(Weapon_X < 120 && MapData[stage][WeaponIndex_Y * 8 + (Weapon_X + 8)/16] == 0)){
                   			Weapon_X+=8;
                   			WeaponAnimIndex++;
                   			
                   			if(WeaponAnimIndex >= 4){
                   				shotingflag=false;
                   				lastshotingflag = true;
                   				weapondirection=false;
                   				WeaponAnimIndex = 0;
                   			}
                   			if(!startshotingflag && leftdirection && Weapon_X == Character_X - 8){
               					shotingflag=false;
				                lastshotingflag = true;
				                weapondirection=true;
						        WeaponAnimIndex = 0;	
              				}else if(!startshotingflag && !leftdirection && Weapon_X == Character_X + 16){
              					shotingflag=false;
				                lastshotingflag = true;
				                weapondirection=false;
						        WeaponAnimIndex = 0;	
              				}
                   		}else{
                   			if(Weapon_X < 120)
	                   		{
                   				tile1 = MapData[stage][WeaponIndex_Y * 8 + (Weapon_X + 8)/16]%10;
	                       		switch(tile1)
	                       		{
	                       			case 2 :
	     				        	case 3 :
	     				        		MapData[stage][WeaponIndex_Y * 8 + (Weapon_X + 8)/16] = 0;
	     				        		destroyfrutindex_x = (Weapon_X+8)/16;
	     		        				destroyfrutindex_y = WeaponIndex_Y;
	     		        				destroyfrutcount++;
	     						    	break;
		     				        case 4 :
		    					    case 5 :
		    					    case 6 :
		    					    case 7 :
		    					    	 int enemyIndex = MapData[stage][WeaponIndex_Y*8+(Weapon_X+8)/16]/10;
		    					    	 DieIndex[enemyIndex] = true;
		    					    	 if (tile1 != 7) 
		    					    	 {
		    					    		score+=50;
		    			             		MapData[stage][(ObjectData[enemyIndex * 10 + ObjectCurrentIndex[enemyIndex] * 2 + 1]-1) * 8 + (ObjectData[enemyIndex * 10 + ObjectCurrentIndex[enemyIndex] * 2]-1)] = 0;
		    			             		DrawScore(g,0,0,false);
		    					    	 }
		    					    	 playMMF("/UB2img/enemydemage.mid");
		    					    	 break;
	                       		}
	                       		shotingflag=false;
	                       		lastshotingflag = true;
	                       		weapondirection=false;
	                       		WeaponAnimIndex = 0;
	                   		}else{
	                   			shotingflag=false;
	                   			lastshotingflag = true;
	                   			weapondirection=false;
	                   			WeaponAnimIndex = 0;
	                   		}
                   			WeaponAnimIndex = 1;
							  if(startshotingflag)
							  {
								  shotingflag=false;
								  lastshotingflag = true;
								  drawshotflag = false;
							  }
							  else if(!leftdirection && Weapon_X == Character_X + 16){
								  WeaponAnimIndex = 2;
								  shotingflag=false;
								  lastshotingflag = true;
							  }
                   		}
                   		
               			// The snowball is drawn at its new position each frame, over a redrawn
               			// type-3 fruit if one lies on that tile.
               			if(drawshotflag)
               			{
               				g.setColor(0,109,171);
               				OldWeapon_X = Weapon_X;
               				OldWeapon_Y = Weapon_Y;

            			    if(MapData[stage][OldWeapon_Y/16 * 8 + OldWeapon_X/16] == 3)
            				{
            			    	drawCImage(g,map[12],OldWeapon_X/16 * 16,(OldWeapon_Y/16) * 16 + 15,Graphics.TOP|Graphics.LEFT);
            				}
            			
            			    drawCImage(g,snowing,Weapon_X,Weapon_Y+15,Graphics.TOP|Graphics.LEFT);
               			}
                   		
                   		if(startshotingflag) startshotingflag = false;
                   		
                   		if(WeaponAnimIndex >= 4){
                   			WeaponAnimIndex = 0;
                      		
                      		if(weapondirection)
                      		{
                      			Weapon_X+=8; 
                      		}else{
                      			Weapon_X-=8; 
                      		}
                   		}
                   	}
              
                   	// Invulnerability after a hit: the post-increment test passes when the count
                   	// reaches 20, so it lasts 21 frames, about half a second at 25 ms.
                   	if(demageflag)
                   	{
                   		if(demagecount++ >= 20)
                   		{
                   			demagecount = 0;
                   			demageflag = false;
                   		}
                   	}
                   	
                   	// The idle branch runs when no jump, fall or pose change is pending or on the
                   	// odd sub-frames, and, while invulnerable during an action, only on odd damage
                   	// counts. Otherwise the else branch draws the action pose and finishes a jump
                   	// or fall that landed.
                   	if(((!jumpingflag && !fallingflag && !changepose) || jumpfallcount%2 != 0)
                   			&& ((!jumpingflag && !changepose) || !demageflag || demagecount%2 != 0))
                   	{
	                  	if(demageflag && !fallingflag){
		                  	// blink while damaged
		                  	if(demagecount % 2 == 0){
		                  		if(leftdirection)
		                  		{
		                  			CharacterAnimIndex%=2;
		                  			drawCImage(g,people[CharacterAnimIndex+3],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
		                  			LastAnimIndex = CharacterAnimIndex + 3;
		                  		}else{
		                  			CharacterAnimIndex%=2;
		                  			drawCImage(g,people[CharacterAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
		                  			LastAnimIndex = CharacterAnimIndex;
		                  		}
		                  	}
	                   	}else if(dingflag){
	                    	// Death animation: every fourth frame shows die[0], then die[1], and
	                    	// on the third such step the game-over screen starts, about 12 frames
	                    	// after death.
	                    	dieframecount++;
			             
	                        if(dieframecount >= 4)
	                        {
	                        	dieframecount = 0;
	                        	if(DieAnimIndex < 2)
	                        	{
	                         	   drawCImage(g,die[DieAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                         	   DieAnimIndex++;
	                        	}else if(DieAnimIndex >= 2){
	                        		drawCImage(g,die[1],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
		                       	   KeyState = KEY_NOTHING;
		                       	   DieAnimIndex = 0;
		                       	   setTimerState(TIMER_GAMEOVER,true);
			   	        			return;
	                        	}
	                   	   }
	                  	}else if(!leftdirection)
	                   	{
	                   		// Redraws the score after a walking pickup; the erase targets the tile
	                   		// just walked onto.
	                   		if(isRedraw)
	                     	  {
		                    	   DrawScore(g,index_x2,CharacterIndex_Y,true);
		                    	   isRedraw = false;
	                     	  }
	                   		// Any jump or throw restarts the breathing cycle on the normal stand
	                   		// frame.
	                   		if(jumpingflag||shotingflag)
	                   		{
	                   			b_bress = true;
	                      		m_nBress = 0;
	                   		}
	                   		// idle animation alternates with the breath images
	                   		if(LastAnimIndex == 0)
	                   		{
	                   			// Four frames of the stand image alternate with four of the breath
	                   			// image. Stand frame 0 pairs with bress[0] and frame 1 with
	                   			// bress[1].
	                   			if(b_bress)
	                   			{
	                   				drawCImage(g,people[LastAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                   				m_nBress++;
	                   				if(m_nBress == 4)
	                   				{
		                         		   b_bress = false;
		                         		   m_nBress = 0;
	                   				}
	                   			}else{
	                   				drawCImage(g,bress[0],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                   				m_nBress++;
	                   				if(m_nBress == 4)
	                   				{
		                         		   b_bress = true;
		                         		   m_nBress = 0;
	                   				}
	                   			}
	                   		}else{
	                   			if(b_bress)
	                   			{
	                   				drawCImage(g,people[LastAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                   				m_nBress++;
	                   				if(m_nBress == 4)
	                   				{
		                         		   b_bress = false;
		                         		   m_nBress = 0;
	                   				}
	                   			}else{
	                   				drawCImage(g,bress[1],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                   				m_nBress++;
	                   				if(m_nBress == 4)
	                   				{
		                         		   b_bress = true;
		                         		   m_nBress = 0;
	                   				}
	                   			}
	                   		}

	                   		OldCharacter_X=Character_X;
	                   		OldCharacter_Y=Character_Y;                    
	                   	}else if(leftdirection){
	                    	// Two more cave triggers, checked while facing left at a fixed spot:
	                    	// level index 2 on screen 3, and level index 1 on screen 9.
	                    	if(!SecretCave[0] && stage == 3 && level == 2 && Character_X <= 128 && Character_Y == 80)
	                    	{	
	                 			SecretCave[0] = true;
	                 			MapData[stage] = underboy.Cave1();
	                 			g.setColor(0,109,171);
	                 			fillCRect(g,0,15,120,143);
	                    	}
	                    	
	                    	if(!SecretCave[3] && stage == 9 && level == 1 && Character_X >= 112 && Character_X <= 128 && Character_Y == 80)
	                    	{	
	                    		SecretCave[3] = true;
	                 			MapData[stage] = underboy.Cave4();
	                 			g.setColor(0,109,171);
	                 			fillCRect(g,0,15,120,143);
	                    	}

	                    	if(isRedraw)
	                    	{
	                    		DrawScore(g,index_x1,CharacterIndex_Y,true);
	                    		isRedraw = false;
	                    	}
	                    	if(jumpingflag||shotingflag)
	                    	{
	                    		b_bress = true;
	                    		m_nBress = 0;
	                    	}
	                    	// Facing left, stand frame 3 pairs with bress[2] and frame 4 with
	                    	// bress[3].
	                    	if(LastAnimIndex == 3)
	                    	{
	                    		if(b_bress)
	                    		{
	                    			drawCImage(g,people[LastAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                    			m_nBress++;
	                    			if(m_nBress == 4)
	                    			{
			                      		   b_bress = false;
			                      		   m_nBress = 0;
	                    			}
	                    		}else{
	                    			drawCImage(g,bress[2],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                    			m_nBress++;
	                    			if(m_nBress == 4)
	                    			{
			                      		   b_bress = true;
			                      		   m_nBress = 0;
	                    			}
	                    		}
	                    	}else{
	                    		if(b_bress)
	                    		{
	                    			drawCImage(g,people[LastAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                    			m_nBress++;
	                    			if(m_nBress == 4)
	                    			{
			                      		   b_bress = false;
			                      		   m_nBress = 0;
	                    			}
	                    		}else{
	                    			drawCImage(g,bress[3],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
	                    			m_nBress++;
	                    			if(m_nBress == 4)
	                    			{
			                      		   b_bress = true;
			                      		   m_nBress = 0;
	                    			}
	                    		}
	                    	}
	                      
	                    	OldCharacter_X=Character_X;
	                    	OldCharacter_Y=Character_Y;                    
	                  	}
                   	}else{
                   		// Action frame: draws the jump, fall or throw pose, skipping odd damage
                   		// counts so the character blinks, then completes any jump or fall that
                   		// landed this frame.
                   		LastAnimIndex = CharacterAnimIndex;
                   		if(demagecount%2 == 0)
                   		{
                   			drawCImage(g,people[CharacterAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
                   		}
                   		
                   		if(!tempjumpingflag)
                   		{
                   			jumpingdirection = 0;
                   			jumpingflag = false;
                   			tempjumpingflag = true;
                   		}
                   		
                   		if(!tempfallingflag)
                   		{
                   			tempfallingflag = true;
                   			fallingflag = false;
                   		}
                   		changepose = false;
                   	}
                   	
                   	OldCharacter_X=Character_X;
                   	OldCharacter_Y=Character_Y;                    
                   	
                   	if((getHeight() < 143)){
                   		drawCImage(g,m_iSmallMenu,0,126,Graphics.TOP|Graphics.LEFT);
               	 		drawCImage(g,m_iSmallPause,93,126,Graphics.TOP|Graphics.LEFT);
                   	} else {
                   		drawCImage(g,m_iSmallMenu,0,126,Graphics.TOP|Graphics.LEFT);
               	 		drawCImage(g,m_iSmallPause,93,126,Graphics.TOP|Graphics.LEFT);
                   	}
                   	
                   	// The world update runs on every other frame and is skipped while dying. It
                   	// covers contact damage, dropped-fruit pickup, fruit drops, enemy patrols and
                   	// the fruit puff.
                   	updatecount++;
                   	if(updatecount > 99) updatecount=0;
                   	
                   	if((updatecount % 2) == 0 && !dingflag)
                   	{
                   		// tiles under the four corners of the character
                   		temp_x1 = Character_X / 16;
                   		// The corner checks use columns X / 16 and (X + 8) / 16 and rows Y / 16
                   		// and (Y + 8) / 16, clamped to 0..7; at X 24 that gives columns 1 and 2.
                   		if(temp_x1 < 0){
                   			temp_x1 = 0;
                   		}else if(temp_x1 > 7){
                   			temp_x1 = 7;
                   		}
                   		temp_x2 = (Character_X+8) / 16;
                   		if(temp_x2 > 7){
                   			temp_x2 = 7;
                   		}else if(temp_x2 < 0){
                   			temp_x2 = 0;
                   		}
                   		temp_y1 = Character_Y / 16;
                   		if(temp_y1 < 0){
                   			temp_y1 = 0;
                   		}else if(temp_y1 > 7){
                   			temp_y1 = 7;
                   		}
                   		temp_y2 = (Character_Y+8) / 16;
                   		if(temp_y2 > 7){
                   			temp_y2 = 7;
                   		}else if(temp_y2 < 0){
                   			temp_y2 = 0;
                   		}
                   		
                   		int topLeft = MapData[stage][temp_y1 * 8 + temp_x1] % 10;
                   		int topRight = MapData[stage][temp_y1 * 8 + temp_x2] % 10;
                   		int bottomLeft = MapData[stage][temp_y2 * 8 + temp_x1] % 10;
                   		int bottomRight = MapData[stage][temp_y2 * 8 + temp_x2] % 10;
                   		// Any corner on an enemy tile costs a life unless the character is
                   		// invulnerable or out of lives. Any corner on fruit, once some enemy has
                   		// dropped fruit, adds 20 points and empties the drop tile.
                   		if((topLeft >= 4 && topLeft <= 7) || (topRight >= 4 && topRight <= 7) || (bottomLeft >= 4 && bottomLeft <= 7) || (bottomRight >= 4 && bottomRight <= 7))
                   		{
                   			if(!demageflag && life > 0) LifeDecrease(g);
                   		}else if((topLeft >= 2 && topLeft <= 3) || (topRight >= 2 && topRight <= 3) || (bottomLeft >= 2 && bottomLeft <= 3) || (bottomRight >= 2 && bottomRight <= 3)){
                   			if(drawfrutindex_x >= 0 && drawfrutindex_y >= 0)
                   		  {
                   			  score+=20;
                   		      DrawScore(g,drawfrutindex_x,drawfrutindex_y,true);
                   		      if(bossErase >= 0){
                   		    	  drawCImage(g,map[12],(drawfrutindex_x+1)*16,(drawfrutindex_y+1)*16 + 15,Graphics.TOP|Graphics.LEFT);
                   		    	  bossErase = -1;
                   		      }
                   		      frutputflag = false;
                   		  }	
                   		}
                   		
                   		// fruit dropped by a defeated enemy
                   		if(frutputflag)
                   		{
                   			drawCImage(g,map[12],drawfrutindex_x*16,(drawfrutindex_y*16) + 15,Graphics.TOP|Graphics.LEFT);
                   			if(bossErase >= 0){
                   		    	  drawCImage(g,map[12],(drawfrutindex_x+1)*16,(drawfrutindex_y+1)*16 + 15,Graphics.TOP|Graphics.LEFT);
                   		    	  drawCImage(g,map[12],(drawfrutindex_x)*16,(drawfrutindex_y+1)*16 + 15,Graphics.TOP|Graphics.LEFT);
                   		    	  bossErase = -1;
                   		      }
                   			// Writing 3 turns the drop into an ordinary type-3 fruit tile that the
                   			// walk and jump code can collect.
                   			MapData[stage][drawfrutindex_y*8+drawfrutindex_x]=3;
                   			frutputflag=false;
                   		}
                        
                   		// move the enemies along their paths
                   		for(int i=0; i < 3; i++)
                   		{
                   			// Each slot's type is id * 10 + kind, and the enemy sits on the map as
                   			// id * 10 + kind + 3; so id 1 of kind 2 is tile value 15, tile type 5.
                   			int kind = ObjectType[stageindex][i*2] % 10;
                   			int id = ObjectType[stageindex][i*2] / 10;
                			
                   			// A moving enemy that has not been hit clears its old tile, or for
                   			// kind 4 its 2 by 2 block, steps one path point and writes itself at
                   			// the new point.
                   			if(kind > 0 && UpdateCount[i]++ > UpdateIndex[(kind-1)] && !DieIndex[i])
                   			{
                   				UpdateCount[i] = 0;
                   				
                   				MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+(ObjectData[i*10 + ObjectCurrentIndex[i]*2] - 1)] = 0;
                				if(kind == 4)
                				{
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+(ObjectData[i*10 + ObjectCurrentIndex[i]*2])] = 0;
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+((ObjectData[i*10 + ObjectCurrentIndex[i]*2] - 1)+8)] = 0;
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+((ObjectData[i*10 + ObjectCurrentIndex[i]*2])+8)] = 0;
                					bossErase = i;
                				}
                				// The enemy goes back and forth along its path: with a last point
                				// of 3 the index runs 0, 1, 2, 3, 2, 1, 0 and so on.
                				if(ObjectCurrentIndex[i] >= ObjectType[stageindex][(i*2) + 1]){
                					plusflag[i] = false;
                				}else if(ObjectCurrentIndex[i] <= 0 ){
                					plusflag[i] = true; 						
                				}
                				if(plusflag[i]){
                					ObjectCurrentIndex[i]++;
                				}else{
                					ObjectCurrentIndex[i]--;
                				}
                				
                				byte charobject = (byte)(id*10 + kind + 3);
                				
                				MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+(ObjectData[i*10 + ObjectCurrentIndex[i]*2] - 1)] = charobject;
                				if(kind == 4)
                				{
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+(ObjectData[i*10 + ObjectCurrentIndex[i]*2])] = charobject;
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+((ObjectData[i*10 + ObjectCurrentIndex[i]*2] - 1)+8)] = charobject;
                					MapData[stage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+((ObjectData[i*10 + ObjectCurrentIndex[i]*2])+8)] = charobject;
                				}
                			}
                   		}

                   		// Shows the puff for a snowball-destroyed fruit on one update and resets
                   		// the counter on the next.
                   		if(destroyfrutcount == 1)
                   		{
                		  	drawCImage(g,dieenemy,destroyfrutindex_x*16,(destroyfrutindex_y*16) + 15,Graphics.TOP|Graphics.LEFT);
                   			destroyfrutcount++;
                		}else if(destroyfrutcount == 2)
                		{
                			destroyfrutcount = 0;
                		}
                   	}
                   	
                   	// Hearts are drawn last, after LifeDecrease may have painted over the old row,
                   	// so the row shows the current count.
                   	for(int i=0; i < life; i++)
                    {
                 	   drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
                    }
                   	break;
		   			
		            default :
		            	break;
			}
			break;

     	case TIMER_LOADING:
     		// Loading screen: the intro backdrop with the full-screen frame image on top.
     		g.setColor(0,0,0);
     		g.fillRect(0,0,this.getWidth(),this.getHeight());
     		DrawIntroBack(g);
	        drawCImage(g,snowman,4,94,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snoweye[0],9,101,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snowhand[0],6,104,Graphics.TOP|Graphics.LEFT);
			g.drawImage(screen,0,0,Graphics.TOP|Graphics.LEFT);
			break;

		case TIMER_MENU:
			// The first menu frame draws the backdrop before the clip is set.
			if (progress == 0) DrawIntroBack(g);
			
			if (m_bCall) {
				setCClip(g, 0, 0, this.getWidth(), this.getHeight());
				m_bCall = false;
			} else {
				setCClip(g, 0, 0, this.getWidth(), this.getHeight());
			}
			
			DrawIntroBack(g);
			
			// The snowman's eyes and hand swap images on alternate frames; progress cycles through
			// 1 to 10, so the menu animates indefinitely.
			if (progress % 2 == 0) {
				drawCImage(g,snowman,4,94,Graphics.TOP|Graphics.LEFT);
			 	drawCImage(g,snoweye[0],9,101,Graphics.TOP|Graphics.LEFT);
				drawCImage(g,snowhand[0],5,104,Graphics.TOP|Graphics.LEFT);
			}else {
				drawCImage(g,snowman,4,94,Graphics.TOP|Graphics.LEFT);
				drawCImage(g,snoweye[1],9,101,Graphics.TOP|Graphics.LEFT);
				drawCImage(g,snowhand[1],8,102,Graphics.TOP|Graphics.LEFT);
			}
					
			// Menu rows are 18 pixels apart from y 29, and rows 3 and 4 sit two pixels lower; the
			// selected row uses the highlighted text and icon. For example, row 3 is drawn at y
			// 85.
			for (int u = 0; u < 5; u++) {
				if (m_nSelect == u) {
					if(u > 2){
						drawCImage(g,menu_text1[u],46,(18*u)+31,Graphics.TOP|Graphics.LEFT);
						drawCImage(g,menu_icon[1],22,(18*u)+30,Graphics.TOP|Graphics.LEFT);
					}else{
						drawCImage(g,menu_text1[u],46,(18*u)+29,Graphics.TOP|Graphics.LEFT);
						drawCImage(g,menu_icon[1],22,(18*u)+29,Graphics.TOP|Graphics.LEFT);
					}
				}else{
					if(u > 2){
						drawCImage(g,menu_text2[u],46,(18*u)+31,Graphics.TOP|Graphics.LEFT);
						drawCImage(g,menu_icon[0],25,(18*u)+30,Graphics.TOP|Graphics.LEFT);
					}else{
						drawCImage(g,menu_text2[u],46,(18*u)+29,Graphics.TOP|Graphics.LEFT);
						drawCImage(g,menu_icon[0],25,(18*u)+29,Graphics.TOP|Graphics.LEFT);
					}
				}
			}

			if(progress < 10){
				progress++;
			}else{
				progress = 1;
			}
			break;

     	case TIMER_LEVELSTART:
			if(m_bCall)
       		{
             	drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
               DrawMap(g,true);
               DrawScore(g,0,0,false);
               for(int i=0; i < life; i++) 
            	   drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
               DrawEnemy(g);
       		   m_bCall = false;
       		}
			
			// Level banner with keys locked. At the 500 ms delay, six frames give about three
			// seconds before play starts.
			KeyState = KEY_NOTHING;
			progress++;
			
			// The stage number and start images are centered on the real screen rather than the
			// play area.
			g.drawImage(i_stageNum[level],scW/2,(scH/2)-20,Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(i_start,scW/2,(scH/2),Graphics.HCENTER|Graphics.VCENTER);
			if(progress >= 6)
		    {
			   progress = 0;
			   	drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
				DrawMap(g,true);
			   	GameState = GAME_PLAY;
			   	KeyState = KEY_GAME;
            	setTimerState(TIMER_GAME,true);
		    }
			break;

     	case TIMER_LEVELCLEAR:
     		if(m_bCall)
     		{
     			drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
     			DrawMap(g,true);
     			DrawScore(g,0,0,false);
     			for(int i=0; i < life; i++) drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
     			DrawEnemy(g);
     			m_bCall = false;
     		}
     		
     		// level was already raised when the goal was reached, so 3 means the last level is
     		// done and the ending follows.
     		if(level < 3)
     		{
     			// progress is 0 on entry, because entering TIMER_GAME zeroed it and play does not
     			// change it, so the tune starts only once.
     			if(progress == 0)
     				playMMF("/UB2img/clearone.mid");
     			progress++;
			    
     			g.drawImage(textwin,scW/2,66,Graphics.HCENTER|Graphics.VCENTER);
			    
			    // After twelve frames of 300 ms, the play area is cleared and the next level's
			    // story screen starts.
			    if(progress >= 12)
			    {
				   progress = 0;
				   if(level < 3)
				   {
					   g.setColor(0,109,171);
					   fillCRect(g,0,25,120,143);
					   setTimerState(TIMER_LEVELBUILDING,true);
					   break;
				   }
				   setTimerState(TIMER_GAMEOVER,true);
			    }
			    break;
     		}
     		playMMF("/UB2img/clearall.mid");
     		setTimerState(TIMER_CLEARALL,true);
			break;

     	case TIMER_GAMEOVER:
     		if(m_bCall)
     		{
     			drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
     			DrawMap(g,true);
     			DrawScore(g,0,0,false);
     			for(int i=0; i < life; i++) drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
     			DrawEnemy(g);
     			m_bCall = false;
     		}
     		
     		drawCImage(g,textfail,24,66,Graphics.TOP|Graphics.LEFT);
     		// The tune plays on the first frame, and the menu returns eleven frames of 300 ms
     		// later.
     		if(progress == 0)
     			playMMF("/UB2img/gameover.mid");
     		if(progress  < 10)
     		{
     			progress++;
     		}else{
     			setTimerState(TIMER_MENU,true);
     		}
		    break;

     	case TIMER_LEVELINIT:
     		// Runs once per level, at the delay left by the story screen. It resets enemy hit
     		// state, reloads all 14 screens from the level's map file, clears the visited and cave
     		// flags and the file offsets, and places the character.
     		KeyState = KEY_NOTHING;
     		
     		for(int i=0; i < 3; i++)
     		{
     			DieIndex[i] = false;
     			DieAnimCount[i] = 0;
     		}
     		
     		for(int i=0; i < 14; i++){
     			// Each screen is 64 bytes, 8 rows of 8 tiles, at offset i * 64; for level index 1
     			// the file is UB2img/imap02.dat. reader returns null when the file is missing.
     			MapData[i] = reader("UB2img/imap0"+(level+1)+".dat",(i*64),64);
     			PathedStage[i] = false;
     		}
     		
     		for(int i=0; i < 4; i++)
     		{
     			SecretCave[i] = false;
     		}

     		TypeOffset = 0;
     		ObjectOffset = 0;

     		// Start positions: level index 0 begins at (16, 64) and the others at (0, 48).
     		stage = 0;
     		oldstage = 0;
     		stageindex = 0;
     		oldstageindex = 0;
     		laststage = 0;
     		
     		if(level == 0){
     			Character_X=16;
     			Character_Y=64;
     		} else if(level == 1){
     			Character_X=0;
     			Character_Y=48;
     		} else {
     			Character_X=0;
     			Character_Y=48;
     		}
     		CharacterIndex_Y=Character_Y/16;
     		jumpingflag=false; 
     		demageflag = false;
     		demagecount = 0;
     		jumpingindex = 0;
     		jumpingdirection = 0;
     		
     		setTimerState(TIMER_GAMELOADING,true);
     		break;

     	case TIMER_GAMELOADING:
     			// Entered at the start of a level and on every screen change. The opening tune and
     			// then the banner come only on the first entry to screen 0.
     			if(stage == 0 && !PathedStage[stage])
	     		{
	     			playMMF("/UB2img/opening.mid");
	     			drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
	     		}
     		
     			// When walking back, ObjectOffset has already moved past the screen being left, so
     			// going back 60 bytes reaches the previous screen's record. On screen 2 the offset
     			// is 90; going back to screen 1 reads from 30 and leaves it at 60.
     			if(leftdirection && laststage != 0) ObjectOffset -= 60;
     			
     			// Enemy types are read only on a screen's first visit, so a type zeroed by a
     			// defeat stays zero when the player returns.
     			if(!PathedStage[stage])
	     		{
	     			ObjectType[stageindex] = reader("UB2img/itype0"+(level+1)+".dat",TypeOffset,6);
	     			TypeOffset+=6;
	     			laststage = stage;
	     		}
     			
     			// remove the enemies of the previous screen from its map
     			if(oldstage != stage){
     				// This must run before ObjectData is replaced below, because it uses the old
     				// screen's paths to find its enemies' current tiles.
     				for(int i=0; i < 3; i++)
        	  		{
        	  			if(ObjectType[oldstageindex][i*2] > 0){
        	  				MapData[oldstage][(ObjectData[i*10 + ObjectCurrentIndex[i]*2 + 1]-1)*8+(ObjectData[i*10 + ObjectCurrentIndex[i]*2]-1)] = 0;
        	  			}
        	  		}
     			}
     			
     			// Thirty bytes: the paths of this screen's three enemies.
     			ObjectData = reader("UB2img/iobj0"+(level+1)+".dat",ObjectOffset,30);
     			ObjectOffset+=30;

     			for(int i=0; i < 3; i++)
	     		{
     				ObjectCurrentIndex[i] = 0;
		  			DieIndex[i] = false;
		  			UpdateCount[i] = 0;
	     		}
	     		
     			for(int i=0; i < 3; i++)
	     		{
     				// EraseRect is reset to -1 so that DrawEnemy sees nothing drawn yet.
     				EraseRect[i][0] = EraseRect[i][1] = EraseRect[i][2] = EraseRect[i][3] = -1;
     				// Each enemy is written to the map at its first path point, with the same tile
     				// value the patrol uses, id * 10 + kind + 3.
     				if(ObjectType[stageindex][i*2] > 0){
     					MapData[stage][(ObjectData[i*10 + 1]-1)*8+(ObjectData[i*10]-1)] = (byte)((ObjectType[stageindex][i*2]/10)*10 + ObjectType[stageindex][i*2]%10 + 3);
     				}
	     		}
	     		
     			drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
     			
                for(int i=0; i < life; i++)
                {
                	drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
                }
                
                DrawMap(g,true);
                DrawScore(g,0,0,false);
                DrawEnemy(g);
                
                // The large enemy needs (level + 1) * 3 hits: 3 on the first level and 9 on the
                // third.
                bossEnergy = (level + 1) * 3;
                bossErase = -1;
                
                if(stage == 0 && !PathedStage[stage])
	     		{
	     			setTimerState(TIMER_LEVELSTART,true);
	     		}else{
	     			setTimerState(TIMER_GAME,true);
	     			GameState = GAME_PLAY;
	     			if(jumpingdirection == 0)KeyState = KEY_GAME;
                }
                // The screen is marked last, so the first-visit tests above still see false on the
                // first entry.
                PathedStage[stage] = true;
     		break;

     	case TIMER_HELP:
     		// Help pages are chosen by m_nSelect 0 to 4, which the help keys move.
     		DrawBox(g, 4, 24, 32, 33);
     		g.setColor(255,255,0);
     		
     		if(m_nSelect == 0)
     		{
     			drawCString(g, "  游戏方法  ",22,34,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"1.这是冰河时",12,50,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"期.要通过左右",12,66,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"移动,跳越来跳",12,82,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"过危险的障碍",12,98,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"物寻找宝藏",12,114,Graphics.TOP|Graphics.LEFT);
     		}else if(m_nSelect == 1){
     			drawCString(g, "  游戏方法  ",22,34,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"2.用威力雪球",12,50,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"击打可怕的恐",12,66,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"龙可获得分数",12,82,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"",12,83,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"",12,96,Graphics.TOP|Graphics.LEFT);
     		}else if(m_nSelect == 2){
     			drawCString(g, "  游戏办法",22,31,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"在沟壑落下或",12,47,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"者生命数用尽",12,63,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"的话！闯关失",12,79,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"败！！从新开",12,95,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"始吧！",12,116,Graphics.TOP|Graphics.LEFT);
     		}else if(m_nSelect == 3){
     			drawCString(g, "  操作方法",22,31,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"移动:左右键",12,47,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"跳越:向上键",12,63,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"攻击:OK键",12,79,Graphics.TOP|Graphics.LEFT);
     		}else if(m_nSelect == 4){
     			drawCString(g, "    奖励",32,31,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"1.积累分数可",12,47,Graphics.TOP|Graphics.LEFT);
	     		drawCString(g,"增加能量哦！",12,63,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"",12,70,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"2.冰河各处藏",12,92,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"有宝藏哦!",12,108,Graphics.TOP|Graphics.LEFT);
	    	    drawCString(g,"",12,109,Graphics.TOP|Graphics.LEFT);
     		} 
     		if (m_bPopup) 
     		{
				drawCString(g, "", 9, 122, Graphics.TOP | Graphics.LEFT);
			} else {
				drawCString(g, "", 9, 122, Graphics.TOP | Graphics.LEFT);
			}
     		
     		if(progress < 10)
     		{
     			progress++;
     		}
     		else progress = 1;
     		break;

     	case TIMER_LEVELBUILDING:
     		// Story screen before each level. It shows for four frames at 500 ms unless a key
     		// skips it, then TIMER_LEVELINIT runs.
     		DrawBox(g, 5, 32, 31, 29);
     		g.setColor(255,255,0);
    		if(level == 0){
    			g.drawImage(i_stageNum[level], scW / 2, 40, Graphics.HCENTER|Graphics.VCENTER);
    			drawCString(g, "   复活",32,37,Graphics.TOP|Graphics.LEFT);
    			drawCString(g, "underboy从深",13,52,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "深的睡眠中起",13,67,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "来，穿上圣诞",13,82,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "服与冰河时期",13,97,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "恐龙决一死战",13,112,Graphics.TOP|Graphics.LEFT);
    		}else if(level == 1){
    			g.drawImage(i_stageNum[level], scW / 2, 40, Graphics.HCENTER|Graphics.VCENTER);
    			drawCString(g, "   冰窟",33,37,Graphics.TOP|Graphics.LEFT);
    			drawCString(g, "恐龙们的宝藏。",13,52,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "underboy凭着",13,67,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "传说走向迷宫，",12,82,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "宝藏到底在哪",13,97,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "儿！！！",13,112,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "",13,115,Graphics.TOP|Graphics.LEFT);
    		}else if(level == 2){
    			g.drawImage(i_stageNum[level], scW / 2, 40, Graphics.HCENTER|Graphics.VCENTER);
    			drawCString(g, " 新的开始",13,37,Graphics.TOP|Graphics.LEFT);
    			drawCString(g, "小心面对徐徐",13,52,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "降临的危险，",13,67,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "underboy的冒",13,82,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "险何时能结束",13,97,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "？？",13,112,Graphics.TOP|Graphics.LEFT);
	 			drawCString(g, "",13,115,Graphics.TOP|Graphics.LEFT);
    		}
    		
     		if(progress < 3)
     		{
     			progress++;
     		}else{
     			setTimerState(TIMER_LEVELINIT,false);
     		}
			break;

     	case TIMER_CLEARALL:
     		// Ending: the boy walks in from the right 6 pixels a frame for six frames, climbs onto
     		// the fruit pile on frames 6 to 9, then stands with a speech bubble on frames 11 to
     		// 22. After 26 frames at 100 ms the menu returns.
     		if(progress == 0) DrawIntroBack(g);
     		// After the first frame only the band 53 pixels high from y 68 is repainted.
     		setCClip(g,0, 68, 120, 53);
	     	DrawIntroBack(g);
     		
     		drawCImage(g,snowman,4,95,Graphics.TOP|Graphics.LEFT);
 			drawCImage(g,snoweye[0],9,102,Graphics.TOP|Graphics.LEFT);
 			drawCImage(g,snowhand[0],6,105,Graphics.TOP|Graphics.LEFT);
 			
 			// pile of apples
 			for(int i=0; i < 5; i++)
     		{
     			// Three rows of 5, 4 and 3 fruit images; each row sits 8 pixels higher and 5
     			// pixels further right than the one below.
     			drawCImage(g,map[12],33+(9*i),109,Graphics.TOP|Graphics.LEFT);
     			if(i != 4) drawCImage(g,map[12],38+(9*i),101,Graphics.TOP|Graphics.LEFT);
     			if(i != 4 && i != 3) drawCImage(g,map[12],43+(9*i),93,Graphics.TOP|Graphics.LEFT);
     		}
 			
     		if(progress < 6)
 			{
 				if(progress % 2 == 0)
 				{
 					boy_step_x+=6;
 					drawCImage(g,people[3],120-boy_step_x,(85-boy_step_y)+20,Graphics.TOP|Graphics.LEFT);
 				}else{
 					boy_step_x+=6;
 					drawCImage(g,people[4],120-boy_step_x,(85-boy_step_y)+20,Graphics.TOP|Graphics.LEFT);
 				}
 			}else
 			{
 				if(progress > 5 && progress < 10)
 				{
 					if(progress == 6)
 					{
 						boy_step_x+=6;
 						boy_step_y+=6;
 					}else if(progress == 7)
         			{
 						boy_step_x+=7;
 						boy_step_y+=6;
         			}else if(progress == 8)
         			{
         				boy_step_x+=7;
         				boy_step_y+=6;
         			}else if(progress == 9)
         			{
         				boy_step_x+=8;
         				boy_step_y+=6;
         			}
 					drawCImage(g,people[5],120-boy_step_x,(85-boy_step_y)+20,Graphics.TOP|Graphics.LEFT);
 				}else{
 					drawCImage(g,boyfront,120-boy_step_x,(85-boy_step_y)+20,Graphics.TOP|Graphics.LEFT);
 					if(progress % 2 == 0)
 					{
 					}
  					if(progress > 10)
  					{
   						if(progress == 11)
         				{
   							drawCImage(g,circle[0],72,88,Graphics.TOP|Graphics.LEFT);
         				}else if(progress == 12)
         				{
         					drawCImage(g,circle[0],72,88,Graphics.TOP|Graphics.LEFT);
         					drawCImage(g,circle[1],75,86,Graphics.TOP|Graphics.LEFT);
         				}else if(progress < 23)
         				{
         					drawCImage(g,circle[0],72,88,Graphics.TOP|Graphics.LEFT);
         					drawCImage(g,circle[1],75,86,Graphics.TOP|Graphics.LEFT);
         					drawCImage(g,circle[2],70,68,Graphics.TOP|Graphics.LEFT);
         					g.setColor(0,0,0);
         					drawCString(g, "^o^",75,72,Graphics.TOP|Graphics.LEFT);
         				}  
  					}
 					if(progress % 2 == 0)
 					{
 						drawCImage(g,snowman,4,95,Graphics.TOP|Graphics.LEFT);
   						drawCImage(g,snoweye[0],9,102,Graphics.TOP|Graphics.LEFT);
   						drawCImage(g,snowhand[0],5,105,Graphics.TOP|Graphics.LEFT);
 					}else{
 						drawCImage(g,snowman,4,95,Graphics.TOP|Graphics.LEFT);
 						drawCImage(g,snoweye[1],9,102,Graphics.TOP|Graphics.LEFT);
   						drawCImage(g,snowhand[1],8,103,Graphics.TOP|Graphics.LEFT);
 					}
 				}
 			}
 			
     		if(progress < 25)
     			progress++;
     		else{
     			setTimerState(TIMER_MENU,true);
     		}
     		break;
		    
     	case TIMER_POPUP:
     		if(m_bCall)
       		{
             	drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
               DrawMap(g,true);
               DrawScore(g,0,0,false);
               for(int i=0; i < life; i++) drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
               DrawEnemy(g);
       		   m_bCall = false;
       		}
     		
     		// The screen height cancels out: the box top is 143 - 103 - 5 minus i_command's
     		// height, that is 35 minus that height, in play-area coordinates.
     		drawPBox(g, 0,getHeight() - (getHeight() - 143) - 103 - i_command.getHeight() - 5, 80, 108);
     		
     		// Entries are 17 pixels apart from y 44. The selected one is drawn again in orange,
     		// and the volume, 0 or 1, is shown beside the sound entry.
     		for(int i = 0; i < 5; i++)
    		{
    			drawCString(g,i_popup[i],4,44+17*i,Graphics.TOP|Graphics.LEFT);
    		}
    		
    		// selected entry in orange
    		g.setColor(255,127,36);
			drawCString(g,i_popup[m_nSelect],4,44+17*m_nSelect,Graphics.TOP|Graphics.LEFT);
			g.setColor(0,0,0);
			
			drawCString(g, "[" + m_nVolumn + "]", 55, 77, Graphics.TOP	| Graphics.LEFT);
     		break;

     	case TIMER_OPTION:
     		DrawBox(g, 4, 28, 32, 32);
     		
     		g.setColor(255,255,0);
     		drawCString(g, "  游戏设置",12,33,Graphics.TOP|Graphics.LEFT);
    		
    		drawCImage(g,option[0],45,57,Graphics.TOP|Graphics.LEFT);
    		drawCImage(g,option[1],45,81,Graphics.TOP|Graphics.LEFT);
     		
			// The cursor sits beside the volume row (y 58) or the vibration row (y 82). A cross
			// marks vibration off, and the volume shows a cross at 0 or five level images at 1.
			if(m_nSelect == 0)
			{
				drawCImage(g,option[3],24,58,Graphics.TOP|Graphics.LEFT);
			}else{
				drawCImage(g,option[3],24,82,Graphics.TOP|Graphics.LEFT);
			}
			if(!m_bVib)
			{
				drawCImage(g,option[2],42,78,Graphics.TOP|Graphics.LEFT);
			}
			
			switch(m_nVolumn)
    		{
    			case 0:
    				drawCImage(g,option[2],42,54,Graphics.TOP|Graphics.LEFT);
        			break;
    			case 1:
    				drawCImage(g,option[4],59,62,Graphics.TOP|Graphics.LEFT);
    				drawCImage(g,option[5],64,60,Graphics.TOP|Graphics.LEFT);
    				drawCImage(g,option[6],69,58,Graphics.TOP|Graphics.LEFT);
    				drawCImage(g,option[7],74,56,Graphics.TOP|Graphics.LEFT);
    				drawCImage(g,option[8],81,54,Graphics.TOP|Graphics.LEFT);
    				break;
    			default:
    				break;
    		}
     		break;

     	case TIMER_CONTACT:
     		DrawBox(g, 4, 28, 32, 32);
			g.setColor(255,255,0);
			g.drawString("示例公司", scW/2, 70,Graphics.TOP|Graphics.HCENTER);
			g.drawString("电话:5550100000", scW/2, 92,Graphics.TOP|Graphics.HCENTER);
			g.drawString("gamehelp@mail", scW/2, 104,Graphics.TOP|Graphics.HCENTER);
			g.drawString("host.example", scW/2, 116,Graphics.TOP|Graphics.HCENTER);
			g.drawString("www.maker.example", scW/2, 128,Graphics.TOP|Graphics.HCENTER);
			g.drawString("ok", scW/2, 150,Graphics.TOP|Graphics.HCENTER);
     		break;

     	case TIMER_PAUSE:
     		if(m_bCall)
       			{
             		drawCImage(g,back,0,14,Graphics.TOP|Graphics.LEFT);
               		DrawMap(g,true);
               		DrawScore(g,0,0,false);
               		for(int i=0; i < life; i++) drawCImage(g,heart,110-i*8,5,Graphics.TOP|Graphics.LEFT);
               		DrawEnemy(g);
       				m_bCall = false;
       			}
     		
     		// Pause box; SOFT2 or pound resumes play through keyPressed.
     		g.setColor(219,219,255);
     		fillCRect(g, 31, 46, 57, 19);
     		g.setColor(0,0,0);
     		drawCRect(g, 31, 46, 56, 18);
     		
     		drawCString(g, "暂停", 45, 49, Graphics.TOP | Graphics.LEFT);
     		break;

     	case TIMER_LOGO:
     		// The logo shows on the first frame; on the second frame the state changes to
     		// TIMER_NOTHING.
     		switch(logo_cnt)
     		{
     			case 0:
		  			g.drawImage(logo,scW/2,scH/2,Graphics.HCENTER|Graphics.VCENTER);
     				break;
     			default:
     				break;
     		}
  			if(logo_cnt == 1)
  			{
  				setTimerState(TIMER_NOTHING,false);
  			}else logo_cnt++;
            break;

		case TIMER_INTROANI:
			// Intro animation, 46 frames at 100 ms. The first frame draws the backdrop in full and
			// starts the tune. Later frames clip to the band from y 72 where the figures move,
			// unless the canvas was just shown again.
			g.drawImage(screen,0,0,Graphics.TOP|Graphics.LEFT);
			
			if(progress == 0)
			{
				DrawIntroBack(g);
				playMMF("/UB2img/intro.mid");
			}
			if (m_bCall) {
				setCClip(g, 0, 0, this.getWidth(), this.getHeight());
				m_bCall = false;
			} else {
				setCClip(g, 0, 72, 120, 53);
			}
			
			DrawIntroBack(g);
			drawCImage(g,snowman,4,95,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snoweye[0],9,102,Graphics.TOP|Graphics.LEFT);
			drawCImage(g,snowhand[0],6,105,Graphics.TOP|Graphics.LEFT);
			
			// Frames 0 to 13: a dinosaur and the boy, 8 pixels to its right, move left 6 pixels a
			// frame, and a second dinosaur joins from frame 9.
			if(progress < 14)
			{
				if(progress % 2 == 0)
				{
					dino_step+=6;
					drawCImage(g,enemy[3][0],101-dino_step,89,Graphics.TOP|Graphics.LEFT);
					drawCImage(g,people[0],109-dino_step,89,Graphics.TOP|Graphics.LEFT);
				}else{
					dino_step+=6;
					drawCImage(g,enemy[3][1],101-dino_step,89,Graphics.TOP|Graphics.LEFT);
					drawCImage(g,people[0],109-dino_step,89,Graphics.TOP|Graphics.LEFT);
				}
				if(progress > 8)
				{
					if(progress % 2 == 0)
					{
						dino_step2+=6;
						drawCImage(g,enemy[0][0],115-dino_step2,105,Graphics.TOP|Graphics.LEFT);
					}else{
						dino_step2+=6;
						drawCImage(g,enemy[0][1],115-dino_step2,105,Graphics.TOP|Graphics.LEFT);
					}
				}
			}else{
				if(progress < 20) drawCImage(g,enemy[3][1],101-dino_step,89,Graphics.TOP|Graphics.LEFT);
     			if(progress < 32) drawCImage(g,enemy[0][1],115-dino_step2,105,Graphics.TOP|Graphics.LEFT);
				
     			// Frames 15 to 19: the boy jumps, moving by (5, 2), (4, 9), (2, 5), (6, 0) and (6,
     			// 0).
     			if(progress == 15)
     			{
     				boy_step_x+=5;
     				boy_step_y+=2;
     			}else if(progress == 16)
     			{
     				boy_step_x+=4;
     				boy_step_y+=9;
     			}else if(progress == 17)
     			{
     				boy_step_x+=2;
     				boy_step_y+=5;
     			}else if(progress == 18 || progress == 19)
     			{
     				boy_step_x+=6;
     			}
     			
				if(progress > 14 && progress < 18){
     				drawCImage(g,people[0],31+boy_step_x,89+boy_step_y,Graphics.TOP|Graphics.LEFT);
     			}
     			else if(progress == 18) drawCImage(g,people[1],31+boy_step_x,89+boy_step_y,Graphics.TOP|Graphics.LEFT);
     			else if(progress < 32) drawCImage(g,people[0],31+boy_step_x,89+boy_step_y,Graphics.TOP|Graphics.LEFT);
     			
     			if(progress > 19 && progress < 25)
     			{
     				if(progress % 2 == 0)
     				{
     					dino_step+=6;
     					drawCImage(g,enemy[3][0],101-dino_step,89,Graphics.TOP|Graphics.LEFT);
     				}else{
     					dino_step+=6;
     					drawCImage(g,enemy[3][1],101-dino_step,89,Graphics.TOP|Graphics.LEFT);
     				}
     			}
     			// Frames 26 to 31: the speech bubble builds up in three parts, with a fruit image
     			// in it.
     			if(progress > 25)
     			{
     				if(progress == 26)
     				{
     					drawCImage(g,circle[0],67,103,Graphics.TOP|Graphics.LEFT);
     				}else if(progress == 27)
     				{
     					drawCImage(g,circle[0],67,103,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,circle[1],69,100,Graphics.TOP|Graphics.LEFT);
     				}else if(progress < 32)
     				{
     					drawCImage(g,circle[0],67,103,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,circle[1],69,100,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,circle[2],64,82,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,map[12],70,84,Graphics.TOP|Graphics.LEFT);
     				}  
     			}
     			// Frames 32 to 43: the boy walks right while the second dinosaur walks back to the
     			// right.
     			if(progress > 31 && progress < 44)
     			{
     				if(progress % 2 == 0)
     				{
     					dino_step2-=6;
     					boy_step_x+=6;
     					drawCImage(g,people[0],31+boy_step_x,89+boy_step_y,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,intro_go[0],115-dino_step2,105,Graphics.TOP|Graphics.LEFT);
     				}else{
     					dino_step2-=6;
     					boy_step_x+=6;
     					drawCImage(g,people[1],31+boy_step_x,89+boy_step_y,Graphics.TOP|Graphics.LEFT);
     					drawCImage(g,intro_go[1],115-dino_step2,105,Graphics.TOP|Graphics.LEFT);
     				}
     			}
			}
			if(progress < 45)
     			progress++;
     		else{
     			setTimerState(TIMER_MENU,true);
     		}
			break;

		default:
			break;
		}
     // On screens at least 176 wide, the frame image is drawn over every screen except the logo.
     if(this.getWidth() >=176){
         if(TimerState != TIMER_LOGO){
              g.drawImage(screen,0,0,Graphics.TOP|Graphics.LEFT);
         }
     }
   }

   /**
    * Draws the intro backdrop in two halves. Outside the menu it adds the dinosaur picture, or the
    * game-clear picture on the ending.
    */
   private void DrawIntroBack(Graphics g)
   {
	   drawCImage(g,i_intro_back,0,0,Graphics.TOP|Graphics.LEFT);
		drawCImage(g,i_intro_backdown,0,121,Graphics.TOP|Graphics.LEFT);
		
		if(TimerState != TIMER_MENU)
		{
			if(TimerState == TIMER_CLEARALL)
			{
				drawCImage(g,gameclr,22,40,Graphics.TOP|Graphics.LEFT);
			}else{
				drawCImage(g, dino, 16, 24,Graphics.TOP|Graphics.LEFT);
			}
		}
   }

   /**
    * Draws the backdrop and a framed box whose edges are built from 3-pixel segments:
    * item_text_length and item_text_item count the segments across and down. DrawBox(g, 4, 28, 32,
    * 32) puts the right corners at x 4 + 96 + 8 = 108 and the bottom corners at y 132.
    */
   private void DrawBox(Graphics g, int startX, int startY,int item_text_length, int item_text_item)
   {
   	int i;
   	
   	drawCImage(g,i_intro_back,0,0,Graphics.TOP|Graphics.LEFT);

   	drawCImage(g,menu_box[0],startX,startY,Graphics.TOP | Graphics.LEFT);
   	drawCImage(g,menu_box[2],startX + item_text_length * 3 + 8,startY,Graphics.TOP | Graphics.LEFT);
   	drawCImage(g,menu_box[4],startX + item_text_length * 3 + 8,startY + item_text_item * 3 + 8,Graphics.TOP | Graphics.LEFT);
   	drawCImage(g,menu_box[6],startX,startY + item_text_item * 3 + 8,Graphics.TOP | Graphics.LEFT);

   	for (i = 0; i < item_text_length; i++) 
   	{
   		drawCImage(g,menu_box[1],startX + 8 + i * 3, startY,Graphics.TOP | Graphics.LEFT);
   		drawCImage(g,menu_box[5],startX + 8 + i * 3,startY + item_text_item * 3 + 13,Graphics.TOP | Graphics.LEFT);
   	}

   	for (i = 0; i < item_text_item; i++) 
   	{
   		drawCImage(g,menu_box[3],startX + 13 + item_text_length * 3,startY + 8 + i * 3,Graphics.TOP | Graphics.LEFT);
   		drawCImage(g,menu_box[7],startX,startY + 8 + i * 3,Graphics.TOP | Graphics.LEFT);
   	}
   }

   /**
    * Draws the screen's backdrop and tiles by their units digit. Type 1 is a solid block from
    * map[value / 10], types 2 and 3 are fruit from map[11] and map[12], and type 8 is the goal
    * from map[13]. Types 0 and 4 to 7 are skipped, since DrawEnemy draws enemies. With
    * drawcharacter true it also draws the character standing.
    */
   private void DrawMap(Graphics g, boolean drawcharacter)
	{
     	byte[] background;
     	byte value;
     	
     	// Backgrounds are indexed by level * 14 + stage. Entries 0 and 1 place the mountain and
     	// entries 2 and 3 the snowman, in tile units offset by 2. A value below 2 means none, and
     	// a value of 5 gives x 48.
     	background=underboy.GetBackGround(stage+(level*14));
     	
     	if(background[0] >= 2)
     		drawCImage(g,mountain,(background[0]-2)*16,((background[1]-2)*16)+15,Graphics.TOP|Graphics.LEFT);
                	
     	if(background[2] >= 2)
     		drawCImage(g,snowman,(background[2]-2)*16,((background[3]-2)*16)+21,Graphics.TOP|Graphics.LEFT);
                	
     	int type;
     	
     	for(int i=0; i<8; i++)
     	{
     		for(int j=0; j<8; j++)
     		{
     			// Tiles are drawn at (j * 16, i * 16 + 15), below the 15-pixel score bar; a wall
     			// with value 21 uses map[2].
     			value = MapData[stage][(i * 8 + j)];
     			
	        	type = value%10;
	        	if(type == 1)  
	                drawCImage(g,map[value / 10],j*16,(i*16)+15,Graphics.TOP|Graphics.LEFT);
	        	else if(type >= 2 && type <=3) 
	        		drawCImage(g,map[type+9],j*16,(i*16)+15,Graphics.TOP|Graphics.LEFT);
	        	else if(type==8) drawCImage(g,map[13],j*16,(i*16)+15,Graphics.TOP|Graphics.LEFT);
     		}
     	}
     	
     	if(drawcharacter)
     	{
     		// The character is drawn in its stand frame, reduced to 0 or 1, and LastAnimIndex and
     		// the Old position are brought in line with it.
     		if(leftdirection)
     		{
     			CharacterAnimIndex%=2;
     			LastAnimIndex = CharacterAnimIndex+3;
     			OldCharacter_X=Character_X;
     			OldCharacter_Y=Character_Y;
 				drawCImage(g,people[CharacterAnimIndex+3],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
     		}else{
     			CharacterAnimIndex%=2;
     			LastAnimIndex = CharacterAnimIndex;
     			OldCharacter_X=Character_X;
     			OldCharacter_Y=Character_Y;
     			drawCImage(g,people[CharacterAnimIndex],Character_X,Character_Y+15,Graphics.TOP|Graphics.LEFT);
         	}
     	}
     	if(this.getHeight() < 143){
         	drawCImage(g,m_iSmallMenu,0,126,Graphics.TOP|Graphics.LEFT);
         	drawCImage(g,m_iSmallPause,93,126,Graphics.TOP|Graphics.LEFT);
         	} else {
         	drawCImage(g,m_iSmallMenu,0,126,Graphics.TOP|Graphics.LEFT);
         	drawCImage(g,m_iSmallPause,93,126,Graphics.TOP|Graphics.LEFT);
         	}
	}

    // draw pop up box 
    public void drawPBox(Graphics g, int x, int y, int width, int height) 
    {		
    	// Layers, each inside the last: a black outline, light top and left lines, a green fill, a
    	// pale inner panel with a dark green border, then the corner images from i_Box.
    	g.setColor(0,0,0);
    	drawCRect(g, x, y, width, height);
    
    	g.setColor(255,255,171);
    	drawCRect(g, x + 1, y + 1, width - 2, 1); // top of box
    	drawCRect(g, x + 1, y + 1, 1, height - 1); // left side
    	g.setColor(0,219,0);
    	fillCRect(g, x + 2, y + 2, width - 2, height - 2);
    	
    	g.setColor(219,255,255);
    	fillCRect(g, x + 3, y + 6, width - 5, height - 8);
    	
    	g.setColor(0,109,0);
    	drawCRect(g, x + 2, y + 5, width - 4, height - 7);
    	drawCImage(g,i_Box[0],x,y,Graphics.TOP|Graphics.LEFT);
    	drawCImage(g,i_Box[1],x+i_Box[0].getWidth(),y,Graphics.TOP|Graphics.LEFT);
    	drawCImage(g,i_Box[2],x,(y+height)-i_Box[2].getHeight()+1,Graphics.TOP|Graphics.LEFT);
    	drawCImage(g,i_Box[3],(x+width)-i_Box[3].getWidth()+1,y,Graphics.TOP|Graphics.LEFT);
    	drawCImage(g,i_Box[4],(x+width)-i_Box[4].getWidth()+1,(y+height)-i_Box[4].getHeight()+1,Graphics.TOP|Graphics.LEFT);
	}
   
   /**
    * Draws the enemies of the current screen at their path points and carries out the hits that
    * the snowball code marked in DieIndex.
    */
   private void DrawEnemy(Graphics g)
   {
	   int tempix;
	   int tempiy;
	   
	   // animateindex advances once per three calls, so the enemies change frame on every third
	   // paint that draws them.
	   if(ani_cnt > 1){
		   animateindex++;
		   ani_cnt = 0;
	   }else{
		   ani_cnt++;
	   }

	   if(animateindex > 99) animateindex = 0;
	   
	   // collision test against the enemy rectangles; it has no effect
	   for(int process=0; process<3; process++)
		{ 
			if(ObjectType[stageindex][process*2] % 10 == 4)
			{
				tempix = EraseRect[process][0];
				tempiy = EraseRect[process][1];
				int tempix2 = EraseRect[process][2];
				int tempiy2 = EraseRect[process][3];
				if(tempix >= 0 && tempiy >= 0 && !dingflag && Character_X >= tempix-8 && Character_X <= tempix+8 && Character_Y >= tempiy-8 && Character_Y <= tempiy+8)
				{
				}
			}else{
				tempix = EraseRect[process][0];
				tempiy = EraseRect[process][1];
				if(tempix >= 0 && tempiy >= 0 && !dingflag && Character_X >= tempix-8 && Character_X <= tempix+8 && Character_Y >= tempiy-8 && Character_Y <= tempiy+8)
				{
				}
			}
		}
	   
	   // Each slot is drawn at its current path point unless its type is 0. EraseRect is cleared
	   // first and set again only for what is drawn.
	   for(int process=0; process<3; process++)
		{
			EraseRect[process][0] = -1;
			EraseRect[process][1] = -1;
			
	    	if(ObjectType[stageindex][process*2] > 0){
    			
    			tempix = ObjectData[process*10 + ObjectCurrentIndex[process]*2]-1;
    			tempiy = ObjectData[process*10 + ObjectCurrentIndex[process]*2 + 1]-1;
    			
    			if(!DieIndex[process])
    			{
    				if(ObjectType[stageindex][process*2] % 10 == 4)
    				{
    					animateindex%=2;
	    				drawCImage(g,enemy[ObjectType[stageindex][process*2] % 10 - 1][animateindex],tempix*16,(tempiy*16) + 15,Graphics.TOP|Graphics.LEFT);
		    			EraseRect[process][0] = tempix;
		    			EraseRect[process][1] = tempiy;
		    			
		    			EraseRect[process][2] = tempix;
		    			EraseRect[process][3] = tempiy+1;
	    			}else{
	    				animateindex%=2;
	    				drawCImage(g,enemy[ObjectType[stageindex][process*2] % 10 - 1][animateindex],tempix*16,(tempiy*16) + 15,Graphics.TOP|Graphics.LEFT);
		    			EraseRect[process][0] = tempix;
		    			EraseRect[process][1] = tempiy;
	    			}
    			}else if(DieIndex[process])
    			{
    				// the boss blinks and loses energy; other enemies die at once
    				if(ObjectType[stageindex][process*2] % 10 == 4)
    				{
    					// The large enemy blinks for four frames per hit, drawn on counts 0 and 2,
    					// then loses one energy point.
    					if(DieAnimCount[process]%2 == 0)
    					{
	    					drawCImage(g,enemy[ObjectType[stageindex][process*2] % 10 - 1][0],tempix*16,(tempiy*16) + 15,Graphics.TOP|Graphics.LEFT);
	    					EraseRect[process][0] = tempix;
			    			EraseRect[process][1] = tempiy;
			    			
			    			EraseRect[process][2] = tempix;
			    			EraseRect[process][3] = tempiy+1;
    					}
    					DieAnimCount[process]++;
    					if(DieAnimCount[process] >= 4){ 
    						DieAnimCount[process] = 0;
    						DieIndex[process] = false;
    						bossEnergy--;
    						
    						// Defeat gives 200 points and zeroes the type, so the slot stays empty
    						// on later visits to this screen. The enemy's top two tiles are
    						// emptied, and the two tiles below become type-3 fruit.
    						if(bossEnergy <=0)
    						{
    							score += 200;
    			    		    DrawScore(g, 0, 0, false);
    			    		    ObjectType[stageindex][process*2] = 0;
    							ObjectType[stageindex][process*2 + 1] = 0;
    			    		    drawfrutindex_x = tempix;
    			    		    drawfrutindex_y = tempiy;
    			    		    frutputflag=true;
    			    		    
    			    		    MapData[stage][drawfrutindex_y*8+drawfrutindex_x] = 0;
    			    		    MapData[stage][drawfrutindex_y*8+(drawfrutindex_x+1)] = 0;
    			    		    MapData[stage][drawfrutindex_y*8+drawfrutindex_x+8] = 3;
    			    		    MapData[stage][drawfrutindex_y*8+(drawfrutindex_x+1)+8] = 3;
    			    		    
    			    		    EraseRect[process][0] = -1;
    			    		    EraseRect[process][1] = -1;
    			    		    EraseRect[process][2] = -1;
    			    		    EraseRect[process][3] = -1;
    						}
    					}
    				}else{
    					// A small enemy dies on the first frame after the hit: its puff is drawn,
    					// its type is zeroed, and frutputflag makes the next world update leave
    					// fruit on its tile.
    					drawCImage(g,dieenemy,tempix*16,(tempiy*16) + 15,Graphics.TOP|Graphics.LEFT);
    					ObjectType[stageindex][process*2] = 0;
    					ObjectType[stageindex][process*2 + 1] = 0;
    					drawfrutindex_x = tempix;
    					drawfrutindex_y = tempiy;
    					frutputflag=true;
    					DieIndex[process] = false;
    					EraseRect[process][0] = -1;
	    				EraseRect[process][1] = -1;
    				}
    			}
    		}
		}
   }

  /**
   * Redraws the score box and, when erase is set, first empties map tile (x, y) of the current
   * screen; callers pass the tile of a collected fruit. It also grants the extra lives.
   */
  private void DrawScore(Graphics g, int x, int y, boolean erase)
    {
    	if(erase)MapData[stage][y*8+x] = 0;

    	drawCImage(g,i_score,0,0,Graphics.TOP|Graphics.LEFT);
    	g.setColor(255,255,255);
    	fillCRect(g, 36, 4, 30, 8);
		// Five digits with leading zeros, so 1230 shows as 01230; a score of 100000 or more shows
		// only its last five digits.
		drawCImage(g,i_num[(score%100000) / 10000],38,5,Graphics.TOP|Graphics.LEFT);
		drawCImage(g,i_num[(score%10000) / 1000],44,5,Graphics.TOP|Graphics.LEFT);
		drawCImage(g,i_num[(score%1000) / 100],50,5,Graphics.TOP|Graphics.LEFT);
		drawCImage(g,i_num[(score%100) / 10],56,5,Graphics.TOP|Graphics.LEFT);
		drawCImage(g,i_num[score%10],62,5,Graphics.TOP|Graphics.LEFT);
        
		// an extra life every 1000 points, at most 5
		if(score/(lifescore*1000) > 0)
		{  
			// With lifescore 1, a score of 1000 passes the test and moves the next threshold to
			// 2000. At 5 lives the threshold still moves on but no heart is added. The new heart
			// goes at x 110 - (life - 1) * 8, so the fourth heart is at 86.
			lifescore++;
			life++;
			if(life > 5)
			{
				life = 5;
			}else{
				drawCImage(g,heart,110-(life-1)*8,5,Graphics.TOP|Graphics.LEFT);
			}
		}  
    }

   /**
    * Takes one life and paints over the heart row in orange for the frame's final heart pass to
    * redraw. At 0 lives the death sequence starts with input locked; otherwise a short
    * invulnerable spell begins.
    */
   private void LifeDecrease(Graphics g)
   {
	   life--;
	   if(life >= 0)
	   {
		   g.setColor(255,146,0);
		   fillCRect(g, 71, 1, 47, 13);

		   if(life <= 0)
		   {
			   playMMF("/UB2img/die.mid");
			   dingflag = true;
			   KeyState = KEY_NOTHING;
		   }else{
			   demageflag = true;
		   }
	   }
   }

  /**
   * Switches screens and resets m_nSelect to 0 on every call, after which the popup restores its
   * remembered cursor. States given no delay here, such as help, options, level init and screen
   * loading, keep the previous delay; level init therefore runs at the story screen's 500 ms, and
   * screen changes during play load at the game's 25 ms.
   */
  private void setTimerState(byte state, boolean draw) 
  {
	 m_nSelect = 0;
     TimerState=state;
     switch (state) 
     {
        case TIMER_GAME:
        	KeyState = KEY_GAME;
        	duration = 25;
        	progress = 0;
	        break;
        case TIMER_LOADING:
        	duration = 1;
        	break;
        case TIMER_MENU:
            duration = 100;
            KeyState = KEY_MENU;
            progress = 0;
            playMMF("/UB2img/menu.mid");
          break;
        case TIMER_LEVELSTART:
        	duration = 500;
            progress = 0;
	        break;
        case TIMER_LEVELCLEAR:
        case TIMER_GAMEOVER: 
        	duration = 300;
	      break;
        case TIMER_HELP:
        	progress = 0;
	       KeyState = KEY_HELP;
	       break;
        case TIMER_LEVELBUILDING:
        	duration = 500;
        	progress = 0;
        	KeyState = KEY_LEVELBUILDING;
	        break;
        case TIMER_CLEARALL:
	       	boy_step_y = 0;
	    	boy_step_x = 0;
	    	dino_step2 = 0;
	    	dino_step = 0;
        	duration = 100;
        	progress = 0;
        	break;
        case TIMER_POPUP:
        	m_nSelect = m_nSelect_Popup;
        	duration =100;
        	progress = 0;
        	KeyState = KEY_POPUP;
	        break;
        case TIMER_OPTION:
	      KeyState = KEY_OPTION;
	      break;
        case TIMER_CONTACT:
	        KeyState = KEY_CONTACT;
	        break;
        case TIMER_PAUSE:
        	duration =100;
        	progress = 0;
	        KeyState = KEY_PAUSE;
	        break;
         case TIMER_LOGO:
        	 duration =1; 
           break;
         case TIMER_MAP:
        	 KeyState = KEY_MAP;
        	 duration =100; 
         	break;
        case TIMER_INTROANI:
        	boy_step_y = 0;
        	boy_step_x = 0;
        	dino_step2 = 0;
        	dino_step = 0;
        	duration =100; 
        	KeyState = KEY_NOTHING;
	       	progress = 0;
        	break;
        default:
        	break;
     }
 }

   /**
    * Sleeps the calling thread; an interruption just ends the wait early.
    */
   private void delay ( int millis )
   {
      try 
      {
         Thread.sleep(millis);
      } 
      catch (InterruptedException e) 
      {
      }
   }
   
   /**
    * Reads length bytes starting at offset from a bundled resource. It returns null if the
    * resource is missing. Any other failure is swallowed, and the array comes back with whatever
    * was read, with unread bytes left at 0.
    */
   private byte[] reader(String path,int offset,int length) 
   {
	    InputStream is = null;
	    byte[] bs = null;
	    try 
	    {
	    	is = getClass().getResourceAsStream(path);
	    	if (is == null) return null;
	    	bs = new byte[length];
	    	is.skip(offset);
	    	is.read(bs);
	    } catch(Exception exception) 
	    {
	    }
	    finally {
	    	try {
	               if(is != null)is.close();
	            }catch (IOException e) {
	            	is = null;
	            }
	     }
	     
	     return bs;
	  }
   
   /**
    * Plays a tune once through slot 0 of sounds, replacing any tune already playing. Tune names
    * ending in .mid are mapped to .ott tone files, and nothing plays at volume 0.
    */
   private void playMMF(String soundfile)
   {
	   // tunes are played from their .ott versions
	   if(soundfile == "/UB2img/clearall.mid")
	   {
		   soundfile = "/UB2img/clearall.ott";   
	   }else if(soundfile == "/UB2img/clearone.mid"){
		   soundfile = "/UB2img/clearone.ott";   
	   }else if(soundfile == "/UB2img/gameover.mid"){
		   soundfile = "/UB2img/gameover.ott";   
	   }else if(soundfile == "/UB2img/intro.mid"){
		   soundfile = "/UB2img/intro.ott";   
	   }else if(soundfile == "/UB2img/menu.mid"){
		   soundfile = "/UB2img/menu.ott";   
	   }else if(soundfile == "/UB2img/opening2.mid"){
		   soundfile = "/UB2img/opening2.ott";   
	   }else if(soundfile == "/UB2img/opening.mid"){
		   soundfile = "/UB2img/opening.ott";   
	   }
	   int index = 0;
	
	   // One read of up to 1000 bytes, and the Sound is built from the whole buffer as tone data.
	   byte[] ring = new byte[1000];
		if(m_nVolumn == 0 )
			return;
			 
		// short effect sounds are not played
		if(soundfile == "/UB2img/boomerang.mid" || soundfile == "/UB2img/die.mid" 
				|| soundfile == "/UB2img/enemydemage.mid" || soundfile == "/UB2img/getitem.mid")
		{
		}else{
			try
			{ 
				if (sounds[index] != null)
				{
					sounds[index].stop(); 
					sounds[index]=null;
				}
				InputStream is = getClass().getResourceAsStream(soundfile);
				is.read(ring);
				is.close();
				sounds[index] = new Sound(ring,Sound.FORMAT_TONE);
		        sounds[index].getGain();
		        
		        sounds[index].play(1);
			}catch(Exception e){
	    		System.out.println(e);
			}
		}
   }
   
   /**
    * Loads the rest of the images in two batches, 1 then 2; batch 2 also allocates the map, enemy
    * and flag arrays that level play needs. progress is set to rising fixed values between groups.
    * An IOException ends the batch silently and leaves the later fields null.
    */
   public void loadImage(int Type){
	   try
	   {
		   if(Type == 1)
		   {    
	    	  snowing=Image.createImage("/UB2img/snowing.png");
	    	  progress = 0;
	          menu_text1[0]=Image.createImage("/UB2img/start1.png");
	    	  menu_text1[1]=Image.createImage("/UB2img/info1.png");
	    	  menu_text1[2]=Image.createImage("/UB2img/option1.png");
	    	  menu_text1[3]=Image.createImage("/UB2img/help1.png");
	    	  menu_text1[4]=Image.createImage("/UB2img/exit1.png");
	    	  
	    	  i_command = Image.createImage("/UB2img/command."
	    				+ "png");
	    	  
	    	  i_Box[0] = Image
				.createImage("/UB2img/opt_back0." + "png");
	    	  i_Box[1] = Image
				.createImage("/UB2img/opt_back1." + "png");
	    	  
	    	  menu_box[0] = Image
				.createImage("/UB2img/pop_right_down." + "png");
	    	  menu_box[1] = Image
				.createImage("/UB2img/pop_up." + "png");
	    	  menu_box[2] = Image
				.createImage("/UB2img/pop_left_down." + "png");
	    	  menu_box[3] = Image
				.createImage("/UB2img/pop_right." + "png");
	    	  menu_box[4] = Image
				.createImage("/UB2img/pop_left_up." + "png");
	    	  menu_box[5] = Image
				.createImage("/UB2img/pop_down." + "png");
	    	  menu_box[6] = Image
				.createImage("/UB2img/pop_right_up." + "png");
	    	  menu_box[7] = Image
				.createImage("/UB2img/pop_left." + "png");
	          
	    	  progress = 7;
	    	  map[1]=Image.createImage("/UB2img/map_02.png");
	          map[3]=Image.createImage("/UB2img/map_04.png");
	          map[4]=Image.createImage("/UB2img/map_05.png");
	          map[5]=Image.createImage("/UB2img/cloud.png");
	          map[6]=Image.createImage("/UB2img/map_06.png");
	          map[7]=Image.createImage("/UB2img/map_07.png");
	          map[8]=Image.createImage("/UB2img/map_08.png");
	          map[10]=Image.createImage("/UB2img/cloud.png");
	          map[11]=Image.createImage("/UB2img/banana.png");
	          map[12]=Image.createImage("/UB2img/apple.png");
	          map[13]=Image.createImage("/UB2img/goal.png");
	          
	          progress = 14;
	          
	          boyfront=Image.createImage("/UB2img/boyfront.png");
	    	  boyeye=Image.createImage("/UB2img/boyeye.png");
	    	  
	    	  gameclr=Image.createImage("/UB2img/gameclr.png");
		      
	    	  circle[0]=Image.createImage("/UB2img/circle01.png");
	    	  circle[1]=Image.createImage("/UB2img/circle02.png");
	    	  circle[2]=Image.createImage("/UB2img/circle03.png");
	    	  people[0]=Image.createImage("/UB2img/people01.png");
	    	  people[1]=Image.createImage("/UB2img/people02.png");
	    	  people[2]=Image.createImage("/UB2img/people03.png");
	    	  people[3]=Image.createImage("/UB2img/people04.png");
	    	  people[4]=Image.createImage("/UB2img/people05.png");
	    	  people[5]=Image.createImage("/UB2img/people06.png");
	    	  
	    	  progress = 21;
		   }else if(Type == 2){
			  die[0] =Image.createImage("/UB2img/die01.png");
	    	  die[1] =Image.createImage("/UB2img/die02.png");
	    	  heart =Image.createImage("/UB2img/heart.png");
			  dieenemy =Image.createImage("/UB2img/dieenemy.png");
			  
			  i_start =Image.createImage("/UB2img/start.png");
			  i_stageNum[0] =Image.createImage("/UB2img/stage_1.png");
			  i_stageNum[1] =Image.createImage("/UB2img/stage_2.png");
			  i_stageNum[2] =Image.createImage("/UB2img/stage_3.png");
			  
	    	  i_Box[2] = Image.createImage("/UB2img/opt_back2." + "png");
	    	  
	    	  progress = 28;
	    	  intro_go[0]=Image.createImage("/UB2img/intro_go1.png");
	    	  intro_go[1]=Image.createImage("/UB2img/intro_go2.png");
	    		  
	    	  enemy[0][0]=Image.createImage("/UB2img/gonga01.png");
	    	  enemy[0][1]=Image.createImage("/UB2img/gonga02.png");
	    	  enemy[1][0]=Image.createImage("/UB2img/gongc01.png");
	    	  enemy[1][1]=Image.createImage("/UB2img/gongc02.png");
	    	  enemy[2][0]=Image.createImage("/UB2img/gonge01.png");
	    	  enemy[2][1]=Image.createImage("/UB2img/gonge02.png");
	    	  enemy[3][0]=Image.createImage("/UB2img/gongd01.png");
	    	  enemy[3][1]=Image.createImage("/UB2img/gongd02.png");
	          
	          i_Box[3] = Image.createImage("/UB2img/opt_back3." + "png");
	    	  i_Box[4] = Image
				.createImage("/UB2img/opt_back4." + "png");
	    	  
	    	  progress = 35;
	    	  
	    	  textwin = Image
				.createImage("/UB2img/win.png");
			 textfail = Image
				.createImage("/UB2img/fail.png");
			 
			 conti = Image
				.createImage("/UB2img/continue.png");
	    	  
	    	  m_iSmallMenu = Image
				.createImage("/UB2img/sp_menu.png");
			
	    	  m_iSmallPause = Image
					.createImage("/UB2img/sp_pause.png");
		
			  menu_text2[0]=Image.createImage("/UB2img/start2.png");
	    	  menu_text2[1]=Image.createImage("/UB2img/info2.png");
	    	  menu_text2[2]=Image.createImage("/UB2img/option2.png");
	    	  menu_text2[3]=Image.createImage("/UB2img/help2.png");
	    	  menu_text2[4]=Image.createImage("/UB2img/exit2.png");
			
	    	  progress = 42;
	    	  i_num[0] = Image.createImage("/UB2img/num0." + "png");
			  i_num[1] = Image.createImage("/UB2img/num1." + "png");
			  i_num[2] = Image.createImage("/UB2img/num2." + "png");
			  i_num[3] = Image.createImage("/UB2img/num3." + "png");
			  i_num[4] = Image.createImage("/UB2img/num4." + "png");
			  i_num[5] = Image.createImage("/UB2img/num5." + "png");
			  i_num[6] = Image.createImage("/UB2img/num6." + "png");
			  i_num[7] = Image.createImage("/UB2img/num7." + "png");
			  i_num[8] = Image.createImage("/UB2img/num8." + "png");
			  i_num[9] = Image.createImage("/UB2img/num9." + "png");
			  progress = 50;
			  
			  MapData = new byte[14][64];
			  ObjectData = new byte[30];
			  ObjectType = new byte[3][6];
			  EraseRect = new int[3][4];
			  PathedStage = new boolean[14];
			  DieIndex = new boolean[3];
			  DieAnimCount = new byte[3];
			  
			  ObjectCurrentIndex = new int[3];
			  UpdateCount = new int[3];
			  
			  SecretCave = new boolean[4];
			  
			  progress = 58;
			  button[0] = Image.createImage("/UB2img/but_01.png");
			  button[1] = Image.createImage("/UB2img/but_02.png");
			  menu_icon[0] = Image.createImage("/UB2img/egg1.png");
			  menu_icon[1] = Image.createImage("/UB2img/egg2.png");
			  option[0] = Image.createImage("/UB2img/01.png");
			  option[1] = Image.createImage("/UB2img/phone.png");
			  option[2] = Image.createImage("/UB2img/x.png");
			  option[3] = Image.createImage("/UB2img/ne.png");
			  option[4] = Image.createImage("/UB2img/02.png");
	    	  progress = 66;
	    	  i_score = Image.createImage("/UB2img/score." + "png");
	    	  option[5] = Image.createImage("/UB2img/03.png");
	    	  option[6] = Image.createImage("/UB2img/04.png");
	    	  option[7] = Image.createImage("/UB2img/05.png");
	    	  option[8] = Image.createImage("/UB2img/06.png");
	    	  bress[0] = Image.createImage("/UB2img/bress1.png");
	    	  bress[1] = Image.createImage("/UB2img/bress2.png");
	    	  bress[2] = Image.createImage("/UB2img/bress3.png");
	    	  bress[3] = Image.createImage("/UB2img/bress4.png");
		  }
	   }catch(IOException ae) 
       {
       }
   }
   
   /**
    * Starts the repaint loop in run() on a new thread.
    */
   public void startThread() 
   {
		new Thread( this ).start();
   }
   
   // drawing helpers that center the 120x143 game area on the screen
   public void drawCImage(Graphics g, Image img, int x, int y, int anchor) {
       // The 120 by 143 play area is centered using offsets (width - 120) / 2 and (height - 143) /
       // 2, which on a 176 by 208 screen are 28 and 32. On a screen 133 high the vertical offset
       // is -5, and the extra 5 puts the area at the top edge. The image is always anchored
       // top-left, whatever anchor is passed.
       if (getHeight() == 133) {
   			g.drawImage(img, ((this.getWidth() - 120) / 2) + x ,((this.getHeight() - 143) / 2)+ y +5 , Graphics.TOP|Graphics.LEFT);
       } else {
	       	g.drawImage(img,((this.getWidth() - 120) / 2) + x ,((this.getHeight() - 143) / 2)+ y , Graphics.TOP|Graphics.LEFT);
       } 
   }

   /**
    * Same centering as drawCImage, for an outline rectangle.
    */
   public void drawCRect(Graphics g, int x, int y, int w, int h) {
   	if (this.getHeight() == 133) {
       	g.drawRect(((getWidth() - 120) / 2) + x ,((getHeight() - 143) / 2)+ y + 5 , w ,h);
	   } else {
       	g.drawRect(((getWidth() - 120) / 2) + x ,((getHeight() - 143) / 2)+ y , w ,h);
       } 
   }
   
   /**
    * Same centering, for a filled rectangle.
    */
   public void fillCRect(Graphics g, int x, int y, int w, int h) {
   	if (this.getHeight() == 133) {
       	g.fillRect(((getWidth() - 120) / 2) + x ,((getHeight() - 143) / 2)+ y + 5 , w ,h);
	   } else {
       	g.fillRect(((getWidth() - 120) / 2) + x ,((getHeight() - 143) / 2)+ y , w ,h);
       } 
   }

   /**
    * Same centering, applied to both ends of the line.
    */
   public void drawCLine(Graphics g, int x1, int y1, int x2, int y2) {
   	if (this.getHeight() == 133) {
    	g.drawLine(((this.getWidth() - 120) / 2) + x1 ,((this.getHeight() - 143) / 2)+ y1 + 5 , ((this.getWidth() - 120) / 2) + x2 ,((this.getHeight() - 143) / 2) + y2 + 5);
   } else {
       	g.drawLine(((this.getWidth() - 120) / 2) + x1, ((this.getHeight() - 143) / 2) + y1, ((this.getWidth() - 120) / 2) + x2, ((this.getHeight() - 143) / 2) + y2);
       } 
   }

   /**
    * Same centering for text; here the anchor is passed through to drawString.
    */
   public void drawCString(Graphics g,String str,int x,int y,int anchor) {
	if (this.getHeight() == 133) {
		g.drawString(str, ((this.getWidth() - 120) / 2) + x , ((this.getHeight() - 143) / 2)+ y + 5, anchor);
   } else {
       	g.drawString(str, ((this.getWidth() - 120) / 2) + x , ((this.getHeight() - 143) / 2)+ y, anchor);
       } 
   }

   /**
    * Sets the clip in play-area coordinates with the same centering.
    */
   public void setCClip(Graphics g, int x, int y, int width, int height) {
   	if (this.getHeight() == 133) {
    	g.setClip(((this.getWidth() - 120) / 2) + x ,((this.getHeight() - 143) / 2)+ y + 5 , width ,height);
   } else {
       	g.setClip(((this.getWidth() - 120) / 2) + x ,((this.getHeight() - 143) / 2)+ y , width ,height);
       } 
   }
}
