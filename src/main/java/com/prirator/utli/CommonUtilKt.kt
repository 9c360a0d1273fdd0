/*
 * Collects stateless helpers for a document module: permission checks that test single bits of an
 * integer acl mask, formatting of creation and expiry times, path conversions for display,
 * folder-name validation that toasts its reason, and local file creation that avoids name clashes.
 * Text for toasts and expiry labels comes from string resources, and expiry text goes through the
 * nullable ctxApp, so those labels are null when no app context exists. The public
 * createOrRenameFile splits the name with getFileInfo and then hands the parts to the private
 * overload, which probes numbered siblings.
 */
@file:JvmName("CommonUtilKt")

package com.prirator.utli

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.model.DocShower
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

//文档权限位
const val UploadItem            = 0x00000001

/**
 * Each permission constant is one distinct bit, so a single acl Int can hold any mix of them and
 * the can* functions test each one on its own.
 */
const val DownloadItem          = 0x00000002

const val ViewItem              = 0x00000004

const val ViewItemProperty      = 0x00000008

const val EditItem              = 0x00000010

const val CopyItem              = 0x00000020

const val MoveItem              = 0x00000040

const val LockItem              = 0x00000080

const val TrashItem             = 0x00000100

const val DeleteItem            = 0x00000200

const val ShareItem             = 0x00000400

const val ItemEntry             = 0x00000800

const val ForwardItem           = 0x00001000

const val CreateDir             = 0x00002000

const val InviteUser            = 0x00004000

const val ManagementUser        = 0x00008000

const val VolumeSettings        = 0x00010000

//删除volume权限
const val DeleteVolume          = 0x00020000

/**
 * 获取文档创建时间显示字符串
 *
 * @param timestamp 文档创建时间
 * @param format 显示时间格式
 */
fun getDocCreateDateViewTime(timestamp: Long, format: String): String {
    // A new formatter is built on every call, so no SimpleDateFormat is shared between threads; it
    // uses the default locale and time zone, and an invalid pattern throws
    // IllegalArgumentException.
    val sdf = SimpleDateFormat(format)
    val calendarCurrent = Calendar.getInstance()
    calendarCurrent.timeInMillis = timestamp
    val currentDate = calendarCurrent.time
    return sdf.format(currentDate)
}

/**
 * True only for the pdf, word, excel and ppt types that FileData derives from the name; every
 * other type, images included, gives false.
 */
fun isSupportPreviewOnline(docName: String): Boolean {
    val fileType = FileData.getFileType(docName)
    return fileType == FileData.FileType.File_Pdf || fileType == FileData.FileType.File_Word || fileType == FileData.FileType.File_Excel || fileType == FileData.FileType.File_Ppt
}

@Synchronized
@Throws(IOException::class)
fun createOrRenameFile(from: File): File {
    val fileInfo = getFileInfo(from) //0: prefix, 1: suffix
    return createOrRenameFile(from, fileInfo[0], fileInfo[1])
}

/**
 * 获得文档过期时间,过期时间为 当前时间+48小时
 */
fun getExpiringTime(): Long {
    // 2*24*60*60*1000 = 172,800,000 ms, which fits in Int before it is added to the Long clock
    // value.
    return TimeUtil.getCurrentTimeInMillis() + 2 * 24 * 60 * 60 * 1000
}

fun toastMessage(msg: String) {
    AtworkToast.showToast(msg)
}

/**
 * Zero means success and shows nothing; any other code becomes the format argument of the failure
 * string.
 */
fun showErrorToast(errorCode: Int) {
    if (errorCode != 0) {
        AtworkToast.showResToast(R.string.doc_ops_fail, errorCode)
    }
}

fun showFileUploadErrorToast(errorCode: Int) {
    if (errorCode != 0) {
        AtworkToast.showResToast(R.string.doc_ops_upload_fail, errorCode)
    }
}

fun showFileDownloadErrorToast(errorCode: Int) {
    if (errorCode != 0) {
        AtworkToast.showResToast(R.string.doc_ops_download_fail, errorCode)
    }
}

