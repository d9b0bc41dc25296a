/*
 * Draws strings in three bitmap fonts onto BusyBarCanvas.bufferGraphics, each font being a glyph
 * sheet ten cells wide. drawString first sums charWidth over the string to align it, then draws
 * each character. For each one it clips to a single cell and shifts the whole sheet so the cell
 * picked by charIndex lands under the clip. The sheets load once in the static initializer and are
 * shared by every call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	public static Image smallCharsImage;
	public static Image mediumCharsImage;
	public static Image largeCharsImage;
	/**
	 * Load failures are swallowed, so a missing resource leaves its image null, and drawing in
	 * that font would then throw.
	 */
	static
	{
		try
		{
			smallCharsImage = Image.createImage("/SmallChars.i");
			mediumCharsImage = Image.createImage("/MediumChars.i");
			largeCharsImage = Image.createImage("/LargeChars.i");
		}
		catch (Exception e) {}
	}

	/**
	 * Sheet cell sizes. For each font, charWidth's advance never exceeds the cell width.
	 */
	public static int smallCharWidth = 9;
	public static int smallCharHeight = 7;
	public static int mediumCharWidth = 13;
	public static int mediumCharHeight = 12;
	public static int largeCharWidth = 15;
	public static int largeCharHeight = 15;

	// anchor: 0 = left, 1 = centered, anything else = right
	public final static void drawString(String str, int x, int y, int font, int anchor)
	{
		// With anchor 2 the string ends one pixel left of x. Other right-aligned anchors get no
		// such shift.
		if (anchor == 2) x--;
		int strX = x;
		int charW = 0;
		int charH = 0;

		// This first pass only measures: x ends at strX plus the total advance.
		for (int i = 0; i < str.length(); i++)
			x += charWidth(str.charAt(i), font);
		// For example, "ON" in font 1 is 7 + 7 = 14 wide. Centred at 50 it starts at 43, and
		// right-aligned with anchor 2 at 50 it starts at 49 - 14 = 35.
		if (anchor == 0) x = strX;
		else if (anchor == 1) x = strX - (x - strX)/2;
		else x = strX - (x - strX);

		for (int i = 0; i < str.length(); i++)
		{
			int index = charIndex(str.charAt(i));
			int funcCharWidth = charWidth(str.charAt(i), font);
			// Row is index/10 and column is index%10. For '2' (index 27) in font 1 that is row 2,
			// column 7, so the sheet is drawn at x - 63, y - 14 and the clip shows just that cell.
			int yStep = index/10;

			// Font 1 uses the small sheet and font 2 the medium one. Any other value uses the
			// large sheet, although charWidth gives width 0 for fonts other than 1 to 3.
			if (font == 1)
			{
				BusyBarCanvas.bufferGraphics.setClip(x, y, smallCharWidth, smallCharHeight);
				BusyBarCanvas.bufferGraphics.drawImage(smallCharsImage, x - (index - 10*yStep)*smallCharWidth, y - smallCharHeight*yStep, Graphics.TOP|Graphics.LEFT);
			}
			else if (font == 2)
			{
				BusyBarCanvas.bufferGraphics.setClip(x, y, mediumCharWidth, mediumCharHeight);
				BusyBarCanvas.bufferGraphics.drawImage(mediumCharsImage, x - (index - 10*yStep)*mediumCharWidth, y - mediumCharHeight*yStep, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				BusyBarCanvas.bufferGraphics.setClip(x, y, largeCharWidth, largeCharHeight);
				BusyBarCanvas.bufferGraphics.drawImage(largeCharsImage, x - (index - 10*yStep)*largeCharWidth, y - largeCharHeight*yStep, Graphics.TOP|Graphics.LEFT);
			}
			// Advancing by the character's own width rather than the cell width gives proportional
			// spacing.
			x += funcCharWidth;
		}
		// Restores a 176 by 208 clip from the origin so later drawing is not confined to the last
		// glyph cell.
		BusyBarCanvas.bufferGraphics.setClip(0, 0, 176, 208);
	}

	/**
	 * Returns the pixel advance of a character for font 1, 2 or 3, and 0 for any other font. Upper
	 * and lower case letters get the same width, and unlisted characters get the font's default of
	 * 6, 9 or 11. Where a character appears in two tests, the earlier one wins, so '&' in font 2
	 * is 10, not 11.
	 */
	public final static int charWidth(char ch, int font)
	{
		if (font == 1)
		{
			if (ch == 'G' || ch == 'g' || ch == 'M' || ch == 'm' || ch == 'N' || ch == 'n' ||
				ch == '#' || ch == 'O' || ch == 'o' || ch == 'Q' || ch == 'q' || ch == 'T' ||
				ch == 't' || ch == '*' || ch == 'V' || ch == 'v' || ch == 'X' || ch == 'x' ||
				ch == 'Y' || ch == 'y' || ch == '&' || ch == '4' || ch == '5' || ch == '6' ||
				ch == '7' || ch == '8' || ch == '9' || ch == '0')
				return 7;
			if (ch == '1' || ch == '(' || ch == ')' || ch == '/')
				return 4;
			if (ch == 'I' || ch == 'i' || ch == '.' || ch == '\'' || ch == ',' || ch == ':' || ch == '!')
				return 3;
			if (ch == 'W' || ch == 'w')
				return 8;
			if (ch == '-')
				return 8;
			return 6;
		}
		else if (font == 2)
		{
			if (ch == 'A' || ch == 'a' || ch == 'H' || ch == 'h' || ch == 'K' || ch == 'k' ||
				ch == 'R' || ch == 'r' || ch == 'T' || ch == 't' || ch == '*' || ch == '&')
				return 10;
			if (ch == 'J' || ch == 'j')
				return 8;
			if (ch == 'C' || ch == 'c' || ch == 'S' || ch == 's' || ch == '/' || ch == 'Z' ||
				ch == 'z' || ch == '2' || ch == '4' || ch == '5' || ch == '6' || ch == '7' ||
				ch == '8' || ch == '9' || ch == '0')
				return 8;
			if (ch == 'N' || ch == 'n' || ch == '#')
				return 11;
			if (ch == ':' || ch == '!' || ch == ',' || ch == '.' || ch == '\'')
				return 4;
			if (ch == 'M' || ch == 'm' || ch == 'W' || ch == 'w')
				return 13;
			if (ch == '3' || ch == '(' || ch == ')' || ch == '?')
				return 7;
			if (ch == 'Y' || ch == 'y' || ch == '&')
				return 11;
			if (ch == 'I' || ch == 'i' || ch == '1')
				return 6;
			if (ch == '-')
				return 8;
			return 9;
		}
		else if (font == 3)
		{
			if (ch == 'C' || ch == 'c' || ch == 'J' || ch == 'j' || ch == 'O' || ch == 'o' ||
				ch == '@' || ch == 'S' || ch == 's' || ch == '4' || ch == '5' || ch == '*')
				return 10;
			if (ch == 'A' || ch == 'a' || ch == 'H' || ch == 'h' || ch == 'K' || ch == 'k' ||
				ch == 'R' || ch == 'r' || ch == 'T' || ch == 't' || ch == 'Y' || ch == 'y')
				return 12;
			if (ch == '2' || ch == '3' || ch == '7' || ch == '8' || ch == '9' || ch == '0' ||
				ch == 'Z' || ch == 'z')
				return 9;
			if (ch == 'M' || ch == 'm' || ch == 'W' || ch == 'w')
				return 15;
			if (ch == 'I' || ch == 'i' || ch == '1' || ch == '(' || ch == ')')
				return 7;
			if (ch == 'N' || ch == 'n' || ch == '&')
				return 13;
			if (ch == '/' || ch == '?')
				return 8;
			if (ch == ';' || ch == '-' || ch == '.' || ch == '\'')
				return 4;
			if (ch == '!' || ch == ',')
				return 5;
			return 11;
		}
		return 0;
	}

	/**
	 * Letters fold to 0-25 regardless of case, digits 1-9 map to 26-34 and 0 to 35. Double and
	 * single quotes share cell 43, and every other character, space included, falls to 50.
	 */
	public final static int charIndex(char ch)
	{
		if (ch >= 'A' && ch <= 'Z') return ch - 'A';
		else if (ch >= 'a' && ch <= 'z') return ch - 'a';
		else if (ch >= '1' && ch <= '9') return 26 + (ch - '1');
		else if (ch == '0') return 35;
		else if (ch == ':') return 36;
		else if (ch == '-') return 37;
		else if (ch == '(') return 38;
		else if (ch == ')') return 39;
		else if (ch == '.') return 40;
		else if (ch == '/') return 41;
		else if (ch == '&') return 42;
		else if (ch == '"' || ch == '\'') return 43;
		else if (ch == '@') return 44;
		else if (ch == '!') return 45;
		else if (ch == ',') return 46;
		else if (ch == '?') return 47;
		else if (ch == '*') return 48;
		else if (ch == '#') return 49;
		else return 50;
	}
}
