package com.selnotro.atwork.modules.chat.component.chat.definition;

/**
 * A chat item view whose content a presenter refreshes through the views it hands out.
 */
public interface IChatView {
}
