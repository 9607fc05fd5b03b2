/*
 * Shows the URL passed by LoginActivity in a full-screen WebView, configuring the settings and
 * clients before the first load. `isFirst` and `isError` track that first load: a clean finish
 * hides the system bars, while a main-frame timeout during it, or a host lookup failure at any
 * time, sends the user back to login. The bars are hidden again on every layout pass and whenever
 * focus returns after the first load. Back moves the task to the background instead of closing the
 * page.
 */
package com.ixmevex.matrixmanage

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.github.zackratos.ultimatebar.UltimateBar
import com.ixmevex.matrixmanage.language.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // True until the first `onPageFinished`.
    private var isFirst: Boolean = true
    // Set by a main-frame error that arrives before the first page finishes.
    private var isError: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setWebView()
        setWebViewClient()
        // Settings and clients are applied first, so this load already uses them.
        mWebView.loadUrl(intent.getStringExtra("url"))
        initEvent()
    }

    private fun initEvent() {
        val contentView = this.findViewById<FrameLayout>(android.R.id.content)
        val rootView = contentView.getChildAt(0)
        // The listener is never removed, so the bars are hidden again on every layout pass, for
        // example after the keyboard closes.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                UltimateBar.with(this@MainActivity)
                        .applyNavigation(false)
                        .create()
                        .hideBar()
            }

        })
    }

    private fun setWebView() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Every load goes to the network and ignores cached content.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true //支持自动加载图片
        // The page starts at 60 percent scale.
        mWebView.setInitialScale(60)
    }

    private fun setWebViewClient() {
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The bars are hidden only after a first load that saw no main-frame error.
                if (isFirst) {
                    if (!isError) {
                        UltimateBar.with(this@MainActivity)
                                .applyNavigation(false)
                                .create()
                                .hideBar()
                    }
                }
                // Cleared after any finish, so later loads skip the first-load handling.
                isFirst = false
            }

            // The overload taking `WebResourceRequest` and `WebResourceError` is only called on
            // API 23 and above.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Errors for subresources are ignored; a null request is handled like a main-frame
                // error.
                if (request?.isForMainFrame == false) return
                if (isFirst) {
                    isError = true
                    // A timeout returns to login only during the first load; later timeouts leave
                    // the page as it is.
                    if (error?.errorCode == ERROR_TIMEOUT) {
                        Utils.showToast(applicationContext, getString(R.string.net_error))
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        finish()
                        return
                    }
                }
                // A host lookup failure returns to login at any time.
                if (error?.errorCode == ERROR_HOST_LOOKUP) {
                    Utils.showToast(applicationContext, getString(R.string.net_error))
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    finish()
                    return
                }

            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The Back key sends the task to the background
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not run.
            moveTaskToBack(true)
            return true
        }

        // Any other key goes to the default system behavior
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    // The WebView cache is cleared before the view is destroyed, and the superclass runs last.
    override fun onDestroy() {
        mWebView.clearCache(true)
        mWebView.destroy()
        Utils.clearCache(applicationContext)
        super.onDestroy()
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Before the first load finishes, bar hiding is left to `onPageFinished`.
            if (!isFirst) {
                UltimateBar.with(this@MainActivity)
                        .applyNavigation(false)
                        .create()
                        .hideBar()
            }
        }
    }
}
