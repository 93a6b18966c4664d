/*
 * Player sprite moved over the tile map by the current GameScreen.gameAction. updateMovement()
 * checks neighbouring cells of GameScreen.tileMap, and on a legal move shifts tileIndex by one
 * cell (or one row of mapWidth cells) and the drawn position by moveStep pixels. It also scrolls
 * the shared view when the player nears its edge and alternates two frames for the direction.
 * Lives, bombs and score are static, so all instances share them, place() leaves them untouched,
 * and resetCounters() clears them.
 */
import com.siemens.mp.game.Sprite;

import javax.microedition.lcdui.Canvas;

public class WalkingSprite extends Sprite
{
    public final static int MAX_BOMBS = 3;
    public int limitY = 138;
    public int spriteHeight = 16;
    public int spriteWidth = 16;
    public int moveStep = 4;
    public int tileIndex = 1902;
    public int prevTileIndex = tileIndex;
    public static int lives = 3;
    public int limitBottom = 138;
    public static byte[] imageData;
    public static byte[] maskData;
    byte frameStep = 3;
    public boolean hasKey = false;
    public static int bombs = 0;
    public static int score = 0;
    public int posX;
    public int posY;
    public int frameIndex;
    public int frameTarget;
    public int invulnerableTicks = 0;
    public boolean blinkHidden = false;
    private boolean stepToggle = false;
   
    /**
     * imageData and maskData are static and go straight to the Sprite constructor, so they must be
     * loaded before this runs; the strip holds seven 16x16 frames.
     */
    public WalkingSprite() throws Exception
    {
        super(imageData,0,16,16,maskData,0,6+1);
        this.setCollisionRectangle(2,0, 13, 16);
    }
    
