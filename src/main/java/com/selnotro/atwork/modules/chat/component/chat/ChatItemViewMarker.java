/*
 * Empty class with no fields, constructors beyond the default, or methods.
 */
package com.selnotro.atwork.modules.chat.component.chat;

public class ChatItemViewMarker {

}
