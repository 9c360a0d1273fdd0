package com.selnotro.atwork.component.popview;

/**
 * A popup list of items; its listener hears which item was tapped.
 */
public class PopUpView {

    public interface PopItemOnClickListener {
        void click(String title, int position);
    }
}
