/*
 * Runs the player character for each game tick: it moves the sprite by its own hit offsets, flips
 * animation frames in pairs, snaps a jump onto the floor of the current lane, and acts on one-shot
 * request flags that other code sets. loadFrames must fill the static playerImages before the
 * sized constructor runs, because that constructor passes the array to setFrames. update reads and
 * writes static state on BusyBarCanvas: lane, frame counter, fired, bonus timer and several
 * pending flags. Each request flag is cleared inside update once it has been acted on.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PlayerSprite extends Sprite
{
  //---Preloaded sprite frames
  public static Image[] playerImages;  
  
  //---Motion hints
  public boolean jumping=false;
  public boolean landed=false;
  public boolean jumpRequested=false;
  public boolean fallRequested=false;
  public boolean spawnRequested=false;

  
  public PlayerSprite()
  {
  }
  
  public PlayerSprite(int x,int y,int width, int height,int frameCount)
  {
    super(4,1,5,frameCount,x,y,0,0,20,width,height,24,0);
    
    // playerImages is null until loadFrames has run, so call loadFrames first.
    setFrames(playerImages);    
  }
  
  public final static void loadFrames()
  throws IOException
  {
    // Both resources are read once, and every frame is built from the same data and palette.
    byte[] palette=PngEncoder.readResource("/Uni.p");
    byte[] data=PngEncoder.readResource("/Bety.d");
    
    //---Load frames
    int numFrames=10;
    playerImages=new Image[numFrames];
    
    for (int i=0;i<numFrames;i++)
    {
      if (playerImages[i]==null)
      {
        // The loop index i is passed as the frame selector, so frame i of the array matches image
        // i of the resource.
        playerImages[i]=PngEncoder.encodePng(33,50,256,data,palette,0,0,i,0);
      }
    }
  }
  
  public final int update()
  {
    // Keep the vertical speed that produced newPosY, because the landed and jump branches below
    // change the hit point before the floor tests would see it.
    int speedY=hitY;
    
    // The target position is worked out once from the offsets, adjusted by the clamps below, and
    // applied a single time by setPosition at the end.
    int newPosX=this.x+this.hitX;
    int newPosY=this.y+this.hitY;

    //---Flip walk animation
    if (frameIndex==0)//Walk left
    {
      frameIndex=1;
    }
    else if (frameIndex==1)//Walk right
    {
      frameIndex=0;
    }
    else if (frameIndex==2)//Jump 2
    {
      frameIndex=3;
    }
    else if (frameIndex==3)//Jump continue
    {
      frameIndex=2;
    }
    else if (frameIndex==8)//Hit
    {
      frameIndex=9;
    }
    else if (frameIndex==9)
    {
      frameIndex=8;
    }
    else if (frameIndex==6 || frameIndex==7 || frameIndex==5)
    {
      if (BusyBarCanvas.bonusTimer==0)
      {
        frameIndex=4;//Stand right
      }
    }

    // The flag is cleared whenever the whole sprite lies strictly inside the vertical band from 0
    // to 208.
    if (newPosY>0 && (newPosY+height)<208)
    {
      BusyBarCanvas.extraLifeFlag=false;
    }
    
    // Floor snapping starts only after 36 ticks of the frame counter and only while fired is
    // false.
    if (jumping && BusyBarCanvas.fired==false && BusyBarCanvas.frameCounter>(3*12))//Jump
    {
      // Each lane is 36 pixels below the one before it, so for example lane 2 gives 28+72=100.
      int floorY=28+((BusyBarCanvas.playerLane)*36);
          
      if (BusyBarCanvas.playerLane==0 && newPosY<=floorY)//Jump down to floor (level 0)
      {
        newPosY=floorY;
        frameIndex=4;
        this.setHitPoint(0,0);
        jumping=false;//Settled on the floor
      }
      else if ((BusyBarCanvas.playerLane==1 || BusyBarCanvas.playerLane==2) && ((speedY<=0 && newPosY<=floorY) || (speedY>=0 && newPosY>=floorY)))//Jump up and down to the floor of levels 1 and 2
      {
        newPosY=floorY;
        frameIndex=4;
        this.setHitPoint(0,0);
        jumping=false;//Settled on the floor
      }              
      else if (BusyBarCanvas.playerLane==3 && newPosY>=floorY)//Jump up to top floor (level 3)
      {
        newPosY=floorY;
        frameIndex=4;
        this.setHitPoint(0,0);
        jumping=false;//Settled on the floor
      }
    }

    if (landed)
    {
      // Only the standing and jumping frames change to walk frame 0, together with a downward
      // offset of 4.
      if (frameIndex==4 || frameIndex==2 || frameIndex==3)
      {
        frameIndex=0;//Stop falling
        this.setHitPoint(0,4);
      }
      landed=false;
    }
    if (jumpRequested)
    {
      this.setHitPoint(0,-4);//Small upward jump
      frameIndex=2;
      jumping=true;
      jumpRequested=false;
    }

    // A sprite that drops below 220 is stopped, held at 208, and starts the day-end sequence.
    if (newPosY>(220) && BusyBarCanvas.fired==false)
    {
      this.setHitPoint(0,0);
      newPosY=208;
      BusyBarCanvas.dayEndPending=true;
    }


    if (fallRequested)
    {
      frameIndex=8;
      fallRequested=false;
    }
    if (spawnRequested)
    {
      // The request stays set until a tick that divides by 30, so a request made at tick 61 fires
      // at tick 90.
      if ((BusyBarCanvas.frameCounter%30)==0)//Throttle to every 30th frame
      {
        BusyBarCanvas.firedPending=true;
        spawnRequested=false;
      }
    }


      setPosition(newPosX,newPosY);

    return 0;
  }
}
