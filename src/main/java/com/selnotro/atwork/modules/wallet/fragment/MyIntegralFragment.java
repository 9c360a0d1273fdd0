/*
 * Shows the user's points, member level name and level icon above a one-column list of three
 * function entries. onViewCreated shifts the header, builds the list, wires the listeners and
 * makes the page draw under the status bar. Each onResume fetches the member details again on a
 * background thread pool. The response body is scanned with regular expressions instead of being
 * parsed, and each value found replaces its view's text or image on the main thread. The title
 * bar's back button calls onBackPressed, which calls finish().
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.cordova.plugin.HTMemberPlugin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.adapter.MyIntegralAdapter;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionType;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyIntegralFragment extends BackHandledFragment {

    private ImageView mTitleBarCommonBack;
    private ImageView mIvHelpDoc;
    private RecyclerView mRvIntegralFunctions;

    private RelativeLayout mRlTitleBar;
    private LinearLayout mLlTitleBarInner;

    private TextView mTvMyIntegral;
    private ImageView mIvLevel;
    private TextView mTvDiamondMember;

    /**
     * Adapter over the fixed list built in initMyIntegralFunctionItemList; the list is not changed
     * after that.
     */
    private MyIntegralAdapter mMyIntegralAdapter;
    private List<MyIntegralFunctionItem> myIntegralFunctionItemList;

    public MyIntegralFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_integral, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adjustHeaderBar reads mLlTitleBarInner, so the view fields must already be filled when
        // this runs.
        adjustHeaderBar();
        initView();
        registerListener();

        // 设置页面沉浸到状态栏
        StatusBarUtil.setTransparentForImageView(getActivity(), null);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so points and level come back up to date after the user returns
        // from another screen.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews(View view) {
        mTitleBarCommonBack = (ImageView) view.findViewById(R.id.tv_title_bar_common_back);
        mIvHelpDoc = (ImageView) view.findViewById(R.id.iv_help_doc);
        mRvIntegralFunctions = (RecyclerView) view.findViewById(R.id.rv_integral_functions);

        mRlTitleBar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        mLlTitleBarInner = (LinearLayout) view.findViewById(R.id.ll_title_bar_inner);

        mTvMyIntegral = (TextView) view.findViewById(R.id.tv_my_integral);
        mIvLevel = (ImageView) view.findViewById(R.id.iv_level);
        mTvDiamondMember = (TextView) view.findViewById(R.id.tv_diamond_member);
    }

    private void adjustHeaderBar() {
        // When the helper reports the status bar as not usable for drawing under, the header's top
        // margin drops by the status bar height. For example, a 72 px margin with a 24 px bar
        // becomes 48 px.
        if (!WorkplusStatusBarHelper.isStatusBarLegal()) {
            LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) mLlTitleBarInner.getLayoutParams();
            linParams.setMargins(0, linParams.topMargin - StatusBarUtil.getStatusBarHeight(W6sKt.getCtxApp()), 0, 0);
            mLlTitleBarInner.setLayoutParams(linParams);
        }
    }

    private void initMyIntegralFunctionItemList() {
        // A new list on each call; the order of the adds is the order shown: collect points,
        // receipts and payments, then change mobile number.
        myIntegralFunctionItemList = new ArrayList<>();

        MyIntegralFunctionItem collectIntegralFunctionItem = new MyIntegralFunctionItem(MyIntegralFunctionType.COLLECT_INTEGRAL, R.mipmap.icon_collar_score, R.string.collect_integral);
        myIntegralFunctionItemList.add(collectIntegralFunctionItem);

        MyIntegralFunctionItem detailsOfReceiptsAndPaymentsFunctionItem = new MyIntegralFunctionItem(MyIntegralFunctionType.DETAILS_OF_RECEIPTS_AND_PAYMENTS, R.mipmap.icon_details_of_receipts_and_payments, R.string.details_of_receipts_and_payments);
        myIntegralFunctionItemList.add(detailsOfReceiptsAndPaymentsFunctionItem);

        MyIntegralFunctionItem modifyMobileNumberFunctionItem = new MyIntegralFunctionItem(MyIntegralFunctionType.MODIFY_MOBILE_NUMBER, R.mipmap.icon_modify_mobile_number, R.string.modify_mobile_number);
        myIntegralFunctionItemList.add(modifyMobileNumberFunctionItem);
    }


    private void initView() {
        initMyIntegralFunctionItemList();
        // One span laid out vertically gives a plain single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRvIntegralFunctions.setLayoutManager(staggeredGridLayoutManager);
        mMyIntegralAdapter = new MyIntegralAdapter(getActivity(), myIntegralFunctionItemList);
        mRvIntegralFunctions.setAdapter(mMyIntegralAdapter);
    }

    private void registerListener() {
        mTitleBarCommonBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mIvHelpDoc.setOnClickListener(v -> {

        });
    }

    private void refreshData() {
        String urlCompanyId = "YOUR_COMPANY_ID";
        String urlUserId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        // Timestamp and nonce both come from the clock, read in two separate calls, so they can
        // differ by a millisecond.
        String urlSignTimestamp = System.currentTimeMillis() + "";
        String urlSignNonce = System.currentTimeMillis() + "";
        String urlSignKey = "YOUR_SIGN_KEY";
        // The signature is computed on the main thread from the company id, timestamp, nonce and
        // sign key, before the task starts.
        String signatureStr = HTMemberPlugin.getGetSignature(urlCompanyId, urlSignTimestamp, urlSignNonce, urlSignKey);
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // The org-specific endpoint template is filled in order with the user id, sign
                // key, signature, nonce, timestamp, a source id and "0".
                String url = String.format(UrlConstantManager.getInstance().getMemberDetailedInfo(PersonalShareInfo.getInstance().getCurrentOrg(mActivity)), urlUserId, urlSignKey, signatureStr, urlSignNonce, urlSignTimestamp, "SOURCEID", "0");
                // Blocking HTTP GET, which is why it runs in doInBackground and not on the main
                // thread.
                HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Only a network-level success on a screen still shown updates the views; on
                // failure they keep their previous values.
                if (httpResult.isNetSuccess() && isAdded()) {
                    String str = httpResult.result;
                    // Each value is taken after its key, wherever the key stands; the level name is
                    // the first "name" in the body. A missing key leaves its view as it was.
                    String levelIconUrl = valueOf(str, "\"icon_url\"\\s*:\\s*\"([^\"]*)\"");
                    String levelName = valueOf(str, "\"name\"\\s*:\\s*\"([^\"]*)\"");
                    // The opening quote is optional, and the capture stops at a quote, comma,
                    // brace or whitespace. Both "total_points": 120, and "total_points":"120"
                    // therefore yield 120.
                    String luckpoints = valueOf(str, "\"total_points\"\\s*:\\s*\"?([^\",}\\s]*)");
                    if (!StringUtils.isEmpty(luckpoints)) {
                        mTvMyIntegral.setText(luckpoints);
                    }
                    if (!StringUtils.isEmpty(levelName)) {
                        // The level name is placed into a localized format string, not shown as it
                        // is.
                        mTvDiamondMember.setText(getString(R.string.member_level_name, levelName));
                    }
                    if (!StringUtils.isEmpty(levelIconUrl)) {
                        // The icon loads asynchronously. On failure nothing is done, so the
                        // previous image stays.
                        ImageCacheHelper.loadImageByUrl(levelIconUrl, new ImageCacheHelper.ImageLoadedListener() {
                            @Override
                            public void onImageLoadedComplete(Bitmap bitmap) {
                                mIvLevel.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onImageLoadedFail() {
                            }
                        });
                    }
                }
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());
    }

    /** The first group of the pattern's first match in the body, "" when it has none. */
    private static String valueOf(String body, String pattern) {
        // The pattern is compiled on each call and find scans from the start, so only the earliest
        // match counts. For example, the name pattern on {"level":{"name":"Gold"}} returns Gold.
        Matcher matcher = Pattern.compile(pattern).matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }


    @Override
    protected boolean onBackPressed() {
        // Finishes the host and returns false to the base fragment.
        finish();
        return false;
    }
}
