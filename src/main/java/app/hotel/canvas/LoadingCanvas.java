/*
 * Draws a loading screen: the logo above centre, an outlined track with a label beneath, and an
 * orange block that steps along the track. The constructor computes the layout, loads the logo and
 * starts run() on its own thread. That thread advances frame every 200 ms and repaints until
 * setRunning(false) clears the flag.
 */
package app.hotel.canvas;

import booking.hotel.HotelMidlet;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas  extends Canvas implements Runnable  {
  
  private TextFont metrics;
  private int canvasWidth;
  private int canvasHeight;
  private int lineHeight;
  
  private Image logoImage;
  private int logoWidth;
  private int logoHeight;
   
  private int halfWidth; 
  private int barWidth; 
  /**
   * On a 176-pixel-wide canvas the track is 88 wide, the block 17 and the step 14, so the block's
   * left edge moves through offsets 14 to 56 and its right edge never passes 73.
   */
  private int barGap;
  
  private int frame = 0; 
  private boolean running = true; 


  public LoadingCanvas(HotelMidlet midlet) {
	  
    initLayout();
    try {
      logoImage = Image.createImage("/ico/logo.png");
      logoWidth = logoImage.getWidth();
      logoHeight = logoImage.getHeight();
    }
    catch (IOException ioe) {
      System.out.println("Exception: ioe (no img)");
      System.out.println(ioe.getMessage());
    }
    new Thread(this).start();
   }
  
  private void initLayout() {
    canvasWidth  = getWidth();
    canvasHeight = getHeight();
    
    metrics   = new TextFont();    
    lineHeight = metrics.lineHeight();
    
    halfWidth  = canvasWidth/2;
    barWidth = halfWidth/5;
    barGap   = (halfWidth - barWidth)/5;
  }
  
  
  public void run() {
	  
    running = true;
    while (running) {
      try {
        
        // Cycles frame through 1, 2, 3, 4; the value 0 appears only before the first tick.
        if (++frame == 5)
          frame = 1;
        
        repaint();  
        Thread.sleep(200);
      }
      catch (InterruptedException ie) {
        System.out.println("Exception: ie (logo thread)");
        System.out.println(ie.getMessage());
      }
    }
  }
  
  protected void paint(Graphics g) {
         
    g.setFont(metrics.getFont());
    g.setColor(0xFFFF90);   
    
    g.fillRect(0, 0, canvasWidth, canvasHeight);
    
    // draw logo        
    g.drawImage(logoImage, canvasWidth/2 - logoWidth/2, canvasHeight/2 - logoHeight/2 - lineHeight, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x000000);
    g.drawRect(canvasWidth/2 - halfWidth/2, canvasHeight/2 - logoHeight/2 + 5, halfWidth, lineHeight);
    g.drawString(LocaleStrings.getString(26), canvasWidth/2, 
                 canvasHeight/2 - logoHeight/2 + lineHeight + 10, Graphics.HCENTER| Graphics.TOP);      
    g.setColor(0xFF8000);
    // The block sits two pixels inside the outline vertically (y + 7 against y + 5, height
    // lineHeight - 4).
    g.fillRect(canvasWidth/2 - halfWidth/2 + frame*barGap, canvasHeight/2 - logoHeight/2 + 7, barWidth, lineHeight - 4);
  }

  public void setRunning(boolean go) {
	  running = go;
  }
}
