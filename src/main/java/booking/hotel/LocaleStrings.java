package booking.hotel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Texts of the chosen language: line N of /lang/ro.txt or /lang/en.txt is string N
public final class LocaleStrings {
	private static String[] strings = new String[0];
	
	private static boolean romanian;
	
	public LocaleStrings() {
	}
	
	// Returns false when the language's text can't be read
	public final boolean load(boolean romanian) {
		Vector lines = readLines(romanian ? "/lang/ro.txt" : "/lang/en.txt");
		
		if (lines == null) {
			return false;
		}
		strings = new String[lines.size()];
		lines.copyInto(strings);
		
		LocaleStrings.romanian = romanian;
		return true;
	}
	
	public static String getString(int index) {
		return strings[index];
	}
	
	public static boolean isRomanian() {
		return romanian;
	}
	
	// Lines of an ASCII resource, or null when it can't be read
	static Vector readLines(String name) {
		InputStream in = LocaleStrings.class.getResourceAsStream(name);
		
		if (in == null) {
			return null;
		}
		
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		
		try {
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char)c);
				}
			}
			in.close();
		} catch (IOException ioe) {
			System.out.println("Exception: ioe (read " + name + ")");
			System.out.println(ioe.getMessage());
			return null;
		}
		
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		return lines;
	}
}
