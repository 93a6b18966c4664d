/*
 * Stand-in for the Siemens game API's Light (the phone's back light): says what it does.
 */
package com.siemens.mp.game;

public class Light
{
    public static void setLightOn()
    {
        // This stub only prints, where the phone switches its light.
        System.out.println("[light] on");
    }

    public static void setLightOff()
    {
        System.out.println("[light] off");
    }
}
