/*
 * Beer bar sprite. loadImages must run before any bar is built, because the constructor takes its
 * frames from the shared static images array. On each tick, update checks the bar's x position,
 * applies the loss when it reaches a narrow window, and retires the bar further right.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BeerBar extends Sprite
{
	public static Image images[];

	public BeerBar() {}

	public BeerBar(int x, int y, int hitX, int hitY, int frameCount)
	{
		super(0, 1, 5, frameCount, x, y, 0, 0, 19, hitX, hitY, 17, 0);
		setFrames(images);
	}

	public static final void loadImages() throws IOException
	{
		byte palette[] = PngEncoder.readResource("/Uni.p");
		byte data[] = PngEncoder.readResource("/Beer.d");
		// Beer bar image
		images = new Image[4];
		// The three normal frames differ only in the eighth encoder argument, while the broken
		// frame varies the seventh instead.
		for (int i = 0; i < 3; i++)
			if (images[i] == null)
				images[i] = PngEncoder.encodePng(24, 17, 256, data, palette, 0, 0, i, 0);
		// Broken beer bar image
		if (images[3] == null)
			images[3] = PngEncoder.encodePng(24, 17, 256, data, palette, 0, 4, 0, 0);
	}

	public final int update()
	{
		int xx = x + hitX;
		int yy = y + hitY;
		// Only x values 140 to 145 trigger the loss. xx then jumps to 147, outside this window,
		// and the bar is shifted down 20 pixels.
		if (xx > 139 && xx < 146)
		{
			setHitPoint(0, 0);
			xx = 147;
			yy += 20;
			BusyBarCanvas.lives--;
			BusyBarCanvas.lostBonusTimer = 5;
			frameIndex = 2;
			BusyBarCanvas.soundPlayer.playSound(2, 100, 1, 1);
		}
		else if (BusyBarCanvas.lostBonusTimer == 0 && xx > 146)
		{
			consumed = true;
			frameIndex = 0;
			xx = -20;
		}
		setPosition(xx, yy);
		return 0;
	}
}
