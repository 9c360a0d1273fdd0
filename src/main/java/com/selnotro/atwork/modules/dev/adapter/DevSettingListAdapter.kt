/*
 * Binds a list of DevSetting entries to CommonItemView rows on a developer settings screen. Four
 * entries show a switch whose checked state is read from DevCommonShareInfo on each bind, and
 * three entries act as buttons. Neither kind changes state here. Taps are passed as adapter
 * positions to onClickItemSwitchBtnListener or onClickItemCommonBtnListener, which the owner sets
 * and which may be null.
 */
package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.w6s.ctxApp

class DevSettingListAdapter(devSettingList: List<DevSetting>) : BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList) {
  /**
   * Holds the same list that is handed to BaseQuickAdapter.
   */
  private val devSettingList: List<DevSetting>

  var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

  var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null

  init {
    this.devSettingList = devSettingList
  }

  override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DevSettingItemViewHolder {
    val commonItemView = CommonItemView(mContext)
    val viewHolder = DevSettingItemViewHolder(commonItemView)

    // Registered once per holder. The position is read from realPosition at tap time, so a
    // recycled holder reports the row it currently shows.
    commonItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
      override fun onClick() {
        val position = viewHolder.realPosition
        onClickItemSwitchBtnListener?.onClick(position)
      }

    })

    return viewHolder
  }

  /**
   * Sets switch visibility, switch state, title and click handling in four separate passes over
   * the same item.
   */
  override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
    when (item) {
      DevSetting.LEAK_CANARY -> helper.devSettingListItemView.showSwitchButton(true)
      DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.showSwitchButton(true)
      DevSetting.WANGSU_SCE -> helper.devSettingListItemView.showSwitchButton(true)
      DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.showSwitchButton(true)
      else -> helper.devSettingListItemView.showSwitchButton(false)
    }

    // Only the four switch entries get a checked value. It reflects the stored DevCommonShareInfo
    // flag, so the switch shows what is saved until the next bind.
    when(item) {
      DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenDoraemonKit(ctxApp))
      DevSetting.LEAK_CANARY -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenLeakCanary(ctxApp))
      DevSetting.WANGSU_SCE -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenWangsuSce(ctxApp))
      DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(ctxApp))
      else -> {

      }
    }

    when(item) {
      DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.setCommonName("DoraemonKit")
      DevSetting.LEAK_CANARY -> helper.devSettingListItemView.setCommonName("LeakCanary")
      DevSetting.SEND_MSG_LOG -> helper.devSettingListItemView.setCommonName("IM 速度")
      DevSetting.WANGSU_SCE -> helper.devSettingListItemView.setCommonName("网速 SCE")
      DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.setCommonName("按会话同步消息")
      DevSetting.CLEAN_MESSAGE_RECORDS -> helper.devSettingListItemView.setCommonName("清除Message Records")
      DevSetting.KILL_PROCESS -> helper.devSettingListItemView.setCommonName("Kill Process")
      else -> {

      }
    }

    // The other entries have their listener cleared with null, so a recycled row that was an
    // action entry stops forwarding taps.
    when(item) {
      DevSetting.KILL_PROCESS, DevSetting.SEND_MSG_LOG, DevSetting.CLEAN_MESSAGE_RECORDS -> helper.devSettingListItemView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          onClickItemCommonBtnListener?.onClick(helper.realPosition)
        }
      })
      else -> helper.devSettingListItemView.setOnClickListener(null)
    }
  }

  class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * The cast holds because onCreateDefViewHolder always builds the holder around a
     * CommonItemView.
     */
    var devSettingListItemView: CommonItemView = view as CommonItemView
  }
}
