/*
 * Static string helpers for delimiter-separated fields, substring search, integer parsing and
 * character counts.
 */
package booking.hotel;

public final class FieldUtil {
	
	/**
	 * Skips pos delimiters from the start, then cuts up to the next one, e.g. ("a;b;c", 1, ';')
	 * gives "b". It returns "" when there are fewer than pos delimiters.
	 */
	public static String getField(String source, int pos, char delim) {
		int offset = 0;
		int end = 0;
		
				
		for (int i=0; i < pos; i++) {
			offset = source.indexOf(delim, offset) + 1;

			if (offset == 0) {
				return "";
			}
		}
				
		end = source.indexOf(delim, offset);

		if (end == -1) {
			return source.substring(offset);
		} else {
			return source.substring(offset, end);	
		}
	}
	
	/**
	 * Tests find at each start position, dropping one leading character per pass.
	 */
	public static boolean containsText(String text, String find, boolean ignoreCase) {
		if (ignoreCase) {
			text = text.toLowerCase();
			find = find.toLowerCase();
		}
		
		while (true) {
			if (text.startsWith(find)) {
				return true;
			}
			
			if (text.length() <= find.length()) {
				return false;
			}
			
			text = text.substring(1);
		}
	}
	
	/**
	 * Negative values and unparsable input both give -1.
	 */
	public static int parseIntSafe(String input) {
		int result = 0;
		
		try {
			result = Integer.parseInt(input);
			if (result < 0) {
				return -1;
			}
		} catch (NumberFormatException nfe) {
			result = -1;
			System.out.println("Exception: nfe (parse str int)");
			System.out.println(nfe.getMessage());
		}
		return result;
	}
	
	public static int countChar(String source, char delim) {
		int pos = 0;
		// Starts at -1 because the final indexOf miss also adds one, e.g. "a;b" gives 1.
		int count = -1;
		
		do {
			pos = source.indexOf(delim, pos) + 1;
			count++;
		} while (pos != 0);
		return count;
	}
}
