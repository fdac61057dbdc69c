import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The game's bitmap font. Glyph code c is cell (c % 16, c / 16) of the sheet, 10 x 14 px; the
 * highlighted glyphs are the same cells 10 rows further down. Texts come from /Texts/langN.txt,
 * line N holding text id N, and are kept as glyph codes.
 */
public final class BitmapFont {
	public static Image sheet = null;

	private static final int GLYPH_WIDTH = 10, GLYPH_HEIGHT = 14, LINE_HEIGHT = 20;
	private static final int HIGHLIGHT_ROWS = 10;
	/** Letters beyond A-Z and a-z, with their codes: accents from 90 on, then ç and ñ. */
	private static final String ACCENTS = "àâäáéèêëíìîïóòôöúùûüßÉ¿¡";
	private static final int FIRST_ACCENT_CODE = 90;

	private short[][] texts = new short[0][];

	public BitmapFont() {
		if (sheet == null) {
			try {
				sheet = Image.createImage("/Images/7s_Font.png");
			} catch (Exception e) {
				System.out.println("Font sheet " + e);
			}
		}
	}

	/** Loads the texts of language 0..5 (English, Nederlands, Français, Deutsch, Italiano, Español). */
	public void setLanguage(int language) {
		Vector lines = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream("/Texts/lang" + language + ".txt");
			String text = new String(readAll(in), "UTF-8");
			in.close();
			int start = 0;
			for (int i = 0; i <= text.length(); i++) {
				if (i == text.length() || text.charAt(i) == '\n') {
					lines.addElement(text.substring(start, i));
					start = i + 1;
				}
			}
		} catch (Exception e) {
			System.out.println("Texts " + language + ": " + e);
		}
		texts = new short[lines.size()][];
		for (int id = 0; id < texts.length; id++) {
			String line = (String) lines.elementAt(id);
			texts[id] = new short[line.length()];
			for (int i = 0; i < line.length(); i++) {
				texts[id][i] = code(line.charAt(i));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** ' '..'Z' are codes 0..58 and 'a'..'z' 64..89; a character the font lacks is a space. */
	static short code(char c) {
		if (c >= ' ' && c <= 'Z') {
			return (short) (c - 32);
		}
		if (c >= 'a' && c <= 'z') {
			return (short) (c - 33);
		}
		if (c == 'ç') {
			return 124;
		}
		if (c == 'ñ') {
			return 133;
		}
		int accent = ACCENTS.indexOf(c);
		return (short) (accent < 0 ? 0 : FIRST_ACCENT_CODE + accent);
	}

	public int textWidth(int id) {
		return texts[id].length * GLYPH_WIDTH;
	}

	public void drawText(int id, int x, int y) {
		drawChars(texts[id], x, y, texts[id].length);
	}

	public void drawSelectedText(int id, int x, int y) {
		drawHighlightedChars(texts[id], x, y, texts[id].length);
	}

	/** Draws the text in lines 20 px apart, wrapped at words to stay x from both screen edges. */
	public void drawWrappedText(int id, int x, int y) {
		drawScrolledText(id, x, y, Integer.MAX_VALUE, 0);
	}

	/**
	 * Draws the wrapped text scrolled up by steps lines, showing only the lines that fit between
	 * top and bottom. True when the text's last line is in view.
	 */
	public boolean drawScrolledText(int id, int x, int top, int bottom, int steps) {
		int[] breaks = wrap(id, x);
		int y = top - steps * LINE_HEIGHT;
		for (int line = 0; line + 1 < breaks.length; line++, y += LINE_HEIGHT) {
			if (y >= top && y + LINE_HEIGHT <= bottom) {
				drawCodes(texts[id], breaks[line], breaks[line + 1], x, y, 0);
			}
		}
		return y <= bottom;
	}

	/** Height of the wrapped text, 20 px a line. */
	public int textHeight(int id, int x) {
		return (wrap(id, x).length - 1) * LINE_HEIGHT;
	}

	/**
	 * Start of each line of the text wrapped to the width between x and x from the right edge,
	 * then its end. A line breaks after the last space that fits, or where it is full.
	 */
	private int[] wrap(int id, int x) {
		short[] codes = texts[id];
		int perLine = Math.max(1, (GameState.screenWidth - 2 * x) / GLYPH_WIDTH);
		Vector starts = new Vector();
		int start = 0;
		while (start < codes.length) {
			starts.addElement(new Integer(start));
			int end = Math.min(codes.length, start + perLine);
			if (end < codes.length) {
				int space = end;
				while (space > start && codes[space] != 0) {
					space--;
				}
				if (space > start) {
					end = space;
				}
			}
			start = end;
			while (start < codes.length && codes[start] == 0) {
				start++;
			}
		}
		int[] breaks = new int[starts.size() + 1];
		for (int i = 0; i < starts.size(); i++) {
			breaks[i] = ((Integer) starts.elementAt(i)).intValue();
		}
		breaks[starts.size()] = codes.length;
		return breaks;
	}

	public int charsWidth(short[] codes, int length) {
		return length * GLYPH_WIDTH;
	}

	public int charsWidth(byte[] codes, int length) {
		return length * GLYPH_WIDTH;
	}

	public void drawChars(short[] codes, int x, int y, int length) {
		drawCodes(codes, 0, length, x, y, 0);
	}

	public void drawHighlightedChars(short[] codes, int x, int y, int length) {
		drawCodes(codes, 0, length, x, y, HIGHLIGHT_ROWS);
	}

	public void drawChars(byte[] codes, int x, int y, int length) {
		for (int i = 0; i < length; i++) {
			drawGlyph(codes[i], x + i * GLYPH_WIDTH, y, 0);
		}
	}

	public void drawChar(int code, int x, int y) {
		drawGlyph(code, x, y, 0);
	}

	public void drawNumber(int number, int x, int y) {
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			drawGlyph(code(digits.charAt(i)), x + i * GLYPH_WIDTH, y, 0);
		}
	}

	public void drawNumberRightAligned(int number, int x, int y) {
		drawNumber(number, x - String.valueOf(number).length() * GLYPH_WIDTH, y);
	}

	private void drawCodes(short[] codes, int from, int to, int x, int y, int rowOffset) {
		for (int i = from; i < to; i++) {
			drawGlyph(codes[i], x + (i - from) * GLYPH_WIDTH, y, rowOffset);
		}
	}

	private void drawGlyph(int code, int x, int y, int rowOffset) {
		GameState.bufferGraphics.drawRegion(sheet, (code % 16) * GLYPH_WIDTH, (code / 16 + rowOffset) * GLYPH_HEIGHT,
				GLYPH_WIDTH, GLYPH_HEIGHT, 0, x, y, 0);
	}
}
