/*
 * Stand-in for the Siemens game API's Melody (the phone's sound chip): says what it plays.
 */
package com.siemens.mp.game;

public class Melody
{
    private final String notes;

    Melody(String notes)
    {
        this.notes = notes;
    }

    public void play()
    {
        // This stub only prints, where the phone plays the notes.
        System.out.println("[melody] play" + notes);
    }
}
