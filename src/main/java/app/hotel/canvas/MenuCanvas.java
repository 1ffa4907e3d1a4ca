/*
 * Draws a menu of six labelled buttons in three rows of two, with a banner below them. The user
 * moves a highlight with the game keys and opens the highlighted choice. Input changes only the
 * selected index, 0 to 5 in row-major order: keyPressed updates it and repaints, and paint
 * rebuilds every button image from it. Choosing maps the index to a midlet.navigate target, with a
 * different target for index 2 while unlicensed.
 */
package app.hotel.canvas;

import booking.hotel.HotelMidlet;
import booking.hotel.LicenseCheck;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas
							 implements CommandListener {
	// Private members
	private TextFont normalFont;
	private TextFont selectedFont;
	private HotelMidlet midlet;
	private Command exitCommand;
	private Command selectCommand;
	private Command registerCommand;
	private int screenWidth
	,screenHeight
	,lineHeight
	,panelWidth
	,panelHeight
	,bannerWidth
	,bannerHeight
	,buttonWidth
	,buttonHeight
	,selected;
	/**
	 * labels[0..5] fill the grid and labels[6] is the banner text; createButtonImage tells them
	 * apart by object identity.
	 */
	private String[] labels;
	
	public MenuCanvas(HotelMidlet midlet) {
		this.midlet = midlet;
		
		init();
		createCommands();
		
		setCommandListener(this);
	}
	
	private void init() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		normalFont = new TextFont();
		selectedFont = new TextFont(2, 1, 1);

		lineHeight = normalFont.lineHeight();
		
		panelWidth = screenWidth - (2 * 5);
		panelHeight = screenHeight - (2 * 5);
		
		// Example for a 176x208 screen: panel 166x198, buttons (166-9)/2 = 78 wide and (198-12)/4
		// = 46 high, banner 110x30. The height is split in four although only three button rows
		// are drawn, which leaves room for the banner.
		buttonWidth = (panelWidth - (2 * 5 - 1)) / 2;
		buttonHeight = (panelHeight - (3 * 5 - 3)) / 4;
		
		bannerWidth = panelWidth * 2 / 3;
		bannerHeight = buttonHeight * 2 / 3;
		
		selected = 0;
		
		labels = new String[7];
		
		labels[0] = LocaleStrings.getString(5);
		labels[1] = LocaleStrings.getString(6);
		labels[2] = LocaleStrings.getString(7);
		labels[3] = LocaleStrings.getString(8);
		labels[4] = LocaleStrings.getString(9);
		labels[5] = LocaleStrings.getString(10);
		labels[6] = LocaleStrings.getString(0)
					+ " " + LocaleStrings.getString(1);
	}
	
	private void createCommands() {
		exitCommand = new Command(LocaleStrings.getString(28),
								  Command.EXIT,
								  1);
		addCommand(exitCommand);
		
		selectCommand = new Command(LocaleStrings.getString(33),
									Command.SCREEN,
									1);
		addCommand(selectCommand);
		
		if (!LicenseCheck.isLicensed()) {
			// Registration is offered only while unlicensed
			registerCommand = new Command(LocaleStrings.getString(62),
										  Command.SCREEN,
										  2);
			addCommand(registerCommand);
		}
		setCommandListener(this);
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
		} else if (c == selectCommand) {
			// While unlicensed, index 2 goes to target 8; every other choice goes to index + 1, so
			// button 0 opens target 1. keyPressed repeats this mapping for FIRE, so the two must
			// change together.
			if (!LicenseCheck.isLicensed() && (selected == 2)) {
				midlet.navigate(8);
			} else {
				midlet.navigate(selected + 1);
			}
		} else if (c == registerCommand) {
			midlet.navigate(7);
		}
	}
	
	protected final void paint(Graphics g) {
		g.setFont(normalFont.getFont());
		
		g.setColor(0xffff00);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		g.setColor(0xff8000);
		g.fillRect(5, 5, panelWidth, panelHeight);
		
		Image img;
		
		g.setColor(0xffff00);
		
		for (int i=0; i<3; i++) {
			for (int j=0; j<2; j++) {
				if (selected != (i * 2 + j)) {
					img = createButtonImage(labels[(i * 2 + j)], 0xffffff, 0xff8000, 0, buttonWidth, buttonHeight, false);
				} else {
					img = createButtonImage(labels[(i * 2 + j)], 0xffffff, 0xff8000, 0, buttonWidth, buttonHeight, true);
				}
				// Buttons start 3 pixels inside the panel with 3-pixel gaps: x = 8 +
				// j*(buttonWidth+3), y = 8 + i*(buttonHeight+3). With 78x46 buttons that gives x
				// of 8 or 89 and y of 8, 57 or 106.
				g.drawImage(img, 5 + 3 + (j * buttonWidth) + (j * 3), 5 + 3 + (i * buttonHeight) + (i * 3), Graphics.LEFT | Graphics.TOP);
			}
		}
		
		img = createButtonImage(labels[6], 0xffffff, 0x0, 0xffffff, bannerWidth, bannerHeight, false);
		// The banner is centred horizontally and sits 5 pixels above the screen bottom, e.g. y =
		// 208-30-5 = 173.
		g.drawImage(img, (screenWidth - bannerWidth) / 2, screenHeight - bannerHeight - 5, Graphics.LEFT | Graphics.TOP);
		
		g.setColor(0);
		
		// The outline is drawn last so it lies over the panel edge; drawRect covers width+1
		// pixels, hence the -1.
		g.drawRect(5, 5, panelWidth - 1 , panelHeight - 1);
	}
	
	protected final void keyPressed(int keyCode) {
		int action;
		
		action = getGameAction(keyCode);
		
		// RIGHT and LEFT step through the row-major order and wrap 5 to 0 and 0 to 5, so they also
		// cross rows. UP and DOWN move by two, one row, and wrap between the top and bottom rows,
		// e.g. UP from 1 gives 5.
		if (action == Canvas.RIGHT) {
			selected++;
			
			if (selected == 6) {
				selected = 0;
			}
		} else if (action == Canvas.LEFT) {
			selected--;
			
			if (selected == -1) {
				selected = 5;
			}
		} else if (action == Canvas.UP) {
			if (selected > 1) {
				selected = selected - 2;
			} else {
				selected = selected + 4;
			}
		} else if (action == Canvas.DOWN) {
			if (selected < 4) {
				selected = selected + 2;
			} else {
				selected = selected - 4;
			}
		} else if (action == Canvas.FIRE) {
			if (!LicenseCheck.isLicensed() && (selected == 2)) {
				midlet.navigate(8);
			} else {
				midlet.navigate(selected + 1);
			}
		}
		repaint();
	}
	
	/**
	 * Paints a button into a new mutable image. Unselected text uses the image Graphics' default
	 * font, while selected buttons get a two-pixel frame and selectedFont. The text is centred
	 * using the width and height of the font in use.
	 */
	private Image createButtonImage(String text, int bgColor, int textColor,
			int borderColor, int width, int height, boolean selected) {
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		
		g.setColor(borderColor);
		
		// This is a reference comparison: only the exact labels[6] object skips the bottom and
		// right border lines.
		if (text != labels[6]) {
			g.drawLine(0, height - 1, width, height - 1);
			g.drawLine(width - 1, 0, width - 1, height);
		}
		
		if (selected) {
			g.drawRect(0, 0, width - 2, height - 2);
			g.drawRect(1, 1, width - 2, height - 2);
			g.setFont(selectedFont.getFont());
		}
		
		Font f = g.getFont();
		int fontHeight = f.getHeight();
		
		g.setColor(textColor);
		g.drawString(text, (width - f.stringWidth(text)) / 2, (height - fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
		
		return img;
	}
}
