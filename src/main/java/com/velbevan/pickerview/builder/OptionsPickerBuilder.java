package com.velbevan.pickerview.builder;

import android.content.Context;

import com.velbevan.pickerview.listener.OnOptionsSelectListener;

/**
 * Builds an options picker: holds the context and the listener told of the chosen options.
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }
}
