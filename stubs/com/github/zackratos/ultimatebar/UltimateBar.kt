// Stand-in for UltimateBar, which no registry here serves: the calls the app makes, done with the
// window's system UI flags.
package com.github.zackratos.ultimatebar

import android.app.Activity
import android.graphics.Color
import android.view.View

@Suppress("DEPRECATION")
class UltimateBar private constructor(private val b: Builder) {
    companion object {
        fun with(activity: Activity) = Builder(activity)
    }

    class Builder(val activity: Activity) {
        var statusDark = false
        var applyNavigation = false
        fun statusDark(dark: Boolean) = apply { statusDark = dark }
        fun applyNavigation(apply: Boolean) = apply { applyNavigation = apply }
        // immersionBar leaves the navigation bar as it is.
        fun navigationDark(dark: Boolean) = this
        fun create() = UltimateBar(this)
    }

    // Lays the content under a transparent status bar.
    fun immersionBar() {
        b.activity.window.statusBarColor = Color.TRANSPARENT
        b.activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or (if (b.statusDark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
    }

    // Hides the status bar, and the navigation bar when applied.
    fun hideBar() {
        b.activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                (if (b.applyNavigation) View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else 0)
    }
}
