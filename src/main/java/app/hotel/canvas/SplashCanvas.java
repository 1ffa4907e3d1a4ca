/*
 * Shows the first screen: a title with a DEMO or FINAL tag chosen by LicenseCheck, and two flags
 * for picking the language. A thread started in the constructor grows four lines from the edges
 * toward the centre. It then stops, has paint redraw the title in a small font on a white band,
 * and only then adds the Start command. Arrow keys flip romanSelected. FIRE after the animation,
 * or the command, loads the chosen strings through LocaleStrings.load and calls the midlet's
 * initAll, or destroyApp when loading fails.
 */
package app.hotel.canvas;

import booking.hotel.HotelMidlet;
import booking.hotel.LicenseCheck;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*****
* This canvas is used as a splash screen when the application is first started.
* Shows a logo and allows language choice (English/Romanian)
*
*****/
public final class SplashCanvas 
  extends Canvas 
  implements CommandListener, Runnable
{
  
  private HotelMidlet midlet ;   
  private LocaleStrings languages;
  private TextFont metrics; 
  /**
   * Used only for the title once the animation has finished.
   */
  private TextFont smallMetrics; 

  private Command startCommand; 
  
  private int canvasWidth;
  private int canvasHeight;
  private int lineHeight;
  
  private Image romImage; 
  private Image engImage;
  private int flagWidth;
  private int flagHeight;
  
  /**
   * True for the Romanian flag, false for English; read by paint and by the load call.
   */
  private boolean romanSelected;  
  
  /**
   * Length in pixels of the framing lines, grown by run() from 6 up to half the canvas width.
   */
  private int logoX;
  /**
   * Shared by run(), keyPressed and paint: while true, FIRE is ignored, no Start command exists,
   * and paint draws the growing lines.
   */
  private boolean animating;
  
  /**
   * Create a Splash screen.
   * 
   * @param midlet  
   */
  public SplashCanvas(HotelMidlet midlet) {
    
    this.midlet = midlet; 
    
    languages = new LocaleStrings(); 
    
    // load flag images 
    try {
      romImage = Image.createImage("/ico/rom.png");
      engImage = Image.createImage("/ico/eng.png");
      
      flagWidth  = romImage.getWidth();
      flagHeight = romImage.getHeight();
    }
     catch (IOException ex) {      
      System.out.println(ex.getMessage());      
    }
     
    initLayout(); 
    // Created here but added only when the animation ends, so the user cannot start before then.
    startCommand = new Command("Start", Command.SCREEN, 1);
    setCommandListener(this);
    
    new Thread(this).start(); 
  }
  
  /**
   * Init the layout. 
   */
  private void initLayout() {
    
    canvasWidth  = getWidth();
    canvasHeight = getHeight();

    metrics = new TextFont();
    smallMetrics = new TextFont(2, 1, 1); 
    lineHeight   = metrics.lineHeight();
    
    // by default use Romanian language 
    romanSelected = true;        
    logoX = 6; 
    animating = true;
       
  }
  
 /**
  *  Process command actions and load the language. 
  */
  public void commandAction(Command c, Displayable d) {        
   
    // initialize with your choice (english or Romanian) 
    if (languages.load(romanSelected))    
       midlet.initAll();    
    else
       midlet.destroyApp(false);   
  }
  
 
 /**
  * Process navigation keys; any direction toggles the language, FIRE confirms it
  */
  public void keyPressed(int keyCode) {
    
    int action = getGameAction(keyCode); 
    
    // With only two languages, each of the four directions simply flips the choice.
    if (action == Canvas.LEFT) 
      romanSelected = !romanSelected; 
    else if (action == Canvas.RIGHT) 
      romanSelected = !romanSelected;  
    else if (action == Canvas.UP) 
      romanSelected = !romanSelected; 
    else if (action == Canvas.DOWN) 
      romanSelected = !romanSelected; 
    else if (action == Canvas.FIRE) {
        // FIRE before the animation ends does nothing and returns before the repaint.
        if (animating)
          return; 
        
        // load language 
        if (languages.load(romanSelected))    
          midlet.initAll();    
        else
          midlet.destroyApp(false);
    } 
    
    repaint(); 
  }
  
  
 /**
  * Animate the logo
  */
 public void run() {
    while (animating) {
      try {
        repaint(); 
        Thread.sleep(150);
        
        // update logo position 
        logoX += 5;
        // On a 176-wide canvas the line grows 6, 11, … 86; the step to 91 is clamped to 88 after
        // 17 steps, about 2.5 s at 150 ms each. The loop then ends because animating is false, and
        // the final repaint draws the finished layout.
        if (logoX >= canvasWidth/2) {
         logoX = canvasWidth/2; 
         animating = false;
         repaint();
         addCommand(startCommand);
        }
      }
      catch (InterruptedException ie) {
        System.out.println("Exception: ie (logo thread)");
        System.out.println(ie.getMessage());
      }
    }
  }
  
 /**
  * Display the canvas in the screen. 
  * @param g Graphics used to draw on the screen.
  */
  public void paint(Graphics  g) {
   
    g.setFont(metrics.getFont());
    g.setColor(0xFFFF00); 
    
    g.fillRect(0, 0, canvasWidth, canvasHeight);
    
    g.setColor(0xFF8000); 
    g.fillRect(5, 5, canvasWidth - 10, canvasHeight - 10);
    
    g.setColor(0x000000); 
    g.drawRect(5, 5, canvasWidth - 11, canvasHeight - 11);
    
    // The selected language's label is drawn in white and the other in black, matching the white
    // highlight behind the selected flag.
    if (!romanSelected)
      g.setColor(0x000000);
    else 
      g.setColor(0xffffff);
    
    // display language section in languages 
    g.drawString("Romana", 10, canvasHeight - lineHeight - 7, Graphics.TOP | Graphics.LEFT);
    
    if (romanSelected)
      g.setColor(0x000000); 
    else 
      g.setColor(0xffffff); 
    g.drawString("English", canvasWidth - metrics.stringWidth("English") - 10, 
                 canvasHeight - lineHeight - 7, Graphics.TOP | Graphics.LEFT);    
    
    // draw a rectangle around selected flag 
    g.setColor(0xffffff); 
    
    // The highlight is 2 pixels larger on every side than the flag drawn at the end of paint,
    // which sits on top of it.
    if (romanSelected)
     g.fillRect(8, canvasHeight - flagHeight - lineHeight - 12, flagWidth + 4, flagHeight + 4);
    else
     g.fillRect(canvasWidth - flagWidth - 12, canvasHeight - flagHeight - lineHeight - 12, flagWidth + 4, flagHeight + 4);
    	
    g.setColor(0x000000); 
    g.drawString("djk-Hotel v1.0", canvasWidth/2, canvasHeight/2 - 2*lineHeight, Graphics.HCENTER| Graphics.TOP);     
    
    
    if (!LicenseCheck.isLicensed()) {
      g.drawString("DEMO", 
                   canvasWidth/2, 
                   canvasHeight/2 - lineHeight, 
                   Graphics.HCENTER | Graphics.TOP);
    }
    else  {
       g.drawString("FINAL", 
                   canvasWidth/2, 
                   canvasHeight/2 - lineHeight, 
                   Graphics.HCENTER | Graphics.TOP);
    }
    
    if (animating) {
      // The left pair brackets the two title rows, above the title at -2 line heights and just
      // below centre; the right pair mirrors them from the right edge, so the four meet in the
      // middle as logoX reaches half the width.
      g.drawLine(6, canvasHeight/2 - 2*lineHeight-2, logoX, canvasHeight/2 - 2*lineHeight-2);
      g.drawLine(6, canvasHeight/2 + 2, logoX, canvasHeight/2 + 2);
      g.drawLine(canvasWidth - 6, canvasHeight/2 - 2*lineHeight-2, canvasWidth - 6 - logoX, canvasHeight/2 - 2*lineHeight - 2);
      g.drawLine(canvasWidth - 6, canvasHeight/2 + 2, canvasWidth - 6 - logoX, canvasHeight/2 + 2);
    }
	else if (!animating) {
	  // After the animation a white band covers the normal-font title and tag, which are then
	  // redrawn on it in the small font.
	  g.setColor(0xffffff); 
	  g.fillRect(6, canvasHeight/2 - 2*lineHeight-2, canvasWidth - 12, 2*lineHeight+3);
	  
    g.setColor(0x000000); 
	  Font f = smallMetrics.getFont(); 
    g.setFont(f);
    
    g.drawString("djk-Hotel v1.0", canvasWidth/2, canvasHeight/2 - 2*lineHeight, Graphics.HCENTER| Graphics.TOP);     
    
    if (!LicenseCheck.isLicensed()) {
      g.drawString("DEMO", 
                   canvasWidth/2, 
                   canvasHeight/2 - lineHeight, 
                   Graphics.HCENTER | Graphics.TOP);
    }
    else  {
       g.drawString("FINAL", 
                   canvasWidth/2, 
                   canvasHeight/2 - lineHeight, 
                   Graphics.HCENTER | Graphics.TOP);
    }
	}
    // Flags are drawn last so the selection highlight stays behind them.
    g.drawImage(romImage, 10, canvasHeight - flagHeight - lineHeight - 10, Graphics.TOP | Graphics.LEFT); 	  
    g.drawImage(engImage, canvasWidth - flagWidth - 10 , canvasHeight - flagHeight - lineHeight - 10, Graphics.TOP | Graphics.LEFT); 
  }
  
}
