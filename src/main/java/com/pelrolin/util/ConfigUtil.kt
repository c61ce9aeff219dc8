/*
 * Keeps five connection settings per app flavor in a properties file in the app's private files
 * directory, seeded from bundled assets. handleProperties rebuilds that file in two steps. First
 * handleLocal copies the five keys from the flavor's asset into the stored copy and saves it. Then
 * any non-empty key in the shared assets/configure.properties overrides it, and the file is saved
 * again. The getters re-read the stored file through getProperties on every call, so before the
 * first save a newly created file is empty and they return empty strings. The flavor string picks
 * the file separately in getProperties, handleLocal and commitHandle, so a new flavor needs a
 * branch in all three.
 */
package com.pelrolin.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.Properties

/**
 * The getters and commitHandle use this context and flavor. handleProperties and the private
 * helpers take their own context and flavor parameters, so a caller can rebuild a different flavor
 * from the one the getters read.
 */
class ConfigUtil(val context: Context, val flavor: String) {

    /**
     * Each getter loads the whole file again, so a value saved by handleProperties shows up on the
     * next call without any caching. A key the file lacks yields an empty string.
     */
    fun getServerAddr(): String {
        return getPropertiesValue(context, "server_addr_configure", flavor) ?: ""
    }

    fun getHttpPoint(): String {
        return getPropertiesValue(context, "http_port_configure", flavor) ?: ""
    }

    fun getHttpsPoint(): String {
        return getPropertiesValue(context, "https_port_configure", flavor) ?: ""
    }

    fun getOemId(): String {
        return getPropertiesValue(context, "oemid_configure", flavor) ?: ""
    }

    fun getDomain(): String {
        return getPropertiesValue(context, "domain_configure", flavor) ?: ""
    }

    /**
     * getProperty returns null for an absent key, and that null becomes an empty string here.
     */
    private fun getPropertiesValue(context: Context, type: String, flavor: String): String {
        return getProperties(context, flavor).getProperty(type) ?: ""
    }

    private fun setPropertiesValue(context: Context, type: String, flavor: String, value: String) {
        val properties = getProperties(context, flavor)
        properties.setProperty(type, value)
    }

    /**
     * Resets the flavor's stored configuration from its bundled asset, then lets any
     * non-empty value of the shared configure.properties override it, and saves the result.
     */
    fun handleProperties(context: Context, flavor: String) {
        // father always reads the read-only bundled assets/configure.properties, and commitHandle
        // has no father branch, so this source of overrides is never written.
        val propertiesFather = getProperties(context, "father")
        val propertiesChild = getProperties(context, flavor)

        // Changes propertiesChild in place with the flavor asset's values and saves it, so the
        // overrides below start from the asset values. A key the asset lacks keeps its previously
        // stored value.
        handleLocal(context, flavor, propertiesChild)

        // TextUtils.isEmpty is true for null and for "", so a key the father file lacks or leaves
        // blank keeps the asset value, and no null reaches setProperty. Example for cloudmeeting:
        // the asset has server_addr_configure=a, and father has server_addr_configure=b and a
        // blank http_port_configure. The stored server_addr_configure becomes b, and
        // http_port_configure stays the asset's value.
        if (!TextUtils.isEmpty(propertiesFather.getProperty("server_addr_configure"))) {
            propertiesChild.setProperty(
                "server_addr_configure",
                propertiesFather.getProperty("server_addr_configure")
            )
        }
        if (!TextUtils.isEmpty(propertiesFather.getProperty("http_port_configure"))) {
            propertiesChild.setProperty(
                "http_port_configure",
                propertiesFather.getProperty("http_port_configure")
            )
        }
        if (!TextUtils.isEmpty(propertiesFather.getProperty("https_port_configure"))) {
            propertiesChild.setProperty(
                "https_port_configure",
                propertiesFather.getProperty("https_port_configure")
            )
        }
        if (!TextUtils.isEmpty(propertiesFather.getProperty("oemid_configure"))) {
            propertiesChild.setProperty(
                "oemid_configure",
                propertiesFather.getProperty("oemid_configure")
            )
        }
        if (!TextUtils.isEmpty(propertiesFather.getProperty("domain_configure"))) {
            propertiesChild.setProperty(
                "domain_configure",
                propertiesFather.getProperty("domain_configure")
            )
        }

        // Without this second save the father overrides would exist only in memory. For shanda or
        // an unrecognized flavor, commitHandle matches no branch and nothing is written.
        commitHandle(flavor, propertiesChild)

    }

