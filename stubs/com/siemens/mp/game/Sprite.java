/*
 * Stand-in for the Siemens game API's Sprite: frames of a raw 1-bit bitmap (rows of
 * width/8 bytes, most significant bit leftmost, frames one after another) and a mask
 * of the same layout; a pixel is drawn where its mask bit is 1, black where its pixel
 * bit is 1, white elsewhere. Collisions use a rectangle relative to the position.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends GraphicObject
{
    private final byte[] pixels;
    private final byte[] mask;
    private final int offset;
    private final int maskOffset;
    private final int width;
    private final int height;
    private final Image[] frameImages;
    private int frame;
    private int x;
    private int y;
    private int collisionX;
    private int collisionY;
    private int collisionWidth;
    private int collisionHeight;

    public Sprite(byte[] pixels, int offset, int width, int height, byte[] mask, int maskOffset, int frames)
    {
        this.pixels = pixels;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.mask = mask;
        this.maskOffset = maskOffset;
        frameImages = new Image[frames];
        setCollisionRectangle(0, 0, width, height);
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getXPosition()
    {
        return x;
    }

    public int getYPosition()
    {
        return y;
    }

    public void setCollisionRectangle(int x, int y, int width, int height)
    {
        collisionX = x;
        collisionY = y;
        collisionWidth = width;
        collisionHeight = height;
    }

    public boolean isCollidingWith(Sprite other)
    {
        if (collisionWidth <= 0 || collisionHeight <= 0 || other.collisionWidth <= 0 || other.collisionHeight <= 0)
        {
            return false;
        }
        int left = x + collisionX;
        int top = y + collisionY;
        int otherLeft = other.x + other.collisionX;
        int otherTop = other.y + other.collisionY;
        return left < otherLeft + other.collisionWidth && otherLeft < left + collisionWidth
                && top < otherTop + other.collisionHeight && otherTop < top + collisionHeight;
    }

    void paint(Graphics g, int dx, int dy)
    {
        if (frameImages[frame] == null)
        {
            frameImages[frame] = createFrameImage(frame);
        }
        g.drawImage(frameImages[frame], x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
    }

    private Image createFrameImage(int frame)
    {
        int rowBytes = width / 8;
        int frameBytes = rowBytes * height;
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++)
        {
            for (int col = 0; col < width; col++)
            {
                int index = frame * frameBytes + row * rowBytes + col / 8;
                int bit = 0x80 >> (col % 8);
                if ((mask[maskOffset + index] & bit) != 0)
                {
                    argb[row * width + col] = (pixels[offset + index] & bit) != 0 ? 0xff000000 : 0xffffffff;
                }
            }
        }
        return Image.createRGBImage(argb, width, height, true);
    }
}
