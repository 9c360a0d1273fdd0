package com.selnotro.atwork.component.seekbar.sliding.listener;

import com.selnotro.atwork.component.seekbar.BaseSeekBar;

/**
 * Hears the tick a thumb was let go on, with the other thumb's tick.
 */
public interface OnRangeBarChangeListener {

    void onIndexChangeListener(BaseSeekBar bar, int index, int otherIndex);
}