    /**
     * An unknown flavor gets an empty Properties, so every getter returns an empty string.
     * zgcloudmeeting, cloudmeeting and ixvatix share one file, so a save under any of them
     * is seen by all three.
     */
    private fun getProperties(context: Context, productFlavors: String): Properties {
        val properties = Properties()

        when (productFlavors) {

            "greencity" -> {
                // createFile must run first because openFileInput throws FileNotFoundException for
                // a missing file. A newly created empty file loads as an empty Properties.
                createFile(context.filesDir.toString(), "greencity_configure.properties")
                context.openFileInput("greencity_configure.properties").use { properties.load(it) }
            }

            "zgcloudmeeting" -> {
                createFile(context.filesDir.toString(), "cloud_configure.properties")
                context.openFileInput("cloud_configure.properties").use { properties.load(it) }
            }

            "cloudmeeting" -> {
                createFile(context.filesDir.toString(), "cloud_configure.properties")
                context.openFileInput("cloud_configure.properties").use { properties.load(it) }
            }

            "ixvatix" -> {
                createFile(context.filesDir.toString(), "cloud_configure.properties")
                context.openFileInput("cloud_configure.properties").use { properties.load(it) }
            }

            "haihuitong" -> {
                createFile(context.filesDir.toString(), "hht_configure.properties")
                context.openFileInput("hht_configure.properties").use { properties.load(it) }
            }

            "cuccmeeting" -> {
                createFile(context.filesDir.toString(), "cucc_configure.properties")
                context.openFileInput("cucc_configure.properties").use { properties.load(it) }
            }

            "huali" -> {
                createFile(context.filesDir.toString(), "huali_configure.properties")
                context.openFileInput("huali_configure.properties").use { properties.load(it) }
            }

            "shanda" -> {
                // shanda reads the same bundled asset as father and has no stored file, so its
                // values come only from the packaged asset.
                context.assets.open("configure.properties").use { properties.load(it) }
            }

            "shixiang" -> {
                createFile(context.filesDir.toString(), "sx_configure.properties")
                context.openFileInput("sx_configure.properties").use { properties.load(it) }
            }

            "zhenshitong" -> {
                createFile(context.filesDir.toString(), "zst_configure.properties")
                context.openFileInput("zst_configure.properties").use { properties.load(it) }
            }

            "yspcloud" -> {
                createFile(context.filesDir.toString(), "yspcloud_configure.properties")
                context.openFileInput("yspcloud_configure.properties").use { properties.load(it) }
            }

            "zjcloudmeeting" -> {
                createFile(context.filesDir.toString(), "zjcloud_configure.properties")
                context.openFileInput("zjcloud_configure.properties").use { properties.load(it) }
            }

            "father" -> {
                context.assets.open("configure.properties").use { properties.load(it) }
            }
        }

        return properties
    }

