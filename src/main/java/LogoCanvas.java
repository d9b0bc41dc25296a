/*
 * Splash screen: the constructor loads the logo, and paint draws it on white. run builds the game
 * canvas and switches it to screen 11.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoCanvas extends FullCanvas implements Runnable
{
	public MainMidlet midlet;
	public Thread thread;
	public Image logoImage;

	public LogoCanvas(MainMidlet midlet)
	{
		this.midlet = midlet;
		try
		{
			logoImage = Image.createImage("/CompanyLogo.i");
		}
		catch (Exception e)
		{
			System.out.println("logo image not found\n" + e);
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Anchoring the bottom edge half the logo's height below the centre places the logo
		// vertically centred.
		g.drawImage(logoImage, getWidth()/2, getHeight()/2 + logoImage.getHeight()/2, Graphics.BOTTOM|Graphics.HCENTER);
	}

	public final void run()
	{
		midlet.gameCanvas = new BusyBarCanvas(midlet);
		midlet.gameCanvas.switchScreen(11);
		System.gc();
	}
}
