/*
 * Bridges Cordova calls from web pages to native UI. execute stores the call's callback context
 * and dispatches by action name to a toast, modal dialog, action sheet or loading indicator. Each
 * handler parses its JSON arguments through getUIParams, which reports bad input back to
 * JavaScript and yields null, so the handler simply returns. Modal and action-sheet handlers copy
 * the current callback context into a local before showing, so a later tap answers the call that
 * opened the dialog. The loading indicator is the only UI kept across calls: showLoading replaces
 * it and hideLoading dismisses it.
 */
package com.selnotro.atwork.cordova.plugin

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.cordova.plugin.ui.ActionSheetCallback
import com.selnotro.atwork.cordova.plugin.ui.ActionSheetUIParams
import com.selnotro.atwork.cordova.plugin.ui.LoadingUIParams
import com.selnotro.atwork.cordova.plugin.ui.ModalCallback
import com.selnotro.atwork.cordova.plugin.ui.ModalUIParams
import com.selnotro.atwork.cordova.plugin.ui.ToastUIParams
import com.selnotro.atwork.cordova.plugin.ui.W6sUIParams
import com.selnotro.atwork.utils.CordovaHelper

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class W6sUIPlugin: CordovaPlugin() {


    /**
     * Holds the last loading indicator shown, so that a separate hideLoading call can dismiss it;
     * it stays null until showLoading first parses its arguments.
     */
    private var loadingProgress: ProgressDialogHelper? = null



    /**
     * Callback context of the most recent execute call; getUIParams uses it to report parse
     * errors.
     */
    private var callbackContext: CallbackContext? = null


    override fun execute(action: String?, rawArgs: String?, callbackContext: CallbackContext?): Boolean {
        // Each call overwrites this field; dialogs keep the context of the call that opened them.
        this.callbackContext = callbackContext;

        when(action) {
            ACTION_SHOW_TOAST -> {
                showToast(rawArgs)
                return true
            }

            ACTION_SHOW_MODAL -> {
                showModal(rawArgs)
                return true
            }

            ACTION_SHOW_ACTION_SHEET -> {
                showActionSheet(rawArgs)
                return true
            }

            ACTION_SHOW_LOADING -> {
                showLoading(rawArgs)
                return true
            }

            ACTION_HIDE_LOADING -> {
                hideLoading()
                return true
            }


            else -> {}
        }


        // Returning false tells Cordova that the action is not handled, and Cordova reports an
        // invalid action to the caller.
        return false
    }


    private fun showToast(rawArgs: String?) {
        val uiParams = getUIParams(rawArgs, ToastUIParams::class.java) as? ToastUIParams ?: return


        AtworkToast.showToastInDuration(uiParams.title, uiParams.duration)
    }


    private fun showModal(rawArgs: String?) {
        val uiParams = getUIParams(rawArgs, ModalUIParams::class.java) as? ModalUIParams ?: return
        val modalContext = this.callbackContext


        AtworkAlertDialog(cordova.activity)
            .setTitleText(uiParams.title)
            .setContent(uiParams.content)
            .setBrightBtnText(uiParams.confirmText)
            .setClickBrightColorListener {
                // Confirm replies with confirm set to true; no reply is sent if the call had no
                // callback context.
                modalContext?.let {
                    CordovaHelper.doSuccess(ModalCallback(confirm = true), it)
                }
            }
            .apply {
                // The cancel button is added only when requested; otherwise the dialog shows just
                // the confirm button.
                if (uiParams.showCancel) {
                    this.showDeadBtn()
                    this.setDeadBtnText(uiParams.cancelText)
                    this.setClickDeadColorListener {
                            modalContext?.let {
                                CordovaHelper.doSuccess(ModalCallback(cancel = true), it)
                            }
                        }
                }
            }.show();
    }


    private fun hideLoading() {
        loadingProgress?.dismiss()
    }


    private fun showActionSheet(rawArgs: String?) {
        val uiParams = getUIParams(rawArgs, ActionSheetUIParams::class.java) as? ActionSheetUIParams ?: return
        val sheetContext = this.callbackContext

        var dialog = WorkplusBottomPopDialog()
        dialog.refreshData(uiParams.itemList.toTypedArray())
        dialog.setItemOnListener { key ->
            dialog.dismiss()

            sheetContext?.let { context ->
                uiParams.itemList.withIndex().forEach {

                    // Maps the tapped label back to its position in itemList, and the first match
                    // wins: with items [A, B, A], tapping A gives index 0. If no label matches, no
                    // reply is sent.
                    if (it.value == key) {
                        CordovaHelper.doSuccess(ActionSheetCallback(it.index), context)
                        return@setItemOnListener
                    }

                }
            }


        }

        dialog.show(cordova.fragment.childFragmentManager, "Show_Popup_UI")
    }



    private fun showLoading(rawArgs: String?) {
        val uiParams = getUIParams(rawArgs, LoadingUIParams::class.java) as? LoadingUIParams ?: return

        // Dismisses any indicator still showing, so only one is open and tracked at a time.
        loadingProgress?.dismiss()


        loadingProgress = ProgressDialogHelper(cordova.activity)
        loadingProgress?.let {
            it.show(uiParams.title)
        }
    }



    private fun getUIParams(rawArgs: String?, clz: Class<out W6sUIParams>): W6sUIParams? {
        val uiParams = NetGsonHelper.fromCordovaJson(rawArgs, clz)
        if (uiParams == null) {
            // Reports code -10 to JavaScript when the JSON cannot be parsed, and the caller then
            // returns without showing anything.
            this.callbackContext?.error(CordovaBasicResponse(-10, "参数有误"))
        }

        return uiParams
    }
}
