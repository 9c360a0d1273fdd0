/*
 * Wraps the app's szient server calls as cold Kotlin flows. Each function builds a request, calls
 * a synchronous net service when the flow is collected, checks the HttpResult, parses the JSON
 * with Gson, and then emits one value or throws. Login bridges LoginService's callback listener
 * through a channelFlow. getMyUserInfo and updateMyUserInfo chain several steps: a user fetch, an
 * org-and-employee list fetch, local persistence and the activated-org lookup, whose outcome is
 * written to SzientUserShareInfo. State lives in shared singletons rather than here, and several
 * calls read the login token that saveLoginData stores.
 */
package com.selnotro.atwork.modules.szient.service

import android.content.Context
import android.text.TextUtils
import com.velbevan.cache.EmployeeCache
import com.velbevan.cache.OrgCache
import com.velbevan.db.service.repository.OrgRelationShipRepository
import com.velbevan.db.service.repository.OrganizationRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryOrgAndEmpListResponse
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.szient.SzientSyncNetService
import com.selnotro.atwork.api.sdk.szient.model.SzSecureCodesRequest
import com.selnotro.atwork.api.sdk.szient.model.SzSecureCodesResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientActivatedOrgResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientCheckUser
import com.selnotro.atwork.api.sdk.szient.model.SzientOrgInfoResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientTaskRequest
import com.selnotro.atwork.api.sdk.szient.model.SzientTaskResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientUserInfoRequest
import com.selnotro.atwork.api.sdk.szient.model.SzientUserInfoResponse
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.MediaCenterSyncNetService
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson
import com.selnotro.atwork.api.sdk.users.responseJson.QueryUserResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.manager.OrganizationSettingsHelper
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.listener.ISzientLoginListener
import com.selnotro.atwork.modules.login.service.LoginService
import com.google.gson.Gson
import com.w6s.ctxApp
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import java.util.Locale
import java.util.UUID

/**
 * Holds no state of its own, and nothing runs until a returned flow is collected. Each new
 * collection repeats every request and every write.
 */
object SzientService {

    /**
     * Asks the server to send a verification code to the recipient within the given domain. The
     * source is always "szient".
     */
    fun getSecureCodes(domainId: String, recipient: String): Flow<Any?> {
        return flow {
            val szSecureCodesRequest = SzSecureCodesRequest().apply {
                this.source = "szient"
                this.domainId = domainId
                this.recipient = recipient
            }
            val securecodesResult = SzientSyncNetService.secureCodes(szSecureCodesRequest)
            if (securecodesResult == null) {
                // A null result still goes through the error handler, and the exception it builds
                // is thrown, so the collector sees a failure instead of a null emission.
                throw NetworkHttpResultErrorHandler.toException(securecodesResult)
            }
            if (!securecodesResult.isRequestSuccess()) {
                // A server-level failure keeps the server's status and message, and attaches the
                // raw result to the exception.
                throw HttpResultException(securecodesResult.resultResponse.status, securecodesResult.resultResponse.message, securecodesResult)
            }

            // Parses the raw result string, not resultResponse, so whatever the net layer parsed
            // earlier is ignored.
            val response = Gson().fromJson(securecodesResult.result, SzSecureCodesResponse::class.java)
            emit(response)
        }
    }

    /**
     * Drives LoginService's callback-based login and exposes the outcome as a flow. The password
     * is passed as an empty string, so the code and grant type carry the credential.
     */
    fun szientLogin(grantType:String, pinId: String?, recipient: String, code: String): Flow<LoginToken> {
        return channelFlow<LoginToken> {
            LoginService(ctxApp).login(recipient, "", code, grantType, pinId, AppUtil.getVersionName(ctxApp), object : ISzientLoginListener{

                override fun szientLoginSuccess(clientId: String?, loginToken: LoginToken) {
                    // Sends before closing so the token reaches the collector. Closing first would
                    // make the send fail.
                    channel.trySend(loginToken)
                    channel.close()
                }

                // Ends the flow normally without a value, so a collector using first() would get
                // NoSuchElementException.
                override fun loginSuccess(clientId: String?, needInitPwd: Boolean) {
                    channel.close()
                }

                // Like loginSuccess, this completes the flow empty, so the caller cannot tell
                // device-auth apart from the plain login path.
                override fun loginDeviceNeedAuth(loginDeviceNeedAuthResult: LoginDeviceNeedAuthResult?) {
                    channel.close()
                }

                override fun szientNetworkFail(code: Int, message: String?, result: HttpResult?) {
                    // Closing with a cause rethrows this exception in the collector.
                    channel.close(HttpResultException(code, message, result))
                }

                override fun networkFail(errorCode: Int, msg: String?) {
                    channel.close(HttpResultException(errorCode, msg))
                }
            })
            // Keeps the producer suspended until one of the callbacks closes the channel. Without
            // it the block would finish, the channel would close, and a late callback could not
            // deliver the token.
            awaitClose()
        }
    }

