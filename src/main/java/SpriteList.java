/*
 * Holds Sprite entries kept in ascending order of their bottom value, so paintAll draws sprites
 * lower on screen later, on top of higher ones. The Vector starts with capacity 20 and grows by 5.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList extends Vector
{
    // constructor
    public SpriteList()
    {
        super(20, 5);
    }

    // paint sprites and tiles
    public final void paintAll(Graphics g)
    {
        for (int n = 0; n < size(); n++)
        {
            try
            {
                // Each entry has its own catch, so one failing paint or cast does not stop the
                // rest.
                Sprite sprite = (Sprite)elementAt(n);
                sprite.paint(g);
            }
            catch (Exception e)
            {
            }
        }
    }

    // insert sprite into position based on its y-coordinate
    public final int insertSorted(Sprite sprite)
    {
        // Binary search on bottom that stops early at an equal key. Bottoms 10, 20, 30 with key 20
        // match at index 1 and insert at 2, after the equal entry. An empty list inserts at 0.
        int upper = size();
        int lower = 0;
        int key = sprite.bottom;
        int currentKey = key + 1;
        int mid = 0;
        while (upper > lower)
        {
            mid = (lower + upper)/2;
            currentKey = ((Sprite)elementAt(mid)).bottom;
            if (key < currentKey)
            {
                upper = mid;
            }
            else
            {
                lower = mid + 1;
            }
            if (key == currentKey)
            {
                break;
            }
        }
        if (key < currentKey) ;
        else ++mid;
        insertElementAt(sprite, mid);
        return mid;
    }
}
