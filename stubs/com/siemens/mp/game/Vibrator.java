/*
 * Stand-in for the Siemens game API's Vibrator (the phone's vibration motor): says what it does.
 */
package com.siemens.mp.game;

public class Vibrator
{
    public static void triggerVibrator(int duration)
    {
        // Prints instead of vibrating the phone.
        System.out.println("[vibrator] " + duration + " ms");
    }
}
