/*
 * Picks the random source factory by Android SDK level, read reflectively once from
 * Build.VERSION.SDK_INT. Level 24 or higher uses ThreadLocalRandomProvider, and lower levels use
 * the parent factory.
 */
package compat

import platform.SourceProviderBase
import random.RandomSource
import random.source.ThreadLocalRandomProvider

open class SdkAwareProvider : SourceProviderBase() {
    override fun createFactory(): RandomSource =
        if (isSdkAtLeast(24)) ThreadLocalRandomProvider() else super.createFactory()

    private fun isSdkAtLeast(api: Int): Boolean {
        val sdkInt = SdkIntHolder.sdkInt
        // A null level, meaning no Android class or a non-positive value, counts as new enough, so
        // 23 uses the parent while null or 24 do not.
        return sdkInt == null || sdkInt >= api
    }

    private object SdkIntHolder {
        val sdkInt: Int? = run {
            val fallback: Int? = null
            val fromSystem = runCatching {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                (field.get(null) as? Int)
            }.getOrNull()

            when {
                fromSystem != null && fromSystem > 0 -> fromSystem
                else -> fallback
            }
        }
    }
}
