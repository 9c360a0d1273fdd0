/*
 * Keeps the widget list that entry lookups read, and refreshes it from the server in the
 * background. A remote query returns the records. Any record that supports a local package and
 * whose data path is missing or empty gets its package unzipped, after a download if the package
 * file is absent. The list is then rebuilt and saved to PersonalShareInfo. Lookups read that saved
 * list and fall back to entries registered in memory. One flag stops a second sync from starting
 * while one runs, and the callback given to checkSyncWidgetData runs after the sync ends, whether
 * it succeeded or failed.
 */
package com.selnotro.atwork.modules.widget.manager

import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.widget.WidgetSyncNetService
import com.selnotro.atwork.api.sdk.widget.model.WidgetListResponse
import com.selnotro.atwork.infrastructure.model.widget.Widget
import com.selnotro.atwork.infrastructure.model.widget.WidgetData
import com.selnotro.atwork.infrastructure.model.widget.WidgetRelease
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.selnotro.atwork.modules.splash.manager.SplashStartManager
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WidgetManager : IWidgetManager {

    /**
     * Set when a sync starts and cleared when its IO work ends. A call that arrives while it is
     * set returns at once, and its callback is never invoked.
     */
    private var checkSyncWidgetDataSyncing = false

    /**
     * key:->widget
     * value:entryMap -> key: ->entry value: ->entryPath
     */
    val widgetEntryConfig = hashMapOf<String, HashMap<String, String>>()


    override fun init() {
        // The splash task's run starts the first sync, and the task is marked done only from that
        // sync's callback.
        SplashStartManager.registerTask(WidgetSplashTask())
    }


    override fun registerWidgetEntryConfig(config: HashMap<String, HashMap<String, String>>) {
        // putAll replaces the whole entry map of any widget key already present; it does not merge
        // entries.
        widgetEntryConfig.putAll(config)
    }

    override fun unregisterWidgetEntryConfig(widget: String) {
        widgetEntryConfig.remove(widget)
    }


    override fun getWidgetEntry(widget: String, entry: String?, entryFallback: String?): String? {

        // Lookup order is the saved valid release's entry, then the caller's fallback, then the
        // registered config. A non-null entryFallback ends the chain here. For example, if
        // getEntryValue yields null and the fallback is "index.html", the result is "index.html"
        // and the config is never read.
        var widgetEntry = getWidgetRelease(widget)?.getEntryValue(entry) ?: entryFallback

        if (null == widgetEntry) {
            // A null entry looks up the "default" key in the registered map.
            widgetEntry = widgetEntryConfig[widget]?.get(entry ?: "default")
        }

        return widgetEntry
    }

    override fun getWidgetReleaseDataPath(widget: String): String? {
        val widgetData = PersonalShareInfo.getInstance().getWidgetData(ctxApp)

        // Only the first saved record whose property equals the widget is used. The result is null
        // when there is no saved data, no matching record or no valid release.
        return widgetData?.records?.firstOrNull { widget == it.property }?.validWidgetRelease?.getWidgetReleaseDataPath(widget)
    }


    /**
     * Same lookup as getWidgetReleaseDataPath, but it returns the release itself; getWidgetEntry
     * resolves entries through it.
     */
    fun getWidgetRelease(widget: String): WidgetRelease? {
        val widgetData = PersonalShareInfo.getInstance().getWidgetData(ctxApp)
        return widgetData?.records?.firstOrNull { widget == it.property }?.validWidgetRelease
    }


    override fun checkSyncWidgetData(action: (() -> Unit) ?) {
        if (checkSyncWidgetDataSyncing) {
            return
        }

        checkSyncWidgetDataSyncing = true

        // The sync runs on the IO dispatcher. The flag reset and the callback run after
        // withContext returns, so the callback sees data the sync has already saved.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // runCatching absorbs any failure, including the HttpResultException from the
                // remote query, so after a failure the flag is still cleared and the callback
                // still runs.
                kotlin.runCatching {
                    checkSyncWidgetDataSync()
                }.onFailure {
                    LogUtil.d("{入口模块} checkSyncWidgetDataSync() exception : $it")
                }
            }

            checkSyncWidgetDataSyncing = false

            action?.invoke()
        }
    }


    @Throws(HttpResultException::class)
    private fun checkSyncWidgetDataSync() {
        LogUtil.d("{入口模块} 开始请求远程接口")
        /**
         * 1. 通过远程接口获取 data
         */
        val widgetData = queryWidgetDataRemoteSync()
        LogUtil.d("{入口模块} queryWidgetDataRemoteSync 接口返回 -> $widgetData")

        // With no records, the response is saved as it is and no download or merge takes place, so
        // previously saved widgets are dropped.
        if (widgetData.records.isEmpty()) {
            PersonalShareInfo.getInstance().setWidgetData(ctxApp, widgetData)
            return
        }

        /**
         * 2. 检查数据文件, 下载
         */
        checkDownloadWidgetData(widgetData)


        /**
         * 3.   根据widgetData, 重新construct当前本地数据,
         *     其中属于带有widgetUrl 且本地包不存在的数据剔除
         */
        checkUpdateLocalWidgetData(widgetData)
    }

    /**
     * First logs each locally supported record's data path. Then it prepares, one at a time on the
     * calling thread, only those records for which isExistOrHavingChildren is false.
     */
    private fun checkDownloadWidgetData(widgetData: WidgetData) {
        val queriedWidgetRecords = widgetData.records
        queriedWidgetRecords.filter { it.hasLegalWidgetReleaseSupportLocal() }.forEach {
            LogUtil.d("{入口模块} 输出widget 路径 -> ${it.legalWidgetReleaseDataPath}   是否存在 -> ${FileUtil.isExist(it.legalWidgetReleaseDataPath)}")
        }


        queriedWidgetRecords.filter { it.hasLegalWidgetReleaseSupportLocal() }
            .filter { !FileUtil.isExistOrHavingChildren(it.legalWidgetReleaseDataPath) }.forEach {

                checkWidgetData(it)
            }
    }

    private fun checkUpdateLocalWidgetData(widgetData: WidgetData) {
        val currentWidgetData = widgetData.copy()
        // Records without a legal release are discarded outright.
        currentWidgetData.records.removeAll { !it.hasLegalWidgetRelease() }

        val widgetPre = PersonalShareInfo.getInstance().getWidgetData(ctxApp)

        LogUtil.d("{入口模块} widgetDataPrevious  -> $widgetPre")

        // Records that support a local package but lack a valid release are held back from the new
        // list.
        val shouldBeBlockRecords = currentWidgetData.records.filter {
            /**
             * 已请求到数据, 但是不支持本地离线的, 不作任何处理, 在渲染页面之前再请求刷新本地
             * ps: 不过, 这里的逻辑, 是指你配置的本地包地址, 无论是什么后缀, 我都认为你是支持本地离线
             */
            it.hasLegalWidgetReleaseSupportLocal() && !it.hasValidWidgetRelease()
        }

        currentWidgetData.records.removeAll(shouldBeBlockRecords)

        widgetPre?.let {
            // A held-back record is restored from the previous list only if contains finds an
            // equal record there, so the match relies on Widget's equals, and only if that earlier
            // record has a valid release.
            val needKeepRecords = it.records.filter {
                shouldBeBlockRecords.contains(it)
            }.filter {
                it.hasValidWidgetRelease()
            }

            LogUtil.d("{入口模块} widgetDataPrevious 筛选后, 要保留的数据  -> $needKeepRecords")

            currentWidgetData.records.addAll(needKeepRecords)
        }

        LogUtil.d("{入口模块} widgetDataUpdated  -> $currentWidgetData")

        // The rebuilt list replaces the saved data that the lookup methods read.
        PersonalShareInfo.getInstance().setWidgetData(ctxApp, currentWidgetData)
    }


    private fun checkWidgetData(widget: Widget) {
        // The only caller passes records that passed hasLegalWidgetReleaseSupportLocal. A null
        // path throws here, which ends the remaining downloads and skips the save.
        val widgetPkgPath = widget.legalWidgetReleasePackagePath!! //get pkg download path
        LogUtil.d("{入口模块} legalWidgetReleasePackagePath -> $widgetPkgPath   isExist ${FileUtil.isExist(widgetPkgPath)}")


        // A package file already at the path is unzipped without a new download.
        if (FileUtil.isExist(widgetPkgPath)) {
            //is exist, unzip
            ZipUtil.upZipFile(widgetPkgPath, widget.legalWidgetReleaseDataPath, true)

        } else {
            //is not-exist, download it
            LogUtil.d("{入口模块} 触发下载 -> $widget")


            // The package value serves as the media id for both the download id and the download
            // URL.
            val mediaId = widget.legalWidgetReleaseSupportLocal?.widgetPkg!!

            val params = DownloadFileParamsMaker.newRequest().setDownloadId(mediaId).setDownloadUrl(MediaCenterNetManager.getDownloadUrl(ctxApp, mediaId))
                .setDownloadPath(widgetPkgPath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)
            val downloadResult = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(params)

            // A failed download only skips the unzip. Nothing is thrown, so the sync moves on to
            // the next record.
            if (downloadResult.isNetSuccess) {
                LogUtil.d("{入口模块} 下载成功 -> $widget   下载地址为: $widgetPkgPath")
                // Unzips only if the file is actually present after a reported success.
                if (FileUtil.isExist(widgetPkgPath)) {
                    //is exist, unzip
                    ZipUtil.upZipFile(widgetPkgPath, widget.legalWidgetReleaseDataPath, true)
                }
            }
        }
    }


    @Throws(HttpResultException::class)
    private fun queryWidgetDataRemoteSync() : WidgetData {
        // Returns the result only when the request succeeded, the response is a WidgetListResponse
        // and its result is non-null. Every other case throws the exception built from the query
        // result.
        val queryResult = WidgetSyncNetService.queryWidgetDataSync(ctxApp)

        if (queryResult.isRequestSuccess) {
            val result = queryResult.resultResponse
            if (result is WidgetListResponse) {
                result.result?.let { return it }
            }

        }

        throw NetworkHttpResultErrorHandler.toException(queryResult)
    }




}
