package app.net

import com.google.gson.Gson

/** The one shared Gson instance. */
object GsonProvider {
    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun getInstance(): Gson = gson
}