fun showNoAuthToast() {
    AtworkToast.showResToast(R.string.doc_ops_no_auth)
}

/**
 * 获取过期日期字符串
 */
fun getDeadlineText(expiredTime: Long): String? {
    var deadlineDateTimeStr: String? = null
    // A difference of zero or less means already expired, so the expired tip is returned before
    // any calendar work.
    if (expiredTime - TimeUtil.getCurrentTimeInMillis() <= 0) {
        deadlineDateTimeStr = ctxApp?.getString(R.string.doc_file_expires_tips)
        return deadlineDateTimeStr
    }
    val calendarNow = Calendar.getInstance()
    calendarNow.timeInMillis = TimeUtil.getCurrentTimeInMillis()
    val calendarExpires = Calendar.getInstance()
    calendarExpires.timeInMillis = expiredTime
    // Whole days left, truncated: 47 hours left gives 1 and shows the days label, while 23 hours
    // gives 0 and falls through to the same-day or hours branch.
    val space = (calendarExpires.timeInMillis - calendarNow.timeInMillis) / (1000 * 60 * 60 * 24)
    val day = "$space".toInt()
    if (day > 0) { // at least one day left
        deadlineDateTimeStr = ctxApp?.getString(R.string.docs_expired_after_day)?.let {
            String.format(
                it, "$day"
            )
        }
        return deadlineDateTimeStr
    }
    // Under 24 hours left and the expiry is on today's date: show the clock time as H:mm with the
    // minute zero-padded, e.g. 9:05.
    if (isSameDay(calendarNow, calendarExpires)) { // during current day
        var sMinute = "${calendarExpires[Calendar.MINUTE]}"
        if (sMinute.length == 1) {
            sMinute = "0$sMinute"
        }
        deadlineDateTimeStr = ctxApp?.getString(R.string.docs_expired_in_days)?.let {
            String.format(
                it, "${calendarExpires[Calendar.HOUR_OF_DAY]}:$sMinute"
            )
        }
        return deadlineDateTimeStr
    }
    // Under 24 hours left but the expiry is on the next date: hours come from clock hours only,
    // e.g. now 22:40 and expiry 03:10 give 3 + 24 - 22 - 1 = 4.
    val hour =
        calendarExpires[Calendar.HOUR_OF_DAY] + 24 - calendarNow[Calendar.HOUR_OF_DAY] - 1 // one day and clock difference
    deadlineDateTimeStr = ctxApp?.getString(R.string.docs_expired_afer_hours)?.let {
        String.format(
            it, "$hour"
        )
    }
    return deadlineDateTimeStr
}

/**
 * Builds a breadcrumb from a slash path, dropping the first segment and the last two. E.g.
 * "/0/a/b/c.txt" splits into ["", "0", "a", "b", "c.txt"]; index 1 becomes the my-docs label
 * because it is "0", index 2 adds "a", and index 3 stops the loop, giving "<my docs> > a > "
 * before the trim.
 */
fun getDocRemotePath(remotePath: String): String {
    if (TextUtils.isEmpty(remotePath)) {
        return remotePath
    }
    val pathNames = remotePath.split("/")
    if (ListUtil.isEmpty(pathNames) || pathNames.size < 2) return remotePath

    val sb = StringBuilder()
    for ((i, value) in pathNames.withIndex()) {
        if (i == 0) continue
        if (i == pathNames.size - 2) break
        sb.append(if (("0".equals(value, ignoreCase = true) && i == 1)) ctxApp?.getString(R.string.my_docs) else value)
            .append(" > ")
    }
    // Removes the final '>' of the last separator, so the two spaces around it stay at the end.
    sb.deleteCharAt(sb.length - 2)
    return sb.toString()
}

/**
 * Drops one leading and one trailing slash, then joins the segments with '-', e.g. "/a/b/" becomes
 * "a-b".
 */
