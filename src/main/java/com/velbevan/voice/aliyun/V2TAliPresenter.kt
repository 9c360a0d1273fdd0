/*
 * Connects the app's voice-to-text plugin to two Alibaba Cloud speech paths: live microphone
 * recognition through an NlsClient recognizer, and transcription of a recorded file through the
 * NativeNui engine. For live use, init creates the client, then startRecognizing builds a fresh
 * recognizer whose callbacks go to the caller's listener, sets its token on a pool thread and
 * starts it. For files, decodeAudio re-runs init, uploads the file for a media id and downloads
 * the mp3 into the app's files directory if absent. It then starts a native transcription whose
 * result reaches the stored listener through onFileTransEventCallback. Both paths share an access
 * token that is cached in shared storage and refreshed when expired or on a 403.
 */
package com.velbevan.voice.aliyun

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeFileTransCallback
import com.alibaba.idst.nui.NativeNui
import com.alibaba.idst.token.AccessToken
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.aliyun.AccessTokenInfo
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.Gson
import com.w6s.ctxApp
import unnamed.Response
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

class V2TAliPresenter : BasePresenter(), V2TAliPlugin.IV2TAli, INativeFileTransCallback {

    private val TAG = V2TAliPresenter::class.java.name

    /**
     * Set by init and cleared by release; while null, checkRecognizer returns null and
     * startRecognizing returns -1.
     */
    private var clientHandle: NlsClient? = null

    /**
     * The only live recognizer; each startRecognizing stops and replaces it.
     */
    private var speechRecognizer: SpeechRecognizerWithRecorder? = null

    /**
     * True only after NativeNui initialize returned 0; init reads it to release the native engine
     * before initializing it again.
     */
    private var inited = false

    /**
     * Registers this presenter as the implementation of V2TAliPlugin.IV2TAli, keyed by that
     * interface class.
     */
    override fun getWorkplusPlugin(): MutableMap<Class<out WorkplusPlugin>, WorkplusPlugin?> {
        return linkedMapOf<Class<out WorkplusPlugin>, WorkplusPlugin?>().apply {
            this[V2TAliPlugin.IV2TAli::class.java] = this@V2TAliPresenter
        }
    }

    /**
     * Order matters: drop the recognizer and client, release the native engine if it was
     * initialized, then build a new client. A token prefetch then starts on a pool thread while
     * initNui fetches the token again on this thread.
     */
    override fun init(context: Context?) {
        release()
        if (inited) {
            NativeNui.GetInstance().release()
            inited = false
        }
        clientHandle = NlsClient()
        checkAccessToken()
        initNui(context)
    }

    /**
     * Used only by the file path: decodeAudio sets it and onFileTransEventCallback reports to it;
     * live recognition uses the listener passed to startRecognizing.
     */
    var listener: V2TRecognizeListener? = null


    /**
     * Number of transcription tasks startTranscriber launches per file.
     */
    private val MAX_TASKS = 1

    /**
     * Task ids from the latest startTranscriber call; cleared at each call and guarded by its own
     * monitor.
     */
    private val taskList = arrayListOf<String>()


    private fun initNui(context: Context?) {
        // If the SDK asset data cannot be copied, the engine is not initialized and inited stays
        // false.
        if (!CommonUtils.copyAssetsData(context)) {
            return
        }
        // 获取工作路径
        val asrModelPath = CommonUtils.getModelPath(context)
        Log.i(TAG, "use workspace $asrModelPath")
        // A new timestamped debug directory is made on each init.
        val debugPath = context?.externalCacheDir?.absolutePath + "/debug_" + System.currentTimeMillis()
        FileUtil.createDir(debugPath)

        // Passes this presenter as the callback; building the params may refresh the token on the
        // calling thread.
        val ret = NativeNui.GetInstance()
            .initialize(this, genInitParams(asrModelPath, debugPath), Constants.LogLevel.LOG_LEVEL_VERBOSE)
        Log.i(TAG, "result = $ret")
        if (ret == 0) {
            inited = true
        }
        // Runs whatever initialize returned.
        NativeNui.GetInstance().setParams(genParams())
    }

