/*
 * Keeps string settings in a private preferences file named "language". getInstance builds a new
 * wrapper on each call, and getString turns a stored null into the default.
 */
package com.ixmevex.matrixmanage.language

import android.content.Context

// A file of its own: PreferenceUtils keeps "language" as an Int.
class SpUtil(context: Context) {
    private val prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun getString(key: String, default: String) = prefs.getString(key, default) ?: default

    companion object {
        fun getInstance(context: Context) = SpUtil(context)
    }
}
