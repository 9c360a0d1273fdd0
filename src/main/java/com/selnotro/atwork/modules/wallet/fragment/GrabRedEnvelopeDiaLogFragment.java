/*
 * Shows the result of grabbing a red envelope in a dialog over a dimmed backdrop. A caller passes
 * the chat message through setData, which stores it as a serializable argument. onViewCreated
 * reads it back in initData and only then calls refreshUI, so every view depends on that order.
 * The dialog shows the giver's name and avatar, the grabbed amount or a grabbed-out text, the
 * remark and the envelope kind. Tapping the backdrop or the cancel icon closes it, and the detail
 * link first opens the detail screen for the same message.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.w6s.W6sKt;

/**
 * 抢红包对话框
 *
 */

public class GrabRedEnvelopeDiaLogFragment extends BasicDialogFragment {

    /**
     * Bundle key shared by setData, which writes the message, and initData, which reads it back.
     */
    public static final String DATA_RED_ENVELOPE_MESSAGE = "DATA_RED_ENVELOPE_MESSAGE";

    /**
     * Filled only by initData from the arguments, so setData must run before the dialog is shown;
     * refreshUI and the detail click read its fields with no null check.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;

    private RelativeLayout mRlRoot;
    private ImageView mIvGiverAvatar;
    private TextView mTvName;
    private TextView mTvNameAction;

    private LinearLayout mLlMoneyArea;
    private TextView mTvMoneyInfo;
    private TextView mTvUnit;
    private TextView mTvCongratulations;

    private TextView mTvCheckDetail;

    private ImageView mIvCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Normal dialog style with a light theme that has no action bar, so the inflated layout
        // with its own backdrop fills the window.
        setStyle(BasicDialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the dialog attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_grab_red_envelope, container, false);

        findViews(view);

        // The listeners need the view fields that findViews has just filled.
        registerListener();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tints the window with the same translucent color the status bar gets in changeStatusBar,
        // so the chat behind shows through dimmed.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);//此处可以设置dialog背景
        // The message must be loaded before refreshUI reads it.
        initData();

        refreshUI();
    }

    private void findViews(View view) {
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mIvGiverAvatar = (ImageView) view.findViewById(R.id.iv_giver_avatar);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvNameAction = (TextView) view.findViewById(R.id.tv_name_action);


        mLlMoneyArea = (LinearLayout) view.findViewById(R.id.ll_money_area);
        mTvMoneyInfo = (TextView) view.findViewById(R.id.tv_money_info);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvCongratulations = (TextView) view.findViewById(R.id.tv_congratulations_remark);


        mTvCheckDetail = (TextView) view.findViewById(R.id.tv_check_detail);
        mIvCancel = (ImageView) view.findViewById(R.id.iv_cancel);
    }

    private void refreshUI() {
        setNameView();

        AvatarHelper.setUserAvatarById(mIvGiverAvatar, mRedEnvelopeChatMessage.from, mRedEnvelopeChatMessage.mFromDomain, false, true);

        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());
        mTvCongratulations.setText(mRedEnvelopeChatMessage.mRemark);

        // The amount shows only when strictly positive. For example, 0 hides the unit and puts the
        // grabbed-out text where the number would be.
        if (0 < mRedEnvelopeChatMessage.mGrabbedMoney) {
            mTvUnit.setVisibility(View.VISIBLE);
            mTvMoneyInfo.setText(WalletHelper.getShowFortune(mRedEnvelopeChatMessage.mGrabbedMoney));
        } else {
            mTvUnit.setVisibility(View.GONE);
            mTvMoneyInfo.setText(R.string.grab_out);
        }

        // Only the two known rules set a label; any other rule value leaves the layout's default
        // text in place.
        if (RedEnvelopeRule.EQUIVALENT == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.normal_red_envelope);
        } else if(RedEnvelopeRule.RANDOM == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.lucky_red_envelope);
        }
    }

    private void setNameView() {
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(mRedEnvelopeChatMessage.from)
                .setDomainId(mRedEnvelopeChatMessage.mFromDomain)
                .setTextView(mTvName);

        // For a discussion chat, the message's recipient is the discussion, and it is passed so
        // the giver's name is resolved within that discussion.
        if(mRedEnvelopeChatMessage.isFromDiscussionChat()) {
            params.setDiscussionId(mRedEnvelopeChatMessage.to);
        }

        ContactShowNameHelper.setReadableNames(params);
    }

    private void registerListener() {
        mIvCancel.setOnClickListener(v -> dismiss());

        mTvCheckDetail.setOnClickListener(v -> {
            // The detail screen is started before the dialog closes, with the same message it was
            // shown for.
            startActivity(RedEnvelopeDetailActivity.getIntent(getActivity(), mRedEnvelopeChatMessage));
            dismiss();
        });

        // The root spans the backdrop, so a tap outside the card closes the dialog.
        mRlRoot.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void changeStatusBar(View rootLayout) {
        // Colors the status bar with the window's translucent tint so the two areas match.
        StatusBarUtil.setColorNoTranslucent((ViewGroup) rootLayout, getDialog().getWindow(), ContextCompat.getColor(W6sKt.getCtxApp(), R.color.transparent_70));
    }

    /**
     * Replaces any arguments set earlier; it has to be called before the dialog's view is created,
     * or initData reads nothing.
     */
    public void setData(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        Bundle args = new Bundle();

        args.putSerializable(DATA_RED_ENVELOPE_MESSAGE, redEnvelopeChatMessage);

        setArguments(args);
    }

    private void initData() {
        Bundle bundle = getArguments();

        // Without arguments the message stays null.
        if (null != bundle) {
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) bundle.getSerializable(DATA_RED_ENVELOPE_MESSAGE);
        }
    }
}
