/*
 * Shared helpers that show a short toast, check dotted IPv4 text and empty the cache directory.
 */
package com.ixmevex.matrixmanage

import android.content.Context
import android.widget.Toast

object Utils {
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun ipCheck(ip: String): Boolean {
        val parts = ip.split(".")
        // Needs exactly four parts, each 1–3 digits and at most 255: "010" passes, "1..2.3" fails
        // on its empty part.
        return parts.size == 4 && parts.all { part ->
            part.length in 1..3 && part.all { it in '0'..'9' } && part.toInt() <= 255
        }
    }

    fun clearCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
