/*
 * Each test builds its own HotelDriver, which starts the program headless and leaves it on the
 * main menu, either in English (false) or Romanian (true). The tests then press arrow keys to move
 * the menu cursor and FIRE to open an item, and waitFor fails the test if the expected screen
 * class never appears. text() repaints the current screen and returns every string it draws, one
 * per line. HotelDriver.field reads private screen state that a single paint can't show.
 * command(n) presses the soft key whose label is string n of the loaded language.
 */
package booking.hotel;

import static booking.hotel.HotelDriver.DOWN;
import static booking.hotel.HotelDriver.FIRE;
import static booking.hotel.HotelDriver.RIGHT;
import static booking.hotel.HotelDriver.UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.hotel.canvas.ChoiceCanvas;
import app.hotel.canvas.EntryListCanvas;
import app.hotel.canvas.MenuCanvas;
import app.hotel.canvas.AboutCanvas;
import app.hotel.canvas.TextEditCanvas;
import app.hotel.canvas.TextPageCanvas;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Hotels list and details, search, help, about and the demo notice, in the demo. */
public class BrowseTest {
	@Test
	public void hotelsListOpensDetailsAndContinueReturns() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// FIRE on the menu's starting item opens the full hotels list.
		phone.key(FIRE);
		Displayable list = phone.waitFor(EntryListCanvas.class);
		String page = phone.text();
		// Each list row is drawn as its number, a dot and the hotel's name.
		assertTrue(page, page.startsWith("1. Hotel Central\n2. Hotel Parcul Verde\n"));

		// A cursor on the eighth hotel, whose stars are given as "*"
		for (int i = 0; i < 7; i++) {
			phone.key(DOWN);
		}
		phone.key(FIRE);
		phone.waitFor(ChoiceCanvas.class);
		// Turning the drawn strings into one space-separated string lets each label and its value
		// be matched as a single substring.
		String details = phone.text().replace('\n', ' ');
		assertTrue(details, details.indexOf("Name: Vila Gheorghe") != -1);
		assertTrue(details, details.indexOf("Stars: ? ") != -1);
		assertTrue(details, details.indexOf("Address: Str. Dealului 15") != -1);
		assertTrue(details, details.indexOf("Phone: (+4) 0264 555 203") != -1);
		assertTrue(details, details.indexOf("Price: 50 - 100 EUR") != -1);
		assertTrue(details, details.indexOf("Area: Gheorgheni") != -1);
		assertTrue(details, details.indexOf("City: Cluj-Napoca") != -1);
		// The demo's details screen offers no Save command.
		assertNull(phone.command("Save"));

