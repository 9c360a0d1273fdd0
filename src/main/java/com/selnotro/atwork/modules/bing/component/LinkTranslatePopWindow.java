/*
 * Full-screen dialog fragment with a URL input box. On submit it hides the keyboard and checks the
 * text with PatternUtils.isUrlLink. A valid link is sent to
 * MessageAsyncNetService.parseUrlForShare while a progress dialog is shown. The parsed
 * ArticleItem, or after a network failure that ErrorHandleUtil does not handle a fallback item
 * holding only the typed URL, becomes a BingHyperlink that is passed to
 * NewBingFragment.refreshLink before the dialog closes. A tap on the root layout dismisses the
 * dialog without submitting.
 */
package com.selnotro.atwork.modules.bing.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

public class LinkTranslatePopWindow extends DialogFragment {

    /**
     * 显示一个popupWindow， 有个可输入 的 editbox
     * 点击其他区域或接收绑定后消失
     */

    private FrameLayout mFlRoot;
    private EditText mEtInputUrl;
    private TextView mTvSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses a light, full-screen theme with no action bar. onViewCreated then makes the window
        // background transparent, so only the layout's own drawing shows.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the dialog's window hosts the view that is returned.
        return inflater.inflate(R.layout.componet_bing_url_translate_pop_view, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog already exists at this point, so its window can be styled before the views
        // are wired up.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The transparent full-screen status bar is applied only where StatusBarUtil reports
        // support; elsewhere the window keeps the theme's status bar.
        if (StatusBarUtil.supportStatusBarMode()) {
            StatusBarUtil.setTransparentFullScreen(getDialog().getWindow());
            StatusBarUtil.setStatusBarMode(getDialog().getWindow(), true);
        }

        findViews(view);
        registerListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posted on the input view with a 200 ms delay, so the keyboard is requested after the
        // dialog is on screen rather than during setup.
        mEtInputUrl.postDelayed(() -> AtworkUtil.showInput(getActivity(), mEtInputUrl), 200);
    }

    private void findViews(View popupView) {
        mFlRoot = popupView.findViewById(R.id.fl_root);
        mEtInputUrl = popupView.findViewById(R.id.et_input_url);
        mTvSubmit = popupView.findViewById(R.id.tv_submit);
    }

    private void registerListener() {
        mFlRoot.setOnClickListener(view -> dismiss());

        mTvSubmit.setOnClickListener(v -> {

            String input = mEtInputUrl.getText().toString();

            AtworkUtil.hideInput(getActivity(), mEtInputUrl);

            // Text that is not a valid link only shows a toast, and the dialog stays open so the
            // input can be corrected.
            if(PatternUtils.isUrlLink(input)) {

                // Shown for the whole network request and dismissed in both the success and the
                // failure callback.
                ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();

                MessageAsyncNetService.parseUrlForShare(W6sKt.getCtxApp(), input, new MessageAsyncNetService.OnParseUrlForShareListener() {
                    @Override
                    public void onParseSuccess(ArticleItem articleItem) {

                        // On success the parsed link goes to the bing screen, and then the
                        // progress dialog and this dialog both close.
                        BingHyperlink bingHyperlink = BingHyperlink.getBingHyperlink(articleItem);
                        NewBingFragment.refreshLink(bingHyperlink);
                        progressDialogHelper.dismiss();
                        dismiss();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        progressDialogHelper.dismiss();

                        // When ErrorHandleUtil handles the error, the method returns. The dialog
                        // stays open and no link is set.
                        if(ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                            return;
                        }

                        // Otherwise the raw input serves as both url and summary, so a link is
                        // still attached even though parsing failed.
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.url = input;
                        articleItem.summary = input;

                        BingHyperlink bingHyperlink = BingHyperlink.getBingHyperlink(articleItem);
                        NewBingFragment.refreshLink(bingHyperlink);
                        dismiss();
                    }
                });

            } else {

                AtworkToast.showResToast(R.string.please_input_legal_url);
            }
        });

    }
}
