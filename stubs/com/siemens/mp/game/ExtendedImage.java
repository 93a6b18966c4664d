/*
 * Stand-in for the Siemens game API's ExtendedImage: an image the game draws into and
 * copies to the phone's LCD; here the LCD is the emulator's display.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

public class ExtendedImage
{
    private final Image image;

    public ExtendedImage(Image image)
    {
        this.image = image;
    }

    public Image getImage()
    {
        return image;
    }

    public void clear(byte color)
    {
        Graphics g = image.getGraphics();
        g.setColor(color == 0 ? 0xffffff : 0x000000);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public void blitToScreen(int x, int y)
    {
        DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
        display.getDisplayImage().getGraphics().drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        display.repaint(0, 0, display.getFullWidth(), display.getFullHeight());
    }
}
