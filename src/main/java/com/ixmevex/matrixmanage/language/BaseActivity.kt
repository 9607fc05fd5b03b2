/*
 * Gives every subclass a base context localized to the tag stored under "language" in SpUtil's
 * file, or zh-CN when none is stored, before any layout inflates.
 */
package com.ixmevex.matrixmanage.language

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

// In the language saved by SpUtil, or language 0 until one is picked.
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        val language = SpUtil.getInstance(newBase).getString("language", LanguageType.CHINESE.language)
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language))
    }
}
