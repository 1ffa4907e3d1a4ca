package booking.hotel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text entry item with multi-tap keypad input and a blinking cursor
final class MultiTapItem extends CustomItem implements Runnable {
	// Private members
	private int width = 100;
	private int height = 25;
	private String label;
	private String text = "";
	private char[][] keyMap = {{'.', ',', ';', ':', '+', '-', '_', '?', '!' ,'\'' ,'(', ')', '1'},
								 			{'a', 'b', 'c', '2'},
								 			{'d', 'e', 'f', '3'}, 
								 			{'g', 'h', 'i' , '4'},
								 			{'j', 'k', 'l', '5'},
								 			{'m', 'n', 'o', '6'},
								 			{'p', 'q', 'r', 's', '7'},
								 			{'t', 'u', 'v', '8'},
								 			{'w', 'x', 'y', 'z', '9'},
								 			{' ', '*', '#', '@', '0'}};
	private int[] keyIndex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int lastKey = -1;
	private char lastChar = ' ';
	private String[] caseLabels = {" a ", " A ", " Aa "};
	private long lastTime = 0;
	private long pressTime = 0;
	private boolean cursorVisible = false;
	private int caseMode = 0;
	
	// Private class constructor
	private MultiTapItem(String label) {
		super(label);
	}
	
	// Public class constructor, starts the cursor blinking thread
	public MultiTapItem(String label, int width, int height) {
		this("");
		this.label = label;
		this.width = width;
		this.height = height;
		new Thread(this).start();
	}

