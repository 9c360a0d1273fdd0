/*
 * Runs the favorites requests of FavoriteSyncNetService on the shared AsyncTaskThreadPool and
 * reports outcomes through listener interfaces. Each method starts one task: doInBackground makes
 * the blocking call, checks for HTTP errors and parses JSON, and onPostExecute passes a non-null
 * result to the listener on the main thread. A null background result means either no response at
 * all or that a failure callback has already fired, so onPostExecute just returns. The fetch and
 * add methods call failure callbacks from the worker thread, while modify and delete report both
 * outcomes in onPostExecute.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteResponseModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteTagsModel;
import com.selnotro.atwork.api.sdk.net.BaseSyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.utils.AsyncTaskSentry;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.google.gson.Gson;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isHttpError and onPaseJsonError are not declared here and come from BaseSyncNetService.
 */
public class FavoritesAsyncNetService extends BaseSyncNetService {

    /**
     * Reachable both through this public field and through getInstance; both give the same object.
     */
    public static final FavoritesAsyncNetService sInstance = new FavoritesAsyncNetService();

    public static final FavoritesAsyncNetService getInstance() {
        return sInstance;
    }

    public void getFavoriteUsage(final Context context, final OnFetchFavoriteUsageListener listener) {
        new AsyncTask<Void, Void, FavoriteUsage>() {
            @Override
            protected FavoriteUsage doInBackground(Void... voids) {
                HttpResult result = FavoriteSyncNetService.getInstance().getFavoriteUsage(context);
                // With no response at all, the listener is never called.
                if (result == null) {
                    return null;
                }

                if (isHttpError(result)) {
                    if (listener != null) {
                        // This failure callback runs on the worker thread, so a listener that
                        // updates UI must switch threads itself.
                        listener.networkFail(result.httpStatusCode, result.error);
                    }
                    return null;
                }

                // The payload text is pulled out of the raw response before Gson parses it.
                String jsonText = NetWorkHttpResultHelper.getResultText(result.result);
                FavoriteUsage favoriteUsage = new Gson().fromJson(jsonText, FavoriteUsage.class);
                // Gson returns null for empty input; onPaseJsonError then reports the parse
                // failure to the listener.
                if (null == favoriteUsage) {
                    onPaseJsonError(listener);
                    return null;
                }

                // The total cost is saved before the listener check, so it is stored even when no
                // listener was given.
                FavoriteShareInfo.getInstance().setFavTotalCost(context, favoriteUsage.getCost());

                return favoriteUsage;
            }

            @Override
            protected void onPostExecute(FavoriteUsage favoriteUsage) {
                if (favoriteUsage == null) {
                    return;
                }

                if (listener != null) {
                    listener.onFetchFavoriteUsageSuccess(favoriteUsage);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void getFavoriteTags(final Context context, final OnFetchFavoriteTagsListener listener) {
        new AsyncTask<Void, Void, List<FavoriteTag>>() {
            @Override
            protected List<FavoriteTag> doInBackground(Void... voids) {
                HttpResult result = FavoriteSyncNetService.getInstance().getFavoriteTagsRemote(context);
                if (result == null) {
                    return null;
                }

                if (isHttpError(result)) {
                    if (listener != null) {
                        listener.networkFail(result.httpStatusCode, result.error);
                    }
                    return null;
                }

                // Unlike the other fetches, this one parses the whole raw response and reads the
                // tags from its mResult.mTags.
                FavoriteTagsModel model = new Gson().fromJson(result.result, FavoriteTagsModel.class);
                if (null == model) {
                    onPaseJsonError(listener);
                    return null;
                }

                List<FavoriteTag> list = new ArrayList<>();
                // Each tag string becomes a FavoriteTag; an empty tag array gives an empty list,
                // which still reaches onFetchSuccess because only null is dropped.
                for (String tag : model.mResult.mTags) {
                    list.add(new FavoriteTag(tag));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<FavoriteTag> favoriteTags) {
                if (favoriteTags == null) {
                    return;
                }

                if (listener != null) {
                    listener.onFetchSuccess(favoriteTags);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void getFavorites(final Context context,
                             final int skipCount,
                             final int limit,
                             final long timestamp,
                             final OnFetchFavoritesListener listener) {

        new AsyncTask<Void, Void, FavoriteCallbackModel>() {
            @Override
            protected FavoriteCallbackModel doInBackground(Void... voids) {
                // Skip count, limit and timestamp pass straight into the request URL.
                HttpResult result = FavoriteSyncNetService.getInstance().getFavoritesRemote(context, skipCount, limit, timestamp);
                if (result == null) {
                    return null;
                }

                if (isHttpError(result)) {
                    if (listener != null) {
                        listener.networkFail(result.httpStatusCode, result.error);
                    }
                    return null;
                }

                FavoriteModel.FavoriteResult favoriteResult =
                        new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), FavoriteModel.FavoriteResult.class);
                if (null == favoriteResult) {
                    onPaseJsonError(listener);
                    return null;
                }

                FavoriteCallbackModel callbackModel = new FavoriteCallbackModel();

                // Each response record is turned into a Favorite with the caller's context.
                for (FavoriteResponseModel model : favoriteResult.mFavoriteRecords) {
                    callbackModel.mFavoriteList.add(FavoriteResponseModel.makeFavoriteByResponse(context, model));
                }
                // The delete list and last timestamp are copied from the response unchanged.
                callbackModel.mDeleteList = favoriteResult.mDeleteList;
                callbackModel.mLastRefreshTime = favoriteResult.mLastTimestamp;

                return callbackModel;
            }

            @Override
            protected void onPostExecute(FavoriteCallbackModel favoriteCallbackModel) {
                if (favoriteCallbackModel == null) {
                    return;
                }

                if (listener != null) {
                    listener.onFetchFavoritesSuccess(favoriteCallbackModel);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void addFavorite(final Context context, final String requestParams, final OnAddFavoriteListener listener) {
        // Follows the same background-then-main-thread pattern, but through AsyncTaskSentry's
        // watching task.
        new AsyncTaskSentry.AsyncTaskWatching<Void, Void, Favorite>() {
            @Override
            protected Favorite doInBackground(Void... voids) {
                HttpResult result = FavoriteSyncNetService.getInstance().postFavoritesRemote(context, requestParams);
                if (isHttpError(result)) {
                    if (listener != null) {
                        // When a response body exists, its own status and message are reported;
                        // otherwise the listener gets -1 and "unknown error".
                        if (result.result != null) {
                            listener.networkFail(NetWorkHttpResultHelper.getResultStatus(result.result), NetWorkHttpResultHelper.getResultMessage(result.result));
                        } else {
                            listener.networkFail(-1, "unknown error");
                        }

                    }
                    return null;
                }

                String jsonText = NetWorkHttpResultHelper.getResultText(result.result);
                // Parsed with JsonUtil into a response model, then converted into the Favorite
                // handed to onAddFavoriteSuccess.
                FavoriteResponseModel favoriteResponse = JsonUtil.fromJson(jsonText, FavoriteResponseModel.class);

                return FavoriteResponseModel.makeFavoriteByResponse(context, favoriteResponse);
            }

            @Override
            protected void onPostExecute(Favorite favorite) {
                if (favorite == null) {
                    return;
                }

                if (listener != null) {
                    listener.onAddFavoriteSuccess(favorite);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void modifyFavorite(final Context context, final Favorite favorite, final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // The body has the form {"tags": [...]} built from the favorite's tags; the
                // favorite id goes into the URL instead.
                JSONObject requestJO = new JSONObject();
                try {
                    JSONArray tagsArray = new JSONArray(favorite.getTags());
                    requestJO.put("tags", tagsArray);
                } catch (JSONException e) {
                    // The trace is printed and the request is still sent with the object built so
                    // far.
                    e.printStackTrace();
                }

                HttpResult result = FavoriteSyncNetService.getInstance().modifyFavoriteRemote(context, favorite.getFavoriteId(), requestJO.toString());
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // No response means no callback of either kind.
                if (result == null) {
                    return;
                }
                if (listener != null) {
                    // Here both error and success reach the listener on the main thread, with the
                    // HTTP status code and error text.
                    if (isHttpError(result)) {
                        listener.networkFail(result.httpStatusCode, result.error);
                    } else {
                        listener.onSuccess();
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void deleteFavorite(final Context context, final List<String> favoriteIds, final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return FavoriteSyncNetService.getInstance().deleteFavoriteRemote(context, favoriteIds);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Without a listener the outcome is dropped, though the delete request has already
                // been sent.
                if (listener == null) {
                    return;
                }

                // On an HTTP error only networkFail is called, and the return keeps onSuccess from
                // also firing.
                if (isHttpError(result)) {
                    listener.networkFail(result.httpStatusCode, result.error);
                    return;
                }

                listener.onSuccess();
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Each listener adds one success callback to the networkFail callback shared through
     * BaseCallBackNetWorkListener.
     */
    public interface OnFetchFavoriteUsageListener extends BaseCallBackNetWorkListener {
        void onFetchFavoriteUsageSuccess(FavoriteUsage favoriteUsage);
    }

    public interface OnFetchFavoriteTagsListener extends BaseCallBackNetWorkListener {
        void onFetchSuccess(List<FavoriteTag> favoriteTagList);
    }

    public interface OnFetchFavoritesListener extends BaseCallBackNetWorkListener {
        void onFetchFavoritesSuccess(FavoriteCallbackModel favoriteCallbackModel);
    }

    public interface OnAddFavoriteListener extends BaseCallBackNetWorkListener {
        void onAddFavoriteSuccess(Favorite favorite);
    }

    public interface OnDeleteFavoriteListener extends BaseCallBackNetWorkListener {
        void onDeleteFavoriteSuccess();
    }
}
