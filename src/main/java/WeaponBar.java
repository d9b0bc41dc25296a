/*
 * Falling weapon sprite whose frames come from the static images built by loadImages. The limits
 * are static, so setLimitX and setLimitY affect every instance. update advances the animation,
 * moves the sprite and checks the one limit that bonusTime selects.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class WeaponBar extends Sprite
{
	public static Image images[];
	public static int limitY = 0;
	public static int limitX = 0;

	public WeaponBar() {}

	public WeaponBar(int x, int y, int hitX, int hitY, int frameCount)
	{
		super(0, 1, 5, frameCount, x, y, 0, 0, 20, hitX, hitY, 10, 0);
		setFrames(images);
	}

	public static final void loadImages() throws IOException
	{
		byte palette[] = PngEncoder.readResource("/Uni.p");
		byte data[] = PngEncoder.readResource("/Weapon.d");
		// Weapon image
		images = new Image[5];
		// The four weapon frames vary only the seventh encoder argument. The broken frame comes
		// from a separate 19 by 15 resource.
		for (int i = 0; i < 4; i++)
			if (images[i] == null)
				images[i] = PngEncoder.encodePng(13, 10, 256, data, palette, 0, i, 0, 0);
		// Broken image
		if (images[4] == null)
		{
			data = PngEncoder.readResource("/Break.d");
			palette = PngEncoder.readResource("/Uni.p");
			images[4] = PngEncoder.encodePng(19, 15, 256, data, palette, 0, 0, 0, 0);
		}
	}

	public final void setLimitY(int y)
	{
		limitY = y;
	}

	public final void setLimitX(int x)
	{
		limitX = x;
	}

	public final int update()
	{
		advanceFrame();
		int xx = x + hitX;
		int yy = y + hitY + 1;
		// hitY grows by 2 each tick, so the offset added to y on the next tick is 2 larger than
		// this one.
		hitY += 2;
		// Outside bonus time only the vertical limit ends the fall, and during bonus time only the
		// horizontal one does.
		if (!BusyBarCanvas.bonusTime && yy >= limitY ||
			BusyBarCanvas.bonusTime && xx >= limitX)
		{
			setHitPoint(0, 0);
			consumed = true;
			setPosition(0, 0);
		}
		else consumed = false;
		setPosition(xx, yy);
		return 0;
	}
}
