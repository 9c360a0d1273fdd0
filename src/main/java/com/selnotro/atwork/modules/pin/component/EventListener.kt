/*
 * Callbacks for pinning an item, clicking an item view and clicking buttons under a swipeable
 * view.
 */
package com.selnotro.atwork.modules.pin.component

import android.view.View

interface EventListener {

    fun onItemPinned(position: Int);

    fun onItemViewClicked(v: View?);

    fun onUnderSwipeableViewButtonClicked(v: View?);

}
