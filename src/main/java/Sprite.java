/*
 * Holds a sprite's position, animated frames and hit box. advanceFrame steps frameIndex on a
 * countdown, paint draws the current frame unless the sprite is consumed, and collidesWith tests
 * overlap against another sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public int x;
	public int y;
	public int frameIndex;
	public int frameCount;
	public int frameTimer;
	
	public int frameStep;
	public int frameDelay;
	public int bottom;
	

	public int hitX, hitY, hitHeight;

	public int width;
	public int height;
	public Image frames[];

		
	public boolean consumed = false;

	public Sprite() {}

	public Sprite(int s_index, int s_step, int s_delay, int s_frameCount, int s_x, int s_y, int s_hitX, int s_hitY, int s_bottom, int s_layer, int s_addressindex, int hitHeight, int s_target) {
		x = s_x;
	    y = s_y;
	    hitX = s_hitX;
	    hitY = s_hitY;

		frameIndex = s_index;
		frameCount = s_frameCount;
		frameStep = s_step;
		frameTimer = s_delay;
		frameDelay = s_delay;

		bottom = s_bottom;
		this.hitHeight = hitHeight;
	}

	public final void setFrames(Image ms_frames[]) {
		frames = ms_frames;
		// Width and height come from the first frame.
		width = frames[0].getWidth();
		height = frames[0].getHeight();
	}
	public final void advanceFrame() {

		// A frameDelay of 0 or less freezes the animation.
		if (frameDelay > 0) {

			// frameTimer counts calls down from frameDelay; with delay 3 and step 1, the frame
			// advances on every third call.
			if (--frameTimer <= 0) {

				frameTimer = frameDelay;

				frameIndex += frameStep;

				// Past either end the index wraps: to 0 going up, or to frameCount-1 going down
				// with a negative step.
				if (frameIndex >= frameCount)

				    frameIndex = 0;

				else if (frameIndex < 0)

					frameIndex = frameCount-1;
			}
		}
	}
	/**
	 * The base sprite does nothing and returns 0.
	 */
	public int update() {
		return 0;
	}
	
	public final void setPosition(int x, int y) {
	    this.x = x;
	    this.y = y;
	}


    public final void setHitPoint(int s_hitX, int s_hitY) {
      this.hitX = s_hitX;
      this.hitY = s_hitY;
    }
    public final void paint(Graphics g) {
	    if (!consumed) {
	    	g.drawImage(frames[frameIndex], x, y, Graphics.LEFT | Graphics.TOP);
	    }
	  }

	public final boolean collidesWith(Sprite other)
    {
	   	// A sprite never collides with itself.
	   	if (other != this) {
	   		return overlaps(other.x, other.y, other.width, other.height, other.hitHeight);
	    }
   	
   		return false;
	}
       
	// vertical overlap uses the hit heights, not the image heights
	public final boolean overlaps(int s_x, int s_y, int s_width, int s_height, int s_hitHeight) {
    	// The comparisons are strict, so touching edges don't count: x 0 with width 10 against x
    	// 10 gives no overlap.
    	if ((s_x < (x + this.width)) &&
    	    (x < (s_x + s_width)) &&
    	    (s_y < (y + this.hitHeight)) &&
    	    (y < (s_y + s_hitHeight)))
    		return true;
    	
    	return false;
	}
}
