/*
 * Runs a boss sprite whose update does nothing until BusyBarCanvas.frameCounter exceeds 36. It
 * then loops through three steps: pick a random lane different from the last one, move vertically
 * to that lane and set down a mug, and on a later frame send the mug sliding right. The flags
 * canPickDirection, moving and arrived pass control between these steps. A separate chain, started
 * when another class sets repositionRequested, jumps the boss to the player's lane and walks it
 * right; after it lands, it sets the player's spawnRequested flag. loadImages must fill bossImages
 * before the five-argument constructor runs.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class BossEnemy extends Sprite
{
    // fields
    public static Image[] bossImages;
    /**
     * Cleared when a lane is chosen and set again only after that lane's mug is launched, so the
     * boss makes one lane trip at a time.
     */
    public boolean canPickDirection = true;
    public boolean moving = false;
    public boolean arrived = false;
    public boolean repositionRequested = false;
    public boolean repositioning = false;
    public boolean landed = false;
    /**
     * Slot in BusyBarCanvas.mugs used for the next mug; it is advanced after each launch and
     * wrapped back to 0 once it passes 9.
     */
    public int mugIndex = 0;
    /**
     * Starts at -1 so the first random pick, which is always 0 to 3, never has to be rerolled.
     */
    public int lane = -1;
    public int targetLane;

    // constructors
    public BossEnemy()
    {
        // invoke superclass constructor
        super();
    }

    /**
     * The frames come from the static bossImages, so loadImages has to run before this
     * constructor.
     */
    public BossEnemy(int startX, int startY, int offsetX, int offsetY, int frameCount)
    {
        // invoke superclass constructor
        super(0, 1, 5, frameCount, startX, startY, 0, 0, 20, offsetX, offsetY, 43, 2);

        // assign animation block descriptions and animation blocks
        setFrames(bossImages);
    }

    // methods
    // assign animation block descriptions and animation blocks
    public static final void loadImages() throws IOException
    {
        // assign encoded RGB data from image file to local array
        byte[] p = PngEncoder.readResource("/Uni.p");
        // Each of the 10 frames is a 23 by 43 image cut from Boss.d with Uni.p, using column n.
        byte[] d = PngEncoder.readResource("/Boss.d");

        // create array for boss animation blocks
        bossImages = new Image[10];

        // animate boss
        for (int n = 0; n < 10; n++)
        {
            // The array has just been allocated, so every slot is null and each frame is built
            // once.
            if (bossImages[n] == null)
            {
                // create animation block
                bossImages[n] = PngEncoder.encodePng(23, 43, 256, d, p, 0, 0, n, 0);
            }
        }
    }

    // define sprite's individual properties and movements for each frame of game play
    public final int update()
    {
        // initialize variables
        Random ranNum = new Random();

        // assign sprite's current values to temporary values
        int tempX = x;
        int tempY = y;
        int speedX = hitX;
        // hitX and hitY act as the per-frame velocity, and the working position is written back
        // once through setPosition at the end.
        int speedY = hitY;

        // set animation block for current frame
        if (BusyBarCanvas.frameCounter > 36)
        {
            // Swaps the paired frames 0/1, 2/3, 4/5 and 8/9 for a two-frame animation, while
            // frames 6 and 7 stay as they are.
            if (frameIndex == 0) frameIndex = 1;
            else if (frameIndex == 1) frameIndex = 0;
            else if (frameIndex == 2) frameIndex = 3;
            else if (frameIndex == 3) frameIndex = 2;
            else if (frameIndex == 4) frameIndex = 5;
            else if (frameIndex == 5) frameIndex = 4;
            else if (frameIndex == 8) frameIndex = 9;
            else if (frameIndex == 9) frameIndex = 8;

            // reposition sprite (for case of bonus time)
            tempY = tempY + hitY;
            // The position is advanced by last frame's velocity first, so a velocity set later in
            // this call takes effect on the next frame.
            tempX = tempX + hitX;
            if (BusyBarCanvas.bonusTime)
            {
                // During bonus time the boss drops 5 pixels a frame and stops once its y passes
                // 240.
                setHitPoint(0, 5);
                if (tempY > 240) setHitPoint(0, 0);
            }

            // pick lane at random, never the same lane twice in a row
            if (canPickDirection  && !BusyBarCanvas.bonusTime && BusyBarCanvas.frameCounter > 36 && !BusyBarCanvas.extraLifeFlag)
            {
                // The remainder of nextInt by 4 lies in -3..3, so abs gives 0..3; the loop rerolls
                // while the result equals the previous lane, so lane 2 can only be followed by 0,
                // 1 or 3.
                int direction = Math.abs(ranNum.nextInt() % 4);
                while (direction == lane)
                {
                    direction = Math.abs(ranNum.nextInt() % 4);
                }
                lane = direction;

                // set motion and direction of travel
                if (lane == 0 || lane == 1 || lane == 2 || lane == 3)
                {
                    // The threshold is 28 + lane*36 (28, 64, 100, 136). At or below it the boss
                    // moves up with speed -(2 + day/2); with integer division, day 3 gives -3.
                    if (tempY >= 28 + lane*36)
                    {
                        frameIndex = 2;
                        speedY = -(2 + BusyBarCanvas.day/2);
                    }
                    else if (tempY < 28 + lane*36)
                    {
                        frameIndex = 0;
                        speedY = 2 + BusyBarCanvas.day/2;
                    }
                    else
                    {
                        frameIndex = 0;
                        speedY = 0;
                    }
                    setHitPoint(speedX, speedY);
                    moving = true;
                    canPickDirection = false;
                }
            }

            // move boss to the chosen lane and place a mug there
            if (moving)
            {
                // mugIndex cycles 0..9, so mugs needs at least 10 entries.
                if (mugIndex > 9) mugIndex = 0;
                // The stop row is 25 + lane*36 (25, 61, 97, 133). Lanes 1 and 2 use the sign of
                // speedY to detect crossing that row in either direction. Lane 0 is checked only
                // for reaching 25 from below, and lane 3 only for reaching 133 from above. For
                // example, a boss moving down at 2 pixels a frame past 61 in lane 1 is snapped
                // back to 61.
                if (lane == 0 && tempY <= 25)
                {
                    tempY = 25;
                    frameIndex = 7;
                    BusyBarCanvas.mugs[mugIndex].frameIndex = 3;
                    BusyBarCanvas.mugs[mugIndex].setPosition(6, 42 + lane*36);
                    BusyBarCanvas.mugs[mugIndex].consumed = false;
                    setHitPoint(0, 0);
                    arrived = true;
                    moving = false;
                }
                else if (lane == 1 && (speedY <= 0 && tempY <= 25 + lane*36 || speedY >= 0 && tempY >= 25 + lane*36))
                {
                    tempY = 25 + lane*36;
                    frameIndex = 7;
                    BusyBarCanvas.mugs[mugIndex].frameIndex = 3;
                    BusyBarCanvas.mugs[mugIndex].setPosition(6, 42 + lane*36);
                    BusyBarCanvas.mugs[mugIndex].consumed = false;
                    setHitPoint(0, 0);
                    arrived = true;
                    moving = false;
                }
                else if (lane == 2 && (speedY <= 0 && tempY <= 25 + lane*36 || speedY >= 0 && tempY >= 25 + lane*36))
                {
                    tempY = 25 + lane * 36;
                    frameIndex = 7;
                    BusyBarCanvas.mugs[mugIndex].frameIndex = 3;
                    BusyBarCanvas.mugs[mugIndex].setPosition(6, 42 + lane*36);
                    BusyBarCanvas.mugs[mugIndex].consumed = false;
                    setHitPoint(0, 0);
                    arrived = true;
                    moving = false;
                }
                else if (lane == 3)
                {
                    if (tempY >= 25 + lane*36)
                    {
                        tempY = 25 + lane * 36;
                        frameIndex = 7;
                        BusyBarCanvas.mugs[mugIndex].frameIndex = 3;
                        BusyBarCanvas.mugs[mugIndex].setPosition(6, 42 + lane*36);
                        BusyBarCanvas.mugs[mugIndex].consumed = false;
                        setHitPoint(0, 0);
                        arrived = true;
                        moving = false;
                    }
                }
            }
            // The launch waits for the next frameCounter that is a multiple of 8, so the mug rests
            // at x 6 for up to 8 frames.
            if (arrived)
            {
                // send the placed mug sliding along the lane
                if (BusyBarCanvas.frameCounter % 8 == 0  && (lane == 0 || lane == 1 || lane == 2 || lane == 3))
                {
                    if (!BusyBarCanvas.bonusTime) frameIndex = 6;
                    BusyBarCanvas.mugs[mugIndex].setPosition(26, 42 + lane*36);
                    BusyBarCanvas.mugs[mugIndex].frameIndex = 0;
                    arrived = false;
                    canPickDirection = true;
                    BusyBarCanvas.mugs[mugIndex].setHitPoint(2, 0);
                    mugIndex = mugIndex + 1;
                }
            }

            // pick target lane from the player's position
            if (BusyBarCanvas.player.y <= 53) targetLane = 0;
            else if (BusyBarCanvas.player.y > 53 && BusyBarCanvas.player.y <= 89) targetLane = 1;
            else if (BusyBarCanvas.player.y > 89 && BusyBarCanvas.player.y <= 125) targetLane = 2;
            else if (BusyBarCanvas.player.y > 125) targetLane = 3;
            // targetLane was just derived from player.y with bounds 53, 89 and 125; for example,
            // player.y 100 gives lane 2.
            if (repositionRequested)
            {
                // Target row is targetLane*36 + 40 (40, 76, 112, 148). The boss then moves right 4
                // pixels per frame.
                tempY = targetLane*36 + 40;
                frameIndex = 4;
                setHitPoint(4, 0);
                repositionRequested = false;
                repositioning = true;
            }
            // The walk right ends when the right edge, tempX + width, reaches 145.
            if (repositioning  && tempX + width >= 145)
            {
                setHitPoint(0, 0);
                frameIndex = 8;
                repositioning = false;
                landed = true;
            }
            // The spawn request fires once, on the first frame that is a multiple of 20 after
            // landing.
            if (landed  && BusyBarCanvas.frameCounter % 20 == 0)
            {
                BusyBarCanvas.player.spawnRequested = true;
                landed = false;
            }

            // reassign sprite's current values
            setPosition(tempX, tempY);
        }
        // All effects go through fields and BusyBarCanvas state, so the return value is always 0.
        return 0;
    }
}
