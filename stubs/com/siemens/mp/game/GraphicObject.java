/*
 * Stand-in for the Siemens game API (com.siemens.mp.game), which no registry serves:
 * an object that GraphicObjectManager draws while it is visible.
 */
package com.siemens.mp.game;

public class GraphicObject
{
    boolean visible = true;

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
