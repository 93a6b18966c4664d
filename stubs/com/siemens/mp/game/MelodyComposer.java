/*
 * Stand-in for the Siemens game API's MelodyComposer: collects notes into a Melody.
 */
package com.siemens.mp.game;

public class MelodyComposer
{
    public static final int TONE_C3 = 24;
    public static final int TONE_E3 = 28;
    public static final int TONE_G3 = 31;
    public static final int TONE_C4 = 36;
    public static final int TONELENGTH_1_8 = 3;
    public static final int TONELENGTH_1_16 = 4;

    private final StringBuffer notes = new StringBuffer();

    public void appendNote(int tone, int length)
    {
        notes.append(' ').append(tone).append('/').append(length);
    }

    public Melody getMelody()
    {
        return new Melody(notes.toString());
    }
}