		phone.command(29);
		// Leaving the details brings back the same list instance, so its cursor and position are
		// kept.
		assertSame(list, phone.current());
		// RIGHT changes the visible part of the list, and a hotel that was not drawn before now
		// appears.
		phone.key(RIGHT);
		assertTrue(phone.text().indexOf(". Hotel Farul Alb\n") != -1);
		// Command 32 is the back label, the same one the about screen and the registration form
		// use.
		phone.command(32);
		phone.waitFor(MenuCanvas.class);
	}

	@Test
	public void detailsShowStarsAsAsterisksAndUnknownPhone() throws Exception {
		HotelDriver phone = new HotelDriver(true);
		phone.key(FIRE);
		phone.waitFor(EntryListCanvas.class);
		// Twelve DOWN presses put the cursor on the thirteenth hotel.
		for (int i = 0; i < 12; i++) {
			phone.key(DOWN);
		}
		phone.key(FIRE);
		phone.waitFor(ChoiceCanvas.class);
		String details = phone.text().replace('\n', ' ');
		assertTrue(details, details.indexOf("Nume: Hotel Valul Albastru") != -1);
		// This entry's stars are drawn as asterisks, and its unknown phone as "?", under the
		// Romanian labels.
		assertTrue(details, details.indexOf("Stele: **** ") != -1);
		assertTrue(details, details.indexOf("Telefon: ? ") != -1);
		assertTrue(details, details.indexOf("Pret: peste 200 EUR") != -1);
		assertTrue(details, details.indexOf("Oras: Constanta") != -1);
	}

	private HotelDriver searchScreen() throws Exception {
		// From the menu, RIGHT and then FIRE opens the search editor.
		HotelDriver phone = new HotelDriver(false);
		phone.key(RIGHT);
		phone.key(FIRE);
		phone.waitFor(TextEditCanvas.class);
		return phone;
	}

	@Test
	public void searchListsTheChosenCitysHotelsAndDemoOpensNone() throws Exception {
		HotelDriver phone = searchScreen();
		// "a", then "l" on the 5 key
		phone.keys("2555");
		phone.key(DOWN);
		phone.key(RIGHT);
		phone.key(RIGHT);
		assertTrue(phone.text().indexOf("<< Constanta >>") != -1);
		// Command 6 runs the search. By default case is ignored, so "al" also matches the "Al" in
		// Valul Albastru and Farul Alb.
		phone.command(6);
		phone.waitFor(EntryListCanvas.class);
		assertEquals("1. Hotel Central\n2. Hotel Valul Albastru\n3. Hotel Farul Alb\n", phone.text());

		// In the demo, FIRE on a result shows demo notice string 3 instead of the hotel's details.
		phone.key(FIRE);
		assertEquals(LocaleStrings.getString(3), HotelDriver.field(phone.waitFor(TextPageCanvas.class), "text"));
	}

	@Test
	public void searchInAllCitiesMatchesCase() throws Exception {
		HotelDriver phone = searchScreen();
		phone.keys("2555");
		phone.key(DOWN);
		phone.key(DOWN);
		// The FIRE presses on the rows below the city choice change the search options. The three
		// UP presses then return to the text row, where FIRE starts the search.
		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(FIRE);
		phone.key(UP);
		phone.key(UP);
		phone.key(UP);
		// FIRE on the text searches
		phone.key(FIRE);
		phone.waitFor(EntryListCanvas.class);
		// "Farul Alb" holds "Al", not "al"
		assertEquals("1. Hotel Central\n2. Hotel Central\n3. Hotel Central\n4. Hotel Valul Albastru\n", phone.text());
	}

	@Test
	public void searchThatFindsNothingSaysSo() throws Exception {
		HotelDriver phone = searchScreen();
		// No hotel name contains "99", so string 4, the empty-result page, is shown.
		phone.keys("99");
		phone.command(6);
		assertEquals(LocaleStrings.getString(4), HotelDriver.field(phone.waitFor(TextPageCanvas.class), "text"));
		phone.command(32);
		phone.waitFor(MenuCanvas.class);
	}

	/** The search text as drawn: the line after the city choice, without the blinking cursor. */
	private static String typed(HotelDriver phone) throws Exception {
		String[] lines = phone.text().split("\n");
		// The search text is the fourth drawn string, after the lines above the text row.
		return lines[3].replace("|", "");
	}

	@Test
	public void searchTextTypesWithMultiTapAndCase() throws Exception {
		HotelDriver phone = searchScreen();
		// the same key within a second cycles its letters, then its digit, then wraps
		phone.keys("2222");
		// Four presses of 2 go a, b, c, then the digit 2.
		assertEquals("2", typed(phone));
		phone.keys("2");
		assertEquals("a", typed(phone));
		// a pause of two seconds starts a new character
		Thread.sleep(2100);
		phone.keys("2");
		assertEquals("aa", typed(phone));
		// * for capitals, then for a capital after a space only
		phone.keys("*3*0334");
		assertEquals("aaD Eg", typed(phone));
		// Each # deletes one character.
		phone.keys("##");
		assertEquals("aaD ", typed(phone));
		// after a delete the same key starts a new character
		phone.keys("3#3");
		assertEquals("aaD D", typed(phone));
	}

	@Test
	public void searchFindsNothingInAnEmptyName() {
		// An empty name holds no text, even when case is ignored.
		assertFalse(FieldUtil.containsText("", "a", true));
	}

	@Test
	public void helpScrollsARowAtATimeBothWays() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// DOWN, RIGHT and FIRE from the menu open the help page.
		phone.key(DOWN);
		phone.key(RIGHT);
		phone.key(FIRE);
		Displayable help = phone.waitFor(TextPageCanvas.class);
		String text = (String) HotelDriver.field(help, "text");
		assertEquals(LocaleStrings.getString(2), text);
		// The clone keeps a copy of the rows, because the page later changes its pageLines array.
		String[] rows = (String[]) ((String[]) HotelDriver.field(help, "pageLines")).clone();
		// UP on the first page, and a repaint that no key asked for, leave the page as it is
		phone.key(UP);
		phone.text();
		assertArrayEquals(rows, (String[]) HotelDriver.field(help, "pageLines"));

		// DOWN and RIGHT each move forward one row, so rows 2 and 3 are now at the top.
		phone.key(DOWN);
		phone.key(RIGHT);
		assertEquals(rows[2], topRow(help));
		assertEquals(rows[3], ((String[]) HotelDriver.field(help, "pageLines"))[1]);
		// Backward the row above comes back, filled from its end
		phone.key(UP);
		assertTrue(topRow(help).endsWith(rows[1]));
		assertEquals(rows[2], ((String[]) HotelDriver.field(help, "pageLines"))[1]);
		phone.key(HotelDriver.LEFT);
		// After LEFT the top row is again a prefix of the whole text, so the page is back at its
		// start.
		assertTrue(text.startsWith(topRow(help)));
	}

	private static String topRow(Displayable page) throws Exception {
		return ((String[]) HotelDriver.field(page, "pageLines"))[0];
	}

	@Test
	public void aWordWiderThanARowScrollsByOnItsOwnRow() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 50; i++) {
			text.append("Hotel ").append(i).append(' ');
		}
		String word = "Aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
		// The 96-letter word is wider than any row, and it sits between 50 short "Hotel" entries
		// and 50 short "Room" entries.
		text.append(word);
		for (int i = 0; i < 50; i++) {
			text.append(" Room ").append(i);
		}
		TextPageCanvas page = new TextPageCanvas(phone.midlet, text.toString(), false);
		phone.midlet.showCanvas(page);
		phone.settle();
		// rows is fetched once and read again after each key, since the page refills the same
		// array.
		String[] rows = (String[]) HotelDriver.field(page, "pageLines");
		boolean wordRow = false;
		for (int i = 0; i < 60 && !rows[rows.length - 1].endsWith("Room 49 "); i++) {
			phone.key(DOWN);
			// This records whether the long word was ever the only thing on the last row.
			wordRow |= rows[rows.length - 1].equals(word + " ");
		}
		assertTrue(wordRow);
		assertTrue(rows[rows.length - 1], rows[rows.length - 1].endsWith("Room 49 "));
		// backward the top row is filled from its end, so it may hold "Hotel " alone
		for (int i = 0; i < 60 && !(rows[0] + rows[1]).startsWith("Hotel 0 "); i++) {
			phone.key(UP);
		}
		assertTrue(rows[0], (rows[0] + rows[1]).startsWith("Hotel 0 "));
	}

	@Test
	public void aboutBackReturnsToMenu() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// UP and then FIRE on the menu opens the about screen.
		phone.key(UP);
		phone.key(FIRE);
		phone.waitFor(AboutCanvas.class);
		// Back stops the about screen's scrolling loop and goes to the menu.
		phone.command(32);
		phone.waitFor(MenuCanvas.class);
	}

	@Test
	public void savedInTheDemoShowsTheDemoNotice() throws Exception {
		HotelDriver phone = new HotelDriver(false);
		// From the menu, DOWN and FIRE asks for saved hotels, but the demo answers with notice
		// string 3 instead.
		phone.key(DOWN);
		phone.key(FIRE);
		assertEquals(LocaleStrings.getString(3), HotelDriver.field(phone.waitFor(TextPageCanvas.class), "text"));
		assertFalse(LicenseCheck.isLicensed());
		phone.command(32);
		phone.waitFor(MenuCanvas.class);
	}
}
