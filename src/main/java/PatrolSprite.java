/*
 * Enemy sprite that walks back and forth along one row of GameScreen.tileMap, turning at walls and
 * at the edge of drops. patrol() takes one step per call in the direction held by moveState (1
 * right, 2 left), moving mapIndex by one cell and posX and the drawn position by stepSize, and
 * picks a frame from the half of the strip for that direction. animate() instead loops every frame
 * in place, with a pause on frame 0.
 */
import com.siemens.mp.game.Sprite;

public class PatrolSprite extends Sprite
{
    int moveState = 1;
    int mapIndex = 452;
    int maxFrame = 0;

    private byte frameDelay = 4;
    private byte holdFrames = 5;

    private byte delayCounter = frameDelay;
    private byte holdCounter = holdFrames;

    int stepLimit = 15;
    int tileSize = 16;
    int stepSize = 4;

    int posX = 0;
    int posY = 0;
    int prevPosX = 0;
    int prevPosY = 0;
    int prevMapIndex = mapIndex;
    byte frameLimit;
    byte leftFrame;
    byte rightFrame;
    byte speed = 0;
    public int frame = 0;
    public static byte[] e1Image;
    public static byte[] e1Mask;
    public static byte[] e2Image;
    public static byte[] e2Mask;
    public static byte[] e3Image;
    public static byte[] e3Mask;
    public static byte[] e4Image;
    public static byte[] e4Mask;
    public static byte[] e5Image;
    public static byte[] e5Mask;
    public static byte[] e6Image;
    public static byte[] e6Mask;
    public static byte[] e7Image;
    public static byte[] e7Mask;
    public static byte[] e8Image;
    public static byte[] e8Mask;
    public boolean stationary = false;
    private boolean reversed = false;
    private int[] collisionHeights={
            7,15,20,15
           };


    /**
     * Frames below frameCounter/2 face left and the rest face right; e.g. with 8 frames, left uses
     * 0-3 and right uses 4-7.
     */
    public PatrolSprite(int tileIndex,int tempPosX, int tempPosY, int state, int sprWidth, int sprHeight, int frameCounter, byte[]imageData, byte[]maskData, byte spriteSpeed) throws Exception
    {
        super(imageData,0,sprWidth,sprHeight,maskData,0,frameCounter);
        mapIndex = tileIndex;
        posX=tempPosX;
        posY=tempPosY;
        prevPosX = tempPosX;
        prevPosY = tempPosY;
        moveState=state;
        speed = spriteSpeed;
        frameLimit = (byte)frameCounter;
        leftFrame = 0;
        rightFrame = (byte)(frameCounter/2);
        maxFrame = (frameCounter-1);
    }

    public void placeAndShow()
    {
        try
        {
            this.setPosition(posX,posY);
            this.setVisible(true);
        }
        catch(Exception ae)
        {
            ae.printStackTrace();
        }
        // Starting at 1 means animate() skips the hold on frame 0 on its first pass.
        frame = 1;
    }

    public void patrol()
    {
        if(moveState== 1)
        {
            // Steps right only when the cell three past mapIndex is neither solid nor floor and
            // the cell below it is one of the two, so the sprite stops at walls and ledges.
            if(
               (GameScreen.tileMap[mapIndex+3]!= GameScreen.tileSolid && GameScreen.tileMap[mapIndex+3]!=GameScreen.tileFloor)
               &&
               (GameScreen.tileMap[mapIndex+3+ GameScreen.mapWidth]== GameScreen.tileSolid || GameScreen.tileMap[mapIndex+3+ GameScreen.mapWidth]==GameScreen.tileFloor)
              )
            {// vers la droite.
                prevMapIndex = mapIndex;
                prevPosX=posX;
                mapIndex++;
                posX+=stepSize;
                this.setPosition(this.getXPosition()+stepSize,this.getYPosition());
                // boucle anime
                if(rightFrame< (frameLimit-1) )
                {
                    // Right frames count upward and wrap to frameLimit/2; with 8 frames the
                    // sequence is 5, 6, 7, 4, 5 and so on, since rightFrame starts at 4.
                    rightFrame++;
                }
                else
                {
                    rightFrame=(byte)(frameLimit/2);
                }
                frame = rightFrame;
            }
            else
            {// s'il ne peut pas continuer vers la droite.
               // Turning takes the whole call: no step is made, and setFrame below redraws the
               // current frame.
               moveState= 2;
            }
        }
        else
            if(moveState== 2) // vers la gauche.
            {
                if(
                  (GameScreen.tileMap[mapIndex-1]!= GameScreen.tileSolid && GameScreen.tileMap[mapIndex-1]!=GameScreen.tileFloor)
                  &&
                  (GameScreen.tileMap[mapIndex-1+ GameScreen.mapWidth]== GameScreen.tileSolid || GameScreen.tileMap[mapIndex-1+ GameScreen.mapWidth]==GameScreen.tileFloor)
                 )
                {// vers la gauche.
                    prevMapIndex = mapIndex;
                    prevPosX=posX;
                    posX-=stepSize;
                    mapIndex--;
                    this.setPosition(this.getXPosition()-stepSize,this.getYPosition());
                    // boucle l'animation
                    if( leftFrame < (frameLimit/2)-1)
                    {
                        // Left frames cycle from 0 to frameLimit/2-1; with 8 frames the sequence
                        // is 1, 2, 3, 0 and so on.
                        leftFrame++;
                    }
                    else
                    {
                         leftFrame=0;
                    }
                    frame = leftFrame;
                }
                else
                {// s'il ne peut pas continuer vers la gauche.
                   moveState= 1;
                }
            }

        this.setFrame(frame);
    }

    public void animate()
    {
        // Acts once every frameDelay+1 calls: the counter runs down to 0, fires and is reset; with
        // the default 4 that is every fifth call.
        if (delayCounter<= 0)
        {
            // collisionHeights has four entries indexed by frame, so this path needs frames 0 to
            // 3, which means frameCounter of at most 4.
            this.setCollisionRectangle(0,0,7,collisionHeights[frame]);
            this.setFrame(frame);
            // The frame is drawn before the increment, and frame 0 is drawn for holdFrames+1
            // firings; with the default 5 it stays for six firings before frame 1 follows.
            if (frame == 0 && holdCounter > 0 )
            {
                holdCounter--;
            }
            else
            {
                frame++;
                holdCounter=holdFrames;
            }


            if(frame>maxFrame)
            {
                // re-initialize loop
                frame=0;
            }
            delayCounter=frameDelay;
        }
        else
        {// yield..
            --delayCounter;
        }
    }


    /**
     * New values apply when each counter is next reset, not to a countdown already in progress.
     */
    public void setFrameTiming( byte delay,byte hold)
    {
        this.frameDelay=delay;
        this.holdFrames=hold;
    }

}
