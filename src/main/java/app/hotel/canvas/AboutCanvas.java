/*
 * Runs a credits screen: sixteen localized lines scroll up one row per tick over a logo centred on
 * a yellow background, then the midlet's navigate(0) is called. The first paint call starts a
 * worker thread on run(), which advances scrollOffset and repaints. paint maps scrollOffset to the
 * line drawn on each visible row. The command handler and the worker share the scrolling and
 * running flags: the toggle command pauses or resumes the advance, and back or the end of the text
 * clears running so the worker loop exits.
 */
package app.hotel.canvas;

import booking.hotel.HotelMidlet;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * About screen whose lines scroll up over a centred logo, one line per tick. It returns to the
 * main menu once the last line has left the top.
 */
public final class AboutCanvas
  extends Canvas
  implements CommandListener, Runnable
{
  private HotelMidlet midlet;
  private TextFont metrics; 
  private Command exitCommand; 
  private Command toggleCommand; 
  private Command backCommand; 
  private int canvasWidth;
  private int canvasHeight;
  private int lineHeight;
  /**
   * Number of whole text rows that fit the canvas height; paint iterates over exactly this many
   * rows.
   */
  private int visibleLines; 
    
  private Image logoImage;
  private int logoWidth;
  private int logoHeight;   
  /**
   * Index of the line drawn on the top row; negative values leave the top rows blank, so the text
   * appears to rise from the bottom.
   */
  private int scrollOffset; 
  
  /**
   * Cleared by the toggle command to pause the advance while the worker keeps polling.
   */
  private boolean scrolling; 
  private String[] aboutLines; 
  private Thread worker; 
  /**
   * Loop condition of the worker; once false the thread ends, and paint never starts another
   * because worker is never reset to null.
   */
  private boolean running; 
  

  public AboutCanvas(HotelMidlet midlet)
  {
    this.midlet = midlet; 
    initLines();
    initCommands();
    
    // load logo image 
    try {
      // If loading fails, only the message is printed and the logo size fields stay 0.
      logoImage = Image.createImage("/ico/center.png");      
      logoWidth = logoImage.getWidth();
      logoHeight = logoImage.getHeight();
    }
    catch (IOException ioe) {
      System.out.println("Exception: ioe (no img)");
      System.out.println(ioe.getMessage());
    }
  }
  
  /**
   * Initialize the scrolling lines.
   */
  private void initLines() {
  
    // determine canvas size and number of printable lines on this display 
    canvasWidth = getWidth(); 
    canvasHeight = getHeight(); 
    
    // set the default font 
    metrics = new TextFont();
    lineHeight = metrics.lineHeight();
    // Integer division drops a partial row: a 208-pixel canvas with 16-pixel lines gives 13 rows.
    visibleLines = canvasHeight / lineHeight;   
    
    // allow scrolling 
    scrolling = true; 
    running = true; 
    
    // init the lines array
    aboutLines = new String[16];    
    aboutLines[0] = LocaleStrings.getString(0) +" "+LocaleStrings.getString(1);    
    aboutLines[1] = ""; 
    
    aboutLines[2] = LocaleStrings.getString(18);    
    aboutLines[3] = LocaleStrings.getString(19);    
    aboutLines[4] = LocaleStrings.getString(20);    
    aboutLines[5] = LocaleStrings.getString(21);    
    aboutLines[6] = LocaleStrings.getString(42);    
    aboutLines[7] = LocaleStrings.getString(66);    
    aboutLines[8] = LocaleStrings.getString(22);    
    aboutLines[9] = LocaleStrings.getString(23);    
    aboutLines[10] = LocaleStrings.getString(20);    
    aboutLines[11] = LocaleStrings.getString(24);    
    aboutLines[12] = LocaleStrings.getString(42);    
    aboutLines[13] = LocaleStrings.getString(67);    
    
    aboutLines[14] = ""; 
    aboutLines[15] = LocaleStrings.getString(25);   
    
    // The first paint overwrites this with -visibleLines, which is the starting position actually
    // used.
    scrollOffset = -aboutLines.length;
  }
  
  /**
   * Initialize commands.
   */
  private void initCommands() {
    
    // exit command 
    exitCommand = new Command(LocaleStrings.getString(28), Command.EXIT, 1);
    addCommand(exitCommand);
    
    // stop/restart scroll command 
    toggleCommand = new Command(LocaleStrings.getString(31), Command.SCREEN, 1);
    addCommand(toggleCommand);
    
    // back to main menu command
    backCommand = new Command(LocaleStrings.getString(32), Command.SCREEN, 2);
    addCommand(backCommand);    
    setCommandListener(this);
  } 
  
 /**
  *  Handle command actions
  */
  public void commandAction(Command c, Displayable d) {    
    
    // exit application 
    if (c == exitCommand) {
      // destroyApp runs the midlet's cleanup first, then notifyDestroyed tells the platform it may
      // end the application.
      midlet.destroyApp(false);
      midlet.notifyDestroyed();
    }
    // stop/restart scroll 
    else if (c == toggleCommand) {
      scrolling = !scrolling; 
    }
    // back to main menu 
    else if (c == backCommand) {
      // Clears the worker's loop flag; the thread exits after its current pass.
      running = false;
      midlet.navigate(0);
    }
  }
  
  /**
   * Scrolling animation thread.
   */
  public void run() {
    
    while (running) {
      try {
        if (scrolling) {
          repaint();
          Thread.sleep(500);
          // Starting from -visibleLines, the offset reaches 16 after visibleLines + 16 ticks, when
          // the last line has left the top row; with 13 rows that is 29 ticks of about 700 ms
          // each.
          if (++scrollOffset == aboutLines.length) {
            scrolling = false;
            running = false;
            midlet.navigate(0);
          }
        }
        // This sleep also runs while paused, so a paused loop polls the flags every 200 ms instead
        // of spinning.
        Thread.sleep(200);
      }
      catch (InterruptedException ie) {
        System.out.println("Exception: ie (logo thread)");
        System.out.println(ie.getMessage());
      }
    }

  }
  
  /**
   * Paint the lines 
   */
   protected void paint(Graphics g) {
    
    g.setFont(metrics.getFont());

    g.setColor(0xFFFF00);        
    g.fillRect(0, 0, canvasWidth, canvasHeight); 
    
    // starting thread
    if (worker == null) {
      // Starting the worker here rather than in the constructor means ticks begin only once the
      // canvas is painted; -visibleLines leaves every row blank on this first frame.
      scrollOffset = -visibleLines;
      startThread();
    }    
       
    // draw logo 
    g.drawImage(logoImage, canvasWidth/2 - logoWidth/2 , canvasHeight/2 - logoHeight/2, Graphics.TOP | Graphics.LEFT);
    
    // write scrolling lines 
    g.setColor(0x000000);
    for (int i = 0; i < visibleLines; i++) {
      // Rows below the last line stay empty once the text runs out; negative indexes are rows the
      // text has not reached yet.
      if (scrollOffset+i >= aboutLines.length)
        break;
      if (scrollOffset+i >= 0)
        g.drawString(aboutLines[scrollOffset+i], canvasWidth/2, i*lineHeight, Graphics.HCENTER | Graphics.TOP);      
    }
  }
   
   /**
    * Start scrolling animation thread
    */
   private void startThread() {
     worker = new Thread(this);
     worker.start();  
   }
   
}
