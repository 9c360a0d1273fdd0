/*
 * Helpers for red-envelope chat messages: whether the feature is on, the coin name for the app
 * language, money formatting, click handling and local broadcasts of send results. A click enters
 * handleRedEnvelopeClick, which opens RedEnvelopeDetailActivity, shows a toast or calls
 * grabRedEnvelope. The grab request's callback then updates the message through the update*
 * methods and opens either the grab dialog or the detail page. Each update* method changes the
 * passed message, its copy in MessageCache and the stored row, then asks the chat list to redraw,
 * so the screen reads the new state.
 */
package com.selnotro.atwork.modules.wallet.util;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.MessageCache;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletHelper {

    public static final String ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY = "ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY";
    public static final String ACTION_RED_ENVELOPE_SEND_FAILED = "ACTION_RED_ENVELOPE_SEND_FAILED";
    /**
     * Intent extra key under which the two broadcasts carry the affected message ids.
     */
    public static final String DATA_MSG_IDS = "DATA_MSG_IDS";

    /**
     * Literal that replaceCoinName swaps for the configured coin name.
     */
    private static final String DEFAULT_COIN_NAME = "金币";

    public static void notifyRedEnvelopeMessageSuccessfully(List<String> ids) {
        notifyRedEnvelopeMessage(ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY, ids);
    }

    /**
     * The IM server refused the envelopes' messages.
     */
    public static void notifyRedEnvelopeMessageFailed(List<String> ids) {
        notifyRedEnvelopeMessage(ACTION_RED_ENVELOPE_SEND_FAILED, ids);
    }

    /**
     * Both public notify methods share this, so receivers tell success from failure only by the
     * intent action.
     */
    private static void notifyRedEnvelopeMessage(String action, List<String> ids) {
        Intent intent = new Intent(action);
        // The list is cast, not copied, so callers must pass an ArrayList at runtime or the cast
        // throws ClassCastException.
        intent.putStringArrayListExtra(DATA_MSG_IDS, (ArrayList<String>) ids);

        // A local broadcast reaches only receivers registered in this app process.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }


    /**
     * 替换"金币" 为当前设置
     * @param str 要被替换的字符串
     * @return
     */
    public static String replaceCoinName(String str) {

        // Uses the fallback variant, so the replacement is never an empty configured name.
        String assetCoinName = getAssetCoinNameCompatible();

        // Replaces every occurrence, and str must be non-null; a string without the default name
        // comes back unchanged.
        String replaced = str.replace(DEFAULT_COIN_NAME, assetCoinName);

        return replaced;

    }

    /**
     * 红包入口/设置显示
     * @return
     */
    public static boolean isEnable() {
        // The feature shows only if both the build config and the domain settings allow it; either
        // one being off hides it.
        if (!AtworkConfig.ASSET_CONFIG.isRedEnvelopeEnable()) return false;

        if (!DomainSettingsManager.getInstance().handleAssetEnableFeature()) {
            return false;
        }

        return true;
    }


    public static String getAssetCoinNameCompatible() {
        String assetCoinName = getAssetCoinName();
        if(StringUtils.isEmpty(assetCoinName)) {
            // An empty configured name for the current language falls back to the R.string.coin
            // resource.
            assetCoinName = BasicApplication.getResourceString(R.string.coin);
        }

        return assetCoinName;
    }


    /**
     * Picks the domain's coin name by locale tag: "zh-cn" gives the simplified name, "zh-rtw" the
     * traditional one, and any other tag the English name. The result can be empty, which
     * getAssetCoinNameCompatible handles.
     */
    public static String getAssetCoinName() {
        Context context = W6sKt.getCtxApp();

        // 简体中文
        if ("zh-cn".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(context))) {
            return DomainSettingsManager.getInstance().getAssetCoinCnName();
        }

        // 繁体中文
        if ("zh-rtw".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(context))) {
            return DomainSettingsManager.getInstance().getAssetCoinTwName();
        }

        // 英文
        return DomainSettingsManager.getInstance().getAssetCoinEnName();
    }

    public static boolean isFromDiscussionChatAndFromMe(RedEnvelopeChatMessage msg) {
        return msg.isFromDiscussionChat() && User.isYou(W6sKt.getCtxApp(), msg.from);
    }

    /**
     * 红包过期
     * 自己 => 跳转到已过期页面
     * 非自己 => 抢到多少钱跳转到已过期页面，没抢到多少钱提示消息
     *
     * 专属红包
     * 自己 => 跳转到详情
     * 非自己，已经抢过 => 跳转到详情
     * 非自己，未抢过 => 抢红包、跳转抢红包页面、提示已领取
     *
     * 拼手气红包
     * 抢过 => 跳转到详情
     * 未抢过 => 抢红包、跳转抢红包页面、提示已领取
     * @param msg
     */
    public static void handleRedEnvelopeClick(Fragment fragment, RedEnvelopeChatMessage msg) {
        // 红包过期
        if (msg.mRedEnvelopeExpired) {
            // An expired envelope shows only a toast to a receiver who got nothing; the sender, or
            // anyone with a positive grabbed amount, still sees the detail page.
            if (0 >= msg.mGrabbedMoney && !User.isYou(W6sKt.getCtxApp(), msg.from)) {
                AtworkToast.showResToast(R.string.red_envelope_expired);
            } else {
                jumpRedEnvelopeDetailActivity(fragment, msg);
            }

            return;
        }

        //专属红包
        if (msg.isFromUserChat()) {
            if (User.isYou(W6sKt.getCtxApp(), msg.from)) {
                jumpRedEnvelopeDetailActivity(fragment, msg);
            } else {
                if (msg.mSnappedUp) {
                    jumpRedEnvelopeDetailActivity(fragment, msg);
                } else {
                    grabRedEnvelope(fragment, msg);
                }
            }

        } else if (msg.isFromDiscussionChat()){
            // 拼手气
            if (msg.mSnappedUp) {
                jumpRedEnvelopeDetailActivity(fragment, msg);
            } else {
                // Not yet marked snapped up but already holding a grabbed amount means a grab has
                // succeeded, so the detail page opens instead of a second request.
                if (0 >= msg.mGrabbedMoney) {
                    grabRedEnvelope(fragment, msg);
                } else {
                    jumpRedEnvelopeDetailActivity(fragment, msg);
                }
            }
        }
    }

    private static void jumpRedEnvelopeDetailActivity(Fragment fragment, RedEnvelopeChatMessage msg) {
        // Starting an activity from a fragment not attached to its activity throws, so the
        // navigation is dropped if the fragment has left.
        if (fragment.isAdded()) {
            fragment.startActivity(RedEnvelopeDetailActivity.getIntent(fragment.getActivity(), msg));
        }
    }


    public static String getDefaultCongratulations() {
        return BasicApplication.getResourceString(R.string.give_red_envelope_congratulations_hint);
    }


    public static void grabRedEnvelope(Fragment fragment, RedEnvelopeChatMessage msg) {

        // The dialog is shown before the request and dismissed first in both callbacks, so it
        // never outlives the call.
        ProgressDialogHelper helper = new ProgressDialogHelper(fragment.getActivity());
        helper.show();

        // The request names the envelope by the message's transaction id and the receiver by the
        // message's target id and type.
        GrabRedEnvelopeRequestJson requestJson = GrabRedEnvelopeRequestJson.newBuilder()
                .setEnvelopeId(msg.mTransactionId)
                .setReceiverId(msg.to)
                .setReceiverType(msg.mToType.stringValue())
                .build();

        WalletService.doGrabRedEnvelopeRemote(requestJson, new BaseNetWorkListener<GrabRedEnvelopeResponseJson>() {
            @Override
            public void onSuccess(GrabRedEnvelopeResponseJson grabRedEnvelopeResponseJson) {
                helper.dismiss();

                // Only the chat detail screen has an input to hide before the dialog opens.
                if (fragment instanceof ChatDetailFragment) {
                    (((ChatDetailFragment) fragment)).hideInput();
                }

                // The amount is stored before the dialog opens, so a later click on this message
                // sees a positive grabbed amount and goes to the detail page.
                WalletHelper.updateGrabbedMoney(msg, grabRedEnvelopeResponseJson.mResult.mAmount);


                WalletHelper.jumpGrabRedEnvelopeFragment(fragment, msg);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                helper.dismiss();

                // 已经抢过红包
                if (207043 == errorCode) {
                    // Marking the message snapped up makes later clicks open the detail page
                    // without another request.
                    WalletHelper.updateSnappedUpStatus(msg);
                    WalletHelper.jumpRedEnvelopeDetailActivity(fragment, msg);

                } else if (207042 == errorCode) {
                    // This code only opens the detail page and leaves the stored message
                    // unchanged.
                    WalletHelper.jumpRedEnvelopeDetailActivity(fragment, msg);

                    // 红包已经过期
                } else if (207040 == errorCode) {
                    // The expired flag is saved for everyone; only the sender is then sent to the
                    // detail page.
                    WalletHelper.updateRedEnvelopeExpiredStatus(msg);

                    if (User.isYou(W6sKt.getCtxApp(), msg.from)) {
                        WalletHelper.jumpRedEnvelopeDetailActivity(fragment, msg);
                    } else {
                        AtworkToast.showResToast(R.string.red_envelope_expired);
                    }

                } else {
                    // Any other code goes to the shared error handler.
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            }
        });
    }

    private static void jumpGrabRedEnvelopeFragment(Fragment fragment, RedEnvelopeChatMessage msg) {
        GrabRedEnvelopeDiaLogFragment grabRedEnvelopeDiaLogFragment = new GrabRedEnvelopeDiaLogFragment();
        // Data is set before show, so the dialog has the message when it builds its view.
        grabRedEnvelopeDiaLogFragment.setData(msg);

        if (fragment.isAdded()) {
            // Shown in the child manager under a fixed tag, and skipped when the fragment is
            // detached.
            grabRedEnvelopeDiaLogFragment.show(fragment.getChildFragmentManager(), "grabRedEnvelope");
        }
    }


    /**
     * Turns an amount in hundredths into a two-decimal string, rounding down: 150 gives "1.50",
     * 100 gives "1.00".
     */
    public static String getShowFortune(long fortune) {

        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(fortune/ 100.0);
    }


    public static void updateGrabbedMoney(RedEnvelopeChatMessage msg, long grabbedMoney) {
        // Updates the passed message first, then the cached copy, which can be a different object
        // for the same message, so both show the new amount.
        msg.updateGrabbedMoney(grabbedMoney);

        ChatPostMessage cachedMessage = MessageCache.getInstance().queryMessage(msg);
        if(null != cachedMessage) {
            // The cast assumes the cache holds a RedEnvelopeChatMessage for this message.
            RedEnvelopeChatMessage redEnvelopeChatMessage = (RedEnvelopeChatMessage) cachedMessage;
            redEnvelopeChatMessage.updateGrabbedMoney(grabbedMoney);
        }

        // Storage is written before the refresh broadcast so a redraw or reload finds the new
        // value.
        ChatDaoService.getInstance().updateMessage(msg);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }


    public static void updateSnappedUpStatus(RedEnvelopeChatMessage msg) {
        // Same order as updateGrabbedMoney: object, cached copy, storage, then the list redraw.
        msg.updateSnappedUpStatus();

        ChatPostMessage cachedMessage =  MessageCache.getInstance().queryMessage(msg);
        if(null != cachedMessage) {
            RedEnvelopeChatMessage redEnvelopeChatMessage = (RedEnvelopeChatMessage) cachedMessage;
            redEnvelopeChatMessage.updateSnappedUpStatus();
        }

        ChatDaoService.getInstance().updateMessage(msg);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();

    }

    public static void updateRedEnvelopeExpiredStatus(RedEnvelopeChatMessage msg) {
        // Same sequence for the expired flag, so later clicks take the expired branch of
        // handleRedEnvelopeClick without a request.
        msg.updateRedEnvelopeExpiredStatus();

        ChatPostMessage cachedMessage = MessageCache.getInstance().queryMessage(msg);
        if(null != cachedMessage) {
            RedEnvelopeChatMessage redEnvelopeChatMessage = (RedEnvelopeChatMessage) cachedMessage;
            redEnvelopeChatMessage.updateRedEnvelopeExpiredStatus();
        }

        ChatDaoService.getInstance().updateMessage(msg);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }
}
