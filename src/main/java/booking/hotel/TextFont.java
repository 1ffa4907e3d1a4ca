package booking.hotel;

import javax.microedition.lcdui.Font;

// Font with its metrics; face, style and size are indices into Font's constants
public final class TextFont {
	// Font constants in their numeric order
	private static final int[] faces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
	private static final int[] styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_UNDERLINED};
	private static final int[] sizes = {Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_LARGE};
	
	private Font font;
	
	// Default font
	public TextFont() {
		font = Font.getDefaultFont();
	}
	
	public TextFont(int face, int style, int size) {
		font = Font.getFont(faces[face], styles[style], sizes[size]);
	}
	
	public final Font getFont() {
		return font;
	}
	
	public final int lineHeight() {
		return font.getHeight();
	}
	
	public final int stringWidth(String str) {
		return font.stringWidth(str);
	}
	
	public final int charsWidth(char[] ch, int offset, int length) {
		return font.charsWidth(ch, offset, length);
	}
}
