/*
 * Checks game classes directly: palette image encoding, sorting sprites by bottom, rectangle
 * overlap and bitmap font alignment. The emulator is started once for the class, because the font
 * test reaches BusyBarCanvas and BitmapFont through the MIDlet's class loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	static Sprite sprite(int bottom) {
		Sprite sprite = new Sprite();
		sprite.bottom = bottom;
		return sprite;
	}

	static int pixel(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0];
	}

	@Test
	public void pngEncoderDrawsThePalette() {
		// Pixels are palette indices, and the palette has three bytes per colour. So index 0 is
		// 10,20,30 (0xFF0A141E) and index 1 is 200,100,50 (0xFFC86432).
		byte[] pixels = {0, 1, 1, 1, 1, 0};
		byte[] palette = {10, 20, 30, (byte) 200, 100, 50};
		Image image = PngEncoder.encodePng(3, 2, 2, pixels, palette, -1, 0, 0, 0);
		assertEquals(3, image.getWidth());
		assertEquals(2, image.getHeight());
		assertEquals(0xFF0A141E, pixel(image, 0, 0));
		assertEquals(0xFFC86432, pixel(image, 1, 0));
		// A 1 in the seventh argument gives the image turned, 2 wide and 3 high.
		Image turned = PngEncoder.encodePng(3, 2, 2, pixels, palette, -1, 1, 0, 0);
		assertEquals(2, turned.getWidth());
		assertEquals(3, turned.getHeight());
		// A 0 in the sixth argument makes index 0 fully transparent, while index 1 stays opaque.
		Image clear = PngEncoder.encodePng(3, 2, 2, pixels, palette, 0, 0, 0, 0);
		assertEquals(0, pixel(clear, 0, 0) >>> 24);
		assertEquals(0xFFC86432, pixel(clear, 1, 0));
		// Frame 1 of a 1x1 sprite is the second byte.
		assertEquals(0xFFC86432, pixel(PngEncoder.encodePng(1, 1, 2, pixels, palette, -1, 0, 1, 0), 0, 0));
	}

	@Test
	public void spritesSortByBottomAndTiesKeepTheirOrder() {
		SpriteList list = new SpriteList();
		Sprite low = sprite(30), first = sprite(20), second = sprite(20), high = sprite(10);
		list.insertSorted(low);
		list.insertSorted(first);
		list.insertSorted(high);
		// A tie goes after the sprites of equal bottom already there, so second lands at index 2,
		// after first.
		assertEquals(2, list.insertSorted(second));
		assertSame(high, list.elementAt(0));
		assertSame(first, list.elementAt(1));
		assertSame(second, list.elementAt(2));
		assertSame(low, list.elementAt(3));

		SpriteInteractions group = new SpriteInteractions();
		for (Sprite s : new Sprite[] {low, first, high, second}) {
			group.addElement(s);
		}
		// Added as low, first, high, second, the group sorts to the same order, with first still
		// ahead of second.
		group.sortByBottom();
		assertSame(high, group.elementAt(0));
		assertSame(first, group.elementAt(1));
		assertSame(second, group.elementAt(2));
		assertSame(low, group.elementAt(3));
	}

	@Test
	public void spritesOverlapOnlyPastTheirEdges() {
		Sprite sprite = sprite(0);
		sprite.width = 10;
		sprite.hitHeight = 10;
		// With a 10 by 10 box, an offset of 9 still overlaps, while a full 10 in any direction
		// only touches an edge and does not count.
		assertTrue(sprite.overlaps(9, 9, 10, 10, 10));
		assertFalse(sprite.overlaps(10, 0, 10, 10, 10));
		assertFalse(sprite.overlaps(-10, 0, 10, 10, 10));
		assertFalse(sprite.overlaps(0, 10, 10, 10, 10));
		assertFalse(sprite.overlaps(0, -10, 10, 10, 10));
		assertFalse(sprite.collidesWith(sprite));
	}

	/** The first column BitmapFont paints "AB" into, at x 88 with that anchor. */
	static int left(int anchor) throws Exception {
		Image buffer = Image.createImage(176, 208);
		Phone.set("BusyBarCanvas", "bufferGraphics", buffer.getGraphics());
		Phone.call(Phone.game("BitmapFont"), "drawString", "AB", 88, 10, 2, anchor);
		int x = 0;
		// A mutable image starts white, so the first non-white pixel on row 12 is the text's left
		// edge.
		while (pixel(buffer, x, 12) == 0xFFFFFFFF) {
			x++;
		}
		return x;
	}

	@Test
	public void bitmapFontAlignsByCharWidth() throws Exception {
		// A is 10 and B 9 pixels wide in font 2.
		assertEquals(88, left(0));
		assertEquals(79, left(1));
		assertEquals(68, left(2));
	}
}
