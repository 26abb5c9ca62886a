/*
 * Downloads an update APK through a DownloadTask and mirrors each download state into one
 * status-bar notification and into listener callbacks. It can then check the file's MD5 against
 * md5ValueRemote before handing the file to the system installer. downloadStart keeps its task,
 * file name and upgradeStatus in this singleton's fields, so each new call replaces the earlier
 * task, and stop/remove/cancel act on the latest one. When installs from unknown sources are not
 * yet allowed, installApk parks the file and authority in mFile/mAuthority, and
 * checkAndInstallUpdate must be called later to retry with them.
 */
package com.lorvelia.supreme.sdk.update

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.lorvelia.supreme.sdk.update.dialog.TInstallPermissionRationalDialog
import com.lorvelia.supreme.sdk.update.downloadx.download
import com.lorvelia.supreme.sdk.update.downloadx.core.DownloadTask

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import timber.log.Timber

object TSDKUpgrade {

    /**
     * Serves as both the notification id and the PendingIntent request code, so every state update
     * overwrites the same notification and reuses the same pending-intent slot.
     */
    private const val notificationId = 0
    /**
     * Shared by createMessageNotificationChannel and the builder in downloadStart; on Android O
     * and later the two must match for the notification to appear.
     */
    private const val channelId = "to8to_channel"
    private const val appName = "示例应用"
    /**
     * Set only when the user confirms the install-permission dialog, and consumed then cleared by
     * checkAndInstallUpdate.
     */
    private var mFile: File? = null
    /**
     * Set and cleared together with mFile, so checkAndInstallUpdate proceeds only when both are
     * present.
     */
    private var mAuthority: String? = null
    /**
     * Task from the most recent downloadStart; downloadQuickStart uses its own local task and
     * never touches this field.
     */
    private var downloadTask: DownloadTask? = null
    //升级监听，外层使用
    private var listener:TUpgradeListener?= null
    //升级标记 watch out!!!!
    var upgradeStatus:Int = TUpgradeStatus.IDLE

    /**
     * Last URL segment without its query string, e.g. a/b/app.apk?t=1 gives app.apk; each
     * downloadStart overwrites it.
     */
    var fileName: String?=null
    /**
     * Expected hex digest set by the caller; if it is null or empty, checkForMD5 fails, so with
     * needCheckSum true no install happens.
     */
    var md5ValueRemote:String?=null

    /**
     * Returns true only when md5ValueRemote is non-empty and the file's computed MD5 matches it; a
     * hashing or read failure returns false.
     */
    fun checkForMD5(context: Context, file: File): Boolean {
        if (TextUtils.isEmpty(md5ValueRemote)) {
            return false
        }
        log("local size : ${file.length()} byte")
        val digestLocalFile = calculateMD5(file)
        if (digestLocalFile == null) {
            log("calculatedDigest null")
            return false
        }
        log("Calculated digest: ${digestLocalFile}")
        log("Provided digest: ${md5ValueRemote}")
        // md5ValueRemote is nullable, hence toString(); it is known to be non-empty here, and the
        // case-insensitive comparison lets "AB12…" match "ab12…".
        return digestLocalFile.equals(md5ValueRemote.toString(), ignoreCase = true)
    }

    /**
     * Returns this so the call can be chained before downloadStart; passing null silences every
     * callback.
     */
    fun setUpgradeListener(listener: TUpgradeListener?): TSDKUpgrade {
        TSDKUpgrade.listener = listener
        return this
    }

