/*
 * Stand-in for the Siemens game API's GraphicObjectManager: draws the visible objects
 * in the order they were added, each at its position plus the given offset.
 */
package com.siemens.mp.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GraphicObjectManager
{
    private final Vector objects = new Vector();

    public void addObject(GraphicObject object)
    {
        objects.addElement(object);
    }

    public void deleteObject(GraphicObject object)
    {
        objects.removeElement(object);
    }

    public void paint(ExtendedImage image, int x, int y)
    {
        Graphics g = image.getImage().getGraphics();
        for (int i = 0; i < objects.size(); i++)
        {
            Sprite sprite = (Sprite) objects.elementAt(i);
            if (sprite.visible)
            {
                sprite.paint(g, x, y);
            }
        }
    }
}