    public void place( int tileIndex, int posX, int posY)
    {
        this.posX = posX;
        this.posY = posY;
        // limitY starts at the placed y and follows vertical moves, so the DOWN check against
        // limitBottom counts from here.
        this.limitY = posY;
        this.tileIndex = tileIndex;
        prevTileIndex = this.tileIndex;
        try
        {
            this.setPosition(this.posX,this.posY);
            this.setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Frame 1 is the first right-facing frame; it is only drawn on the next updateMovement()
        // call, which ends with setFrame.
        frameIndex = 1;
        hasKey = false;
    }
    
    public void resetCounters()
    {
        lives = 3;
        bombs = 0;
        score = 0;
        invulnerableTicks = 0;
    }
    
    public void updateMovement()
    {
        // determine the current direction
       switch (GameScreen.gameAction)
       {
          case Canvas.UP:
         // Climbing is allowed when any of the three cells from tileIndex is a ladder, or when the
         // cell at tileIndex+1 is solid or floor.
         if(GameScreen.tileMap[tileIndex+1] == GameScreen.tileLadder || GameScreen.tileMap[tileIndex] == GameScreen.tileLadder || GameScreen.tileMap[tileIndex+2] == GameScreen.tileLadder || GameScreen.tileMap[tileIndex+1]==GameScreen.tileSolid || GameScreen.tileMap[tileIndex+1]==GameScreen.tileFloor)
             {// vers le haut
                
                if(Math.abs( GameScreen.viewY - posY)<40 && ((GameScreen.viewY - moveStep)>GameScreen.viewMinY))
                {
                   GameScreen.viewY -= moveStep;
                }
                
                // A ladder in the left or right cell first pulls the sprite one cell sideways onto
                // it; the second test reads the shifted index, and these shifts change tileIndex
                // and the drawn x but not posX.
                if(GameScreen.tileMap[tileIndex] == GameScreen.tileLadder)
                {
                   prevTileIndex = tileIndex;
                   tileIndex--;
                   this.setPosition(this.getXPosition()-moveStep, this.getYPosition());
                }
                if(GameScreen.tileMap[tileIndex+2] == GameScreen.tileLadder)
                {
                   prevTileIndex = tileIndex;
                   tileIndex++;
                   this.setPosition(this.getXPosition()+moveStep, this.getYPosition());
                }

                prevTileIndex = tileIndex;
                // One row up subtracts the map width; e.g. on a 60-cell-wide map, tileIndex 1902
                // becomes 1842.
                tileIndex -= GameScreen.mapWidth;
                limitY -= moveStep;
                // move the char into the right slot
                posY-=moveStep;
                // position du sprite
                this.setPosition(this.getXPosition(),this.getYPosition()-moveStep);
                // Animation
                if(stepToggle)
                {
                   frameIndex=5;
                }
                else
                {
                   frameIndex=6;
                }
                stepToggle = !stepToggle;
             }
             break;

          case Canvas.LEFT:
             // Moves left only when the cell left of tileIndex is open and the cell below it is
             // solid or floor, so the player stops at walls and ledges.
             if((GameScreen.tileMap[tileIndex-1 + GameScreen.mapWidth] == GameScreen.tileSolid || GameScreen.tileMap[tileIndex-1 + GameScreen.mapWidth]==GameScreen.tileFloor)
                        && (GameScreen.tileMap[tileIndex-1] != GameScreen.tileSolid && GameScreen.tileMap[tileIndex-1]!=GameScreen.tileFloor))
             {// vers la gauche

                if(Math.abs( GameScreen.viewX - posX)<40 && ((GameScreen.viewX - moveStep)>= GameScreen.viewMinX))
                { // limité à viewMinX
                   GameScreen.viewX -= moveStep;
                }

                prevTileIndex = tileIndex;
                tileIndex--;
                // move the char into the right slot
                posX-=moveStep;
                this.setPosition(this.getXPosition()-moveStep, this.getYPosition());
                if(stepToggle)
                {
                   frameIndex=3;
                }
                else
                {
                   frameIndex=4;
                }
                stepToggle = !stepToggle;
             }
             break;

          case Canvas.RIGHT:
             // Mirrors the left test, looking at the cell three past tileIndex and the one beneath
             // it.
             if((GameScreen.tileMap[tileIndex+3+ GameScreen.mapWidth] == GameScreen.tileSolid || GameScreen.tileMap[tileIndex+3+ GameScreen.mapWidth]==GameScreen.tileFloor)
                        && (GameScreen.tileMap[tileIndex+3] != GameScreen.tileSolid && GameScreen.tileMap[tileIndex+3]!=GameScreen.tileFloor))
             {// vers la droite

                // Scrolls right when the view's right edge is within 50 px of posX and viewX plus
                // moveStep stays below viewMaxX.
                if(Math.abs((GameScreen.viewX+ GameScreen.viewWidth)- posX)<50 && ((GameScreen.viewX + moveStep)< GameScreen.viewMaxX))
                { // limité à viewMaxX
                   GameScreen.viewX += moveStep;
                }

                prevTileIndex = tileIndex;
                tileIndex++;
                // move the char into the right slot
                posX+=moveStep;
                this.setPosition(this.getXPosition()+moveStep, this.getYPosition());
                if(stepToggle)
                {
                   frameIndex=1;
                }
                else
                {
                   frameIndex=2;
                }
                stepToggle = !stepToggle;
             }
             break;

          case Canvas.DOWN:
             // Descends only while a row below exists and limitY is still above limitBottom.
             if(tileIndex+ GameScreen.mapWidth < GameScreen.tileMap.length && limitY<limitBottom)
             {
             // && binds tighter than ||, so this needs either ladders at tileIndex+1 on this row
             // and the next, or a ladder in any of the three cells two rows down.
             if(GameScreen.tileMap[tileIndex+1]==GameScreen.tileLadder && GameScreen.tileMap[tileIndex+1+ GameScreen.mapWidth]==GameScreen.tileLadder
                || GameScreen.tileMap[tileIndex + 1 + 2*GameScreen.mapWidth]==GameScreen.tileLadder || GameScreen.tileMap[tileIndex + 2*GameScreen.mapWidth]==GameScreen.tileLadder
                || GameScreen.tileMap[tileIndex +2+2*GameScreen.mapWidth]==GameScreen.tileLadder )
                {// vers le bas

                   if(Math.abs((GameScreen.viewY+GameScreen.viewHeight)- posY)<40 && ((GameScreen.viewY + moveStep)<=GameScreen.viewMaxY))
                   {
                      GameScreen.viewY += moveStep;
                   }
  
                   if(GameScreen.tileMap[tileIndex+2*GameScreen.mapWidth] == GameScreen.tileLadder)
                   {
                      prevTileIndex = tileIndex;
                      tileIndex--;
                      this.setPosition(this.getXPosition()-moveStep, this.getYPosition());
                   }
                   // After a left shift this reads the cell that was at tileIndex+1, two rows
                   // down.
                   if(GameScreen.tileMap[tileIndex + 2+2*GameScreen.mapWidth] == GameScreen.tileLadder)
                   {
                      prevTileIndex = tileIndex;
                      tileIndex++;
                      this.setPosition(this.getXPosition()+moveStep, this.getYPosition());
                   }


                   posY+=moveStep;
                   prevTileIndex = tileIndex;
                   tileIndex+= GameScreen.mapWidth;
                   limitY += moveStep;
                   // move the char into the right slot
                   this.setPosition(this.getXPosition(),this.getYPosition()+moveStep);
                   if(stepToggle)
                   {
                      frameIndex=5;
                   }
                   else
                   {
                      frameIndex=6;
                   }
                   stepToggle = !stepToggle;
                }
             }
             break;

          default:
             break;
        }
        // Runs even when nothing moved, so a blocked or unhandled key redraws the last frame.
        this.setFrame(frameIndex);
        
    }
}
