/*
 * Uploads one local file to Alibaba Cloud OSS using temporary STS credentials. Each call to
 * putFileToOss builds a fresh OSSClient into the shared oss field. It then derives the object key
 * from the optional folder prefix and file name, attaches metadata, and starts an asynchronous
 * put. The result of that put reaches the caller only through the callback, and the returned task
 * can be used to cancel the upload or wait for it.
 */
package com.jx885.library.http.ossModel

import android.content.Context
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.StorageClass
import com.jx885.library.storage.BaseDefaultPreferences
import com.jx885.library.util.NLog
import kotlin.jvm.JvmStatic

object OssUtils {
    private var tag = "OssUtils"
    /**
     * Replaced on every upload, so it always holds the client of the most recent call.
     */
    private lateinit var oss: OSS

    /**
     * 文件上传到OSS接口
     * @param localFilePath 本地文件路径
     * @param fileName 文件名  不需要传 传空字符串
     * @param ossFilePath 自定义路径 例如coach/  可不传
     * @param callback 上传任务的状态回调
     * Returns OSSAsyncTask    oss上传任务对象，可通过该对象取消任务或等待任务完成。
     */
    @JvmStatic
    fun putFileToOss(
        ctx: Context,
        credentialProvider: OSSStsTokenCredentialProvider,
        localFilePath:String,
        fileName: String,
        ossFilePath: String,
        callback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ): OSSAsyncTask<PutObjectResult> {

        // The object store lives under the server root setting, like every other server.
        oss = OSSClient(ctx, BaseDefaultPreferences.getServerRoot().trimEnd('/'), credentialProvider)

        // An empty name falls back to the last path segment, so /sdcard/a/b.jpg gives b.jpg; a
        // path with no slash keeps the whole path, since lastIndexOf returns -1 and the substring
        // starts at 0.
        val objectName = if(fileName.isEmpty()){
            localFilePath.substring(localFilePath.lastIndexOf("/") + 1)
        }else{
            fileName
        }

        // The key is a plain concatenation, so ossFilePath must end with its own slash: coach/
        // plus b.jpg gives coach/b.jpg, and an empty prefix puts the file at the bucket root.
        val put = PutObjectRequest("coach-1", ossFilePath + objectName, localFilePath)

        val metadata = ObjectMetadata()
        metadata.setHeader("Content-Type", StorageClass.Standard.toString())
        put.metadata = metadata

        NLog.d(tag,
            "当前上传参数-> credentialProvider.accessKeyId:${credentialProvider.accessKeyId}" +
                ",localFilePath:${localFilePath},ossFilePath:${ossFilePath},fileName:${fileName}"
        )

        // Returns as soon as the task is queued.
        return oss.asyncPutObject(put, callback)
    }
}
