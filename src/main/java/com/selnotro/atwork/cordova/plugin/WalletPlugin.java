/*
 * Handles three wallet actions from a Cordova page: returning asset settings, opening a red
 * envelope's detail screen, and making a transaction. A transaction runs as a chain.
 * makeTransaction first checks that a mobile number is bound, then doMakeTransaction reads the
 * first JSON argument and shows a pay-password dialog, and requestMakeTransaction posts that same
 * JSON object, now holding the password, on a background pool. The page gets the server's JSON on
 * success and a message-less error on other failures, while an unbound mobile opens the
 * bind-mobile screen and leaves the callback unanswered.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.cordova.plugin.model.GetRedEnvelopeDetailRequest;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings;
import com.selnotro.atwork.manager.DomainSettingsHelper;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.fragment.InputPayPasswordDialogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.CordovaHelper;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPlugin extends CordovaPlugin {

    public static final String MAKE_TRANSACTION = "transactions";

    public static final String GET_SETTINGS = "getSettings";

    public static final String ROUTE_RED_ENVELOPE_DETAIL = "routeRedEnvelopeDetail";

    /**
     * Returns false for any action other than the three, so Cordova reports it as invalid. The
     * route action is given no callback, so the page gets no reply for it.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if(GET_SETTINGS.equals(action)) {
            getSettings(callbackContext);
            return true;
        } else if (ROUTE_RED_ENVELOPE_DETAIL.equals(action)) {
            getRedEnvelopeDetail(args);
            return true;
        } else if (MAKE_TRANSACTION.equals(action)) {
            makeTransaction(args, callbackContext);
            return true;
        }
        return false;
    }

    private void makeTransaction(final String args, final CallbackContext callbackContext) {


        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            // Set only when the binding check reports a slow load, so onResult dismisses a dialog
            // only if one was shown.
            ProgressDialogHelper progressDialogHelper = null;

            // Captured when the listener is created, so the dialog and the bind-mobile screen both
            // use the activity that was current at the time of the call.
            private final Activity activity = cordova.getActivity();

            @Override
            public void onResult(boolean isBindMobile) {

                if (null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }

                if (isBindMobile) {
                    // The password dialog is a fragment, so its setup is posted to the UI thread.
                    activity.runOnUiThread(() -> WalletPlugin.this.doMakeTransaction(args, callbackContext));

                } else {
                    // With no bound mobile the transaction stops here, and the page's callback
                    // stays unanswered.
                    Intent intent = WalletBindMobileActivity.getIntent(activity, WalletBindMobileActivity.Action.INIT);
                    activity.startActivity(intent);

                }
            }

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(activity);
                progressDialogHelper.show();
            }
        });

    }

    private void getSettings(final CallbackContext callbackContext) {
        // settings not loaded yet (none saved) are fetched like settings without asset settings
        DomainSettings domainSettings = BasicApplication.getDomainSetting();
        // Cached asset settings are returned as they are. Otherwise the settings are fetched from
        // the server and the whole GlobalSettings object, not only its asset part, is sent back.
        // Both failure callbacks end with an error that carries no message.
        if(null != domainSettings && domainSettings.getAssetSettings() != null) {
            CordovaHelper.doSuccess(domainSettings.getAssetSettings(), callbackContext);

        } else {
            DomainSettingsHelper.getInstance().getDomainSettingsFromRemote(W6sKt.getCtxApp(), true, new DynamicPropertiesAsyncNetService.OnDomainSettingsListener() {
                @Override
                public void onDomainSettingsCallback(GlobalSettings globalSettings) {
                    CordovaHelper.doSuccess(globalSettings, callbackContext);
                }

                @Override
                public void onDomainSettingsFail() {
                    callbackContext.error();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    callbackContext.error();
                }
            });
        }
    }

    /**
     * A null parse result, such as one from unreadable args, makes this a no-op.
     */
    private void getRedEnvelopeDetail(String args) {

        GetRedEnvelopeDetailRequest request = NetGsonHelper.fromCordovaJson(args, GetRedEnvelopeDetailRequest.class);
        if(null != request) {
            Intent intent = RedEnvelopeDetailActivity.getIntent(cordova.getActivity(), request.mTransactionId);
            cordova.getActivity().startActivity(intent);
        }
    }

    /**
     * Expects args as a JSON array whose first element is the transaction object, e.g.
     * [{"amount":100,"display_name":"Team"}]. "amount" is required, because getLong throws when it
     * is missing, while display_name falls back to an empty string.
     */
    private void doMakeTransaction(final String args, final CallbackContext callbackContext) {

        try {

            JSONArray jsonArray = new JSONArray(args);

            // getJSONObject throws instead of returning null when the element is missing or is not
            // an object, so that case reaches the outer catch and is reported as an error.
            final JSONObject jsonObject = jsonArray.getJSONObject(0);
            if(null == jsonObject) {
                callbackContext.error();
                return;
            }

            Fragment cordovaFragment = cordova.getFragment();
            if(null == cordovaFragment) {
                callbackContext.error();
                return;
            }

            // The host fragment's manager is needed to show the dialog. If any of these three
            // checks fails, the call ends with an error that carries no message.
            FragmentManager fragmentManager = cordovaFragment.getFragmentManager();

            if(null == fragmentManager) {
                callbackContext.error();
                return;
            }

            String displayName = jsonObject.optString("display_name");

            long amount = jsonObject.getLong("amount");


            InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();

            inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.TRANSACTION, WalletHelper.getShowFortune(amount), displayName);
            // Writes the typed password into the same parsed object, so the request body holds the
            // page's fields plus "password".
            inputPayPasswordDialogFragment.setOnPasswordInputDoneListener((password) -> {
                inputPayPasswordDialogFragment.dismiss();

                try {

                    jsonObject.put("password", password);

                    requestMakeTransaction(jsonObject , callbackContext);


                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error();
                }
            });

            inputPayPasswordDialogFragment.show(fragmentManager, "inputPayPassword");

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error();
        }
    }

    /**
     * Shows a progress dialog and runs the synchronous network call on the AsyncTaskThreadPool
     * executor. It then dismisses the dialog and answers on the UI thread in onPostExecute.
     */
    private void requestMakeTransaction(final JSONObject makeTransactionRequest, final CallbackContext callbackContext) {

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(cordova.getActivity());
        progressDialogHelper.show(false);

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletSyncNetService.makeTransaction(W6sKt.getCtxApp(), makeTransactionRequest.toString());
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                progressDialogHelper.dismiss();

                // Success needs both a network success and a body that parses as a JSON object. A
                // parse failure falls through to the same message-less error as a network failure.
                if(httpResult.isNetSuccess()) {
                    try {

                        JSONObject jsonObject = new JSONObject(httpResult.result);

                        callbackContext.success(jsonObject);
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callbackContext.error();
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
