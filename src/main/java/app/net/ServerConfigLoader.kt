/*
 * Keeps per-flavor server settings (address, HTTP and HTTPS ports, OEM id, domain) in a properties
 * file in the app's private storage, seeded from bundled assets. applyFlavorConfig builds that
 * file in stages. It reads the configure.properties asset as the father values and loads the
 * flavor's private file, creating it empty if absent. It overlays the five server keys from the
 * flavor's asset and saves, then overlays every non-empty father value and saves again. The
 * getters reread the file on each call and return an empty string for a missing key, so they show
 * the last save.
 */
package app.net

import android.content.Context
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.util.Properties

/**
 * The getters use the constructor's context and flavor, while applyFlavorConfig works on the
 * context and flavor it is given, which can differ.
 */
class ServerConfigLoader(private val context: Context, private val flavor: String) {

    /**
     * ixvatix, zgcloudmeeting and cloudmeeting all write cloud_configure.properties, so
     * they share saved values. An unknown flavor writes nothing.
     */
    private fun saveProperties(appflavor: String, properties: Properties) {
        // father and shanda have no branch here, so their settings are only ever read from assets.
        // Opening in MODE_PRIVATE replaces the file's earlier contents, so after a save the file
        // holds exactly the keys in properties.
        when (appflavor) {
            "greencity" -> {
                context.openFileOutput("greencity_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "yspcloud" -> {
                context.openFileOutput("yspcloud_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "ixvatix" -> {
                context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "zhenshitong" -> {
                context.openFileOutput("zst_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "cuccmeeting" -> {
                context.openFileOutput("cucc_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "zgcloudmeeting" -> {

                context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "haihuitong" -> {
                context.openFileOutput("hht_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "huali" -> {
                context.openFileOutput("huali_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "zjcloudmeeting" -> {
                context.openFileOutput("zjcloud_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "shixiang" -> {
                context.openFileOutput("sx_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
            "cloudmeeting" -> {
                context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                    .let { properties.store(it, null) }
            }
        }
    }



    /**
     * Creates an empty file so that the openFileInput that follows can find it on a first run. An
     * IOException is logged and swallowed, and the file then stays missing.
     */
    private fun createFileIfMissing(path: String, fileName: String) {
        val file = File(path, fileName)
        try {
            if (!file.exists()) {
                file.createNewFile()
                LogUtils.debug("createFile== createFile: success")
            }
            // Logged whether or not the file already existed.
            LogUtils.debug("createFile== exit: ")
        } catch (e: IOException) {
            LogUtils.debug("createFile== createFile: fail")
            e.printStackTrace()
        }
    }

    // 加载配置信息到 Properties 中
    private fun loadProperties(context: Context, appflavor: String): Properties {
        val properties = Properties()
        when (appflavor) {
            "father" -> {
                properties.load(context.assets.open("configure.properties"))
            }
            "shanda" -> {
                properties.load(context.assets.open("configure.properties"))
            }
            "yspcloud" -> {
                createFileIfMissing(context.filesDir.toString(), "yspcloud_configure.properties")
                properties.load(context.openFileInput("yspcloud_configure.properties"))
            }
            "ixvatix" -> {
                createFileIfMissing(context.filesDir.toString(), "cloud_configure.properties")
                properties.load(context.openFileInput("cloud_configure.properties"))
            }
            "zhenshitong" -> {
                createFileIfMissing(context.filesDir.toString(), "zst_configure.properties")
                properties.load(context.openFileInput("zst_configure.properties"))
            }
            "cuccmeeting" -> {
                createFileIfMissing(context.filesDir.toString(), "cucc_configure.properties")
                properties.load(context.openFileInput("cucc_configure.properties"))
            }
            "zgcloudmeeting" -> {
                createFileIfMissing(context.filesDir.toString(), "cloud_configure.properties")
                properties.load(context.openFileInput("cloud_configure.properties"))
            }
            "haihuitong" -> {
                createFileIfMissing(context.filesDir.toString(), "hht_configure.properties")
                properties.load(context.openFileInput("hht_configure.properties"))
            }
            "huali" -> {
                createFileIfMissing(context.filesDir.toString(), "huali_configure.properties")
                properties.load(context.openFileInput("huali_configure.properties"))
            }
            "zjcloudmeeting" -> {
                createFileIfMissing(context.filesDir.toString(), "zjcloud_configure.properties")
                properties.load(context.openFileInput("zjcloud_configure.properties"))
            }
            "shixiang" -> {
                createFileIfMissing(context.filesDir.toString(), "sx_configure.properties")
                properties.load(context.openFileInput("sx_configure.properties"))
            }
            "cloudmeeting" -> {
                createFileIfMissing(context.filesDir.toString(), "cloud_configure.properties")
                properties.load(context.openFileInput("cloud_configure.properties"))
            }
            "greencity" -> {
                createFileIfMissing(context.filesDir.toString(), "greencity_configure.properties")
                properties.load(context.openFileInput("greencity_configure.properties"))
            }
        }

        return properties
    }


    private fun getProperty(context: Context, key: String, appflavor: String): String {
        // Loads and parses the file again on every call; a key that is absent yields "".
        return loadProperties(context, appflavor).getProperty(key) ?: ""
    }

    /**
     * Copies only the five server keys from p2 into p; other keys in p, and a key p2 lacks, are kept.
     */
    private fun mergeProperties(p1: Properties, p2: Properties) {
        // Only a null value is skipped, so an empty string in p2 still overwrites. If p2 holds
        // only domain_configure, then domain_configure is the only key in p1 that changes.
        p2.getProperty("server_addr_configure")?.let { p1.setProperty("server_addr_configure", it) }
        p2.getProperty("http_port_configure")?.let { p1.setProperty("http_port_configure", it) }
        p2.getProperty("https_port_configure")?.let { p1.setProperty("https_port_configure", it) }
        p2.getProperty("oemid_configure")?.let { p1.setProperty("oemid_configure", it) }
        p2.getProperty("domain_configure")?.let { p1.setProperty("domain_configure", it) }
    }

    /**
     * Overwrites the five server keys with the values the flavor's bundled asset has, then saves
     * them to its private file.
     */
    private fun mergeAppflavor(context: Context, appflavor: String, p: Properties) {
        val p2 = Properties()
        // ixvatix, zgcloudmeeting and cloudmeeting read the same asset. father, shanda and unknown
        // flavors leave p2 empty, so nothing is merged.
        when (appflavor) {
            "zjcloudmeeting" -> {
                p2.load(context.assets.open("zjcloud_configure.properties"))
            }
            "shixiang" -> {
                p2.load(context.assets.open("sx_configure.properties"))
            }
            "cloudmeeting" -> {
                p2.load(context.assets.open("cloud_configure.properties"))
            }
            "haihuitong" -> {
                p2.load(context.assets.open("hht_configure.properties"))
            }
            "huali" -> {
                p2.load(context.assets.open("huali_configure.properties"))
            }
            "zgcloudmeeting" -> {
                p2.load(context.assets.open("cloud_configure.properties"))
            }
            "zhenshitong" -> {
                p2.load(context.assets.open("zst_configure.properties"))
            }
            "cuccmeeting" -> {
                p2.load(context.assets.open("cucc_configure.properties"))
            }
            "ixvatix" -> {
                p2.load(context.assets.open("cloud_configure.properties"))
            }
            "yspcloud" -> {
                p2.load(context.assets.open("yspcloud_configure.properties"))
            }
            "greencity" -> {
                p2.load(context.assets.open("greencity_configure.properties"))
            }
        }

        // p is changed in place before it is saved, so the caller's copy carries the asset values
        // as well.
        mergeProperties(p, p2)
        saveProperties(appflavor, p)
    }

    /**
     * Every getter uses the constructor's flavor and reads storage on each call, so repeated calls
     * repeat the file I/O.
     */
    fun getDomain(): String {
        return getProperty(context, "domain_configure", flavor)
    }

    fun getHttpPort(): String {
        return getProperty(context, "http_port_configure", flavor)
    }

    fun getHttpsPort(): String {
        return getProperty(context, "https_port_configure", flavor)
    }

    fun getOemId(): String {
        return getProperty(context, "oemid_configure", flavor)
    }

    fun getServerAddr(): String {
        return getProperty(context, "server_addr_configure", flavor)
    }

    /**
     * Precedence runs from lowest to highest: the flavor file's existing values, then the flavor
     * asset, then non-empty values from configure.properties. For example, if the flavor asset
     * sets http_port_configure=80 and configure.properties sets it to 8080, the saved value is
     * 8080. If configure.properties leaves the key empty, 80 stays.
     */
    fun applyFlavorConfig(context: Context, flavor: String) {
        val properties = loadProperties(context, "father")
        val p = loadProperties(context, flavor)
        // mergeAppflavor already saves the asset overlay, and the overrides below are applied to
        // that same p.
        mergeAppflavor(context, flavor, p)
        // TextUtils.isEmpty is true for both null and "", so a blank key in configure.properties
        // never clears a flavor value.
        if (!TextUtils.isEmpty(properties.getProperty("server_addr_configure"))) {
            p.setProperty(
                "server_addr_configure", properties.getProperty("server_addr_configure")
            )
        }
        if (!TextUtils.isEmpty(properties.getProperty("http_port_configure"))) {
            p.setProperty("http_port_configure", properties.getProperty("http_port_configure"))
        }
        if (!TextUtils.isEmpty(properties.getProperty("https_port_configure"))) {
            p.setProperty("https_port_configure", properties.getProperty("https_port_configure"))
        }
        if (!TextUtils.isEmpty(properties.getProperty("oemid_configure"))) {
            p.setProperty("oemid_configure", properties.getProperty("oemid_configure"))
        }
        if (!TextUtils.isEmpty(properties.getProperty("domain_configure"))) {
            p.setProperty("domain_configure", properties.getProperty("domain_configure"))
        }
        // This second save writes the final values. For father, shanda and unknown flavors it
        // writes nothing.
        saveProperties(flavor, p)
    }
}
