package com.selnotro.atwork.modules.chat.component.chat.definition

/**
 * A view that shows one chat message through a presenter; each kind names the sub-views it hands over.
 */
interface IChatView
