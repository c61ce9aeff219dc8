/*
 * Classifies a host string as domain name (0), IPv4 (1), IPv6 (2) or unknown (3), and wraps IPv6
 * literals in brackets. checkAddress first strips a port or bracket suffix. It then blocks on
 * Dispatchers.IO while resolveAddressAsync tries a domain regex, then a CJK check, then
 * InetAddress.getByName. That function completes its deferred before returning it, so the await
 * does not wait.
 */
package app.net

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.regex.Pattern

object IpUtil {


    private fun isBracketed(ipLiteral: String): Boolean {
        return ipLiteral.startsWith("[") && ipLiteral.endsWith("]")
    }


    private fun isDomainName(addr: String): Boolean {
        return if (Pattern.matches("(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)?", addr)) {
            true
        } else {
            false
        }
    }


    private fun containsChinese(s: String): Boolean {
        val p = Pattern.compile("[\\u4e00-\\u9fa5]")
        val m = p.matcher(s)
        if (m.find()) {
            return true
        }
        return false
    }

    private suspend fun resolveAddressAsync(addr: String): Deferred<Int> {
        LogUtils.info("checkAddressOnIOstart----:  " + System.currentTimeMillis() + " " + addr)
        val deferred = CompletableDeferred<Int>()
        try {

            if (isDomainName(addr)) {
                deferred.complete(0)
                LogUtils.info("checkAddressOnIOend----DOMAIN_NAME:  " + System.currentTimeMillis())
            } else if (containsChinese(addr)) {
                deferred.complete(3)
            } else {
                // Reached only for strings the regex rejected. A literal address parses directly,
                // while any other name may trigger a DNS lookup. Exceptions other than
                // UnknownHostException propagate out of checkAddress.
                val address = InetAddress.getByName(addr)
                when (address) {
                    is Inet6Address -> {
                        deferred.complete(2)
                        LogUtils.info("checkAddressOnIOend----IPV6:  " + System.currentTimeMillis())
                    }

                    is Inet4Address -> {
                        deferred.complete(1)
                        LogUtils.info("checkAddressOnIOend----IPV4:  " + System.currentTimeMillis())
                    }
                    else -> {
                        deferred.complete(3)
                        LogUtils.info("checkAddressOnIOend----ERROR:  " + System.currentTimeMillis())
                    }
                }
            }

        } catch (e: UnknownHostException) {
            LogUtils.info("checkAddressOnIOend----:  " + e.message)
            // A host that cannot be resolved is reported as 3.
            deferred.complete(3)
        }
        return deferred
    }

    fun isIpv6(url: String) = IpUtil.containsBrackets(url) || IpUtil.checkAddress(url) == 2

    /*
     * return:
     * 0：域名
     * 1：ipv4地址
     * 2：ipv6地址
     * 3: 未知地址
     * */
    fun checkAddress(address: String): Int {
        var str = address
        if (containsBrackets(str)) {
            str = str.substring(0, str.indexOf("]") + 1)
        } else if (str.count { it == ':' } == 1) {
            str = str.substring(0, str.indexOf(":"))
        }
        LogUtils.info("checkAddressOnIO $str")
        var type = 3
        runBlocking(Dispatchers.IO) {
            val res = resolveAddressAsync(str)
            type = res.await()
        }

        LogUtils.debug("net_type== checkAddress: 3 $type")
        return type
    }

    fun containsBrackets(url: String) = url.contains("[") && url.contains("]")

    fun bracketIpv6(url: String): String {
        var newStr = url
        if (!isBracketed(url)) newStr = "[$newStr]"
        return newStr
    }
}
