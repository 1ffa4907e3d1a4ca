/*
 * Saved-hotel tests call storeEntry and navigate(3) directly on the midlet, then check both the
 * screens and the store. savedInStore counts the lines that a fresh LicenseCheck reads back. The
 * registration tests open the form through command 62 and type into its MultiTapItem by calling
 * keyReleased. A wrong serial brings up an alert that has to be dismissed before the form returns.
 */
package booking.hotel;

import static booking.hotel.HotelDriver.DOWN;
import static booking.hotel.HotelDriver.FIRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.hotel.canvas.ChoiceCanvas;
import app.hotel.canvas.EntryListCanvas;
import app.hotel.canvas.MenuCanvas;
import app.hotel.canvas.TextPageCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Saved hotels and registration. Saving is for licensed users: these begin behind that check. */
public class SavedTest {
	/**
	 * Saved entries are ';'-separated fields in the same order as the detail labels: name, stars,
	 * address, phone, price, area and city.
	 */
	private static final String SOMESUL = "Hotel Somesul;**;Str. Malului 9;(+4) 0264 555 202;under 50 EUR;Marasti;Cluj-Napoca";
	private static final String FARUL = "Hotel Farul Alb;***;Str. Farului 11;(+4) 0241 555 305;100 - 200 EUR;Tomis;Constanta";

	private static int savedInStore() {
		// A new LicenseCheck on the same store name reads the record store again, so it counts
		// only what save() has written.
		return new LicenseCheck(HotelMidlet.storeName).getLines().size();
	}

	@Test
	public void savedHotelsOpenDeleteAndDeleteAll() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// Each storeEntry call adds the line and saves the store straight away.
		phone.midlet.storeEntry(SOMESUL);
		phone.midlet.storeEntry(FARUL);
		assertEquals(2, savedInStore());
		// Screen 3 shows the saved list only when the store holds lines, and the empty-store page
		// otherwise.
		phone.midlet.navigate(3);
		phone.waitFor(EntryListCanvas.class);
		assertEquals("1. Hotel Somesul\n2. Hotel Farul Alb\n", phone.text());

		phone.key(DOWN);
		phone.key(FIRE);
		Displayable detail = phone.waitFor(ChoiceCanvas.class);
		String details = phone.text().replace('\n', ' ');
		assertTrue(details, details.indexOf("Name: Hotel Farul Alb") != -1);
		assertTrue(details, details.indexOf("City: Constanta") != -1);
		assertNull(phone.command("Save"));
		phone.command(29);
		// leaving the details ends their repaint thread
		assertEquals(Boolean.FALSE, HotelDriver.field(detail, "running"));

		// Delete takes the hotel under the cursor
		phone.command(36);
		assertEquals("1. Hotel Somesul\n", phone.text());
		assertEquals(1, savedInStore());
		// Deleting the last saved hotel goes to the menu rather than to an empty list.
		phone.command(36);
		phone.waitFor(MenuCanvas.class);
		assertEquals(0, savedInStore());

		phone.midlet.storeEntry(SOMESUL);
		phone.midlet.storeEntry(FARUL);
		phone.midlet.navigate(3);
		phone.waitFor(EntryListCanvas.class);
		// Command 37 clears every saved hotel at once and returns to the menu.
		phone.command(37);
		phone.waitFor(MenuCanvas.class);
		assertEquals(0, savedInStore());
	}

	@Test
	public void noSavedHotelsSaysSo() throws Exception {
		HotelDriver phone = new HotelDriver(true);
		phone.midlet.navigate(3);
		// String 34 is the page shown when nothing is saved.
		assertEquals(LocaleStrings.getString(34), HotelDriver.field(phone.waitFor(TextPageCanvas.class), "text"));
		phone.command(32);
		phone.waitFor(MenuCanvas.class);
	}

	private static void dismissWrongSerial(HotelDriver phone) throws Exception {
		Alert alert = (Alert) phone.waitFor(Alert.class);
		assertEquals(LocaleStrings.getString(27), alert.getString());
		// The alert's next screen is the registration form, so dismissing the alert brings the
		// form back.
		phone.display().commandAction(Alert.DISMISS_COMMAND, alert);
	}

	@Test
	public void registrationRefusesAWrongSerialAndKeepsTheKey() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// Command 62 opens the registration form. Its first item shows the key, and its second is
		// the serial field.
		phone.command(62);
		Form form = (Form) phone.waitFor(Form.class);
		String key = ((StringItem) form.get(0)).getText();
		// The key is two groups of five capital letters or digits, joined by a dash.
		assertTrue(key, key.matches("[A-Z0-9]{5}-[A-Z0-9]{5}"));

		// an empty serial
		phone.command(16);
		dismissWrongSerial(phone);
		// The form is built once and kept, so the same instance comes back.
		assertSame(form, phone.waitFor(Form.class));

		// "23": the same key four times reaches its digit
		MultiTapItem serial = (MultiTapItem) form.get(1);
		for (int i = 0; i < 4; i++) {
			// Keys go straight to the item, without passing through the display.
			serial.keyReleased(Canvas.KEY_NUM2);
		}
		for (int i = 0; i < 4; i++) {
			serial.keyReleased(Canvas.KEY_NUM3);
		}
		assertEquals("23", serial.getText());
		phone.command(16);
		dismissWrongSerial(phone);
		phone.waitFor(Form.class);
		assertFalse(LicenseCheck.isLicensed());

		phone.command(32);
		phone.waitFor(MenuCanvas.class);
		// A refused serial leaves the program in the demo, so the menu still offers Register.
		assertNotNull(phone.command("Register"));
		// the next start reads the same key
		assertEquals(key, new LicenseCheck(HotelMidlet.storeName).getKey());
	}

	@Test
	public void serialFieldTypesWithMultiTapAndDeletes() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		phone.command(62);
		MultiTapItem serial = (MultiTapItem) ((Form) phone.waitFor(Form.class)).get(1);
		serial.keyReleased(Canvas.KEY_NUM2);
		serial.keyReleased(Canvas.KEY_NUM2);
		serial.keyReleased(Canvas.KEY_NUM2);
		// Three presses of 2 give c, then * makes the next letter a capital: E.
		serial.keyReleased(Canvas.KEY_STAR);
		serial.keyReleased(Canvas.KEY_NUM3);
		serial.keyReleased(Canvas.KEY_NUM3);
		assertEquals("cE", serial.getText());
		serial.keyReleased(Canvas.KEY_POUND);
		assertEquals("c", serial.getText());
		// after a delete the same key starts a new character
		serial.keyReleased(Canvas.KEY_NUM3);
		assertEquals("cD", serial.getText());
		serial.keyReleased(Canvas.KEY_POUND);
		serial.keyReleased(Canvas.KEY_POUND);
		// Two more deletes empty the field.
		assertEquals("", serial.getText());
	}
}
