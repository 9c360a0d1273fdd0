/*
 * Shows a developer settings screen: a RecyclerView of fixed DevSetting items, where switch rows
 * toggle stored flags and button rows run one-off actions. Once the view exists, onViewCreated
 * sets the title, builds DevSettingListAdapter over devSettingList and then attaches the click
 * listeners. Each listener receives a row position and looks the item up in that same list, so the
 * list and the adapter must stay in step. Flag changes are stored through DevCommonShareInfo with
 * the application context ctxApp.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.im.OfflineMessagesReplayStrategyTimeWatcher
import com.selnotro.atwork.modules.dev.adapter.DevSettingListAdapter
import com.selnotro.atwork.modules.dev.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.dev.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class DevSettingFragment : BackHandledFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var adapter: DevSettingListAdapter
    /**
     * Row order here is the position order the listeners index into; a new item must be added here
     * and handled in the matching when branch, otherwise its taps fall into the empty else.
     */
    val devSettingList = arrayListOf(
        DevSetting.DORAEMON_KIT,
        DevSetting.LEAK_CANARY,
        DevSetting.WANGSU_SCE,
        DevSetting.SEND_MSG_LOG,
        DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
        DevSetting.KILL_PROCESS,
        DevSetting.CLEAN_MESSAGE_RECORDS
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dev_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initUI reads tvTitle, which findViews must already have set, and
        // registerListener uses the lateinit adapter that initData creates, so swapping those two
        // calls would throw UninitializedPropertyAccessException.
        initUI()
        initData()
        registerListener()
    }

    private fun initUI() {
        tvTitle.text = "测试选项"
    }

    private fun initData() {
        adapter = DevSettingListAdapter(devSettingList)
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.onClickItemSwitchBtnListener = (object : OnClickItemSwitchBtnListener {
            override fun onClick(pos: Int) {
                when (devSettingList[pos]) {
                    DevSetting.DORAEMON_KIT -> {
                        // Each toggle reads the stored flag and writes its negation, so two taps
                        // bring it back to its first value; the toast warns that the process must
                        // be killed and restarted before the change takes effect.
                        val isOpen = !DevCommonShareInfo.isOpenDoraemonKit(ctxApp)
                        DevCommonShareInfo.setOpenDoraemonKit(ctxApp, isOpen)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.LEAK_CANARY -> {
                        val isOpenLeakCanary = !DevCommonShareInfo.isOpenLeakCanary(ctxApp)
                        DevCommonShareInfo.setOpenLeakCanary(ctxApp, isOpenLeakCanary)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.WANGSU_SCE -> {
                        val isOpenWangsuSce = !DevCommonShareInfo.isOpenWangsuSce(ctxApp)
                        DevCommonShareInfo.setOpenWangsuSce(ctxApp, isOpenWangsuSce)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                        val isPulling = LoginUserInfo.getInstance().isOfflinePulling
                        // The strategy is not switched while an offline pull is running; the
                        // return leaves onClick before notifyDataSetChanged, so the list is not
                        // refreshed and the stored value stays unchanged.
                        if (isPulling) {
                            toast("正在拉取消息中, 请稍后切换")
                            return
                        }

                        val isOpenOfflineMessageReplayStrategy = !DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(ctxApp)
                        DevCommonShareInfo.setOpenOfflineMessageSessionStrategy(ctxApp, isOpenOfflineMessageReplayStrategy)
                    }
                    else -> {}
                }
                // Redraws every row after a toggle so that the switches show the values just
                // written.
                adapter.notifyDataSetChanged()
            }

        })

        adapter.onClickItemCommonBtnListener = (object : OnClickItemCommonBtnListener {
            override fun onClick(pos: Int) {
                when (devSettingList[pos]) {
                    DevSetting.KILL_PROCESS -> {
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                            .setContent("确定 kill 进程重启吗?")
                            .setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                                // Ends this app's own process once the user confirms; nothing in
                                // the callback runs after this call.
                                Process.killProcess(Process.myPid())
                            })
                            .show()
                    }
                    DevSetting.SEND_MSG_LOG -> {
                        // The stored sent-message logs are serialised to JSON, pretty-printed by
                        // LogUtil.jsonFormat and shown as the dialog text.
                        val formatSendMsgResult = LogCommonShareInfo.getAllSentMsgLogs(ctxApp)

                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                            .setContent(LogUtil.jsonFormat(JsonUtil.toJson(formatSendMsgResult)))
                            .hideDeadBtn()
                            .show()

                    }
                    DevSetting.CLEAN_MESSAGE_RECORDS -> {
                        // A progress dialog covers the wait; the callback passed to
                        // removeMessageRecordsAll resets the latest message time to the current
                        // time, then dismisses that dialog and reports success.
                        val builder = ProgressDialogHelper(activity)
                        builder.show()
                        OfflineMessagesReplayStrategyTimeWatcher.removeMessageRecordsAll {
                            PersonalShareInfo.getInstance().setLatestMessageTime(context, TimeUtil.getCurrentTimeInMillis(), null)
                            builder.dismiss()
                            toastOver("清除成功")
                        }
                    }
                    else -> {}
                }
            }

        })
    }

    override fun findViews(view: View) {
        // Both views are looked up in the title bar of the inflated layout; they fill the lateinit
        // fields that initUI and registerListener later use.
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
