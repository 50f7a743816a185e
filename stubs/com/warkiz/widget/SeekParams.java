// Replacement for the IndicatorSeekBar library's change report (see IndicatorSeekBar).
package com.warkiz.widget;

public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** The tick the thumb is on, counted from the minimum. */
    public int thumbPosition;
    /** The progress as text. */
    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