    private fun handleLocal(
        context: Context,
        flavor: String,
        targetProperties: Properties
    ) {
        val properties = Properties()
        // The three cloud flavors all read the cloud_configure.properties asset. If the named
        // asset is not packaged, assets.open throws an IOException, and it propagates out of
        // handleProperties.
        when (flavor) {

            "greencity" -> {
                context.assets.open("greencity_configure.properties").use { properties.load(it) }
            }

            "zgcloudmeeting" -> {
                context.assets.open("cloud_configure.properties").use { properties.load(it) }
            }

            "cloudmeeting" -> {
                context.assets.open("cloud_configure.properties").use { properties.load(it) }
            }

            "ixvatix" -> {
                context.assets.open("cloud_configure.properties").use { properties.load(it) }
            }

            "haihuitong" -> {
                context.assets.open("hht_configure.properties").use { properties.load(it) }
            }

            "cuccmeeting" -> {
                context.assets.open("cucc_configure.properties").use { properties.load(it) }
            }

            "huali" -> {
                context.assets.open("huali_configure.properties").use { properties.load(it) }
            }

            "shixiang" -> {
                context.assets.open("sx_configure.properties").use { properties.load(it) }
            }

            "zhenshitong" -> {
                context.assets.open("zst_configure.properties").use { properties.load(it) }
            }

            "yspcloud" -> {
                context.assets.open("yspcloud_configure.properties").use { properties.load(it) }
            }

            "zjcloudmeeting" -> {
                context.assets.open("zjcloud_configure.properties").use { properties.load(it) }
            }

        }
        // Merges into the caller's Properties object, so handleProperties sees the change in
        // propertiesChild without reloading.
        handleDetail(targetProperties, properties)

        // Saves the asset values before the father overrides are applied.
        commitHandle(flavor, targetProperties)
    }

    private fun commitHandle(flavor: String, targetProperties: Properties) {
        // openFileOutput in MODE_PRIVATE truncates the file, so store rewrites every key held in
        // targetProperties, not only the changed ones. Passing null adds no caller comment, though
        // store still writes its date line. use closes the stream even if store throws.
        when (flavor) {

            "greencity" -> {
                val outputFileStream =
                    context.openFileOutput("greencity_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "zgcloudmeeting" -> {
                // zgcloudmeeting, cloudmeeting and ixvatix all write cloud_configure.properties,
                // so the latest save among them is what all three read.
                val outputFileStream =
                    context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "cloudmeeting" -> {
                val outputFileStream =
                    context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "ixvatix" -> {
                val outputFileStream =
                    context.openFileOutput("cloud_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "haihuitong" -> {
                val outputFileStream =
                    context.openFileOutput("hht_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "cuccmeeting" -> {
                val outputFileStream =
                    context.openFileOutput("cucc_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "huali" -> {
                val outputFileStream =
                    context.openFileOutput("huali_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "shixiang" -> {
                val outputFileStream =
                    context.openFileOutput("sx_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "zhenshitong" -> {
                val outputFileStream =
                    context.openFileOutput("zst_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "yspcloud" -> {
                val outputFileStream =
                    context.openFileOutput("yspcloud_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

            "zjcloudmeeting" -> {
                val outputFileStream =
                    context.openFileOutput("zjcloud_configure.properties", Context.MODE_PRIVATE)
                outputFileStream.use { targetProperties.store(it, null) }
            }

        }
    }

    /**
     * Copies exactly these five keys and leaves other keys in targetProperties unchanged. A key
     * the source lacks keeps the value targetProperties had, because Properties, being a
     * Hashtable, throws NullPointerException for a null value.
     */
    private fun handleDetail(targetProperties: Properties, properties: Properties) {
        properties.getProperty("server_addr_configure")?.let {
            targetProperties.setProperty("server_addr_configure", it)
        }
        properties.getProperty("http_port_configure")?.let {
            targetProperties.setProperty("http_port_configure", it)
        }
        properties.getProperty("https_port_configure")?.let {
            targetProperties.setProperty("https_port_configure", it)
        }
        properties.getProperty("oemid_configure")?.let {
            targetProperties.setProperty("oemid_configure", it)
        }
        properties.getProperty("domain_configure")?.let {
            targetProperties.setProperty("domain_configure", it)
        }
    }

    private fun createFile(path: String, fileName: String) {
        val file = File(path, fileName)
        // An existing file is left untouched, so stored values survive. A creation failure is only
        // logged, and the openFileInput that follows in getProperties then throws instead.
        try {
            if (!file.exists()) {
                file.createNewFile()
                Log.d("createFile", "createFile: success")
            }
            Log.d("createFile", "exit: ")
        } catch (e: IOException) {
            Log.d("createFile", "createFile: fail")
            e.printStackTrace()
        }
    }
}
