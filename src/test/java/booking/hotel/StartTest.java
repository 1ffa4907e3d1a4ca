/*
 * Tests that drive the hotel booking program through HotelDriver, whose boolean picks Romanian
 * when true and English when false. They check that the choice sets LocaleStrings and decides
 * which command labels exist, and that pressing the Exit button ends the MIDlet.
 */
package booking.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start, language choice, main menu and Exit. */
public class StartTest {
	@Test
	public void englishChoiceShowsEnglishMenu() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		assertFalse(LocaleStrings.isRomanian());
		assertEquals("Hotels", LocaleStrings.getString(5));
		assertEquals("Exit", LocaleStrings.getString(10));
		assertNotNull(phone.command("Exit"));
		assertNotNull(phone.command("Select"));
		// DEMO on the splash, and the Register command while unlicensed
		assertFalse(LicenseCheck.isLicensed());
		assertNotNull(phone.command("Register"));
	}

	@Test
	public void romanianChoiceShowsRomanianMenu() throws Exception {
		HotelDriver phone = new HotelDriver(true);
		assertTrue(LocaleStrings.isRomanian());
		assertEquals("Hoteluri", LocaleStrings.getString(5));
		assertEquals("Iesire", LocaleStrings.getString(10));
		assertNotNull(phone.command("Iesire"));
		assertNotNull(phone.command("Inregistrare"));
		// Only the chosen language's labels are present, so the English label finds nothing here.
		assertNull(phone.command("Exit"));
	}

	@Test
	public void exitButtonEndsTheProgram() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// LEFT from the first button wraps to the last one, Exit
		phone.key(HotelDriver.LEFT);
		phone.display().keyPressed(HotelDriver.FIRE);
		// Polls up to 50 times at 100 ms, about five seconds, and stops early once the MIDlet
		// context is gone. If it is still there, the assertion below fails.
		for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(phone.midlet) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(MIDletBridge.getMIDletContext(phone.midlet));
	}
}
