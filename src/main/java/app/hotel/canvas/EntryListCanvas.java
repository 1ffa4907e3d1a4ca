/*
 * Shows a paged, scrollable list of entries, each drawn as its first ';'-separated field, numbered
 * and centred, with the selected row highlighted. Keys move a row cursor within the page and a
 * page start topIndex, and the selected entry is always topIndex+cursor. openDetail turns that
 * entry into a ChoiceCanvas, reformatting it with formatEntry when the list has no edit actions.
 * When entries outnumber the rows, the first paint starts a thread that repaints every half second
 * and cycles arrowPhase to animate side arrows. Back, delete-all and a failed delete clear
 * running, which stops both that thread and further painting.
 */
package app.hotel.canvas;

import booking.hotel.FieldUtil;
import booking.hotel.HotelMidlet;
import booking.hotel.LicenseCheck;
import booking.hotel.LocaleStrings;
import booking.hotel.TextFont;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class EntryListCanvas extends Canvas
            implements CommandListener, Runnable
{
    private HotelMidlet 	midlet;

    private TextFont		fontMetrics;
    private Command		exitCommand;
    private Command		openCommand;
    private Command		backCommand;
    private Command		deleteCommand;
    private Command		deleteAllCommand;

    private int			canvasWidth, canvasHeight;
    private int			lineHeight;
    private int			linesPerPage;

    private Vector		items;
    private int 		itemCount;

    private boolean		withActions;
    /**
     * 0 lets entries open without a license check; any other value needs
     * LicenseCheck.isLicensed(), otherwise midlet.navigate(8) is called instead.
     */
    private int 		restriction;
    /**
     * Absolute index of the entry shown on the top row.
     */
    private int 		topIndex;
    /**
     * Row of the highlighted entry within the page, from 0 to linesPerPage-1.
     */
    private int 		cursor;
 
    /**
     * Number of chevron segments drawn at each edge; the thread counts it 3, 2, 1, 0 and then back
     * to 3.
     */
    private int 		arrowPhase;
    private Thread 		animator;
    /**
     * Once false, the arrow thread ends and paint draws nothing; nothing sets it back to true.
     */
    private boolean 		running;


    public EntryListCanvas(HotelMidlet midlet, Vector items,
			   boolean withActions, int restriction)
    {
	this.midlet = midlet;

	this.items = items;
	this.itemCount = this.items.size();

	this.withActions = withActions;
	this.restriction = restriction;

	initLayout();
	initCommands();

	setCommandListener(this);
    }


    private void initLayout()
    {
	canvasWidth = getWidth();
	canvasHeight = getHeight();

	fontMetrics = new TextFont();
	lineHeight = fontMetrics.lineHeight();
	// Whole rows only: a 208-pixel canvas with 16-pixel lines gives 13 rows.
	linesPerPage = canvasHeight/lineHeight;

	topIndex = 0;
	cursor = 0;

	running = true;
	arrowPhase = 0;
    }


    private void initCommands()
    {
	exitCommand = new Command(LocaleStrings.getString(28),
				  Command.EXIT, 1);
	addCommand(exitCommand);
	openCommand = new Command(LocaleStrings.getString(35), 
				  Command.SCREEN, 1);
	addCommand(openCommand);

	// Only lists with actions get the two delete commands.
	if( withActions ) {
	    deleteCommand = new Command(LocaleStrings.getString(36),
					Command.SCREEN, 2);
	    addCommand(deleteCommand);
	    deleteAllCommand = new Command(LocaleStrings.getString(37),
				      Command.SCREEN, 3);
	    addCommand(deleteAllCommand);
	}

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

	if( cmd == openCommand ) {
	    if( restriction == 0 || LicenseCheck.isLicensed() ) {
		openDetail(this);
		return;
	    }
	    midlet.navigate(8);
	    return;
	}

	if( cmd == deleteCommand ) {
	    // The absolute index of the selection is passed; a false result stops painting and ends
	    // the arrow thread.
	    if( !midlet.removeAndRefresh(topIndex+cursor) ) {
		running = false;
		return;
	    }
	    return;
	}

	if( cmd == deleteAllCommand ) {
	    midlet.clearAndGoHome();
	    running = false;
	    return;
	}

	if( cmd == backCommand ) {
	    midlet.navigate(0);
	    running = false;
	    return;
	}
    }


    public final void run()
    {
	while( running ) {
	    try {
		repaint();
		// Starting from 0, the first pass wraps -1 to 3, so the sequence is 3, 2, 1, 0, 3, and so
		// on.
		if( --arrowPhase == -1 )
		    arrowPhase = 3;
		Thread.sleep(500);
	    }
	    catch( InterruptedException ex ) {
		System.out.println("Exception: ie (info thread)");
		System.out.println(ex.getMessage());
	    }
	}
    }


    protected final void paint(Graphics g)
    {
	// A plain list with a single entry is never drawn: each paint opens that entry directly,
	// passing null as the list.
	if( itemCount == 1 && !withActions ) {
	    if( LicenseCheck.isLicensed() )
		openDetail(null);
	    else
		midlet.navigate(8);
	    return;
	}

	if( !running )
	    return;

        String 	item;
	int	width;

	g.setFont(fontMetrics.getFont());

	// The thread starts once, on the first paint with more entries than rows; animator is never
	// reset, so no second thread starts.
	if( animator == null && itemCount > linesPerPage )
	    startAnimation();

	g.setColor(0xFF8000);
	g.fillRect(0, 0, canvasWidth, canvasHeight);

	g.setColor(0xFFFFFF);

	for( int i = 0; i < linesPerPage; i++ ) {
	    if( topIndex+i < itemCount ) {
		// Numbers are absolute and start at 1: with topIndex 10, row 2 shows "13. ".
		item = truncateText((topIndex+i+1) + ". " +
					      FieldUtil.getField((String)items.elementAt(topIndex+i), 0, ';'));
		g.setColor(0x000000);
		// The highlight is a black box as wide as the text and centred under it, so the white text
		// shows inside it.
		if( i == cursor ) {
		    width = fontMetrics.stringWidth(item);
		    g.fillRect((canvasWidth-width)/2, i*lineHeight, width, lineHeight);
		}
		g.setColor(0xFFFFFF);
		g.drawString(item, canvasWidth/2, i*lineHeight, Graphics.TOP | Graphics.HCENTER);
	    }
	}

	final int aw = 3, ah = 3;	// arrow step width and half height/2

	g.setColor(0xFFFFFF);

	// Each pass adds one chevron 3 pixels wide, so phase 3 covers 9 pixels; the left ones appear
	// only when earlier entries exist, the right ones only when later entries exist.
	for( int i = 0; i < arrowPhase; i++ ) {
	    if( topIndex != 0 ) {
		g.drawLine(i*aw, canvasHeight/2, (i+1)*aw, canvasHeight/2-ah*2);
		g.drawLine(i*aw, canvasHeight/2, (i+1)*aw, canvasHeight/2+ah*2);
	    }

	    if( topIndex+linesPerPage < itemCount ) {
		g.drawLine(canvasWidth-i*aw,   canvasHeight/2, canvasWidth-(i+1)*aw, canvasHeight/2-ah*2);
		g.drawLine(canvasWidth-i*aw,   canvasHeight/2, canvasWidth-(i+1)*aw, canvasHeight/2+ah*2);
	    }
	}
    }


    protected final void keyPressed(int key)
    {
        int act;

	act = getGameAction(key);

	if( act == RIGHT ) {
	    // With 20 entries and 13 rows, a press moves topIndex from 0 to 13 and resets the cursor;
	    // the next press gives 26, which is not below 20, so it is undone and the cursor stays.
	    topIndex += linesPerPage;
	    if( topIndex >= itemCount ) 
	    	topIndex -= linesPerPage;
	    else
		cursor = 0;
	}
	
	else if( act == LEFT ) {
	    // Paging back clamps at 0, and then the cursor is kept.
	    topIndex -= linesPerPage;
	    if( topIndex < 0 )
		topIndex = 0; 
	    else
		cursor = 0;
	}
	
	else if( act == UP ) {
	    // On the top row, UP scrolls the list back by one entry instead of moving the cursor,
	    // stopping at entry 0.
	    if( --cursor == -1 ) {
		if( --topIndex == -1 )
		    topIndex = 0;
		cursor = 0;
	    }
	}
	
	else if( act == DOWN ) {
	    // DOWN stops on the last entry; on the bottom row it scrolls forward by one entry and
	    // keeps the cursor on that row.
	    if( topIndex+cursor != itemCount-1 ) {
		if( ++cursor == linesPerPage ) {
		    if( ++topIndex == itemCount )
			--topIndex;
		    --cursor;
		}
	    }
	}

	else if( act == FIRE )
	    if( restriction == 0 || LicenseCheck.isLicensed() )
		openDetail(this);
	    else
		midlet.navigate(8);

	repaint();
    }


    private String truncateText(String item)
    {
	int i, width;
	
        width = fontMetrics.stringWidth(item);

	// The limit leaves 18 pixels, the width of 9-pixel arrows at both edges. The loop finds the
	// shortest prefix that reaches the limit, and the result drops 3 more characters from that
	// prefix before adding "...".
	if( width >= canvasWidth-18 ) {
	    for( i = 1; 
		 i < item.length() && fontMetrics.stringWidth(item.substring(0, i)) < canvasWidth-18; 
		 i++ );
	    return item.substring(0, i-3) + "...";
	}

	return item;
    }


    private String formatEntry(String entry)
    {
	int 	i, index, total;
	String 	field, item;
	int	sel;

	field = new String();
	item = new String();
	total = 0;

	// Rebuilds the entry field by field as a ';'-joined string, leaving out the last label; a city
	// name from the location field is appended after the loop. A "*" field becomes "?".
	for( sel = 0; sel < HotelMidlet.fieldLabels.length-1; sel++ ) {

	    field = FieldUtil.getField(entry, sel, ';');

	    if( field.equals("*") )
		field = "?";

	    else if( sel == 1 ) {
		// A number becomes that many asterisks: 4 gives "****"; -1 from parseIntSafe counts as
		// unreadable.
		if( (index = FieldUtil.parseIntSafe(field)) != -1 ) {
		    field = "";
		    for( i = 0; i < index; i++ )
			field += '*';
		}
		else
		    field = "???";
	    }

	    else if( sel == HotelMidlet.fieldLabels.length-4 )
		field = "(+4) "+field;

	    else if( sel == HotelMidlet.fieldLabels.length-3 ) {
		// The number selects a string from priceRanges.
		if( (index = FieldUtil.parseIntSafe(field)) != -1 )
		    field = (String)HotelMidlet.priceRanges.elementAt(index);
		else
		    field = "???";
	    }

	else if( sel == HotelMidlet.fieldLabels.length-2 ) {
	    // locationCode gives "name;number": the name replaces the field and the number is kept in
	    // total for cityName, so "Centre;7" yields "Centre" and total 7.
	    if( (index = FieldUtil.parseIntSafe(field)) != -1 ) {
	        String loc;

                loc = midlet.locationCode(index); 
		field = loc.substring(0, loc.indexOf(';'));
		total = FieldUtil.parseIntSafe(loc.substring(loc.indexOf(';')+1));
	    }
	    else {
		field = "???";
		total = -1;
	    }
	}

	    item += field+';';
	}

	// An unreadable location field leaves total at -1, and the city shows as "???".
	if( total != -1 )
	    field = midlet.cityName(total);
	else
	    field = "???";

	item += field;

	return item;
    }


    private void openDetail(EntryListCanvas list)
    {
	String item;

	item = (String)items.elementAt(topIndex+cursor);
	// A list with actions passes the raw stored entry without reformatting it.
	if( !withActions )
	    item = formatEntry(item);

	ChoiceCanvas ch = new ChoiceCanvas(midlet, list,
					   HotelMidlet.fieldLabels,
					   item, !withActions);

	midlet.showCanvas(ch);
    }


    private void startAnimation()
    {
	animator = new Thread(this);
	animator.start();
    }
}
