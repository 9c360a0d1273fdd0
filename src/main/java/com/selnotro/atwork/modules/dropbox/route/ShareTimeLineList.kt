package com.selnotro.atwork.modules.dropbox.route

/**
 * The share list as shown: the items with their timeline headers between them, in order.
 */
class ShareTimeLineList<T> : ArrayList<T>()
