/*
 * Shows a set of paragraphs, each followed by the matching ';'-separated field of an entry string,
 * as word-wrapped pages on a canvas. The constructor starts a thread that calls repaint in a loop.
 * While auto-scroll is on, each paint runs drawPage, which pulls words through nextWord and keeps
 * its reading position in paraIndex, wordPos, currentPara and pendingLine from one page to the
 * next. In paused mode the last page is redrawn from displayLines, and a save briefly shows an
 * icon over it. The continue and back commands clear running so the thread ends before the next
 * screen is shown.
 */
package app.hotel.canvas;

import booking.hotel.FieldUtil;
import booking.hotel.HotelMidlet;
import booking.hotel.LicenseCheck;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceCanvas extends Canvas
								implements CommandListener, Runnable {
	// Private members
	private TextFont textFont;
	private int lineHeight
		, screenWidth
		, screenHeight
		, linesPerPage;
	private Image romImage
		,engImage;
	private HotelMidlet midlet;
	/**
	 * paragraphs holds the fixed prefixes; pageTexts[i] is paragraphs[i] plus field i of the entry
	 * and is the text that gets wrapped; displayLines keeps the last page so paused mode can
	 * redraw it.
	 */
	private String[] paragraphs
		, pageTexts
		, displayLines;
	private String sourceText
		,pendingLine
		,currentPara;
	/**
	 * paraIndex is the paragraph being read and wordPos the space just found in it; a wordPos of
	 * -1 means the paragraph is used up, so the next nextWord call moves on to the following
	 * paragraph.
	 */
	private int paraIndex
		,wordPos;
	private boolean autoScroll
		,carryOver
		,allowSave
		,running
		,flashing
		,pageEndShown;
	
	private Command exitCommand
		,backCommand
		,toggleCommand
		,saveCommand
		,continueCommand;
	
	private EntryListCanvas store;
	
	public ChoiceCanvas(HotelMidlet midlet, EntryListCanvas store,
						String[] paragraphs, String entry, boolean showSave) {
		this.midlet = midlet;
		this.store = store;
		this.paragraphs = paragraphs;
		this.allowSave = showSave;
		
		init();
		createCommands();
		
		setSource(entry);
		
		new Thread(this).start();
	}
	
	private void init() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		textFont = new TextFont(2, 1, 1);
		
		lineHeight = textFont.lineHeight();
		
		// Integer division drops a partial bottom row, e.g. 208 / 20 gives 10 lines.
		linesPerPage = screenHeight / lineHeight;
		
		pageTexts = new String[paragraphs.length];
		
		for (int i=0; i < pageTexts.length; i++) {
			pageTexts[i] = "";
		}
		
		currentPara = new String();
		
		pendingLine = new String();
		
		// Both start at -1 so the first nextWord call loads paragraph 0.
		paraIndex = -1;
		
		wordPos = -1;
		
		autoScroll = true;
		
		carryOver = false;
		
		flashing = false;
		
		pageEndShown = false;
		
		running = true;
		
		// Load the save confirmation icons
		try {
			romImage = Image.createImage("/ico/saverom.png");
			engImage = Image.createImage("/ico/saveeng.png");
		} catch (IOException ioe) {
			System.out.println("Exception: ioe (no img)");
			System.out.println(ioe.getMessage());
		}
	}
	
	private void createCommands() {
		exitCommand = new Command(LocaleStrings.getString(28),
								  Command.EXIT,
								  1);
		addCommand(exitCommand);
		
		backCommand = new Command(LocaleStrings.getString(32),
				  				  Command.SCREEN,
				  				  4);
		addCommand(backCommand);
		
		// Saving is offered only when the caller allows it and the license flag is set; continuing
		// only when a store canvas was passed in.
		if (allowSave && LicenseCheck.isLicensed()) {
			saveCommand = new Command(LocaleStrings.getString(30),
									  Command.SCREEN,
									  3);
			addCommand(saveCommand);
		}
		
		if (this.store != null) {
			continueCommand = new Command(LocaleStrings.getString(29),
										  Command.SCREEN,
										  2);
			
			addCommand(continueCommand);
		}
		
		setCommandListener(this);
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
		} else if (c == toggleCommand) {
			autoScroll = !autoScroll;
		} else if (c == continueCommand) {
			// Clearing running lets the paint thread leave its loop; back does the same before
			// navigating.
			running = false;
			midlet.showStore(store);
			
		} else if (c == saveCommand) {
			midlet.storeEntry(sourceText);
			// The run loop sees this flag, paints the overlay and holds it for about half a
			// second, then clears it.
			flashing = true;
		} else if (c == backCommand) {
			running = false;
			midlet.navigate(0);
		}
	}
	
	/**
	 * Pacing: with auto-scroll each pass repaints and then waits about 2.1 s, which sets the page
	 * rate; when paused it repaints every 100 ms; a save flash lasts about 600 ms. The loop ends
	 * only when running is cleared.
	 */
	public final void run() {
		while (running) {
			try {
				if (flashing) {
					repaint();
					Thread.sleep(500);
					flashing = false;
				} else if (!flashing) {
					if (autoScroll) {
						repaint();
						Thread.sleep(2000);
					} else if (!autoScroll) {
						repaint();
					}
				}
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				System.out.println("Exception: ie (info thread)");
				System.out.println(ie.getMessage());
			}
		}
	}
	
	protected final void paint(Graphics g) {
		g.setFont(textFont.getFont());
		
		g.setColor(0xffff90);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		g.setColor(0xff8000);
		
		// drawPage moves the reading position forward, so every paint while auto-scroll is on
		// turns the page, including paints the system asks for.
		if (flashing) {
			drawSaveOverlay(g);
		} else if (!flashing) {
			if (autoScroll) {
				drawPage(g);
			} else if (!autoScroll) {
				drawTextLines(g);
			}
		}
	}
	
	// Word-wraps the paragraphs onto the next page
	private void drawPage(Graphics g) {
		String previous = new String();
		
		String current = null;
		
		// A new array for each page means rows not filled this time are blank rather than left
		// over from the previous page.
		displayLines = new String[linesPerPage];
		
		for (int i=0; i < displayLines.length; i++) {
			displayLines[i] = new String();
		}
		
		int currentLine = 0;
		
		// Draw the line carried over from the previous page
		if (carryOver) {
			g.drawString(pendingLine, 10, currentLine * lineHeight, Graphics.LEFT | Graphics.TOP);
			displayLines[currentLine] = pendingLine;
			pendingLine = "";
			currentLine++;
			carryOver = false;
		}
		
		boolean recycle = false;
		
		while (true) {
			if (currentLine >= linesPerPage) {
				break;
			}
			
			current = nextWord();
			
			int width;
			
			width = textFont.stringWidth(pendingLine + current);
			
			// A line may be at most screenWidth minus 10 pixels wide, e.g. 166 on a 176-pixel
			// screen. When the next word would go past that, the finished line is drawn and the
			// word starts the next one.
			if (width > screenWidth - (2 * 5)) {
				g.drawString(pendingLine, 10, currentLine * lineHeight, Graphics.LEFT | Graphics.TOP);
				displayLines[currentLine] = pendingLine;
				
				pendingLine = current;
				currentLine++;
			} else {
				pendingLine += current;
			}
			
			// nextWord sets wordPos to -1 after returning a paragraph's last word, so each
			// paragraph ends its own line. If no row is left, the tail stays in pendingLine and
			// carryOver puts it first on the next page.
			if (wordPos == -1) {
				// End of paragraph
				if (currentLine < linesPerPage) {
					g.drawString(pendingLine, 10, currentLine * lineHeight, Graphics.LEFT | Graphics.TOP);
					displayLines[currentLine] = pendingLine;
					pendingLine = "";
				} else {
					carryOver = true;
				}
				
				currentLine++;
				
				// Last paragraph done: start over on the next page
				if (paraIndex == paragraphs.length -1) {
					// Resetting to -1 makes the next page start again from paragraph 0.
					paraIndex = -1;
					recycle = true;
					break;
				}
			}
		}
		
		// Text does not fit one page: offer the scroll toggle once
		if (!pageEndShown) {
			// Added only when the page filled up and the text either had not ended or its last
			// line spilled over; a text that ends exactly on the last row gets no toggle.
			if ((currentLine >= linesPerPage) && (!recycle || carryOver)) {
				toggleCommand = new Command(LocaleStrings.getString(31),
											Command.SCREEN,
											1);
				addCommand(toggleCommand);
				pageEndShown = true;
			}
		}
	}
	
	/**
	 * Draws the paused page, then centres the icon chosen by LocaleStrings.isRomanian() on the
	 * screen.
	 */
	private void drawSaveOverlay(Graphics g) {
		drawTextLines(g);
		if (LocaleStrings.isRomanian()) {
			g.drawImage(romImage, screenWidth / 2 - romImage.getWidth() / 2,
					screenHeight / 2 - romImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(engImage, screenWidth / 2 - engImage.getWidth() / 2,
					screenHeight / 2 - engImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);	
		}
	}
	
	/**
	 * Redraws the page kept in displayLines without moving the reading position. A black box with
	 * an orange P at mid-height on the left edge then marks paused mode.
	 */
	private void drawTextLines(Graphics g) {
		for (int i=0; i < displayLines.length; i++) {
			g.drawString(displayLines[i], 10, i * lineHeight, Graphics.LEFT | Graphics.TOP);
		}
		
		// Pause marker at the left edge
		g.setColor(0x000000);
		g.fillRect(0, (screenHeight - lineHeight) / 2, textFont.stringWidth("P") + 1, lineHeight);
		g.setColor(0xff8000);
		g.drawChar('P', 1, (screenHeight - lineHeight) / 2, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Field i of the ';'-separated source is appended to paragraph i. FieldUtil returns "" for a
	 * missing field, so with "A;B" and three paragraphs the third gets nothing added.
	 */
	private void setSource(String source) {
		sourceText = source;
		
		for (int i=0; i < paragraphs.length; i++) {
			pageTexts[i] = paragraphs[i] + FieldUtil.getField(source, i, ';');
		}
	}
	
	/**
	 * Returns the next word with a trailing space, loading the next paragraph first when wordPos
	 * is -1. E.g. currentPara "Room 12" yields "Room " with wordPos 4, then "12 " with wordPos -1,
	 * which ends the paragraph. It returns null when wordPos is -1 and the last paragraph is
	 * already loaded.
	 */
	private String nextWord() {
		if (wordPos == -1) {
			if (paraIndex == paragraphs.length - 1) {
				return null;
			}
			currentPara = pageTexts[++paraIndex];
		}
		
		String part = new String();
		String word = null;
		
		wordPos = currentPara.indexOf(' ');
		
		if (wordPos != -1) {
			part = currentPara.substring(0, wordPos);
			currentPara = currentPara.substring(wordPos + 1);
		} else {
			part = currentPara;
		}
		word = part + ' ';
		
		return word;
	}
}