fun convertFullNamePath(fullNamePath: String) : String{
    if (TextUtils.isEmpty(fullNamePath)) {
        return fullNamePath
    }

    var fullPath = fullNamePath
    if (fullPath.startsWith("/")) fullPath = fullPath.substring(1, fullPath.length)
    if (fullPath.endsWith("/")) fullPath = fullPath.substring(0, fullPath.length - 1)

    return fullPath.replace("/", "-")
}


/**
 * 判断文件夹名称是否合法
 */
fun checkInputName(context: Context?, dirName: String): Boolean {
    // Checks run in order: length, then the character ranges, then reserved characters; the first
    // failure toasts and returns false. A null context only skips the toast. Length counts UTF-16
    // units.
    if (dirName.length > 50) {
        context?.getString(R.string.doc_dir_name_length_invalid)?.let {
            toastMessage(
                it
            )
        }
        return false
    }

    // Character ranges written as surrogate pairs, plus one BMP range; a single matching character
    // anywhere rejects the name.
    val emojiRex = "[" +
            "\\ud83c\\udc00-\\ud83c\\udfff]|[" +
            "\\ud83d\\udc00-\\ud83d\\udfff]|[" +
            "\\u2600-\\u27ff" +
            "]"

    val emojiPattern = Pattern.compile(emojiRex, Pattern.CASE_INSENSITIVE)
    val emojiMatch = emojiPattern.matcher(dirName)
    if (emojiMatch.find()) {
        context?.getString(R.string.doc_dir_name_error)?.let {
            toastMessage(
                it
            )
        }
        return false
    }
    // Rejects backslash, slash, ?, *, double quote, |, colon, <, > and a plain space;
    // CASE_INSENSITIVE has no effect on these symbols.
    val rex = "[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]"

    val pattern = Pattern.compile(rex, Pattern.CASE_INSENSITIVE)
    val match = pattern.matcher(dirName)
    if (match.find()) {
        context?.getString(R.string.doc_dir_name_error)?.let {
            toastMessage(
                it
            )
        }
        return false
    }
    return true
}

/**
 * Gives separator + reversed volume id + separator, e.g. volume id "abc" becomes "/cba/" on
 * Android.
 */
fun getDocAbsPath(
    docShower: DocShower
): String {
    val accessStore = ctxApp
    val sb = StringBuilder(File.separator)
    sb.append(reverseString(docShower.volumeId())).append(File.separator)
    return sb.toString()
}

/**
 * Removes at most one leading and one trailing slash, e.g. "/a/b/" becomes "a/b"; inner slashes
 * stay.
 */
