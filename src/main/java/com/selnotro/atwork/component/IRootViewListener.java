package com.selnotro.atwork.component;

/**
 * A screen that reports the height of its root view.
 */
public interface IRootViewListener {

    int getRootHeight();
}