    /**
     * Yields {"nls_config":{}}, an empty runtime config, or an empty string if JSON building
     * throws.
     */
    private fun genParams(): String {
        var params = ""
        try {
            val nls_config = JSONObject()
            params = JSONObject().apply {
                this.put("nls_config", nls_config)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Builds one flat JSON object holding the app key, current token, flash recognizer endpoint,
     * device id, workspace and debug directory.
     */
    private fun genInitParams(workPath: String, debugPath: String): String {
        var params = ""
        try {
            val nls_config = JSONObject()
            val config = AtworkConfig.VOICE_CONFIG.aliyunSdk

            nls_config.put("app_key", config?.getAppKey())
            nls_config.put("token", getAccessTokenSync())
            nls_config.put("url", "https://nls-gateway.cn-shanghai.aliyuncs.com/stream/v1/FlashRecognizer")
            nls_config.put("device_id", AtworkConfig.getDeviceId())
            nls_config.put("workspace", workPath)
            nls_config.put("debug_path", debugPath)

            params = nls_config.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "InsideUserContext: workspace=$workPath, debug_path=$debugPath")
        return params
    }

    /**
     * The calling thread waits on get() until the pool thread has set the token and options. The
     * result is the recognizer's start() code, or -1 when no recognizer could be made, for example
     * before init or after release.
     */
    override fun startRecognizing(context: Context, params: MutableMap<String, String>, listener: V2TRecognizeListener): Int {
        speechRecognizer = checkRecognizer(context, listener)

        val beforeStart = object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg p0: Void?): Boolean {

                val token = getAccessTokenSync()
                speechRecognizer?.apply {
                    setToken(token)
                    val appKey = AtworkConfig.VOICE_CONFIG.aliyunSdk?.getAppKey()
                    setAppkey(appKey)
                    enableInverseTextNormalization(true)
                    enablePunctuationPrediction(false)
                    enableIntermediateResult(true)
                    // Speech end detection uses the timeouts below: recognition ends after 10000
                    // ms of silence before speech, or 2000 ms of silence after it.
                    enableVoiceDetection(true)

                    // 设置允许前端点检测的最大超时时间，单位是毫秒。
                    setMaxStartSilence(10000)
                    // 设置允许后端点检测的最大超时时间，单位是毫秒。
                    setMaxEndSilence(2000)
                }
                return true
            }

        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance()).get()

        return if (beforeStart) speechRecognizer?.start() ?: -1
        else 0
    }

    override fun stopRecognizing() {
        speechRecognizer?.stop()
    }

    /**
     * Stops the recognizer before releasing the client it came from; the native file engine is
     * left for init to release.
     */
    override fun release() {
        speechRecognizer?.stop()
        clientHandle?.release()
        clientHandle = null
        speechRecognizer = null
    }

    /**
     * init runs on the caller's thread; the upload, download and transcription start run on a
     * single-thread executor. shutdown lets the submitted job finish but accepts no more.
     */
    override fun decodeAudio(path: String?, listener: V2TRecognizeListener?) {
        this.listener = listener
        val startTime = System.currentTimeMillis()
        init(ctxApp)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(object : Runnable {
            override fun run() {
                try {
                    // Uploads the local recording and returns the media id the later download is
                    // keyed by.
                    val id = MediaCenterHttpURLConnectionUtil.getInstance().syncUploadFileAndGetMediaId(ctxApp, path, false)

                    LogUtil.e("decodeAudio -> getMediaId and upload remote duration : ${System.currentTimeMillis() - startTime}ms")

                    // The download target is the files directory plus id plus ".mp3", so id "abc"
                    // maps to ".../abc.mp3" and a file already there is reused.
                    val audioLocalPath = AtWorkDirUtils.getInstance().getFiles(ctxApp) + id + ".mp3"
                    if (!TextUtils.isEmpty(id)) {
                        val downloadStartTime = System.currentTimeMillis()

                        if (!File(audioLocalPath).exists()) {
                            // The mp3Voice URL template is filled with the media id and the login
                            // user's access token.
                            val sb = String.format(UrlConstantManager.getInstance().mp3Voice, id, LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
                            MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(
                                DownloadFileParamsMaker.newRequest()
                                    .setDownloadId(UUID.randomUUID().toString())
                                    .setDownloadUrl(sb)
                                    .setDownloadPath(audioLocalPath))
                        }
                        LogUtil.e("decodeAudio -> download remote duration : ${System.currentTimeMillis() - downloadStartTime}ms")
                        startTranscriber(audioLocalPath)
                    } else {
                        // An empty media id is reported as -2; any exception in this job is
                        // reported as -3 with its message.
                        listener?.onRecognizeError(-2, "file media not found")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener?.onRecognizeError(-3, e.message)
                }
            }
        })
        executor.shutdown()
    }

    /**
     * Stops any previous recognizer first, then adapts each SDK callback to the listener: partial
     * results pass final=false, completed ones final=true.
     */
    private fun checkRecognizer(context: Context, listener: V2TRecognizeListener): SpeechRecognizerWithRecorder? {
        if (speechRecognizer != null) {
            speechRecognizer?.stop()
            speechRecognizer = null
        }
        return clientHandle?.createRecognizerWithRecorder(object : SpeechRecognizerWithRecorderCallback {
            override fun onRecognizedResultChanged(result: String, taskId: Int) {
                listener.onRecognizeResult(result, false)
            }

            override fun onRecognizedCompleted(result: String, taskId: Int) {
                listener.onRecognizeResult(result, true)
            }

            override fun onTaskFailed(errorMessage: String?, errorCode: Int) {
                // A 403 starts a token refresh in the background; the error is still forwarded,
                // and retrying is left to the caller.
                if (403 == errorCode) {
                    refreshAccessToken()
                }
                listener.onRecognizeError(errorCode, errorMessage)
            }

            override fun onChannelClosed(taskId: String?, statusCode: Int) {
                listener.onEndOfRecognizing()
            }

            // Volume levels and raw audio frames are ignored.
            override fun onVoiceVolume(p0: Int) {

            }
            override fun onVoiceData(p0: ByteArray?, p1: Int) {

            }

            override fun onRecognizedStarted(taskId: String?, statusCode: Int) {
                listener.onBeginOfRecognizing()
            }
        })
    }

    /**
     * Warms the token cache off the calling thread; the result is discarded.
     */
    private fun checkAccessToken() {
        AsyncTaskThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                getAccessTokenSync()
            }
        })
    }

