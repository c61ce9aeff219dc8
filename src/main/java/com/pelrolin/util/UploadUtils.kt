/*
 * Sends one file to a server as a hand-built multipart/form-data POST over HttpURLConnection, and
 * packs folders into a zip archive. The upload reports the HTTP status either through an
 * UploadCallBack or a CompletableDeferred, with 0 standing for a URL or I/O failure, and deletes
 * the local file only after a 2xx reply. Both zipFolder variants open one ZipOutputStream and hand
 * it to the recursive zipFiles, which walks directories depth-first and names each entry relative
 * to the top folder it was given. All network and disk work blocks the calling thread.
 */
package com.pelrolin.util

import android.util.Log
import com.pelrolin.fragment.mine.LogFileCharset
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UploadUtils {

    companion object {

        /** 上传成功  */
        const val SUCCESS = "1"

        /** 上传失败  */
        const val FAILURE = "0"

        /** 设置编码格式 */
        private const val CHARSET = "utf-8"

        /** 超时时间 */
        private const val TIME_OUT = 100000000

        private const val TAG = "uploadFile"

        /**
         * android上传文件到服务器
         */
        fun uploadFile(file: File, requestUrl: String, uploadCallBack: UploadCallBack) {
            Log.d("upload", "file: " + file.absolutePath)
            // A random UUID serves as the multipart boundary, making it unlikely to occur inside
            // the file bytes; the same value must be used in the Content-Type header and in every
            // delimiter of the body.
            val BOUNDARY = UUID.randomUUID().toString()
            var conn: HttpURLConnection? = null
            try {
                val url = URL(requestUrl)
                conn = url.openConnection() as HttpURLConnection
                conn.readTimeout = TIME_OUT
                conn.connectTimeout = TIME_OUT
                conn.doInput = true
                conn.doOutput = true
                conn.useCaches = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=$BOUNDARY")

                // Opening the output stream starts the request, so all request properties have to
                // be set before this line.
                val dos = DataOutputStream(conn.outputStream)

                val tempInfo = StringBuffer()

                /* 设置每个传输项的头*/
                tempInfo.append("--").append(BOUNDARY).append("\r\n")
                // The file name is written unescaped, and toByteArray encodes this header as
                // UTF-8, so non-ASCII names go out as UTF-8 bytes.
                tempInfo.append("Content-Disposition: form-data; " + "name=\"" + "file" + "\";"
                        + " filename=\"" + file.name + "\"" + "\r\n")
                tempInfo.append("Content-Type: application/octet-stream; charset=$CHARSET" + "\r\n")
                tempInfo.append("\r\n")
                dos.write(tempInfo.toString().toByteArray())
                // The input stream is opened outside the inner try; a missing file throws
                // FileNotFoundException, which the IOException branch turns into callBack(0).
                val fis = FileInputStream(file)
                val buffer = ByteArray(1024) // 上传的缓冲区
                var length = 0

                try {
                    while (fis.read(buffer).also { length = it } !== -1) {
                        dos.write(buffer, 0, length)
                    }
                } finally {
                    fis.close()
                }
                // This CRLF ends the file part so that the closing delimiter starts on its own
                // line.
                dos.write(("\r\n").toByteArray())


                // The trailing "--" after the boundary marks the end of the multipart body.
                dos.write(("--" + BOUNDARY + "--" + "\r\n").toByteArray())
                dos.flush()
                dos.close()

                // Reading responseCode waits for the server's reply; the status is passed through
                // unchanged, e.g. 500 reaches the callback as 500.
                val res = conn.responseCode
                Log.e(TAG, "response code:$res")
                Log.e(TAG, "request success " + conn.responseMessage)
                // The callback runs before the delete below, so at that point the file still
                // exists.
                uploadCallBack.callBack(res)
                // The local file is deleted only for a 2xx status; it is kept on an error code or
                // when an exception skips this.
                if (res in 200..299 && file.exists()) {
                    file.delete()
                }

            } catch (e: MalformedURLException) {
                uploadCallBack.callBack(0)
                e.printStackTrace()
            } catch (e: IOException) {
                uploadCallBack.callBack(0)
                e.printStackTrace()
            } finally {
                // Disconnect runs on success and on both caught failures alike.
                conn?.disconnect()
            }
        }

        /**
         * android上传文件到服务器
         */
        fun uploadFile(file: File, requestUrl: String): Deferred<Int> {
            // Builds the same request as the callback variant, plus an Authorization header. The
            // returned Deferred is already complete on return: the status on a reply, or 0 for a
            // URL or I/O failure. Any other exception propagates instead of being returned.
            val BOUNDARY = UUID.randomUUID().toString()
            val kk= CompletableDeferred<Int>()
            var conn: HttpURLConnection? = null
            try {
                val url = URL(requestUrl)
                conn = url.openConnection() as HttpURLConnection
                conn.readTimeout = TIME_OUT
                conn.connectTimeout = TIME_OUT
                conn.doInput = true
                conn.doOutput = true
                conn.useCaches = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=$BOUNDARY")

//                  公用账号登陆
                conn.setRequestProperty("Authorization",
                    "Basic <BASE64_CREDENTIALS>")

                val dos = DataOutputStream(conn.outputStream)

                var tempInfo = StringBuffer()

                /* 设置每个传输项的头*/
                tempInfo.append("--").append(BOUNDARY).append("\r\n")
                tempInfo.append("Content-Disposition: form-data; " + "name=\"" + "file" + "\";"
                    + " filename=\"" + file.name + "\"" + "\r\n")
                tempInfo.append("Content-Type: application/octet-stream; charset=$CHARSET" + "\r\n")
                tempInfo.append("\r\n")
                dos.write(tempInfo.toString().toByteArray())

                val fis = FileInputStream(file)
                val buffer = ByteArray(1024) // 上传的缓冲区
                var length = 0

                try {
                    while (fis.read(buffer).also { length = it } !== -1) {
                        dos.write(buffer, 0, length)
                    }
                } finally {
                    fis.close()
                }
                dos.write(("\r\n").toByteArray())


                dos.write(("--" + BOUNDARY + "--" + "\r\n").toByteArray())
                dos.flush()
                dos.close()

                val res = conn.responseCode
                Log.e(TAG, "response code:$res")
                Log.e(TAG, "request success " + conn.responseMessage)

                if (res in 200..299 && file.exists()) {
                    file.delete()
                }
                // The Deferred is completed after the possible delete, so anyone awaiting it sees
                // the file already removed for a 2xx status.
                kk.complete(res)

            } catch (e: MalformedURLException) {
                kk.complete(0)
            } catch (e: IOException) {
                kk.complete(0)
                Log.d("dyx",e.toString())
            } finally {
                conn?.disconnect()
            }
            return kk
        }

        @Throws(Exception::class)
        fun zipFolder(srcFileString: String?, zipFileString: String?, callBack: ZipCallBack) { //创建ZIP
            // The output stream is created before the try, so if the zip path cannot be opened,
            // the exception propagates and there is nothing to close.
            val outZip = ZipOutputStream(FileOutputStream(zipFileString))
            Log.d("upload", "srcFileString: " + srcFileString)
            val file = File(srcFileString)
            Log.d("upload", "file: " + file.absoluteFile)
            Log.d("upload", "file: " + file.name)
            // Entry names are relative to the source folder, so a source of "/a/logs" yields
            // entries such as "x.txt" and "sub/y.txt".
            try {
                // Passing the parent path with a trailing separator and the bare folder name lets
                // zipFiles rebuild each full path as folderString + fileString.
                zipFiles(file.parent + File.separator, file.name, outZip)
                outZip.finish()
            } finally {
                outZip.close()
            }
            // The callback is reached only when zipping finished without throwing.
            callBack.callBack()
        }
        /**
         * Writes both sources into one archive, skipping whichever does not exist. Entries from
         * each are named relative to their own top folder, so a name present in both would make
         * putNextEntry throw a ZipException for the duplicate entry.
         */
        @Throws(Exception::class)
        suspend fun zipFolder(srcFileString: String?,srcFileAppString: String?, zipFileString: String?){ //创建ZIP
            val outZip = ZipOutputStream(FileOutputStream(zipFileString))
            Log.d("upload", "srcFileString: " + srcFileString)
            val file = File(srcFileString)
            val appFile = File(srcFileAppString)
            Log.d("upload", "file: " + file.absoluteFile)
            Log.d("upload", "file: " + file.name)
            try {
                if (file.exists())  zipFiles(file.parent + File.separator, file.name, outZip)
                if (appFile.exists())  zipFiles(appFile.parent + File.separator, appFile.name, outZip)
                outZip.finish()
            } finally {
                outZip.close()
            }
        }

        //压缩文件
        @Throws(Exception::class)
        private fun zipFiles(folderString: String, fileString: String, zipOutputSteam: ZipOutputStream?) {
            // A null stream makes the whole walk a no-op.
            if (zipOutputSteam == null) return

            val file = File(folderString + fileString)
            if (file.isFile) {
                // substringAfter returns the whole string when there is no "/", so a plain file
                // given as the source keeps its own name, e.g. "a.txt" stays "a.txt", while
                // "logs/x.txt" becomes "x.txt".
                val zipEntry = ZipEntry(fileString.substringAfter("/"))
                val inputStream = FileInputStream(file)
                try {
                    zipOutputSteam.putNextEntry(zipEntry)
                    var len: Int
                    val buffer = ByteArray(4096)
                    while ((inputStream.read(buffer).also { len = it }) != -1) {
                        zipOutputSteam.write(buffer, 0, len)
                    }
                } finally {
                    inputStream.close()
                }
                // The charset lookup below only feeds the log line and does not affect the
                // archive.
                zipOutputSteam.closeEntry()
                val charset = LogFileCharset.getCharset(file.absolutePath)
                Log.d("dyx","压缩好了"+file.absolutePath+"charset"+charset)
            } else {
                // list() returns null when the path is not a readable directory, for example when
                // it does not exist, and then nothing is added.
                val fileList = file.list() ?: return
                if (fileList.isNotEmpty()) {
                    for (fileName in fileList) {
                        // Recursion extends fileString with "/" so that the entry name keeps the
                        // sub-path, e.g. "logs/sub/y.txt" gives the entry "sub/y.txt".
                        zipFiles(folderString, fileString + "/" + fileName, zipOutputSteam)
                    }
                } else {
                    //如果文件夹为空，则只需在目的地zip文件中也添加一个文件夹即可
                    val zipEntry =  ZipEntry(fileString.substringAfter("/") + File.separator)
                    // A name ending in the separator makes this a directory entry with no data, so
                    // an empty folder is still recreated on extraction; an empty top folder "logs"
                    // yields the entry "logs/".
                    zipOutputSteam.putNextEntry(zipEntry)
                    zipOutputSteam.closeEntry()
                }
            }
        }
    }
}
