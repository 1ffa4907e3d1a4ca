/*
 * Provides a search form: a multi-tap text field, a left/right selector over the strings in items,
 * and two check options. focusIndex picks which of the four rows reacts to keys (0 field, 1
 * selector, 2 and 3 options). Arrow and FIRE keys arrive in keyPressed. Digit, star and pound keys
 * are handled on release in keyReleased, which builds text through pressKey, applyCase and
 * backspace. A thread started in the constructor flips cursorVisible every 500 ms and repaints,
 * making the caret and the focused selector blink; FIRE on the field or the select command passes
 * text, both options and itemIndex to the midlet's runSearch.
 */
package app.hotel.canvas;

import booking.hotel.HotelMidlet;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**************************************************************************************
*
* Canvas used for text input, with a list choice and two options
*
***************************************************************************************/
public final class TextEditCanvas
  extends Canvas
  implements CommandListener, Runnable
{
  
  private HotelMidlet midlet;
  private TextFont metrics;  
  private Command exitCommand; 
  private Command backCommand;       
  private Command selectCommand; 

  /**
   * Placeholders; initLayout replaces both with the real canvas size.
   */
  private int canvasWidth   = 100;
  private int canvasHeight = 25;
  private int lineHeight;
  private int centerRow;
  private String firstLabel;
  private String secondLabel;
  private String text;
  
  /**
   * paint reads items.elementAt(itemIndex) and casts it to String, so the vector needs at least
   * one element and should hold strings.
   */
  private Vector items;
    
  /**
   * One row per phone key, 1 to 9 then 0; pressing a key repeatedly walks its row, and each row
   * ends with the key's own digit.
   */
  private char[][] keyChars = { (".,;:+-_?!\'()"+"1").toCharArray(),
                                     ("abc"+"2").toCharArray(),
                                      ("def"+"3").toCharArray(),
                                        ("ghi"+"4").toCharArray(),
                                         ("jkl"+"5").toCharArray(),
                                          ("mno"+"6").toCharArray(),
                                          ("pqrs"+"7").toCharArray(),          
                                           ("tuv"+"8").toCharArray(), 
                                            ("wxyz"+"9").toCharArray(),
                                             (" *#@"+"0").toCharArray() 
                                            };
                                         
  /**
   * Current position within each key's row of keyChars.
   */
  private int[] keyIndex =   {  0,0,0,0,0,0,0,0,0,0 };
  
  /**
   * Row of the last digit key pressed, or -1 before any; paint uses it for the hint at the top.
   */
  private int lastKey = -1;
  /**
   * Character before the one being typed, read by case mode 2 to capitalise after a space;
   * starting as ' ' makes the first letter capital.
   */
  private char lastChar = ' ';
  /**
   * Labels for caseMode 0 (lower), 1 (upper) and 2 (capitalise after a space).
   */
  private String[] caseModes = { " a ", " A ", " Aa " };  
  /**
   * Time of the last digit press in ms; 0 forces the next press to start a new character.
   */
  private long lastPress;
  private long now;
  
  private boolean cursorVisible;
  private int caseMode;
  private int itemIndex;
  private int focusIndex;
  
  private boolean optionOne;
  private boolean optionTwo;
  
 /*************************************************************************************
  * Create a text editor canvas from a vector items 
  * 
  * @param midlet
  * @param items 
  *************************************************************************************/
  public TextEditCanvas(HotelMidlet midlet, Vector items) {
    this.midlet = midlet;
    this.items = items;
    initLayout();
    initCommands();
    new Thread(this).start();
  }  
  
 /*************************************************************************************
  * Create a text editor.
  **********************************************************************************/
  private void initLayout() {
    
    canvasWidth = getWidth();
    canvasHeight = getHeight();

    metrics = new TextFont();
    lineHeight = metrics.lineHeight();
    
    // With 13 rows (208 / 16) this is (13 - 4) / 2 = 4, so the field, selector and two option
    // labels fill rows 5 to 8, near the middle.
    centerRow = ((canvasHeight/lineHeight) - 4)/2;
    
    text = new String(); 
    caseMode = 0;
    itemIndex = 0;
    focusIndex = 0;
    now = 0;
    lastPress = 0;
    	    
    optionTwo = false;
    optionOne = false;
    cursorVisible = false;
    
    firstLabel = LocaleStrings.getString(11);
    secondLabel = LocaleStrings.getString(12);
  }
  
  /********************************************************************************
   * Init commands
   *******************************************************************************/
  private void initCommands() {    
    exitCommand = new Command(LocaleStrings.getString(28), Command.EXIT, 1);
    addCommand(exitCommand);    
    selectCommand = new Command(LocaleStrings.getString(6), Command.SCREEN, 1);
    addCommand(selectCommand);    
    backCommand = new Command(LocaleStrings.getString(32), Command.SCREEN, 2);
    addCommand(backCommand);
    setCommandListener(this);
  }

 /*************************************************************************************
  * Commands actions listener
  * @param com
  * @param disp
  ************************************************************************************/
  public void commandAction(Command com, Displayable disp) {        
    if (com.equals(exitCommand)) {
      midlet.destroyApp(false);
      midlet.notifyDestroyed();
    }
    else if (com.equals(selectCommand))  {    
       // Same call as FIRE on the text field in keyPressed.
       midlet.runSearch(text, optionOne, optionTwo, itemIndex);
    }
    else if (com.equals(backCommand)) {     
      midlet.navigate(0);
    }      
  }
  
  /**
   * Cursor animation thread. 
   */
  public void run() {
    // No exit condition: the blink continues while the application runs.
    while (true) {
     try {
      cursorVisible = !cursorVisible;
      repaint(); 
      Thread.sleep(500);        
      }
      catch (InterruptedException ie) {
        System.out.println("Exception: ie (edit thread)");
        System.out.println(ie.getMessage());
      }
    }
  }
  
 /*************************************************************************************
  * Paint text editor canvas. 
  * @param g
  ************************************************************************************/
  protected void paint(Graphics g) {
    String disp;
    
  
    g.setFont(metrics.getFont());
    g.setColor(0xFF8000);     

    g.fillRect(0, 0, canvasWidth, canvasHeight);
    disp = truncateText(text);
    
    g.setColor(0xffffff);
    g.drawString(firstLabel, 20, (centerRow+3)*lineHeight + 5, Graphics.TOP | Graphics.LEFT);
    g.drawString(secondLabel, 20, (centerRow+4)*lineHeight + 5, Graphics.TOP | Graphics.LEFT);

    // Unfocused rows are drawn plainly in white; the focused one is drawn further down by its
    // matching branch.
    if (focusIndex != 0)
      g.drawString(disp, 10, (centerRow+1)*lineHeight-5, Graphics.TOP | Graphics.LEFT);
        
    if (focusIndex != 1) 
      g.drawString("<< "+items.elementAt(itemIndex) +" >>", canvasWidth/2, (centerRow+2)*lineHeight, Graphics.HCENTER | Graphics.TOP);
    
    if (!optionOne)
      g.drawRect(5, (centerRow+3)*lineHeight+lineHeight/2, 5, 5);
    else 
      g.fillRect(5, (centerRow+3)*lineHeight+lineHeight/2, 6, 6);
      
    if (!optionTwo)
      g.drawRect(5, (centerRow+4)*lineHeight+lineHeight/2, 5, 5);
    else
      g.fillRect(5, (centerRow+4)*lineHeight+lineHeight/2, 6, 6);
    
    // Outline of the text field, drawn in every state; when focused it is also filled below.
    g.drawRect(5, (centerRow+1)*lineHeight-5, canvasWidth - 10, lineHeight);
    
    if (focusIndex == 2) {
      // The underline sits at the top of the next row, just under the first label drawn at
      // (centerRow + 3) * lineHeight + 5.
      g.drawLine(20, (centerRow+4)*lineHeight + 5, 20+metrics.stringWidth(firstLabel), (centerRow+4)*lineHeight + 5);
    }
    else if (focusIndex == 3) {
      g.drawLine(20, (centerRow+5)*lineHeight + 5, 20+metrics.stringWidth(secondLabel), (centerRow+5)*lineHeight + 5);
    }
    else if (focusIndex == 0) {
      // The fill still uses the white set above; the text then switches to black so it reads on
      // the filled field.
      g.fillRect(5, (centerRow+1)*lineHeight-5, canvasWidth - 10, lineHeight);
      g.setColor(0x000000);
      if (cursorVisible)
        g.drawString(disp+"|", 10, (centerRow+1)*lineHeight-5, Graphics.TOP | Graphics.LEFT);
      else 
        g.drawString(disp, 10, (centerRow+1)*lineHeight-5, Graphics.TOP | Graphics.LEFT);
    }
    else if (focusIndex == 1) {
      // The focused selector blinks by dropping its arrows on every other tick.
      if (cursorVisible)
        g.drawString("<< "+items.elementAt(itemIndex) +" >>", canvasWidth/2, (centerRow+2)*lineHeight, Graphics.HCENTER | Graphics.TOP);
      else 
        g.drawString((String) items.elementAt(itemIndex), canvasWidth/2, (centerRow+2)*lineHeight, Graphics.HCENTER | Graphics.TOP);
    }
    
    // show last character pressed and case 
    if (lastKey != -1 && focusIndex == 0) {
      
      g.setColor(0xffffff);
      // Shows the characters still ahead in the key's row, from the current one to the digit,
      // right-aligned at the top; after pressing 2 twice ("b") it shows "bc2".
      g.drawChars(keyChars[lastKey] , keyIndex[lastKey], keyChars[lastKey].length-keyIndex[lastKey], canvasWidth-5, 0, Graphics.RIGHT | Graphics.TOP);
      int lch = metrics.charsWidth(keyChars[lastKey] , keyIndex[lastKey], keyChars[lastKey].length-keyIndex[lastKey]); 
      g.drawString("->", canvasWidth-lch-5, 0, Graphics.RIGHT | Graphics.TOP); 

     // The box is sized by the widest label, so it keeps one width in every case mode.
     int wd = metrics.stringWidth(caseModes[2]);      
     g.drawString(caseModes[caseMode], 5, 0, Graphics.TOP | Graphics.LEFT);
     g.drawRect(5, 0, wd - 1, lineHeight-1);
    }          
  }
  
 /******************************************************************************************
  * Process arrow keys pressed.
  ************************************************************************************/
  protected void keyPressed(int kc)
  { 
    // Digit, star and pound key codes (35, 42, 48 to 57) are all above 12, so they skip this
    // method and are handled only by keyReleased.
    if (kc > 12) 
      return;
	
	int ga = getGameAction(kc);
	if (ga == Canvas.RIGHT) {        
        if (focusIndex == 1) {
   	      // The post-increment compares the old value: from the last item the index wraps to 0,
   	      // otherwise it just advances.
   	      if (itemIndex++ == (items.size() - 1))
 	        itemIndex = 0;
        }
	}
	else if (ga == Canvas.LEFT) {    
	  if (focusIndex == 1) {
        // Likewise, from 0 the index wraps to the last item.
        if (itemIndex-- == 0)
 	      itemIndex = items.size() - 1;
      }
	}
	else if (ga == Canvas.DOWN) {    
      // Focus cycles 0, 1, 2, 3 and back to 0; UP walks the same ring backwards.
      if (focusIndex++ == 3) 
    	focusIndex = 0; 
	}
	else if (ga == Canvas.UP) {    
      if (focusIndex-- == 0)
	    focusIndex = 3;     
	}
	else if (ga == Canvas.FIRE) {     
	  // FIRE on the selector (focus 1) does nothing.
	  if (focusIndex == 0) 
	    midlet.runSearch(text, optionOne, optionTwo, itemIndex);
	  else if (focusIndex == 2) 
	    optionOne = !optionOne;
	  else if (focusIndex == 3)
	    optionTwo = !optionTwo;
	}
	
	repaint();
  }
  
  
 /******************************************************************************************
  * Process number keys pressed.
  ************************************************************************************/
  protected void keyReleased(int kc) {
  
    // Typing applies only while the text field has focus; star and pound are ignored too.
    if (focusIndex != 0) return; 
    
    // Key 1 maps to row 0 up to key 9 to row 8, and key 0 to row 9, matching keyChars.
    switch (kc) {
      case Canvas.KEY_NUM1:
    	 pressKey(0);
    	 break;
      case Canvas.KEY_NUM2:
    	 pressKey(1);
    	 break;
	  case Canvas.KEY_NUM3:
    	 pressKey(2);
    	 break;
      case Canvas.KEY_NUM4:
    	 pressKey(3);
    	 break;
	  case Canvas.KEY_NUM5:
    	 pressKey(4);
    	 break;
	  case Canvas.KEY_NUM6:
    	 pressKey(5);
    	 break;
	  case Canvas.KEY_NUM7:
    	 pressKey(6);
    	 break;
	  case Canvas.KEY_NUM8:
    	 pressKey(7);
    	 break;
	  case Canvas.KEY_NUM9:
    	 pressKey(8);
    	 break;
	  case Canvas.KEY_NUM0:
	     pressKey(9);
    	 break;
    	 }
	  
	  if (kc == Canvas.KEY_STAR) {
        // Star cycles the case mode 0, 1, 2; characters already typed are not changed.
        if (++caseMode == 3)
    	  caseMode = 0;
	  }
	  else if (kc == Canvas.KEY_POUND) {
 	    backspace();
	  }
	repaint();
  }
  
 /*********************************************************************************
  Cycle through the current key characters and select the next one. 
 *********************************************************************************/	
	private void pressKey(int id) {

     now = System.currentTimeMillis();
    
     int diff;     
     
     // A first press or a different key always appends a character: 10 is simply above the
     // 1-second window.
     if ((lastKey != -1  && lastKey != id) || (lastKey == -1)) {
    	diff = 10;
     }
     else 
     {
    	// Only whole seconds count: 1999 ms gives 1 and cycles the current character, while 2000 ms
    	// gives 2 and starts a new one. The division comes first, so a reset lastPress of 0 can't
    	// overflow the int.
    	diff = (int) ((now - lastPress) / 1000);
     }
     
     // A new character resets this key's row to its first entry and saves the previous last
     // character for case mode 2.
     if (diff > 1) {
    	 
	    keyIndex[id] = 0;
            
        if (text.length() > 0) 
    	  lastChar = text.charAt(text.length() - 1);
    
        // For example, key 2 in mode 1 appends 'A'.
        char ch = applyCase(keyChars[id][keyIndex[id]], caseMode); 
        text = text + ch;
     }
     else 
     {
    	// Same key inside the window: step to the next entry, wrapping after the digit, and
    	// replace the last character. Pressing 2 four times quickly gives a, b, c, 2, and a fifth
    	// press gives a again.
    	keyIndex[id]++;
       
    	if (keyIndex[id] == keyChars[id].length)
     	  keyIndex[id] = 0;
    
        char ch = applyCase(keyChars[id][keyIndex[id]], caseMode); 
        if (text.length() > 0) 
          text = text.substring(0, text.length() - 1) + ch;
     }
     
     // Stored after the edit, so the next press measures its window from this moment.
     lastKey = id;
     lastPress = System.currentTimeMillis();
	}
	
 /*********************************************************************************
  * Apply currently selected mode to a character. 
 *********************************************************************************/	
	private char applyCase(char c, int mode) {
		char out = ' ';
		switch (mode){
		case 0 : out = c;
		        break;
		case 1 : out = Character.toUpperCase(c);
                 break;
		// Mode 2 capitalises only when the previous character is a space or the field was empty;
		// toUpperCase leaves digits and punctuation unchanged.
		case 2 : if (lastChar == ' ')
			       out = Character.toUpperCase(c);
			     else out = c;
		}		                     	               
		return out;
	}

	
 /*********************************************************************************
  * Remove a character from the current string. 
 *********************************************************************************/
 	private void backspace() {
		// Deleting from an empty field only resets the timing and case state.
		if (text.length() == 0)
		{
			lastPress = 0;
			now = 0;
			lastChar = ' ';
			return;
		}
		
		text = text.substring(0, text.length() - 1);
		// The next press starts a new character instead of cycling the deleted one.
		lastPress = 0;
		
		// Once the field is empty, the next letter is capitalised again in case mode 2.
		if (text.length() == 0) {      
        	lastChar = ' ';
        	now = 0;
        	lastPress = 0;
        }		
	}
    
 /********************************************************************************************
  *  Truncate the text obtain from text box if it exceeds the text box width.  
  *  
  *  @param text String containing the text to truncate. 
  *  @return Truncated text. 
  *******************************************************************************************/
 	private String truncateText(String text)
     {
	    // The 15-pixel margin makes text drawn from x 10 end before the field's right edge at
	    // canvasWidth - 5.
	    if (metrics.stringWidth(text) < canvasWidth - 15)
		  return text;
	    int offset = 0; 
	    // Walks back from the end while the tail still fits; the loop stops one character past the
	    // longest fitting tail, hence offset + 1, so the end of the text, where typing happens,
	    // stays visible.
	    for (offset = text.length() - 1; (offset >= 0) && (metrics.stringWidth(text.substring(offset)) < canvasWidth - 15); offset--);
	      return text.substring(offset + 1);
      }
   
}
