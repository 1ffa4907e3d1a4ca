/*
 * Shows a long text one screen at a time, wrapping it into centred rows and scrolling by one row
 * for each key press. The text is read as whitespace-separated tokens through one shared position,
 * textPos, which nextToken moves forward and prevToken moves back. tokenCount tracks the tokens on
 * screen so that a change of direction first jumps textPos across them. paint renders into an
 * off-screen image and rebuilds it only on the first paint or after a key press, and pageLines
 * keeps each row's text so a scroll shifts the rows and fills only the new one. scrollState
 * records reaching either end of the text and blocks further scrolling that way.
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

public final class TextPageCanvas extends Canvas implements CommandListener
{
    private HotelMidlet	midlet;

    private TextFont	fontPlain;
    private TextFont	fontAlt;
    private Command	exitCommand;
    private Command	backCommand;

    private int		canvasWidth, canvasHeight;
    private int		lineHeight;
    private int		linesPerPage;

    private Image	upIcon;
    private Image	downIcon;
    private Image	centerIcon;
    private int		centerIconWidth, centerIconHeight;

    private String	text;
    /**
     * One string per visible row, each token followed by one space; an empty string means a blank
     * row.
     */
    private String	pageLines[];
    /**
     * Index of the next character to read; -1 means reading went back past the start, and
     * text.length() means the end.
     */
    private int		textPos;
    private int		tokenCount;

    private int		scrollState;	// 0=ok,
					// 1=end of text reached,
					// 2=start of text reached

    private boolean	initialized;
    /**
     * True while textPos sits before the top row after backward reading; false while it sits after
     * the bottom row.
     */
    private boolean	scrollDown;

    private boolean	useAltFont;

    /**
     * The page as last drawn, shown again by a repaint that no key asked for; scrollPending is set
     * by a key and cleared by the paint that scrolls.
     */
    private Image	pageImage;
    private Graphics	pageGraphics;
    private boolean	scrollPending;


    public TextPageCanvas(HotelMidlet midlet, String text, boolean useAltFont)
    {
	this.midlet = midlet;

	this.text = text;
	this.useAltFont = useAltFont;

	initLayout();
	initCommands();

	try {
	    upIcon = Image.createImage("/ico/up.png");
	    downIcon = Image.createImage("/ico/down.png");
	    centerIcon = Image.createImage("/ico/center.png");

	    centerIconWidth = centerIcon.getWidth();
	    centerIconHeight = centerIcon.getHeight();
	}
	catch( IOException ex ) {
	    System.out.println("Exception: ioe (no img)");
	    System.out.println(ex.getMessage());
	}
    }


    private void initLayout()
    {
	canvasWidth = getWidth();
	canvasHeight = getHeight();

	fontPlain = new TextFont();
	fontAlt = new TextFont(2, 1, 1);

	if( !useAltFont )
	    lineHeight = fontPlain.lineHeight();
	else
	    lineHeight = fontAlt.lineHeight();

	// Only whole rows fit; any pixels left at the bottom stay unused.
	linesPerPage = canvasHeight/lineHeight;

	textPos = 0;
	tokenCount = 0;

	scrollState = 0;
	initialized = false;
	scrollDown = false;

	// Mutable image the size of the canvas, used to render each page before it is shown.
	pageImage = Image.createImage(canvasWidth, canvasHeight);
	pageGraphics = pageImage.getGraphics();
    }


    private void initCommands()
    {
	exitCommand = new Command(LocaleStrings.getString(28),
				  Command.EXIT, 1);
	addCommand(exitCommand);
	backCommand = new Command(LocaleStrings.getString(32),
				  Command.SCREEN, 4);
	addCommand(backCommand);

	setCommandListener(this);
    }


    public final void commandAction(Command cmd, Displayable disp)
    {
	if( cmd == exitCommand ) {
	    midlet.destroyApp(false);
	    midlet.notifyDestroyed();
	    return;
	}

	if( cmd == backCommand ) {
	    midlet.navigate(0);
	    return;
	}
    }


    protected final void keyPressed(int key)
    {
	int act;

	act = getGameAction(key);

	// RIGHT and DOWN both move forward through the text, and LEFT and UP both move back.
	if( act == RIGHT ) {
	    scrollUp();
	    return;
	}

	if( act == LEFT ) {
	    scrollDown();
	    return;
	}

	if( act == DOWN ) {
	    scrollUp();
	    return;
	}

	if( act == UP ) {
	    scrollDown();
	    return;
	}
    }


    /**
     * The first paint and each paint that a key asked for read tokens into the page image, moving the
     * page by one row after the first; every paint then shows that image.
     */
    protected final void paint(Graphics g)
    {
	// The outer call comes from the display; the inner call with pageGraphics renders the page
	// itself.
	if( g != pageGraphics ) {
	    if( !initialized || scrollPending ) {
		scrollPending = false;
		paint(pageGraphics);
	    }
	    g.drawImage(pageImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	    return;
	}

	if( !useAltFont )
	    g.setFont(fontPlain.getFont());
	else
	    g.setFont(fontAlt.getFont());

	g.setColor(0xFFFF00);
	g.fillRect(0, 0, canvasWidth, canvasHeight);

	g.drawImage(centerIcon, canvasWidth/2-centerIconWidth/2,
		    canvasHeight/2-centerIconHeight/2, Graphics.TOP |
		    Graphics.LEFT);

	g.setColor(0x000000);

	// After the first page, the last direction chooses which edge row gets new text.
	if( initialized ) {
	    if( scrollDown ) {
		drawPrevPage(g);
		return;
	    }
	    drawNextPage(g);
	    return;
	}

	if( !initialized ) {
	    drawFirstPage(g);
	    initialized = true;
	}
    }


    private void drawFirstPage(Graphics g)
    {
	String 	line;
	String	tok;
	int	i, spaces, width;

	pageLines = new String[linesPerPage];
	for( i = 0; i < linesPerPage; i++ )
	    pageLines[i] = new String();

	spaces = 0;

	tok = new String();
	line = new String();

	tokenCount = 0;

	// Tokens are added greedily until one overflows the row; that token then starts the next row.
	for( i = 0; i < linesPerPage; ) {
	    if( (tok = nextToken()) == null )
		break;

	    tokenCount++;

	    if( !useAltFont )
		width = fontPlain.stringWidth(line + tok);
	    else
		width = fontAlt.stringWidth(line + tok);

	    // Keeps 5 pixels free on each side of the centred row: at width 176 a row may be 166
	    // pixels wide.
	    // A word wider than a row stands on its row alone; it is never pushed off an empty row.
	    if( width > canvasWidth-10 && !line.equals("") ) {
		g.drawString(line + " ", canvasWidth/2, i*lineHeight,
			     Graphics.TOP | Graphics.HCENTER);
		pageLines[i] = line;
		line = tok;
		i++;
		continue;
	    }

	    line += tok;
	}

	// The text ended first, so the last partial row is drawn below the full ones.
	if( tok == null ) {
	    g.drawString(line+" ", canvasWidth/2, i*lineHeight,
			 Graphics.TOP | Graphics.HCENTER);
	    pageLines[i] = line;
	}
	else {
	    // The rows are full, and line holds tokens read beyond them; stepping back over them
	    // leaves textPos right after the bottom row.
	    spaces = countSpaces(line);
	    tokenCount -= spaces;
	    skipBackward(spaces);
	    g.drawImage(downIcon, canvasWidth-2, canvasHeight-2,
			Graphics.BOTTOM | Graphics.RIGHT);
	}
    }


    private void drawNextPage(Graphics g)
    {
	String 	line;
	String	tok;
	int	i, spaces, width;

	line = new String();

	// The top row leaves the screen, so its tokens leave the count; a non-empty top row means
	// earlier text exists, which shows the up icon.
	spaces = countSpaces(pageLines[0]);
	tokenCount -= spaces;

	if( !pageLines[0].equals("") )
	    g.drawImage(upIcon, canvasWidth-2, 2,
			Graphics.TOP | Graphics.RIGHT);

	// Rows shift up by one and are redrawn; the bottom row is emptied for new text.
	for( i = 0; i < pageLines.length-1; i++ ) {
	    pageLines[i] = pageLines[i+1];
	    g.drawString(pageLines[i]+" ", canvasWidth/2, i*lineHeight,
			 Graphics.TOP | Graphics.HCENTER);
	}
	pageLines[i] = "";

	tok = null;
	line = new String();

	while( (tok = nextToken()) != null ) {
 	    tokenCount++;
	    if( !useAltFont )
		width = fontPlain.stringWidth(line + tok);
	    else
		width = fontAlt.stringWidth(line + tok);
	    if( width > canvasWidth-10 && !line.equals("") ) {
		g.drawString(line + " ", canvasWidth/2, i*lineHeight,
			     Graphics.TOP | Graphics.HCENTER);
		pageLines[i] = line;
		line = tok;
		break;
	    }

	    line += tok;
	}

	// At the end of the text, whatever was read becomes the bottom row.
	if( tok == null ) {
	    g.drawString(line+" ", canvasWidth/2, i*lineHeight,
			 Graphics.TOP | Graphics.HCENTER);
	    pageLines[i] = line;
	    return;
	}

	// The overflowing token is handed back so it starts the bottom row on the next forward scroll.
	spaces = countSpaces(line);
	tokenCount -= spaces;
	skipBackward(spaces);

	if( !pageLines[pageLines.length-1].equals("") )
	    g.drawImage(downIcon, canvasWidth-2, canvasHeight-2,
			Graphics.BOTTOM | Graphics.RIGHT);
    }


    private void drawPrevPage(Graphics g)
    {
	String 	line;
	String	tok;
	int	i, spaces, width;

	line = new String();

	// Mirrors drawNextPage: the bottom row drops off, the rows shift down, and row 0 is filled
	// from tokens read backward.
	spaces = countSpaces(pageLines[pageLines.length-1]);
	tokenCount -= spaces;

	if( !pageLines[pageLines.length-1].equals("") )
	    g.drawImage(downIcon, canvasWidth-2, canvasHeight-2,
			Graphics.BOTTOM | Graphics.RIGHT);

	for( i = pageLines.length-2; i >= 0; i-- ) {
	    pageLines[i+1] = pageLines[i];
	    g.drawString(pageLines[i]+" ", canvasWidth/2, (i+1)*lineHeight,
			 Graphics.TOP | Graphics.HCENTER);
	}
	pageLines[i+1] = "";

	tok = null;
	line = new String();

	while( (tok = prevToken()) != null ) {
 	    tokenCount++;
	    if( !useAltFont )
		width = fontPlain.stringWidth(line + tok);
	    else
		width = fontAlt.stringWidth(line + tok);
	    if( width > canvasWidth-10 && !line.equals("") ) {
		g.drawString(line + " ", canvasWidth/2, (i+1)*lineHeight,
			     Graphics.TOP | Graphics.HCENTER);
		pageLines[i+1] = line;
		line = tok;
		break;
	    }

	    // Reading runs backward, so each token goes in front of the ones already read.
	    line = tok + line;
	}

	if( tok == null ) {
	    g.drawString(line+" ", canvasWidth/2, (i+1)*lineHeight,
			 Graphics.TOP | Graphics.HCENTER);
	    pageLines[i+1] = line;
	    return;
	}

	// The overflowing token is skipped forward again, so textPos sits just before the top row.
	spaces = countSpaces(line);
	tokenCount -= spaces;
	skipForward(spaces);

	if( !pageLines[0].equals("") )
	    g.drawImage(upIcon, canvasWidth-2, 2,
			Graphics.TOP | Graphics.RIGHT);
    }


    private void scrollUp()
    {
	// After a backward scroll textPos sits before the top row, so skipping forward over the
	// tokenCount tokens on screen puts it after the bottom row before the next row is read.
	if( scrollState == 1 )	// end of text reached
	    return;

	scrollState = 0;
	if( scrollDown )
	    skipForward(tokenCount);
	scrollDown = false;
	scrollPending = true;
	repaint();
    }


    private void scrollDown()
    {
	if( scrollState == 2 )	// start of text reached
	    return;

	// Skipping backward over the tokens on screen puts textPos before the top row; if it reaches
	// -1, no earlier text exists, so nothing repaints.
	if( !scrollDown )
	    skipBackward(tokenCount);
	scrollDown = true;
	if( textPos == -1 )	// the top row already starts the text
	    return;
	scrollState = 0;
	scrollPending = true;
	repaint();
    }
    

    private String nextToken()
    {
	int 	i;
	String 	tok;
	char 	c;

	if( textPos == text.length() ) {
	    scrollState = 1;
	    return null;
	}

	tok = new String();

	// Leading whitespace is skipped, and a token ends at the next space, tab or newline; "\r",
	// "\f" and "\b" are dropped. For "ab  cd" a call from 0 returns "ab " with textPos at the
	// first space. The bounds check skips index -1, left there by prevToken.
	for( i = textPos; i < text.length(); i++ ) {
	    if( i < 0 || i >= text.length() )
		continue;
	    c = text.charAt(i);
	    if( c == '\r' || c == '\f' || c == '\b' )
		continue;
	    if( c == '\n' || c == ' ' || c == '\t' ) {
		if( ! (tok.equals("")) )
		    break;
		continue;
	    }
	    tok += c;
	}

	textPos = i;

	return (tok + ' ');
    }


    private String prevToken()
    {
	int 	i;
	String 	tok;
	char 	c;

	if( textPos == -1 ) {
	    scrollState = 2;
	    return null;
	}

	tok = new String();

	// Mirrors nextToken, reading leftward; the bounds check skips index text.length(), which
	// nextToken leaves at the end. Passing the start leaves textPos at -1.
	for( i = textPos; i >= 0; i-- ) {
	    if( i < 0 || i >= text.length() )
		continue;
	    c = text.charAt(i);
	    if( c == '\r' || c == '\f' || c == '\b' )
		continue;
	    if( c == '\n' || c == ' ' || c == '\t' ) {
		if( ! (tok.equals("")) )
		    break;
		continue;
	    }
	    tok = c + tok;
	}

	textPos = i;

	return (tok + ' ');
    }


    private void skipForward(int skip)
    {
	int 	i;

	// Stops early at the end of the text.
	for( i = 0; i < skip; i++ )
	    if( nextToken() == null )
		return;
    }


    private void skipBackward(int skip)
    {
	int 	i;

	for( i = 0; i < skip; i++ )
	    if( prevToken() == null )
		return;
    }


    private static int countSpaces(String line)
    {
	int i, pos, count;

	pos = 0;
	count = 0;

	// Each token carries one trailing space, so "in the " counts 2 tokens.
	while( (i = line.indexOf(' ', pos)) != -1 ) {
	    pos = i+1;
	    count++;
	}

	return count;
    }
}
