/*
 * Wheel adapter that offers minute values in 15-minute steps starting at minValue, with one to
 * four items. For example, minValue 0 and maxValue 40 give three items: 0, 15 and 30.
 */
package com.velbevan.pickerview.adapter;

import com.velbevan.adapter.WheelAdapter;

public class MinuteNumWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;

    public MinuteNumWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // An index outside the item range yields 0, not null.
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index * 15;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        int res;
        // The count depends on maxValue - minValue: 45 or more gives 4 items, below 15 gives 1.
        if(maxValue - minValue >= 45){
            res = 4;
        }else if(maxValue - minValue >= 30){
            res = 3;
        }else if(maxValue - minValue >= 15){
            res = 2;
        }else {
            res = 1;
        }
        return res;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // Inverts getItem, so 30 gives index 2 when minValue is 0; a null or non-Integer
            // argument throws and yields -1.
            return ((int)o - minValue) / 15;
        } catch (Exception e) {
            return -1;
        }
    }
}
