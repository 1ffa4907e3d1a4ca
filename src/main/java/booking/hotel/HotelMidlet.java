package booking.hotel;

import app.hotel.canvas.EntryListCanvas;
import app.hotel.canvas.LoadingCanvas;
import app.hotel.canvas.MenuCanvas;
import app.hotel.canvas.AboutCanvas;
import app.hotel.canvas.SplashCanvas;
import app.hotel.canvas.TextEditCanvas;
import app.hotel.canvas.TextPageCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

// The application: starts the splash, loads the data and joins the screens
public final class HotelMidlet extends MIDlet
							implements CommandListener, Runnable {
	// Labels of the seven detail fields and of the price ranges
	public static String[] fieldLabels;
	public static Vector priceRanges;
	
	// Private members
	static final String storeName = "djkHotel";
	private Display display;
	private LicenseCheck license;
	private LoadingCanvas loading;
	private Vector cities
	,areas
	,hotels;
	private Form registerForm;
	private MultiTapItem serialItem;
	private Command okCommand
	,backCommand;
	
	/* MIDlet life cycle **>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	protected final void startApp() {
		// Comes again after pauseApp: the screens are already there
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		
		// Saved at once so that the key stays the same at the next start
		license = new LicenseCheck(storeName);
		license.save();
		
		display.setCurrent(new SplashCanvas(this));
	}
	
	protected final void pauseApp() {
	}
	
	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
	/* MIDlet life cycle-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	// The language is loaded: show the loading bar while the data is read
	public final void initAll() {
		loading = new LoadingCanvas(this);
		display.setCurrent(loading);
		
		new Thread(this).start();
	}
	
	public final void run() {
		cities = LocaleStrings.readLines("/data/cities.txt");
		areas = LocaleStrings.readLines("/data/areas.txt");
		hotels = LocaleStrings.readLines("/data/hotels.txt");
		
		fieldLabels = new String[7];
		for (int i=0; i < fieldLabels.length; i++) {
			fieldLabels[i] = LocaleStrings.getString(43 + i) + ": ";
		}
		
		priceRanges = new Vector();
		for (int i=38; i < 42; i++) {
			priceRanges.addElement(LocaleStrings.getString(i));
		}
		
		loading.setRunning(false);
		navigate(0);
	}
	
	public final void navigate(int screen) {
		switch (screen) {
			case (0):
				showCanvas(new MenuCanvas(this));
				break;
			case (1):
				showCanvas(new EntryListCanvas(this, hotels, false, 0));
				break;
			case (2):
				showCanvas(new TextEditCanvas(this, cities));
				break;
			case (3):
				if (license.getLines().size() == 0) {
					showCanvas(new TextPageCanvas(this, LocaleStrings.getString(34), false));
				} else {
					showCanvas(new EntryListCanvas(this, license.getLines(), true, 0));
				}
				break;
			case (4):
				showCanvas(new TextPageCanvas(this, LocaleStrings.getString(2), false));
				break;
			case (5):
				showCanvas(new AboutCanvas(this));
				break;
			case (6):
				destroyApp(false);
				break;
			case (7):
				showRegistration();
				break;
			case (8):
				showCanvas(new TextPageCanvas(this, LocaleStrings.getString(3), true));
				break;
			default:
				break;
		}
	}
	
	public final void showCanvas(Canvas canvas) {
		display.setCurrent(canvas);
	}
	
	public final void showStore(EntryListCanvas store) {
		display.setCurrent(store);
	}
	
	/* Hotel data **>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final void runSearch(String text, boolean matchCase, boolean allCities, int cityIndex) {
		Vector results = new Vector();
		
		for (int i=0; i < hotels.size(); i++) {
			String hotel = (String)hotels.elementAt(i);
			
			// The area's line names the hotel's city
			int area = FieldUtil.parseIntSafe(FieldUtil.getField(hotel, 5, ';'));
			
			if (FieldUtil.containsText(FieldUtil.getField(hotel, 0, ';'), text, !matchCase)
					&& (allCities || ((area != -1)
					&& (FieldUtil.parseIntSafe(FieldUtil.getField(locationCode(area), 1, ';')) == cityIndex)))) {
				results.addElement(hotel);
			}
		}
		
		if (results.size() == 0) {
			showCanvas(new TextPageCanvas(this, LocaleStrings.getString(4), false));
		} else {
			showCanvas(new EntryListCanvas(this, results, false, 1));
		}
	}
	
	// Line of the areas file: "area;cityIndex"
	public final String locationCode(int index) {
		return (String)areas.elementAt(index);
	}
	
	public final String cityName(int index) {
		return (String)cities.elementAt(index);
	}
	/* Hotel data-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	/* Saved hotels, the lines of the license store **>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	public final void storeEntry(String entry) {
		license.addLine(entry);
		license.save();
	}
	
	// Returns false when no saved hotel is left
	public final boolean removeAndRefresh(int index) {
		license.removeLine(index);
		license.save();
		
		if (license.getLines().size() == 0) {
			navigate(0);
			return false;
		}
		navigate(3);
		return true;
	}
	
	public final void clearAndGoHome() {
		license.clearLines();
		license.save();
		navigate(0);
	}
	/* Saved hotels-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
	
	/* Registration **>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
	private void showRegistration() {
		// Made once: the serial item's cursor thread lives as long as the program
		if (registerForm == null) {
			registerForm = new Form(LocaleStrings.getString(13));
			registerForm.append(new StringItem(LocaleStrings.getString(14), license.getKey()));
			
			serialItem = new MultiTapItem(LocaleStrings.getString(15),
										  registerForm.getWidth() - 10,
										  3 * new TextFont().lineHeight());
			registerForm.append(serialItem);
			
			okCommand = new Command(LocaleStrings.getString(16), Command.OK, 1);
			registerForm.addCommand(okCommand);
			backCommand = new Command(LocaleStrings.getString(32), Command.BACK, 2);
			registerForm.addCommand(backCommand);
			registerForm.setCommandListener(this);
		}
		display.setCurrent(registerForm);
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			if (license.verifyKey(serialItem.getText())) {
				// Read the store again so that the new status counts
				license.save();
				license = new LicenseCheck(storeName);
				
				display.setCurrent(new Alert(LocaleStrings.getString(13), LocaleStrings.getString(17), null, AlertType.INFO),
								   new MenuCanvas(this));
			} else {
				display.setCurrent(new Alert(LocaleStrings.getString(13), LocaleStrings.getString(27), null, AlertType.ERROR),
								   registerForm);
			}
		} else if (c == backCommand) {
			navigate(0);
		}
	}
	/* Registration-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
}
