/*
 * Builds zip archives from files or folders and uploads a single file as a multipart/form-data
 * POST over HttpURLConnection. compressFiles opens the zip and calls addToZip for each of its two
 * source paths that exists, and addToZip recurses through folders writing one entry per file.
 * uploadFile writes the part header, the file bytes and the closing boundary, then reads the
 * status code. On a 2xx status it deletes the file. It returns an already-completed Deferred
 * holding the status, or 0 after a URL or I/O failure.
 */
package app.net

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

class FileUploader {
    companion object {
        @JvmStatic
        private fun addToZip(path: String, srcFile: String, zip: ZipOutputStream?) {
            if (zip == null) {
                return
            }
            // path must end with a separator; compressFiles supplies parent plus File.separator.
            val folder = File(path + srcFile)
            // Entry names are relative to the source folder: "logs/a.txt" is stored as "a.txt" and
            // "logs/sub/b.txt" as "sub/b.txt".
            if (folder.isFile()) {
                // A top-level file name contains no "/", and substringAfter then returns the whole
                // string, so "a.txt" stays "a.txt".
                val zipEntry = ZipEntry(srcFile.substringAfter("/"))
                val fileInputStream = FileInputStream(folder)
                zip.putNextEntry(zipEntry)
                var len: Int
                val buf = ByteArray(4096)
                while (fileInputStream.read(buf).also { len = it } != -1) {
                    zip.write(buf, 0, len)
                }
                fileInputStream.close()
                zip.closeEntry()
            } else {
                // list() returns null when the path is not a readable directory; nothing is added
                // in that case.
                val fileList: Array<String> = folder.list() ?: return
                /**
                 * 如果子文件夹为空，则只单独建立Zip条目
                 */
                if (fileList.size <= 0) {
                    // The trailing separator marks a directory entry. An empty top-level folder
                    // "logs" has no "/" in its name, so it is stored as "logs/".
                    val zipEntry = ZipEntry(srcFile.substringAfter("/") + File.separator)
                    zip.putNextEntry(zipEntry)
                    zip.closeEntry()
                }
                /**
                 * 如果子文件夹不为空，则递归调用addToZip
                 */
                for (i in fileList.indices) {
                    addToZip(path, srcFile + "/" + fileList[i], zip)
                }
            }
        }

        /**
         * Description: 上传文件，完成后删除该文件
         * @return 服务器响应码，失败时为0
         */
        @JvmStatic
        fun uploadFile(file: File, requestUrl: String): Deferred<Int> {
            // A fresh random boundary per request makes it unlikely that the boundary text appears
            // inside the file bytes.
            val BOUNDARY = UUID.randomUUID().toString() //边界标识 随机生成
            val PREFIX = "--"
            val LINE_END = "\r\n"
            val CONTENT_TYPE = "multipart/form-data" //内容类型
            val completableDeferred = CompletableDeferred<Int>()
            var conn: HttpURLConnection? = null
            var outStream: DataOutputStream? = null
            try {
                val url = URL(requestUrl)
                conn = url.openConnection() as HttpURLConnection
                // 1000 * 100000 ms is 100,000,000 ms, about 27.8 hours, for both the read and the
                // connect timeouts.
                conn.readTimeout = 1000 * 100000 //读取超时
                conn.connectTimeout = 1000 * 100000 //超时时间
                conn.doInput = true //允许输入流
                conn.doOutput = true //允许输出流
                conn.useCaches = false //不允许使用缓存
                conn.requestMethod = "POST" //请求方式
                conn.setRequestProperty("Connection", "Keep-Alive") // 维持长连接
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY)
                conn.setRequestProperty("Authorization", "Basic BASE64_CREDENTIALS")
                // Builds "--<boundary>\r\nContent-Disposition:
                // ...filename=\"<name>\"\r\nContent-Type: ...\r\n\r\n". The blank line separates
                // the part headers from the file bytes.
                val sb = StringBuffer()
                sb.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END)
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.name + "\"")
                    .append(LINE_END)
                sb.append("Content-Type: application/octet-stream; charset=utf-8")
                    .append(LINE_END)
                sb.append(LINE_END)
                outStream = DataOutputStream(conn.outputStream)
                outStream.write(sb.toString().toByteArray())
                val `in` = FileInputStream(file)
                var bytes = 0
                val bufferOut = ByteArray(1024)
                try {
                    while (`in`.read(bufferOut).also { bytes = it } != -1) {
                        outStream.write(bufferOut, 0, bytes)
                    }
                } finally {
                    `in`.close()
                }
                outStream.write(LINE_END.toByteArray())
                // The CRLF above ends the file part, and "--<boundary>--\r\n" closes the whole
                // multipart body.
                val end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).toByteArray()
                outStream.write(end_data)
                outStream.flush()
                // Reading responseCode is where the request completes and the server's status is
                // awaited.
                val response = conn.responseCode //获得服务器的响应码
                LogUtils.error("uploadFileresponse code:$response")
                LogUtils.error("uploadFilerequest success " + conn.responseMessage)
                // Runs only for a 2xx status code, and not when an exception is thrown.
                if (response in 200..299 && file.exists()) {
                    // 删除已经上传的文件
                    file.delete()
                }
                completableDeferred.complete(response)
                // Returning from inside try still runs finally, so the stream is closed and the
                // connection dropped on success too.
                return completableDeferred
            } catch (e: MalformedURLException) {
                // Failures complete with 0 and keep the file. A missing file raises
                // FileNotFoundException, an IOException, so it also yields 0.
                completableDeferred.complete(0)
            } catch (e: IOException) {
                completableDeferred.complete(0)
            } finally {
                try {
                    outStream?.close()
                } catch (e: IOException) {
                }
                conn?.disconnect()
            }
            // Reached only after one of the caught exceptions.
            return completableDeferred
        }

        /**
         * Declared suspend but contains no suspension point, so all zipping runs on the calling
         * coroutine's thread.
         */
        @JvmStatic
        suspend fun compressFiles(srcFileString: String?, mediaSrcFileString: String?, zipFileString: String?) {
            /**
             * 创建ZIP
             */
            val outZip = ZipOutputStream(FileOutputStream(zipFileString))
            try {
                /**
                 * 创建文件
                 */
                LogUtils.debug("uploadsrcFileString: $srcFileString")
                // A null source path throws here, inside try, so the finally still closes outZip.
                val file = File(srcFileString)
                val fileApp = File(mediaSrcFileString)
                /**
                 * 压缩
                 */
                LogUtils.debug("uploadfile: " + file.absoluteFile)
                LogUtils.debug("uploadfile: " + file.name)
                if (file.exists()) {
                    // addToZip strips the first path segment, so both sources' contents land at
                    // the zip root. The same relative name in both makes putNextEntry throw a
                    // ZipException for the duplicate entry.
                    addToZip(file.parent + File.separator, file.name, outZip)
                }
                if (fileApp.exists()) {
                    addToZip(fileApp.parent + File.separator, fileApp.name, outZip)
                }
                /**
                 * 完成和关闭
                 */
                outZip.finish()
            } finally {
                outZip.close()
            }
        }
    }
}