    /**
     * Builds the same request as getSecureCodes plus the entered code. It returns the raw
     * HttpResult without checking it, leaving success handling to the caller.
     */
    private suspend fun getSecureCodesVerify(domainId: String, recipient: String, code: String): HttpResult {
        val requestModel = SzSecureCodesRequest().apply {
            this.source = "szient"
            this.domainId = domainId
            this.code = code
            this.recipient = recipient
        }
        return SzientSyncNetService.secureCodesVerify(requestModel)
    }

    /**
     * Resolves the logged-in user and their org and employee list with the fresh access token,
     * then persists the login data. It then fetches the activated org and makes it current, and
     * emits the org/employee response.
     */
    fun getMyUserInfo(phoneNum: String?, loginToken: LoginToken): Flow<Any?> {
        return flow {
            val userFromRemoteUrl = UrlConstantManager.getInstance().V2_fetchUserFromRemoteUrl()
            var requestUrl = String.format(userFromRemoteUrl, loginToken.accessToken)
            val queryUser = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
            // Parses only when the network call worked. The following isRequestSuccess check then
            // throws for both network and server failures.
            if (queryUser.isNetSuccess) {
                queryUser.result(NetGsonHelper.fromNetJson(queryUser.result, QueryUserResponseJson::class.java))
            }
            if (!queryUser.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(queryUser)

            // This cast relies on the parse above having run, which the preceding throw
            // guarantees.
            var queryUserResult = queryUser.resultResponse as QueryUserResponseJson

            val v2_queryOrgAndEmpList = UrlConstantManager.getInstance().V2_queryOrgAndEmpList()
            // The arguments are positional and must match the placeholder order in the URL
            // template: user id, three flags, then token.
            requestUrl = String.format(v2_queryOrgAndEmpList, queryUserResult.mUser.mUserId, true, false, false, loginToken.accessToken)
            val employeeHttpResult = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
            // Only a network failure throws here. A server-level failure continues, and
            // buildQueryOrgAndEmpListResponse turns it into a response carrying the status and
            // message.
            if (!employeeHttpResult.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(employeeHttpResult)
            }

            employeeHttpResult.result(NetGsonHelper.fromNetJson(employeeHttpResult.result, QueryOrgAndEmpListResponse::class.java))
            val employeeOrgResponse = buildQueryOrgAndEmpListResponse(employeeHttpResult)

            // Falls back to the user's showName when phoneNum is null or empty. The !! below
            // relies on showName being non-null in that case.
            val phoneNumber = if (TextUtils.isEmpty(phoneNum)) queryUserResult.mUser.showName else phoneNum
            saveLoginData(phoneNumber!!, loginToken, queryUserResult.mUser)

            //获取用户、机构信息
            val userActivatedOrgResult = SzientSyncNetService.getUserActivatedOrg(ctxApp)
            // If the activated-org call fails, that step is skipped silently and the org/employee
            // response is still emitted.
            if (userActivatedOrgResult != null && userActivatedOrgResult.isNetSuccess) {
                val szientActivatedOrgResponse = Gson().fromJson(userActivatedOrgResult.result, SzientActivatedOrgResponse::class.java)
                //本地保存机构信息
                if (null != szientActivatedOrgResponse.result!!.employee && null != szientActivatedOrgResponse.result!!.orgInfo) {
                    saveToOrgSql(szientActivatedOrgResponse.result!!.orgInfo)
                    //存入共享中
                    SzientUserShareInfo.setRoleLevel(ctxApp, szientActivatedOrgResponse.result!!.employee!!.level)
                    SzientUserShareInfo.setSzientOrgInfo(ctxApp, szientActivatedOrgResponse.result!!.orgInfo!!.mOrgCode, szientActivatedOrgResponse.result!!.orgInfo!!.mName, szientActivatedOrgResponse.result!!.employee!!.status)
                    // the activated org is the current one from login on, until the user switches
                    OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(ctxApp, szientActivatedOrgResponse.result!!.orgInfo!!.mOrgCode, true)
                } else {
                    // Clears the role and org info to empty strings, so values from an earlier
                    // login do not linger.
                    SzientUserShareInfo.setRoleLevel(ctxApp, "")
                    SzientUserShareInfo.setSzientOrgInfo(ctxApp, "", "","")
                }
            }
            emit(employeeOrgResponse)
        }
    }

    /**
     * Follows getMyUserInfo's request chain with a raw token, but does not save login data or
     * change the current org. Instead it stores every returned org with the user's relationships
     * and syncs colleagues.
     */
    fun updateMyUserInfo(token: String): Flow<Any?> {
        return flow {
            val userFromRemoteUrl = UrlConstantManager.getInstance().V2_fetchUserFromRemoteUrl()
            var requestUrl = String.format(userFromRemoteUrl, token)
            val queryUser = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
            if (queryUser.isNetSuccess) {
                queryUser.result(NetGsonHelper.fromNetJson(queryUser.result, QueryUserResponseJson::class.java))
            }
            if (!queryUser.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(queryUser)

            var queryUserResult = queryUser.resultResponse as QueryUserResponseJson

            val v2_queryOrgAndEmpList = UrlConstantManager.getInstance().V2_queryOrgAndEmpList()
            requestUrl = String.format(v2_queryOrgAndEmpList, queryUserResult.mUser.mUserId, true, false, false, token)
            val employeeHttpResult = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
            if (!employeeHttpResult.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(employeeHttpResult)
            }

            employeeHttpResult.result(NetGsonHelper.fromNetJson(employeeHttpResult.result, QueryOrgAndEmpListResponse::class.java))
            val employeeOrgResponse = buildQueryOrgAndEmpListResponse(employeeHttpResult)
            // Drops entries whose org is null, so updateOrg only receives real organisations.
            val orgList = employeeOrgResponse.mResultList.filter { it.org != null }.map { it.org }
            updateOrg(orgList)
            // syncColleagues reads the client id from LoginUserInfo, not this function's token, so
            // it depends on an earlier saveLoginData.
            syncColleagues()

            //获取用户、机构信息
            val userActivatedOrgResult = SzientSyncNetService.getUserActivatedOrg(ctxApp)
            if (userActivatedOrgResult != null && userActivatedOrgResult.isNetSuccess) {
                val szientActivatedOrgResponse = Gson().fromJson(userActivatedOrgResult.result, SzientActivatedOrgResponse::class.java)
                if (null != szientActivatedOrgResponse.result!!.employee && null != szientActivatedOrgResponse.result!!.orgInfo) {
                    saveToOrgSql(szientActivatedOrgResponse.result!!.orgInfo)
                    //存入共享中
                    SzientUserShareInfo.setRoleLevel(ctxApp, szientActivatedOrgResponse.result!!.employee!!.level)
                    SzientUserShareInfo.setSzientOrgInfo(ctxApp, szientActivatedOrgResponse.result!!.orgInfo!!.mOrgCode, szientActivatedOrgResponse.result!!.orgInfo!!.mName, szientActivatedOrgResponse.result!!.employee!!.status)
                } else {
                    SzientUserShareInfo.setRoleLevel(ctxApp, "")
                    SzientUserShareInfo.setSzientOrgInfo(ctxApp, "", "","")
                }
            }
            emit(employeeOrgResponse)
        }
    }

    /**
     * Stores the colleagues of the user's organisations (the server's colleague list) with their
     * organisations, each user not stored yet fetched from the server, so that contacts, search
     * and pickers list them.
     */
    private fun syncColleagues() {
        val employeesResult = SzientSyncNetService.getEmployees(LoginUserInfo.getInstance().getLoginToken(ctxApp).clientId)
        // A failed colleague fetch is ignored, and the org and activated-org steps that follow
        // still run.
        if (!employeesResult.isRequestSuccess) {
            return
        }
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp)
        // Flattens the employees of every org entry into one list. A person in two orgs appears
        // once per org.
        val colleagues = (employeesResult.resultResponse as QueryOrgAndEmpListResponse).mResultList.flatMap { it.employees }
        // Uses the same relationship type 0 that updateOrg uses for the login user.
        OrgRelationShipRepository.getInstance().batchInsertRelation(colleagues.map { OrgRelationship(it.userId, it.orgCode, 0) })
        // Makes one synchronous user lookup per colleague, so the time taken grows with the
        // colleague count.
        colleagues.forEach { UserManager.getInstance().queryUserInSyncByUserId(ctxApp, it.userId, domainId) }
    }

    /**
     * Inserts the orgs first, then links the stored login user id to each of them with
     * relationship type 0.
     */
    private fun updateOrg(list: List<Organization>) {
        OrganizationManager.getInstance().batchInsertOrganizationsToLocal(list)
        val orgRelationships = OrgRelationship.produceOrgRelationshipListByOrgList(LoginUserInfo.getInstance().getLoginUserId(ctxApp), 0, list)
        OrgRelationShipRepository.getInstance().batchInsertRelation(orgRelationships)
    }

    /**
     * On request success it caches each entry's employee and returns the typed response. Otherwise
     * it parses the body as a basic response and copies its status and message into a new,
     * otherwise default QueryOrgAndEmpListResponse.
     */
    private fun buildQueryOrgAndEmpListResponse(employeeHttpResult: HttpResult): QueryOrgAndEmpListResponse {
        return if (employeeHttpResult.isRequestSuccess) {
            employeeHttpResult.result(NetGsonHelper.fromNetJson(employeeHttpResult.result, QueryOrgAndEmpListResponse::class.java))

            // the user's place in each organisation, which the mail scope check reads
            (employeeHttpResult.resultResponse as QueryOrgAndEmpListResponse).mResultList.forEach { it.employee?.let(EmployeeCache.getInstance()::setEmpCache) }

            // The same object that result(...) stored just above, so the cached employees and the
            // returned list match.
            employeeHttpResult.resultResponse as QueryOrgAndEmpListResponse
        } else {
            // Failure bodies are parsed with the basic type, because the list type may not fit an
            // error payload.
            employeeHttpResult.result(NetGsonHelper.fromNetJson(employeeHttpResult.result, BasicResponseJSON::class.java))

            QueryOrgAndEmpListResponse().apply {
                status = employeeHttpResult.resultResponse.status
                message = employeeHttpResult.resultResponse.message
            }
        }
    }

    /**
     * Stores the token and the szient login info only when the token has a non-empty client id.
     * Basic user fields and the local user row are written in every case.
     */
    private fun saveLoginData(phoneNum: String, loginToken: LoginToken, user: User) {
        if (!TextUtils.isEmpty(loginToken.clientId)) {
            //储存客户端数据
            LoginUserInfo.getInstance().setLoginToken(ctxApp, loginToken)
            SzientUserShareInfo.setSzientLoginUserInfo(ctxApp, loginToken, user)
        }
        LoginUserInfo.getInstance().setLoginUserBasic(ctxApp, user.mUserId, user.mDomainId, phoneNum.lowercase(Locale.getDefault()), user.mUsername, user.showName, user.mAvatar, user.mSignature)
        UserManager.getInstance().asyncAddUserToLocal(user)
    }

    /**
     * Submits the user's name and ID-card number for verification. It never throws: a null or
     * failed result emits an empty SzientUserInfoResponse, so callers must inspect its fields to
     * detect failure.
     */
    fun authUser(token: String, domainId: String, userId: String, username: String, idNum: String): Flow<Any?> {
        return flow {
            val szientUserInfoRequest = SzientUserInfoRequest().apply {
                name = username
                this.domainId = domainId
                this.idCard = idNum
            }
            val updateUserInfo = SzientSyncNetService.updateUserInfo(token, userId, szientUserInfoRequest)
            val response = if (updateUserInfo == null || !updateUserInfo.isRequestSuccess) {
                SzientUserInfoResponse()
            } else {
                Gson().fromJson(updateUserInfo.result, SzientUserInfoResponse::class.java)
            }
            emit(response)
        }
    }

    /**
     * Fails on either a network or a server error, and emits only the inner result field of the
     * parsed response.
     */
    fun getUserOrgList(): Flow<Any?> {
        return flow {
            val userOrgListResult = SzientSyncNetService.getUserOrgList(ctxApp)
            if (userOrgListResult == null || !userOrgListResult.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(userOrgListResult)
            }
            val response = Gson().fromJson(userOrgListResult.result, SzientOrgInfoResponse::class.java).result
            emit(response)
        }
    }


    /**
     * Reports the user's activated org and mirrors it into SzientUserShareInfo, but unlike
     * getMyUserInfo it does not switch the current org. Only a network failure throws here.
     */
    fun getUserActivatedOrg(): Flow<Any?> {
        return flow {
            val userOrgListResult = SzientSyncNetService.getUserActivatedOrg(ctxApp)
            if (userOrgListResult == null || !userOrgListResult.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(userOrgListResult)
            }
            val szientActivatedOrgResponse = Gson().fromJson(userOrgListResult.result, SzientActivatedOrgResponse::class.java)
            if (null != szientActivatedOrgResponse.result!!.employee && null != szientActivatedOrgResponse.result!!.orgInfo) {
                saveToOrgSql(szientActivatedOrgResponse.result!!.orgInfo)
                //存入共享中
                SzientUserShareInfo.setRoleLevel(ctxApp, szientActivatedOrgResponse.result!!.employee!!.level)
                SzientUserShareInfo.setSzientOrgInfo(ctxApp, szientActivatedOrgResponse.result!!.orgInfo!!.mOrgCode, szientActivatedOrgResponse.result!!.orgInfo!!.mName, szientActivatedOrgResponse.result!!.employee!!.status)
                // When the employee and the org are both present, the collector receives the inner
                // result. Otherwise it receives the whole response object, which is why the flow
                // is typed Any?.
                emit(szientActivatedOrgResponse.result!!)
            } else {
                SzientUserShareInfo.setRoleLevel(ctxApp, "")
                SzientUserShareInfo.setSzientOrgInfo(ctxApp, "", "","")
                emit(szientActivatedOrgResponse)
            }
        }
    }

    /**
     * 保存当前激活机构到数据库
     */
    private fun saveToOrgSql(orgInfo: Organization?) {
        if (null == orgInfo) {
            return
        }
        if (OrganizationRepository.getInstance().insertOrganization(orgInfo)) {
            OrgCache.getInstance().setOrganization(orgInfo)
        }
    }

    /**
     * Submits a check with the fixed type "tif_ticket". A network failure and a server failure
     * both throw, and only a successful BasicResponseJSON is emitted.
     */
    fun checkUser(checkId: String, token: String, userId: String): Flow<Any?> {
        return flow {
            val checkUser = SzientCheckUser().apply {
                this.checkId = checkId
                this.type = "tif_ticket"
            }
            val result = SzientSyncNetService.checkUser(checkUser, token, userId)
            if (result == null || !result.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
            val response = Gson().fromJson(result.result, BasicResponseJSON::class.java)
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
            emit(response)
        }
    }

    /**
     * Requests the first page, skip 0 and limit 4, of tasks for the current org code saved in the
     * szient login info. If no such info is stored, the code is sent as null.
     */
    fun getTaskList(context: Context): Flow<Any?> {
        return flow {
            val szientTaskRequest = SzientTaskRequest().apply {
                code = SzientUserShareInfo.getSzientLoginUserInfo(context)?.currentOrgCode
                limit = 4
                skip = 0
            }
            val userToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
            val taskListResult = SzientSyncNetService.getTaskList(szientTaskRequest, userToken)
            if (taskListResult == null || !taskListResult.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(taskListResult)
            }
            val szientTaskResponse = Gson().fromJson(taskListResult.result, SzientTaskResponse::class.java)
            if (!taskListResult.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(taskListResult)
            }
            emit(szientTaskResponse)
        }
    }

    fun uploadShareSzientImage(context: Context): Flow<Any?> {
        return flow {
            // Copies the bundled logo resource to a file so that it can be hashed and uploaded.
            val szientShareIconPath = FileUtil.copyImageToSdCard(context, R.mipmap.logo_szient_wx_share, "/icon_szient_wx_share_logo.jpg")
            val fileDigest = MD5Utils.getDigest(szientShareIconPath)
            val mediaInfoResult = MediaCenterSyncNetService.getInstance().getMediaInfo(context, fileDigest, "digest")
            // Looks the image up by its digest first. If the media center already holds a legal
            // copy, its id is emitted and no upload happens.
            if (mediaInfoResult.isRequestSuccess) {
                val basicResponseJSON = mediaInfoResult.resultResponse as MediaInfoResponseJson
                if (basicResponseJSON.isLegal) {
                    emit(basicResponseJSON.mediaInfo.id)
                    // Ends the flow after that single emission, so the upload below is skipped.
                    return@flow
                }
            }
            // Each upload gets a random message id. The expire limit of -1 is passed to the upload
            // parameters as it stands.
            val uuid = UUID.randomUUID().toString()
            val uploadFilePamasMaker = UploadFileParamsMaker.newRequest()
                    .setMsgId(uuid)
                    .setFileDigest(fileDigest)
                    .setFilePath(szientShareIconPath)
                    .setExpireLimit(-1)
            val httpResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadImageFile(context, uploadFilePamasMaker)
            // Stays empty when the upload fails or returns no media id, so collectors receive ""
            // rather than an exception.
            var photoId = ""
            if (httpResult.isRequestSuccess && httpResult.resultResponse is BasicResponseJSON) {
                val basicResponseJSON = httpResult.resultResponse as BasicResponseJSON
                val mediaId = MediaCenterNetManager.getMediaId(basicResponseJSON)
                if (!StringUtils.isEmpty(mediaId)) {
                    photoId = mediaId
                }
            }
            emit(photoId)
        }
    }
}
