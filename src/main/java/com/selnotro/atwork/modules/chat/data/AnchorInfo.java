package com.selnotro.atwork.modules.chat.data;

/**
 * Where a long-pressed chat row's bubble sits on screen, so a popup can be placed beside it.
 */
public class AnchorInfo {

    public int anchorTop;

    public int anchorHeight;
}
