/*
 * Fetches data over HTTP(S) with HttpURLConnection in three ways: as text lines, as a one-byte
 * existence probe, or as raw bytes. The first two send the same GET setup: a 3-second connect
 * timeout, a header whose name the caller supplies with value "NETWORK_GET", and a fixed
 * User-Agent. The byte loader uses a 5-second timeout and copies the body through streamToByte.
 * Failures are printed and returned as null or false rather than thrown.
 */
package com.pelrolin.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpUtil {

    /**
     * Returns the body as lines without terminators, decoded with the platform default charset,
     * and an empty body gives an empty list. A bad URL, a connect failure, an error status that
     * makes getInputStream throw, or a null header name all give null, so callers must tell null
     * apart from an empty list.
     */
    public static List<String> readSmallFileByLine(String address, String startStyle) {
        try {
            // The URL is built outside the inner try, so a malformed address reaches the outer
            // catch and still gives null.
            URL url = new URL(address);
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                isHttps(address, connection);
                connection.setRequestMethod("GET");// 设置请求方法为GET
                connection.setDoInput(true);
                connection.setRequestProperty(startStyle, "NETWORK_GET");
                connection.setUseCaches(false);
                // Only connecting is bounded; with no read timeout set, a server that stalls
                // mid-body blocks readLine.
                connection.setConnectTimeout(3000);

                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                List<String> list = new ArrayList<>();
                String str = "";
                try {
                    while ((str = bufferedReader.readLine()) != null) {
                        list.add(str);
                    }
                } finally {
                    bufferedReader.close();
                    connection.disconnect();
                }
                return list;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true once the body stream opens and one read succeeds, even if that read hits end of
     * stream on an empty body. Error statuses make getInputStream throw, so a 404, for example,
     * lands in the IOException catch and returns false.
     */
    public static boolean checkFileIsExit(String address, String startStyle) {
        try {
            URL url = new URL(address);
            boolean isFileExist = true;
            InputStream inputStream = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                isHttps(address, connection);
                connection.setRequestMethod("GET");// 设置请求方法为GET
                connection.setDoInput(true);
                connection.setRequestProperty(startStyle, "NETWORK_GET");
                connection.setUseCaches(false);
                connection.setConnectTimeout(3000);

                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                inputStream = connection.getInputStream();
                try {
                    // A failed one-byte read closes everything and is rethrown, so the IOException
                    // catch below turns it into false.
                    inputStream.read();// 读取后才能判断文件是否存在
                } catch (IOException e) {
                    inputStream.close();
                    connection.disconnect();
                    throw e;
                }
                try {
                    inputStream.close();
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return isFileExist;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                isFileExist = false;
                e.printStackTrace();
                return isFileExist;
            } catch (IOException e) {
                isFileExist = false;
                e.printStackTrace();
                return isFileExist;
            }
            return isFileExist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the body only for status 200; any other status, such as 204 or 404, and any
     * exception give null. No custom header or User-Agent is sent here.
     */
    public static byte[] loadByteFromURL(String address) {
        URL url;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            isHttps(address, connection);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.connect();
            connection.getResponseCode();

            if (connection.getResponseCode() == 200) {
                // 从服务器获得一个输入流
                inputStream = new BufferedInputStream(connection.getInputStream());
                // The finally block runs after streamToByte returns, so the stream and connection
                // are closed only once the bytes are copied.
                return streamToByte(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 流转换成字节数组 */
    public static byte[] streamToByte(InputStream inputStream) {
        // Copies in 8 KiB chunks, writing only the count each read returns; a 20000-byte body
        // could arrive as 8192 + 8192 + 3616. The input stream is left open for the caller. An
        // IOException drops the partial data and gives null, and an empty stream gives a
        // zero-length array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 8];
        int line = 0;
        try {
            while ((line = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, line);
                bos.flush();
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // HTTPS connections keep the platform's default certificate and hostname checks
    private static boolean isHttps(String address, HttpURLConnection connection) {
        if (address.startsWith("https")) {
            return true;
        }
        return false;
    }

}