fun rebuildNamePath(namePath: String) : String{
    try {
        var fullPath = namePath
        if (fullPath.startsWith("/")) fullPath = fullPath.substring(1, fullPath.length)
        if (fullPath.endsWith("/")) fullPath = fullPath.substring(0, fullPath.length - 1)
        return fullPath
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return namePath
}

/**
 * 返回路径中倒数第二段的名称
 */
fun getDocDirNameInPath(namePath: String): String {
    try {
        return rebuildNamePath(namePath).split("/").reversed()[1]
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * Extra actions show when acl grants user management, inviting or trashing, or whenever
 * CustomerHelper.isRfchina returns false, whatever the acl.
 */
fun docDirShowMore(acl: Int): Boolean {
    return canManagerUser(acl) || canInviteUser(acl) || canTrashItem(acl) || !CustomerHelper.isRfchina(
        ctxApp
    )
}

/**
 * Each check masks acl and needs its bit set; other bits do not matter, e.g. acl 0x3 passes
 * canUpload and canDownload but fails canViewItem.
 */
fun canUpload(acl: Int): Boolean {
    return acl and UploadItem == UploadItem
}

fun canDownload(acl: Int): Boolean {
    return acl and DownloadItem == DownloadItem
}

fun canViewItem(acl: Int): Boolean {
    return acl and ViewItem == ViewItem
}

fun canViewItemProperty(acl: Int): Boolean {
    return acl and ViewItemProperty == ViewItemProperty
}

fun canEditItem(acl: Int): Boolean {
    return acl and EditItem == EditItem
}

fun canCopyItem(acl: Int): Boolean {
    return acl and CopyItem == CopyItem
}

fun canMoveItem(acl: Int): Boolean {
    return acl and MoveItem == MoveItem
}

fun canLockItem(acl: Int): Boolean {
    return acl and LockItem == LockItem
}

fun canTrashItem(acl: Int): Boolean {
    return acl and TrashItem == TrashItem
}

fun canDeleteItem(acl: Int): Boolean {
    return acl and DeleteItem == DeleteItem
}

fun canShareItem(acl: Int): Boolean {
    return acl and ShareItem == ShareItem
}

fun canItemEntry(acl: Int): Boolean {
    return acl and ItemEntry == ItemEntry
}

fun canForwardItem(acl: Int): Boolean {
    return acl and ForwardItem == ForwardItem
}

fun canCreateDir(acl: Int): Boolean {
    return acl and CreateDir == CreateDir
}

fun canInviteUser(acl: Int): Boolean {
    return acl and InviteUser == InviteUser
}

fun canManagerUser(acl: Int): Boolean {
    return acl and ManagementUser == ManagementUser
}

fun canVolumeSettings(acl: Int): Boolean {
    return acl and VolumeSettings == VolumeSettings
}

fun canDeleteVolume(acl: Int): Boolean {
    return acl and DeleteVolume == DeleteVolume
}

/**
 * The extension is the text after the last dot; a name with no dot, or one ending in a dot, passes
 * an empty extension to FileData.
 */
fun isImage(displayName: String): Boolean {
    var extensionFileName = ""
    extensionFileName =
        if (displayName.contains(".")) displayName.split(".").reversed()[0] else ""
    return FileData.getFileTypeByExtension(extensionFileName).equals(
        FileData.FileType.File_Image
    )
}

/**
 * StringBuilder.reverse keeps surrogate pairs in order, so characters outside the BMP stay whole.
 */
private fun reverseString(original: String): String {
    return StringBuilder().append(original).reverse().toString()
}

@Throws(IOException::class)
private fun createOrRenameFile(
    from: File,
    toPrefix: String,
    toSuffix: String
): File {
    // Creates the parent directory if it is missing; mkdir creates only that one level.
    val parentFile = from.parentFile
    if (!parentFile.exists()) {
        parentFile.mkdir()
    }
    val max = Int.MAX_VALUE
    var file: File? = from
    var i = 1
    // The loop tests from itself first, so a free name is kept as is; i starts at 1 and is capped
    // at Int.MAX_VALUE.
    while (file!!.exists() && i < max) {
        file = File(parentFile, "$toPrefix($i)$toSuffix")
        i++
    }
    // An IOException from createNewFile goes to the caller, as the @Throws annotation declares.
    file.createNewFile()
    return file
}

/**
 * Splits at the last dot, and the suffix keeps the dot: "a.tar.gz" gives ["a.tar", ".gz"],
 * "readme" gives ["readme", ""], ".hidden" gives ["", ".hidden"].
 */
private fun getFileInfo(from: File): Array<String> {
    var fileName = from.name
    val lastIndexOfPoint = fileName.lastIndexOf(".")
    var suffix = ""
    if (lastIndexOfPoint != -1) {
        suffix = fileName.substring(lastIndexOfPoint, fileName.length)
        fileName = fileName.substring(0, lastIndexOfPoint)
    }
    return arrayOf(fileName, suffix)
}

/**
 * Compares year, month and day of year in each Calendar's own time zone.
 */
private fun isSameDay(calendarNow: Calendar, calendarExpires: Calendar): Boolean {
    return calendarNow[Calendar.YEAR] == calendarExpires[Calendar.YEAR] && calendarNow[Calendar.MONTH] == calendarExpires[Calendar.MONTH] && calendarNow[Calendar.DAY_OF_YEAR] == calendarExpires[Calendar.DAY_OF_YEAR]
}