	/* Class overriding abstract methods**>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final int getMinContentHeight() {
		return height;
	}
	public final int getMinContentWidth() {
		return width;
	}
	public final int getPrefContentHeight(int height) {
		return getMinContentHeight();
	}
	public final int getPrefContentWidth(int width) {
		return getMinContentWidth();
	}
	public final int getLayout() {
		return LAYOUT_CENTER;
	}
	/* Class overriding abstract method-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	public final void run() {
		for (;;) {
			try {
				cursorVisible = !cursorVisible;
				repaint();
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				System.out.println("Exception: ie (edit thread)");
				System.out.println(ie.getMessage());
			}
		}
	}
	
	/* Paint sequence **>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final void paint(Graphics g, int width, int height) {
		// Background
		g.setColor(0xff8000);
		g.fillRect(0, 0, width, height);
		
		Font f = g.getFont();
		int fontHeight = f.getHeight();
		
		// Text label
		g.setColor(0xffffff);
		g.drawString(label, (width / 2), 0, Graphics.HCENTER | Graphics.TOP);
		
		// Case mode indicator
		g.drawString(caseLabels[caseMode], (width - 5), height, Graphics.RIGHT | Graphics.BOTTOM);
		
		// Width of the widest case label
		int caseLabelWidth = f.stringWidth(caseLabels[2]);
		
		// Central text region
		g.fillRect(5, (height - fontHeight) / 2, width - (2 * 5), fontHeight);
		g.drawRect(width - caseLabelWidth - 5, height - fontHeight, caseLabelWidth - 1, fontHeight - 1);
		
		// Characters still reachable on the last pressed key
		if (lastKey != -1) {
			int keyMapTextWidth = f.charsWidth(keyMap[lastKey], keyIndex[lastKey], (keyMap[lastKey].length - keyIndex[lastKey]));
			int textOffset = keyMapTextWidth + f.stringWidth("-> ");
			
			g.drawChars(keyMap[lastKey], keyIndex[lastKey], keyMap[lastKey].length - keyIndex[lastKey], 5 + textOffset, height, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString("-> ", 5, height, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		g.setColor(0);
		
		// Tail of the text that fits the field
		String fText = fitText(f, text);
		
		// Blinking text cursor
		if (cursorVisible) {
			g.drawString(fText + "|", 10, (height - fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawString(fText, 10, (height - fontHeight) / 2, Graphics.LEFT | Graphics.TOP); 
		} 
	}
	/* Paint sequence-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	
	/* Observed keystrokes **>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final void keyReleased(int keyCode) {
		// Digit keys select a key group, * cycles the case mode, # deletes
		if (keyCode == Canvas.KEY_NUM1) {
			pressKey(0);
		} else if (keyCode == Canvas.KEY_NUM2) {
			pressKey(1);
		} else if (keyCode == Canvas.KEY_NUM3) {
			pressKey(2);
		} else if (keyCode == Canvas.KEY_NUM4) {
			pressKey(3);
		} else if (keyCode == Canvas.KEY_NUM5) {
			pressKey(4);
		} else if (keyCode == Canvas.KEY_NUM6) {
			pressKey(5);
		} else if (keyCode == Canvas.KEY_NUM7) {
			pressKey(6);
		} else if (keyCode == Canvas.KEY_NUM8) {
			pressKey(7);
		} else if (keyCode == Canvas.KEY_NUM9) {
			pressKey(8);
		} else if (keyCode == Canvas.KEY_NUM0) {
			pressKey(9);
		} else if (keyCode == Canvas.KEY_STAR) {
			caseMode++;
			if (caseMode == 3) {
				caseMode = 0;
			}
		} else if (keyCode == Canvas.KEY_POUND) {
			backspace();
		}
		
		repaint();
	}
	
	// Private keyboard management  facilities
	private void pressKey(int key) {
		// Time of this key press
		pressTime = System.currentTimeMillis();
		int timeDiff = -1;
		
		if (((lastKey != -1) && (lastKey != key)) || (lastKey == -1)) {
			timeDiff = 10;
		} else {
			timeDiff = (int)((pressTime - lastTime) / 1000);
		}
		
		// Start a new character unless the same key was pressed again shortly
		if (timeDiff > 1) {
			keyIndex[key] = 0;
			// Remember the previous character for the " Aa " case mode
			if (text.length() > 0) {
				lastChar = text.charAt(text.length() - 1);
			}
			char given = applyCase(keyMap[key][keyIndex[key]], caseMode);
			text = text + given;
		} else {
			// Cycle to the next character on the same key
			keyIndex[key]++;
			
			if (keyIndex[key] == keyMap[key].length) {
				keyIndex[key] = 0;
			}
			char given = applyCase(keyMap[key][keyIndex[key]], caseMode);
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1) + given; 
			}
		}
		lastKey = key;
		lastTime = System.currentTimeMillis();
	}
	
	private char applyCase(char in, int caseMode) {
		char out = ' ';
		switch (caseMode) {
			case (0):
				out = in;
				break;
			case (1):
				out = Character.toUpperCase(in);
				break;
			case (2):
				if (lastChar == ' ') {
					out = Character.toUpperCase(in);
				} else {
					out = in;
				}
				break;
			default:
				break;
		}
		return out;
	}
	
	private void backspace() {
		// Reset key state on an empty text
		if (text.length() == 0) {
			lastChar = ' ';
			pressTime = 0;
			lastTime = 0;
			return;
		}
		
		text = text.substring(0, text.length() - 1);
		// The next press starts a new character instead of cycling the deleted one
		lastTime = 0;
		
		// Reset key state once the text becomes empty
		if (text.length() == 0) {
			lastTime = 0;
			pressTime = 0;
			lastChar = ' '; 
		}
	}
	
	private String fitText(Font f, String in) {
		String out;
		
		if (f.stringWidth(in) >= (width - (2 * 5 + 5))) {
			// Keep the longest tail that still fits
			int ctr = 0;
			
			for (ctr = in.length() - 1; ctr >= 0; ctr--) {
				out = in.substring(ctr);
				if (f.stringWidth(out) >= (width - (2 * 5 + 5))) {
					break;
				}
			}
			
			out = in.substring(ctr + 1);
		} else {
			out = in;
		}
		return out;
	}
	/* Observed keystrokes-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	
	/* Small helper interface methods**>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final String getText() {
		return text;
	}
	
	public final void clear() {
		text = "";
		
		// Clean residual keystrokes
		lastKey = -1;
		lastChar = ' ';
		pressTime = 0;
		lastTime = 0;
	}
	/* Small helper interface methods-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
}
