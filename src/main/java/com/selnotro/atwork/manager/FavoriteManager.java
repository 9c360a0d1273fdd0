/*
 * Keeps the user's favorites in step between the remote favorites service, a local database
 * repository and an in-memory cache, and reports results to callers through Handler messages or
 * listeners. Network calls go through FavoritesAsyncNetService callbacks. Successful adds, edits,
 * deletes and paged fetches are then written to the repository by AsyncTasks on
 * DbThreadPoolExecutor. The cache changes only in onPostExecute, after a successful write. Reads
 * go the other way: a synchronous lookup tries the cache before the repository, while list queries
 * run on the executor and post their results back. The image helpers fill an ImageView from cached
 * bitmaps or a media download, and use the view's tag to drop results that arrive after the view
 * shows another favorite.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velbevan.cache.BitmapCache;
import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.chat.util.FavoriteModelHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.google.gson.Gson;
import com.w6s.FavoriteType;
import com.w6s.W6sKt;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, created eagerly when the class loads. It keeps no instance state of its
 * own, so all state lives in the repository, cache and preference singletons it calls.
 */
public class FavoriteManager {

    private static final FavoriteManager sInstance = new FavoriteManager();

    public static final FavoriteManager getInstance() {
        return sInstance;
    }


    /**
     * Fetches usage data from the server and replaces the locally stored tag list with its tags.
     * Message 7 is posted only when the tag rewrite succeeds and a handler was given. Network
     * failure and the plain onSuccess callback are ignored, so the caller hears nothing in those
     * cases.
     */
    public void getFavoriteUsage(Context context, Handler handler){
        FavoritesAsyncNetService.getInstance().getFavoriteUsage(context, new FavoritesAsyncNetService.OnFetchFavoriteUsageListener() {
            @Override
            public void onFetchFavoriteUsageSuccess(FavoriteUsage favoriteUsage) {
                updateFavoriteTagsDB(favoriteUsage.getFavoriteTags(), new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean result) {
                        if(result && handler != null){
                            handler.obtainMessage(7).sendToTarget();
                         }
                    }
                });
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Synchronous lookup that may read the database on the calling thread when the cache misses. A
     * database hit is put into the cache, so the next call for the same id is served from memory.
     * Returns null when neither source has the id.
     */
    public Favorite getLocalFavoriteInSync(String favoriteId) {
        Favorite favorite = FavoriteCache.getInstance().getFavoriteCache(favoriteId);
        //为空先置为空, 执行lru 操作
        if(null == favorite){
            favorite = FavoriteRepository.getInstance().queryFavorite(favoriteId);
            if(null != favorite){
                FavoriteCache.getInstance().setFavoriteCache(favorite);
            }
        }
        return favorite;
    }


    /**
     * 轮询式获取我的收藏列表
     */
    public void getFavoritesRemote(final Context context, int skip, int limit, long refreshTime, final List<Favorite> accumulationList, Handler handler){
        // Fetches one page starting at skip, then recurses from the success callback until a short
        // page arrives, so pages are requested one after another and never in parallel.
        // accumulationList gathers every page's favorites across the recursion, so each call must
        // be handed the same list. Only after the last page is the server's refresh time saved and
        // message 1 posted.
        FavoritesAsyncNetService.getInstance().getFavorites(context, skip, limit, refreshTime, new FavoritesAsyncNetService.OnFetchFavoritesListener() {
            @Override
            public void onFetchFavoritesSuccess(FavoriteCallbackModel favoriteCallbackModel) {
                // A null model ends the loop silently: no refresh time is stored and no message is
                // posted.
                if(null == favoriteCallbackModel){
                    return;
                }

                // The next page is requested only after this page's database write has finished.
                // This happens whether or not the write succeeded, because isSuccess is not
                // checked.
                updateFavoritesDB(favoriteCallbackModel, isSuccess -> {
                    accumulationList.addAll(favoriteCallbackModel.mFavoriteList);


                    // A full page (favorites plus deletions equal to limit) means more may follow,
                    // so the next request starts after this page. For example, with limit 20, a
                    // page of 15 favorites and 5 deletions is full, so the next call asks from
                    // skip + 20. A short page ends the loop.
                    if(favoriteCallbackModel.mFavoriteList.size() + favoriteCallbackModel.mDeleteList.size() == limit){
                        //List.size == limit, 有可能有下一个;
                        getFavoritesRemote(context, skip + limit, limit, refreshTime, accumulationList, handler);

                    }else{
                        //List.size != limit, 没有下一个了, 存储刷新时间, 并拉取dB信息
                        FavoriteShareInfo.getInstance().setFavRefreshTime(context, favoriteCallbackModel.mLastRefreshTime);
                        // The same message 1 is posted on network failure below, so both endings
                        // of the loop send one identical message.
                        handler.obtainMessage(1).sendToTarget();

                    }
                });
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // A failure on any page stops the recursion. Pages already written stay in the
                // database, and the refresh time is not advanced, so a later sync still passes the
                // earlier refresh time.
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }


    /**
     * Loads favorites of one type from the database on the executor and posts them as the obj of
     * message 3. Unlike the unfiltered query further down, this result is not placed in the cache.
     */
    public void queryFavoriteByType(Context context, FavoriteType favoriteType, Handler handler){
        new AsyncTask<Void, Void, List<Favorite>>(){


            @Override
            protected List<Favorite> doInBackground(Void... params) {

                return FavoriteRepository.getInstance().queryFavoritesByType(favoriteType);
            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {

                if(null == handler){
                    return;
                }

                handler.obtainMessage(3, favorites).sendToTarget();

            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }


    /**
     * Builds the request body from the chat message and serializes it with Gson. On success it
     * notifies the handler with message 0, shows a toast and stores the returned favorite locally
     * without waiting for the write. A null message returns before any network call is made.
     */
    public void addFavorite(Activity context, Session session, ChatPostMessage forwardChatMessage, Handler handler){
        if(null == forwardChatMessage){
            return;
        }

        FavoriteRequestModel requestModel = FavoriteModelHelper.makeModelByMessage(context, session, forwardChatMessage);

        String json = new Gson().toJson(requestModel);

        FavoritesAsyncNetService.getInstance().addFavorite(context, json, new FavoritesAsyncNetService.OnAddFavoriteListener() {
            @Override
            public void onAddFavoriteSuccess(Favorite favorite) {
                if(null != handler){
                    handler.obtainMessage(0).sendToTarget();
                }

                AtworkToast.sendToastDependOnActivity(R.string.favorite_success);

                // For file messages, the sent message's local path and transfer status are
                // attached to the server's favorite as a JSON extension string before it is
                // stored. If a put throws, the extension keeps only the keys put before the error.
                if(forwardChatMessage instanceof FileTransferChatMessage){

                    FileTransferChatMessage fileTransferFavoriteMessage = (FileTransferChatMessage) forwardChatMessage;


                    JSONObject extInfo = new JSONObject();
                    try {
                        extInfo.put("local_file_path", fileTransferFavoriteMessage.filePath);
                        extInfo.put("local_file_status", fileTransferFavoriteMessage.fileStatus.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    favorite.setExtension(extInfo.toString());
                }


                //本地缓存
                FavoriteCallbackModel favoriteCallbackModel = new FavoriteCallbackModel();
                List<Favorite> favoriteList = new ArrayList<>();
                favoriteList.add(favorite);
                // Only the returned favorite is added to mFavoriteList, so the write path inserts
                // just this one entry.
                favoriteCallbackModel.mFavoriteList.add(favorite);



                updateFavoritesDB(favoriteCallbackModel, null);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Failures while no user is logged in are dropped without a toast.
                if (!LoginUserInfo.getInstance().isLogin(W6sKt.getCtxApp())) {
                    return;
                }

                // The toast is shown through runOnUiThread, so it runs on the main thread whatever
                // thread delivers the failure.
                if(null != context){
                    //UI 线程
                    context.runOnUiThread(() -> {
                        // Error code 201053 selects the over-limit message. Every other code gets
                        // the generic failure text.
                        if(errorCode == 201053){
                            AtworkToast.sendToastDependOnActivity(R.string.fav_over_limit);


                        }else{
                            AtworkToast.sendToastDependOnActivity(R.string.favorite_fail);

                        }
                    });

                }

            }
        });

    }

    /**
     * Deletes on the server first and only then from the database and cache. If the database
     * delete fails after the server succeeded, there is no toast and no message. On success,
     * message 2 is posted, so the handler must not be null.
     */
    public void deleteFavorites(Context context, final List<String> favoriteList, final Handler handler){
        FavoritesAsyncNetService.getInstance().deleteFavorite(context, favoriteList, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                deleteFavoritesDB(favoriteList, isSuccess -> {
                    if(isSuccess){
                        AtworkToast.showResToast(R.string.delete_success);

                        handler.obtainMessage(2).sendToTarget();
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.delete_fail);

            }
        });
    }


    /**
     * Sends the edited favorite to the server. On success it notifies the handler with message 0
     * right away, then writes the favorite to the database. After that write it finishes the given
     * activity with RESULT_OK, whether or not the write succeeded. On failure only a toast is
     * shown and the activity stays open.
     */
    public void modifyFavoriteTags(Activity context, Favorite favorite, Handler handler){
        FavoritesAsyncNetService.getInstance().modifyFavorite(context, favorite, new BaseCallBackNetWorkListener() {

            @Override
            public void onSuccess() {
                if(null != handler){
                    handler.obtainMessage(0).sendToTarget();
                }
                AtworkToast.showResToast(R.string.edit_tag_success);


                //修改本地数据后回调 finish
                FavoriteCallbackModel favoriteCallbackModel = new FavoriteCallbackModel();
                List<Favorite> favoriteList = new ArrayList<>();
                favoriteList.add(favorite);
                favoriteCallbackModel.mFavoriteList.add(favorite);

                updateFavoritesDB(favoriteCallbackModel, isSuccess -> {
                    context.setResult(Activity.RESULT_OK);
                    context.finish();

                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.edit_tag_fail);

            }
        });
    }

    /**
     * Loads all favorites from the database on the executor and refreshes the cache with them
     * before posting message 3. An empty result leaves the cache untouched but is still posted to
     * the handler.
     */
    public void queryFavorites(Context context, final Handler handler){


        new AsyncTask<Void, Void, List<Favorite>>(){


            @Override
            protected List<Favorite> doInBackground(Void... params) {
                List<Favorite> favoriteDBList = FavoriteRepository.getInstance().queryFavorites();


                if(!ListUtil.isEmpty(favoriteDBList)){
                    FavoriteCache.getInstance().setFavoritesCache(favoriteDBList);
                }
                return favoriteDBList;

            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {

                if(null == handler){
                    return;
                }

                handler.obtainMessage(3, favorites).sendToTarget();


            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Text search on the executor. Only searchTag and searchValue reach the repository. searchKey
     * is passed back unchanged with the result, so the listener can tell which query a result
     * belongs to.
     */
    public void queryFavorites(final String searchKey, final String searchValue, final String searchTag, FavoriteRepository.OnQueryFavoritesListener listener){
        new AsyncTask<Void, Void, List<Favorite>>(){


            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteRepository.getInstance().queryFavoritesByText(searchTag, searchValue);

            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {

                if(null == listener){
                    return;
                }

                listener.onQueryResult(searchKey, favorites);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }
    /**
     * Applies a server result to the local store. Deletions run first, inserts run only if the
     * deletions succeeded, and the result is false if either step fails. The cache is changed only
     * after both writes succeed, so a failed write leaves the cache as it was. For example,
     * deleting [a] and inserting [b, c] succeeds only if both batch calls return true; then a
     * leaves the cache and b and c enter it. The listener, if given, gets the result on the main
     * thread.
     */
    public void updateFavoritesDB(FavoriteCallbackModel favoriteCallbackModel, FavoriteRepository.OnFavoriteDbOptListener listener){


        new AsyncTask<Void, Void, Boolean>(){


            @Override
            protected Boolean doInBackground(Void... params) {
                // Because deletion runs before insertion, an id found in both lists ends up
                // stored.
                boolean result = FavoriteRepository.getInstance().batchDeleteFavorite(favoriteCallbackModel.mDeleteList);

                if(result){

                    return FavoriteRepository.getInstance().batchInsertFavorites(favoriteCallbackModel.mFavoriteList);
                }else{
                    return result;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {

                if(result){
                    FavoriteCache.getInstance().removeFavoritesCache(favoriteCallbackModel.mDeleteList);
                    FavoriteCache.getInstance().setFavoritesCache(favoriteCallbackModel.mFavoriteList);
                }

                if(null == listener){
                    return;
                }

                listener.optDbResult(result);

            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }




    /**
     * Removes the ids from the database on the executor, and from the cache only if that
     * succeeded. The listener is called with the result either way.
     */
    private void deleteFavoritesDB(final List<String> deleteIds, final FavoriteRepository.OnFavoriteDbOptListener listener){


        new AsyncTask<Void, Void, Boolean>(){


            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = FavoriteRepository.getInstance().batchDeleteFavorite(deleteIds);

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result){
                    FavoriteCache.getInstance().removeFavoritesCache(deleteIds);

                }

                if(null == listener){
                    return;
                }

                listener.optDbResult(result);

            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Replaces all stored tags. removeAllTags runs first and its outcome is not checked, so the
     * result reflects only the insert. The listener is called only on success, so a failed insert
     * is never reported to it.
     */
    private void updateFavoriteTagsDB(final List<String> tagList, final FavoriteRepository.OnFavoriteDbOptListener listener){


        new AsyncTask<Void, Void, Boolean>(){


            @Override
            protected Boolean doInBackground(Void... params) {
                FavoriteRepository.getInstance().removeAllTags();
                return FavoriteRepository.getInstance().batchInsertFavoriteTags(tagList);

            }

            @Override
            protected void onPostExecute(Boolean result) {

                if(result){
                    if(null != listener){
                        listener.optDbResult(result);
                    }

                }
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Shows a favorite's image. It tries the cached bitmap for the original id, then the one for
     * the thumbnail id. If neither is cached, it starts a download for the original id when there
     * is one, otherwise for the thumbnail id, and the gray placeholder covers the wait in the
     * thumbnail case.
     */
    public void initFavoriteImageContent(final Context context, final String favId, final String originImageId, final String thumbnailImageId, byte[] thumbnailMediaBytes, boolean gif, final ImageView ivContent) {
        Bitmap bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favId, originImageId, gif, thumbnailMediaBytes);
        if(null == bitmap){
            bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favId, thumbnailImageId, gif, thumbnailMediaBytes);
        }

        if(null != bitmap){
            ivContent.setImageBitmap(bitmap);
        }else{
            if(!TextUtils.isEmpty(originImageId)){
                //获取原图
                setImageByMediaId(context, favId, ivContent, originImageId);
                // With an original id, the method returns before the placeholder is set. The view
                // keeps whatever bitmap it already had until the download callback runs.
                return;

            }else{
                //获取缩略图
                if(!TextUtils.isEmpty(thumbnailImageId)){

                    // With neither id present, no download starts and only the placeholder is
                    // shown.
                    setImageByMediaId(context, favId, ivContent, thumbnailImageId);
                }
            }

            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
            ivContent.setImageBitmap(bitmap);
        }
    }

    /**
     * Loads the image asynchronously by media id. Both callbacks check the view's tag first, so a
     * view now showing another favorite is not overwritten by a late result or by the failure
     * placeholder.
     */
    private void setImageByMediaId(final Context context, final String favId, final ImageView ivContent, String mediaId) {
        ImageCacheHelper.displayImageByMediaId(mediaId, ivContent, ImageCacheHelper.getImageOptions(), new ImageCacheHelper.ImageLoadedListener(){

            @Override
            public void onImageLoadedComplete(Bitmap bitmap) {
                if(null != bitmap && needCurrentRefresh(favId, ivContent)){
                    ivContent.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onImageLoadedFail() {
                // The placeholder on failure is set only if the tag still holds favId.
                if(!needCurrentRefresh(favId, ivContent)){
                    return;
                }
                final Bitmap gaussianBlurBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
                ivContent.setImageBitmap(gaussianBlurBmp);


            }
        });
    }

    /**
     * True only when the view's tag equals favId. A view with no tag is never updated, so callers
     * must set the tag to favId before loading.
     */
    private boolean needCurrentRefresh(String favId, ImageView ivContent) {
        //是当前列表item的情况下, 才显示
        return null != ivContent.getTag() && ivContent.getTag().equals(favId);
    }

}