    /**
     * 下载apk
     * @param context  处理通知
     * @param uri   apk下载地址
     * @param bgInstallGuideUrl  需要升级包的授权图片，在 TInstallPermissionRationalDialog 中使用
     * @param iconRes 通知图标
     * @param statusBarTitle  默认显示在 通知栏的文案
     * @param allowMobileData 是否特殊允许 使用流量升级
     * @param authority  升级所在module的 manifest authorities 为了给 setDataAndType 使用
     * @param needCheckSum  该参数用于后台提供是否返回 check sum
     * */
    @JvmOverloads
    fun downloadStart(context: Context?,
                      uri: String,
                      bgInstallGuideUrl: String,
                      iconRes: Int,
                      statusBarTitle:String = "正在示例应用下载安装包",
                      allowMobileData:Boolean = false,
                      authority: String,
                      //该参数用于后台提供是否返回 check sum
                      needCheckSum:Boolean = true) {
        // With a null context the call returns before creating a task or changing any state.
        context?: return
        if (Util.isMobileState(context)&&!allowMobileData){
            //非wifi状态且用户禁止流量下载，不进行下载操作
            return
        }
        //创建 通知栏通道
        createMessageNotificationChannel(context)
        //创建 通知栏构建者
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconRes)
                .setContentTitle(statusBarTitle)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVibrate(longArrayOf(0))
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
        //根据url 生成文件名 用于存储
        fileName = getFileNameByUri(uri)
        //开始构建下载器  exDirPath 存储文件
        downloadTask = GlobalScope.download(
                url = uri,
                fileName = fileName!!,
                exDirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path?: return
        )
        // Each state the task emits updates the shared builder, which is then re-posted under
        // notificationId. The collector runs in GlobalScope and is not tied to any caller's
        // lifecycle. If the external downloads directory was unavailable, the function already
        // returned above: fileName has been updated, but downloadTask still holds the previous
        // task.
        downloadTask?.state()?.onEach {
            when(it.status.states){
                Status.States.NEW -> {
                    notificationBuilder.setContentText("准备开始")
                }
                // This is the only place upgradeStatus becomes UPGRADE_STARTED, the one value for
                // which isUpgradingNow returns true.
                Status.States.STARTED -> {
                    notificationBuilder.setContentText("安装包下载中...")
                    //已处理升级标记
                    upgradeStatus = TUpgradeStatus.UPGRADE_STARTED
                    listener?.onDownloadStart()
                }
                // onDownloadSuccess fires before the checksum step. With a valid package,
                // installApk can launch the installer and kill the process before
                // onPackageValidate(true) is reached.
                Status.States.SUCCEEDED -> {
                    notificationBuilder.setOngoing(false)
                    notificationBuilder.setContentText("下载成功")
                    // A max of 0 with indeterminate false removes the progress bar from the
                    // notification.
                    notificationBuilder.setProgress(0,0,false)
                    // A mutability flag must be given when targeting Android 12 or later;
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent that uses request
                    // code notificationId.
                    val flags =  PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    val resultPendingIntent = PendingIntent.getBroadcast(context, notificationId,
                            Intent(context, BackupRestoreServiceController.NotificationBR::class.java)
                                    .setAction(BackupRestoreServiceController.NotificationBR.INTENT_INSTALL_QUIT),
                            flags)
                    notificationBuilder.setContentIntent(resultPendingIntent)
                    //已处理升级标记
                    upgradeStatus = TUpgradeStatus.UPGRADE_SUCCEEDED
                    listener?.onDownloadSuccess()
                    // needCheckSum false skips hashing entirely. Otherwise a mismatch or a missing
                    // remote digest goes to onPackageValidate(false) without installing.
                    if (!needCheckSum||checkForMD5(context,File(downloadTask?.filePath.toString()))){
                        if (!TextUtils.isEmpty(downloadTask?.filePath)) {
                                    installApk(context, bgInstallGuideUrl,
                                            File(downloadTask?.filePath.toString()),
                                            authority)
                                }
                        listener?.onPackageValidate(true)
                    }else {
                        listener?.onPackageValidate(false)
                        Timber.e("tsdk onPackageValidate false")
                    }
                }
                // Failure resets upgradeStatus to IDLE, so isUpgradingNow turns false; the content
                // intent carries the INTENT_BACKUP_STOP action.
                Status.States.FAILED -> {
                    notificationBuilder.setOngoing(false)
                    notificationBuilder.setContentText("下载失败")
                    notificationBuilder.setProgress(0,0,false)
                    notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, notificationId,
                            Intent(context, BackupRestoreServiceController.NotificationBR::class.java)
                                    .setAction(BackupRestoreServiceController.NotificationBR.INTENT_BACKUP_STOP), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    listener?.onDownloadFailed()
                    //已处理升级标记
                    upgradeStatus = TUpgradeStatus.IDLE
                }
                // Unlike FAILED, this state calls no listener method; only the notification text,
                // the progress bar and upgradeStatus change.
                Status.States.CANCELED -> {
                    notificationBuilder.setContentText("beStopped")
                    notificationBuilder.setProgress(0,0,false)
                    notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, notificationId,
                            Intent(context, BackupRestoreServiceController.NotificationBR::class.java)
                                    .setAction(BackupRestoreServiceController.NotificationBR.INTENT_BACKUP_STOP), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    //已处理升级标记
                    upgradeStatus = TUpgradeStatus.IDLE
                }
                // An indeterminate bar ignores its max and progress values, so 100/100 only serves
                // as a placeholder.
                Status.States.QUEUED -> {
                    notificationBuilder.setContentText("防止重复点击")
                    notificationBuilder.setOngoing(false)
                    notificationBuilder.setProgress(100,100  ,  true)
                }
                // percent is passed straight through as progress against a max of 100, so the bar
                // expects a value from 0 to 100.
                Status.States.PROGRESSING -> {
                    notificationBuilder.setContentText("下载中")
                    notificationBuilder.setOngoing(false)
                    notificationBuilder.setProgress(100,it.progress.percent, false)
                    notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, notificationId,
                            Intent(context,BackupRestoreServiceController.NotificationBR::class.java ).setAction(BackupRestoreServiceController.NotificationBR.INTENT_BACKUP_STOP),PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    listener?.onDownloadProgress(it.progress.total,it.progress.current,it.progress.percent ?: 0)
                }

            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notificationBuilder.build())
        }?.launchIn(GlobalScope)
        // canStart() guards start(), so a task the library reports as not startable is not started
        // again; the state observer above is attached either way.
        if (downloadTask?.canStart() == true) {
            downloadTask?.start()
        }
    }

    /**
     * Acts only on the task from the latest downloadStart and does nothing when no task exists.
     */
    fun stopDownload(){
        downloadTask?.stop()
    }

    fun removeDownload(){
        downloadTask?.remove()
    }

    /**
     * Stops the task first, then removes it, both on the same stored task.
     */
    fun cancelDownload(){
        stopDownload()
        removeDownload()
    }

    /**
     * On O and later without install permission, it opens the unknown-sources settings with
     * request code 1 and returns false. Otherwise it returns true only when both READ and WRITE
     * external storage permissions are granted, and it never requests them itself.
     */
    @SuppressLint("InlinedApi")
    private fun checkForPermission(activity: AppCompatActivity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (!activity.packageManager.canRequestPackageInstalls()) {

                activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + activity.packageName)), 1)
                return false
            }
        }

        return if (  ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false
        } else {
            (ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * Logs at error level under the given tag, whatever the build type.
     */
    internal fun log(content: String,tag: String = "to8toUpdate"){
        Log.e(tag,content)
    }


    /**
     * local file hash
     */
    private fun calculateMD5(updateFile: File): String? {
        // Returns null when MD5 is unavailable or the file cannot be read, which checkForMD5
        // treats as a failed check.
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            log(e.message?:"")
            return null
        }

        // Reads in 4096-byte chunks: a 10000-byte file takes reads of 4096, 4096 and 1808 bytes
        // before read returns -1 and the loop ends.
        val buffer = ByteArray(4096)
        var read: Int
        try {
            // use closes the stream even when read throws.
            FileInputStream(updateFile).use { digestInputStream ->
                while (true) {
                    read = digestInputStream.read(buffer)
                    if (read > 0) digest.update(buffer, 0, read) else break
                }
            }

        } catch (e: IOException) {
            log(e.message?:"")
            return null
        }
        // An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
        return toHexString(digest.digest())
    }

    private fun toHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        // Null or empty input gives null rather than an empty string.
        if (src == null || src.isEmpty()) {
            return null
        }
        for (aSrc in src) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. byte -1 becomes 255 and
            // prints as ff instead of ffffffff.
            val v = aSrc.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            // Single-digit values get a leading 0 so every byte takes two characters, e.g. 10
            // gives 0a.
            if (hv.length == 1) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    private fun getFileNameByUri(url:String): String{
        // With no '/', lastIndexOf returns -1 and +1 gives 0, so the whole string is kept; a URL
        // ending in '/' yields an empty name.
        val name = url.substring(url.lastIndexOf("/") + 1)
        // Cuts at the first '?' so query parameters never reach the stored file name.
        val endIndex = if (name.indexOf("?")  == -1) name.length else name.indexOf("?")
        return name.substring(0,endIndex)
    }

    /**
     * Called on every downloadStart; creating a channel whose id already exists does not add a
     * second channel, and below O nothing is done.
     */
    private fun createMessageNotificationChannel(context:Context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, appName, importance)
            channel.description = "channel_description"
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * A missing file ends the call silently. On O and later without unknown-sources permission, it
     * posts a rationale dialog and returns: confirming parks the file and authority and opens
     * settings, and cancelling clears them. Otherwise it starts the installer if one resolves,
     * calls onInstalled and kills this process.
     */
    internal fun installApk(
            context: Context,
            bgInstallGuideUrl: String,
            file:File,
            authority: String
    ) {
        if (!file.exists()) return
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the installer read the FileProvider content URI; authority must match a provider
        // declared in the manifest, or getUriForFile throws.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(FileProvider.getUriForFile(context, authority, file),"application/vnd.android.package-archive")
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()){
                // Posted to the main looper because this can run from the flow collector on a
                // GlobalScope background thread, and a dialog must be shown on the UI thread.
                Handler(Looper.getMainLooper()).post {
                    TInstallPermissionRationalDialog(context,bgInstallGuideUrl,object : TInstallPermissionRationalDialog.OnPermissionCheckListener{
            override fun onConfirmed() {
                mFile = file
                mAuthority = authority
                startInstallPermissionSettingsActivity(context)
            }

                override fun onCancel() {
                    mFile = null
                    mAuthority = null
                    return
                }
                    }).show()
                }
                return
            } else {
                // When no activity resolves the intent, nothing happens and the process stays
                // alive.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    listener?.onInstalled()
                    // The process ends right after startActivity, so onInstalled means the
                    // installer was launched, not that installation finished.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            }
    }
     /**
      * Opens the per-app unknown-sources settings page; nothing here retries the install, which is
      * left to checkAndInstallUpdate.
      */
     fun startInstallPermissionSettingsActivity(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))//可根据自己项目修改
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


    /**
     * Retries installApk with the file and authority parked by a confirmed dialog, then clears
     * them, and does nothing if either is null. If permission is still missing, the new dialog's
     * onConfirmed runs after these lines, so the values it stores survive the clearing.
     */
    fun checkAndInstallUpdate(context: Context, bgInstallGuideUrl: String){
        val file = mFile?: return
        val authority = mAuthority?: return
        installApk(context,bgInstallGuideUrl, file, authority)
        mFile = null
        mAuthority = null
    }

    /**
     * True only from STARTED until a later SUCCEEDED, FAILED or CANCELED state of the main
     * download; downloadQuickStart never changes upgradeStatus.
     */
    fun isUpgradingNow():Boolean{
        return upgradeStatus == TUpgradeStatus.UPGRADE_STARTED
    }


    /**
     * Shares no state with downloadStart: its task is local, so stopDownload and cancelDownload
     * cannot reach it, and no notification, checksum or install is involved. The listener receives
     * start, progress, failure and success, with savePath and fileName echoed back.
     */
    fun downloadQuickStart(uri: String, savePath: String, fileName: String, listener: TUpgradeQuickDownloadListener?) {

        val downloadTask = GlobalScope.download(
                url = uri,
                fileName = fileName,
                exDirPath = savePath
        )

        downloadTask.state().onEach {
            when (it.status.states) {
                // NEW, QUEUED and CANCELED are deliberately left empty, so the listener never
                // hears of a cancel.
                Status.States.NEW -> {
                }
                Status.States.STARTED -> {
                    listener?.onDownloadStart()
                }
                Status.States.SUCCEEDED -> {
                    //是否需要下载文件校验?
                    listener?.onDownloadSuccess(savePath, fileName)
                }
                Status.States.FAILED -> {
                    listener?.onDownloadFailed()
                }
                Status.States.CANCELED -> {
                }
                Status.States.QUEUED -> {
                }
                Status.States.PROGRESSING -> {
                    listener?.onDownloadProgress(it.progress.total, it.progress.current, it.progress.percent
                            ?: 0)
                }
            }
        }.launchIn(GlobalScope)
        // Uses the same canStart guard as downloadStart, after the observer is attached.
        if (downloadTask.canStart()) {
            downloadTask.start()
        }
    }


}