    private fun refreshAccessToken() {
        AsyncTaskThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                refreshAccessTokenSync()
            }
        })
    }

    /**
     * expireTime is in seconds and is scaled to milliseconds before comparing, so expireTime 1000
     * stays valid until the clock reaches 1000000 ms. Returns null if voice is disabled.
     */
    private fun getAccessTokenSync(): String? {
        val accessTokenInfo = CommonShareInfo.getAliyunAccessToken(ctxApp)
        if (null != accessTokenInfo && TimeUtil.getCurrentTimeInMillis() < accessTokenInfo.expireTime * 1000L) {
            return accessTokenInfo.accessToken
        }

        val token = refreshAccessTokenSync()
        return token?.token
    }


    /**
     * A failed apply is only logged; the token is stored only when non-empty, and the AccessToken
     * is returned either way, so callers may read an empty token.
     */
    private fun refreshAccessTokenSync(): AccessToken? {
        if (!AtworkConfig.VOICE_CONFIG.isEnabled) {
            return null
        }

        val id = AtworkConfig.VOICE_CONFIG.aliyunSdk?.getKeyId()
        val secret = AtworkConfig.VOICE_CONFIG.aliyunSdk?.getKeySecret()

        val accessToken = AccessToken(id, secret)
        try {
            accessToken.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!StringUtils.isEmpty(accessToken.token)) {
                CommonShareInfo.setAliyunAccessToken(ctxApp, AccessTokenInfo(accessToken.token, accessToken.expireTime))
            }
        }
        return accessToken
    }

    override fun onFileTransEventCallback(event: Constants.NuiEvent?, resultCode: Int, finish: Int, asrResult: AsrResult?, taskId: String?) {
        Log.i(TAG, "event=$event task_id $taskId")
        when (event) {
            // 文件转写识别结果
            Constants.NuiEvent.EVENT_FILE_TRANS_RESULT -> {
                Log.i(TAG, asrResult?.asrResult)
                asrResult?.asrResult?.let {
                    // Sentence texts are joined with no separator, so "Hello" and "world" give
                    // "Helloworld", reported as one final result.
                    val response = Gson().fromJson(it, Response::class.java)
                    val sb = StringBuilder()
                    response?.flashResult?.sentences?.forEach {
                        sb.append(it?.text)
                    }
                    listener?.onRecognizeResult(sb.toString(), true)
                }
            }
            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                Log.i(TAG, "error happened: $resultCode")
                // An error is reported with its result text, which may be null.
                listener?.onRecognizeError(resultCode, asrResult?.asrResult)
            }
            // Upload and any other event only log or are ignored.
            Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED -> Log.i(TAG, "file trans uploaded")
            else -> {
            }
        }
    }

    private fun startTranscriber(path: String) {
        // Each call forgets earlier task ids; the start code is only logged, so a failed start
        // produces no listener callback here.
        synchronized(taskList) {
            taskList.clear()
            var ret: Int
            for (i in 0 until MAX_TASKS) {
                // A 32-byte buffer the native call fills with the new task id.
                val task_id = ByteArray(32)
                ret = NativeNui.GetInstance().startFileTranscriber(genDialogParams(path), task_id)
                val tId = String(task_id)
                taskList.add(tId)
                Log.i(TAG, "start task id $tId done with $ret")
            }
        }
    }

    /**
     * Produces {"file_path":path,"nls_config":{"format":"mp3"}}, or an empty string if JSON
     * building throws.
     */
    private fun genDialogParams(path: String): String {
        var params = ""
        try {
            val dialog_param = JSONObject()
            dialog_param.put("file_path", path)
            val nls_config = JSONObject()
            nls_config.put("format", "mp3")
            dialog_param.put("nls_config", nls_config)
            params = dialog_param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "dialog params: $params")
        return params
    }

}
