import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Kid enemy that walks lanes, turns back at the left edge and throws mugs in bonus time.
 */
public final class KidEnemy extends Sprite
{
    // fields
    public static Image[] kidImages;
    public int laneIndex = -1;
    /**
     * These flags are static, shared by every kid. attaching and snapping are cleared by whichever
     * kid is updated first after they are set.
     */
    public static boolean attaching = false;
    public static boolean waitingForLane = false;
    public static boolean bouncing = false;
    public static boolean snapping = false;

    // constructors
    public KidEnemy()
    {
        // invoke superclass constructor
        super();
    }

    public KidEnemy(int startX, int startY, int offsetX, int offsetY, int frameCount)
    {
        // invoke superclass constructor
        super(0, 1, 5, frameCount, startX, startY, 0, 0, 21, offsetX, offsetY, 19, 0);

        // assign animation block descriptions and animation blocks
        setFrames(kidImages);
    }

    // methods
    // assign animation block descriptions and animation blocks
    public static final void loadImages() throws IOException
    {
        // assign encoded RGB data from image file to local array
        byte[] p  = PngEncoder.readResource("/Uni.p");
        byte[] d  = PngEncoder.readResource("/Kid.d");

        // create array for kid enemy animation blocks
        kidImages = new Image[12];

        // animate kid enemy
        for (int n = 0; n < 10; n++)
        {
            if (kidImages[n] == null)
            {
                // create animation block
                kidImages[n] = PngEncoder.encodePng(21, 36, 256, d, p, 0, 0, n, 0);
            }
        }

        // add two more animation blocks from the fifth row to array
        for (int n = 10; n < 12; n++)
        {
            if (kidImages[n] == null)
            {
                // create animation block
                kidImages[n] = PngEncoder.encodePng(21, 36, 256, d, p, 0, 4, (n - 10), 0);
            }
        }
    }

    // define sprite's individual properties and movements for each frame of game play
    public final int update()
    {
        // toggle animation frame
        if (frameIndex == 0) frameIndex = 1;
        else if (frameIndex == 1) frameIndex = 0;
        else if (frameIndex == 6) frameIndex = 7;
        else if (frameIndex == 7) frameIndex = 6;
        else if (frameIndex == 8) frameIndex = 9;
        else if (frameIndex == 9) frameIndex = 8;
        else if (frameIndex == 10) frameIndex = 11;
        else if (frameIndex == 11) frameIndex = 10;
        else if (frameIndex == 5 && BusyBarCanvas.frameCounter % 8 == 0) frameIndex = 10;
        // Frames 2 and 3 hold until the bonus timer reaches 0. The kid then walks right at 4
        // pixels per frame.
        if (frameIndex == 2 | frameIndex == 3)
        {
            waitingForLane = false;
            if (BusyBarCanvas.bonusTimer == 0)
            {
                frameIndex = 10;
                setHitPoint(4, 0);
            }
        }

        // add the offsets to the sprite's current values
        int tempY = y + hitY;
        int newX = x + hitX;

        // if attaching, move to the lane of the sprite that carries it
        if (attaching)
        {
            // Row is 47 + lane*36 (47, 83, 119, 155), moving left 2 pixels per frame.
            laneIndex = BusyBarCanvas.bartender.lane;
            tempY = 47 + laneIndex * 36;
            setHitPoint(-2, 0);
            attaching = false;
            waitingForLane = true;
        }

        // kid has reached the left side of the play field
        if (newX < 37 && !BusyBarCanvas.bonusTime)
        {
            // Turns the kid around at the left edge outside bonus time.
            frameIndex = 10;
            setHitPoint(4, 0);
        }

        // set sprites for bonus time (throwing beer mugs)
        if (BusyBarCanvas.bonusTime)
        {
            // Keeps the velocity from before the -3 override so a bounce reverses the old vertical
            // speed.
            int speedX = hitX;
            int speedY = hitY;
            setHitPoint(-3, 0);
            if (newX < 17)
            {
                setHitPoint(0, 5);
                if (frameIndex == 0) frameIndex = 11;

                // bounce kids vertically along lane boundaries
                if (tempY <= 25)
                {
                    bouncing = true;
                    tempY = 25;
                    speedY = -speedY;
                }
                else if (tempY >= 150)
                {
                    bouncing = true;
                    tempY = 150;
                    speedY = -speedY;
                }

                if (bouncing) setHitPoint(speedX, speedY);

                // change direction of kids' movement at random on upper lane boundaries
                if (y + height < 104 && (y - 47)%36 == 0)
                {
                    Random ranNum2 = new Random();
                    int tempNum2 = ranNum2.nextInt();
                    tempNum2 = Math.abs(tempNum2);
                    if (tempNum2%7 == 1) hitY = -hitY;
                }

                // throw mugs
                if (BusyBarCanvas.frameCounter % (40 - 2*BusyBarCanvas.day) == 0)
                {
                    // The wrap comes before the increment, so slots 1..4 are used and thrownBeers
                    // needs at least 5 entries.
                    if (BusyBarCanvas.mugIndex > 3) BusyBarCanvas.mugIndex = 0;
                    BusyBarCanvas.mugIndex = BusyBarCanvas.mugIndex + 1;
                    frameIndex = 5;
                    BusyBarCanvas.thrownBeers[BusyBarCanvas.mugIndex].setPosition(newX, tempY);
                    BusyBarCanvas.thrownBeers[BusyBarCanvas.mugIndex].setLimitX(170);
                    BusyBarCanvas.thrownBeers[BusyBarCanvas.mugIndex].setHitPoint(15, -10);
                }
            }
        }

        // snap kid to the nearest lane
        if (snapping)
        {
            // Rows are 40 pixels apart here; y 60 snaps to 84.
            if (tempY <= 44) tempY = 44;
            else if (tempY > 44 && tempY <= 84) tempY = 84;
            else if (tempY > 84 && tempY <= 124) tempY = 124;
            else if (tempY > 124) tempY = 164;
            snapping = false;
        }

        // reassign sprite's current values
        setPosition(newX, tempY);

        return 0;
    }
}
