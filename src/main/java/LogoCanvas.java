/*
 * Shows two splash images in turn, centred on a full-screen canvas, and then hands the display to
 * a UB2Canvas. The constructor loads both images, builds that canvas and starts a thread. run
 * moves page from 0 to 1 to 2 with short sleeps and calls canvas.loadImage after each step. At
 * page 2 it starts the canvas thread, makes the canvas current and ends the loop.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public  class LogoCanvas extends FullCanvas implements Runnable{

    private Image[] logo = new Image[2];
    public UB2Canvas canvas;
    /**
     * Selects which logo paint draws; at 2 it draws nothing.
     */
    private int page=0; 
    boolean runFlag=true;
    Thread logoThread;  
     
    int sleepTime; 
    
    UB2 midlet;
   
   
    

  public LogoCanvas(UB2 midlet) {
      this.midlet = midlet;
        try{
            logo[0] = Image.createImage("/UB2img/logo_mo.png");
            logo[1] = Image.createImage("/UB2img/logo_mfun.png");
        } catch (Exception ex) {
        }  
        // The next canvas is built before the thread starts, so run can call loadImage on it.
        canvas = new UB2Canvas(midlet);
        logoThread = new Thread(this);
        logoThread.start();
   }
    
    public void paint(Graphics g) {
        if (page == 0) {
           g.drawImage(logo[0], this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
       }
        if (page == 1) {
           g.drawImage(logo[1], this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (page==2){

        }
        
            
        
        
    }
    
    public void run() {
        while(runFlag){
              repaint();
             if(page==0){
                sleepTime = 150;
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    System.out.println(e);
                }  
                // The page moves on only after the sleep, so the first logo shows for about 150 ms
                // and the second for about 100 ms.
                page=1;
                canvas.loadImage(1);
         
                repaint();
             }
            else if(page==1){
                sleepTime = 100;
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    System.out.println(e);
                }  
                 page=2;
                 canvas.loadImage(2);
                 
                 repaint();
             }
             else if(page==2){
                 canvas.startThread();
                 midlet.display.setCurrent(canvas);
                 // Clearing the flag ends the loop after this pass, so the hand-off to the canvas
                 // happens once.
                 runFlag=false;
                 repaint();
             }
                            
        }
        
    }
    
  
}
