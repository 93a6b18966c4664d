import com.siemens.mp.game.Sprite;

/**
 * Sprite that counts its own frame timing and remembers its last non-empty collision box, so
 * hide() can zero the box and show() can restore it.
 */
public class AnimatedSprite extends Sprite
{
    // états du sprite
    public static byte stateSmallTreasure=0;
    public static byte stateKey=1;
    public static byte stateDoor=2;
    public static byte stateTorch=3;
    public static byte stateHidden=4;
    public static byte stateFall=5;
    public static byte stateMediumTreasure=6;
    public static byte stateLargeTreasure=7;
    public static byte stateBomb=8;
    
    public static byte frameStart = 0;
    public static byte frameStep=1;
    public static byte frameEnd=3;
    
    public byte frame=0;
    /**
     * Placeholder; the constructor replaces it with the last frame index.
     */
    public byte frameCount=1+1;
    private byte frameDelay=3+1;
    private byte frameHold=4+1;
    private byte delayCounter=frameDelay;
    private byte holdCounter=frameHold;
    
    int posX=0;
    int posY=0;
    public byte state; // etat du sprite (treasure, key, door)
    public boolean animated=false;
    public byte bombState=0; // phase de la bombe
    public byte fuseTicks=0; // mèche de la bombe
    private int[] collisionArea; // zone de collision rendue par show() après hide()
    
    public static byte[] bon1Image;
    public static byte[] bon2Image;
    public static byte[] bon3Image;
    public static byte[] chestImage;
    public static byte[] keyImage;
    public static byte[] doorImage;
    public static byte[] torchImage;
    public static byte[] bombImage;
    
    public AnimatedSprite(int tempPosX, int tempPosY, int sprWidth, int sprHeight, int frameCounter, byte[]imageData) throws Exception
    {
        // contructeur Sprite
        super(imageData,0,sprWidth,sprHeight,imageData,0,frameCounter);
        this.setCollisionRectangle(0,0, sprWidth, sprHeight);
        // Last valid frame index, not a count: 4 frames give 3, so frames 0..3 are played.
        frameCount=(byte)(frameCounter-1);
        posX=tempPosX;
        posY=tempPosY;
    }
    
    public void animateLoop()
    {// boucle l'animation
        // The frame changes once every frameDelay+1 calls: with the default delay of 4, the
        // counter runs 4,3,2,1,0 before the next change.
        if (delayCounter<= 0)
        {
            this.setFrame(frame);
            // Frame 0 lingers for frameHold extra periods. The hold is refilled each time the
            // frame advances, so every pass through frame 0 gets the full hold.
            if (frame == 0 && holdCounter > 0 )
            {
                holdCounter--;
            }
            else
            {
                frame++;
                holdCounter=frameHold;
            }
            
            
            if(frame>frameCount)
            {
                // re-initialize loop
                frame=0;
            }
            delayCounter=frameDelay;
        }
        else
        {// attendre..
            --delayCounter;
        }
    }
    
    public void animateCycle()
    {// joue une fois puis boucle sur les frames 1 à xx.
        if (delayCounter<= 0)
        {
            // Shows frames 0..frameCount-3 once, then repeats 1..frameCount-3. With frameCount 5
            // that is 0,1,2,1,2, and the last two frames are never shown here.
            this.setFrame(frame);
            frame++;
            if(frame>(frameCount-3)) // omet la première frame d'animation lors de la répétition.
            {
                // re-initialise la boucle
                frame=1;
            }
            delayCounter=frameDelay;
        }
        else
        {// attendre..
            --delayCounter;
        }
    }
    
    public void animateOnce()
    {// avance d'une frame sans boucler
        
        if (delayCounter<= 0)
        {
            // frame has no upper bound here and keeps climbing past frameCount while calls
            // continue.
            this.setFrame(frame);
            frame++;
            delayCounter=frameDelay;
        }
        else
        {// attendre..
            --delayCounter;
        }
    }
    
    
    public void hide() // Cacher le sprite..
    {
        state=stateHidden; // le sprite est caché
        // The zero-size box goes through the override below, so collisionArea keeps the previous
        // size for show().
        this.setCollisionRectangle(0,0, 0, 0); // ne doit pas communiquer avec le joueur.
    }
    
    public void show() // Montrer le sprite..
    {
        try
        {
            // Restarts the delay so the shown frame stays up for a full period.
            delayCounter=frameDelay;
            this.setPosition(posX,posY); // changer de position
            this.setFrame(frame); // changer l'image
            // Calls super so the stored box is restored without being stored again. The
            // constructor sets collisionArea only for positive sizes; if it is still null this
            // throws and the sprite is not made visible.
            super.setCollisionRectangle(collisionArea[0], collisionArea[1], collisionArea[2], collisionArea[3]);
            this.setVisible(true); // afficher le sprite
        }
        catch(Exception ae) {ae.printStackTrace();}
    }
    
    
    /**
     * Every box is passed on to Sprite, but only non-empty ones are stored.
     */
    public void setCollisionRectangle(int x, int y, int w, int h)
    {// retient la dernière zone non vide
        super.setCollisionRectangle(x, y, w, h);
        if (w > 0 && h > 0)
        {
            collisionArea = new int[] {x, y, w, h};
        }
    }
    
    /**
     * The new values apply when the counters are next reloaded, not immediately.
     */
    public void setFrameTiming( byte delay, byte hold)
    {
        this.frameDelay=delay;
        this.frameHold=hold;
    }
    
}
