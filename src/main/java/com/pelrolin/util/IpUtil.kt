/*
 * Sorts a host string into one of four Int codes: domain name, IPv4, IPv6 or error. checkAddress
 * strips any port, then blocks while checkAddressOnIO runs on the IO dispatcher. That method tries
 * a URL-shaped regex first, then a character-range check, and last InetAddress.getByName. The
 * bracket helpers and isPortOrIpv6 build on the same checks, and each regex helper compiles its
 * pattern again on every call.
 */
package com.pelrolin.util

import android.util.Log

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.regex.Pattern

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object IpUtil {
    const val IPV4 = 1
    const val IPV6 = 2
    const val DOMAIN_NAME = 0
    const val ERROR = 3

    fun checkAddress(address: String): Int{
        var type: Int = ERROR
        var host = address
        host = when {
            hasMiddleBrackets(host) -> {
                host.substring(0, host.indexOf("]") + 1)
            }
            host.count { it == ':' } == 1 -> {
                host.substring(0, host.indexOf(":"))
            }
            else -> {
                host
            }
        }
        Log.i("checkAddressOnIO"," "+host)
        // runBlocking holds the calling thread until the result is ready, so a hostname that
        // reaches getByName may keep the caller waiting on DNS. The returned deferred is already
        // completed, so await does not suspend further.
        runBlocking(Dispatchers.IO) {
            type = checkAddressOnIO(host).await()
        }
        Log.d("net_type", "checkAddress: ${ERROR} "+type)
        return type
    }

    /**
     * The checks run in order and the first match wins. A checkURL match returns DOMAIN_NAME
     * without a lookup, and any character in U+4E00–U+9FA5 gives ERROR. Only UnknownHostException
     * is caught and mapped to ERROR.
     */
    private suspend  fun checkAddressOnIO(address: String): Deferred<Int> {
        Log.i("checkAddressOnIO","start----:  "+System.currentTimeMillis() +" "+address)
        val deferred = CompletableDeferred<Int>()
        try {
            if(checkURL(address)){
                deferred.complete(DOMAIN_NAME)
                Log.i("checkAddressOnIO","end----DOMAIN_NAME:  "+System.currentTimeMillis())
            }else if (hasChinese(address)){
                deferred.complete(ERROR)
            }else{
                val inetAddress:InetAddress = InetAddress.getByName(address)
                if (inetAddress is Inet6Address) {
                    deferred.complete(IPV6)
                    Log.i("checkAddressOnIO","end----IPV6:  "+System.currentTimeMillis())
                } else if (inetAddress is Inet4Address) {
                    deferred.complete(IPV4)
                    Log.i("checkAddressOnIO","end----IPV4:  "+System.currentTimeMillis())
                } else {
                    deferred.complete(ERROR)
                    Log.i("checkAddressOnIO","end----ERROR:  "+System.currentTimeMillis())
                }
            }
        } catch (e: UnknownHostException) {
            Log.i("checkAddressOnIO","end----:  "+e.message)
            deferred.complete(ERROR)
        }
        return deferred
    }

    object IPAddressRegularExpression{
        const val IPV6 = "(^([0-9a-fA-F]{1,4}:){7}(:|([0-9a-fA-F]{1,4}))$)|" +
                "(^([0-9a-fA-F]{1,4}:){6}:([0-9a-fA-F]{1,4}){0,1}$)|" +
                "(^([0-9a-fA-F]{1,4}:){5}(:|(:[0-9a-fA-F]{1,4}){0,2})$)|" +
                "(^([0-9a-fA-F]{1,4}:){4}(:|(:[0-9a-fA-F]{1,4}){0,3})$)|" +
                "(^([0-9a-fA-F]{1,4}:){3}(:|(:[0-9a-fA-F]{1,4}){0,4})$)|" +
                "(^([0-9a-fA-F]{1,4}:){2}(:|(:[0-9a-fA-F]{1,4}){0,5})$)|" +
                "(^([0-9a-fA-F]{1,4}){0,1}:(:|(:[0-9a-fA-F]{1,4}){0,7})$)"
        const val IPV4 = "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)$"
    }
    private fun hasChinese(string: String) =
        Pattern.compile("[\\u4e00-\\u9fa5]").matcher(string).find()
    private fun checkIpAddress(ipAddress: String): Boolean{
        val parten = "[1-9](\\d{1,2})?\\.(0|([1-9](\\d{1,2})?))\\.(0|([1-9](\\d{1,2})?))\\.(0|([1-9](\\d{1,2})?))"
        return ipAddress.matches(Regex(parten))
    }
    private fun checkURL(url : String): Boolean {
        val regex = "(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)?"
        return url.matches(Regex(regex))
    }

    private fun checkIpv4(url : String): Boolean {
        val regex = "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)$"
        return url.matches(Regex(regex))
    }

    private fun checkIpv6(url : String): Boolean {
        val regex = "(^([0-9a-fA-F]{1,4}:){7}(:|([0-9a-fA-F]{1,4}))$)|" +
                "(^([0-9a-fA-F]{1,4}:){6}:([0-9a-fA-F]{1,4}){0,1}$)|" +
                "(^([0-9a-fA-F]{1,4}:){5}(:|(:[0-9a-fA-F]{1,4}){0,2})$)|" +
                "(^([0-9a-fA-F]{1,4}:){4}(:|(:[0-9a-fA-F]{1,4}){0,3})$)|" +
                "(^([0-9a-fA-F]{1,4}:){3}(:|(:[0-9a-fA-F]{1,4}){0,4})$)|" +
                "(^([0-9a-fA-F]{1,4}:){2}(:|(:[0-9a-fA-F]{1,4}){0,5})$)|" +
                "(^([0-9a-fA-F]{1,4}){0,1}:(:|(:[0-9a-fA-F]{1,4}){0,7})$)"
        return url.matches(Regex(regex))
    }


    /**
     * Needs "[" at the start and "]" at the end, which is stricter than hasMiddleBrackets, where
     * they may appear anywhere.
     */
    private fun checkMiddleBrackets(url: String): Boolean{
        return url.startsWith("[") && url.endsWith("]")
    }
    /**
     * "::1" becomes "[::1]", while "[::1]" is returned unchanged.
     */
    fun addMiddleBrackets(url: String): String{
        return if(checkMiddleBrackets(url)){
            url
        }else{
            "[${url}]"
        }
    }
    fun hasMiddleBrackets(url: String): Boolean{
        return url.contains("[") && url.contains("]")
    }
    /**
     * Any bracket returns true at once; otherwise the full checkAddress runs, including its
     * blocking lookup.
     */
    fun isPortOrIpv6(url: String): Boolean{
        return hasMiddleBrackets(url) || (checkAddress(url) == IPV6)
    }
}
