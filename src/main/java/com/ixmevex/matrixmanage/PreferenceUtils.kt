/*
 * Thin wrappers over the app's default SharedPreferences, with a getter and a setter for each
 * value type. Getters return the caller's default when the key is absent. Each setter opens a
 * fresh editor and writes with apply(), so memory updates at once and disk later.
 */
package com.ixmevex.matrixmanage

import android.content.Context
import android.preference.PreferenceManager

@Suppress("DEPRECATION")
object PreferenceUtils {
    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    fun getPrefString(context: Context, key: String, default: String) = prefs(context).getString(key, default)
    fun setPrefString(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()
    fun getPrefInt(context: Context, key: String, default: Int) = prefs(context).getInt(key, default)
    fun setPrefInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()
    fun getPrefBoolean(context: Context, key: String, default: Boolean) = prefs(context).getBoolean(key, default)
    fun setPrefBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
}
