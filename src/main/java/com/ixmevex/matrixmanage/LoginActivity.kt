/*
 * Shows a login form for a server address, user name and password, with a language spinner and a
 * remember checkbox, and fills the fields from saved preferences at start. Choosing a language
 * saves its index and relaunches this activity in a cleared task. Logging in checks the fields in
 * order, saves them, builds a URL with the encoded credentials and a language code, and passes it
 * to MainActivity. The `language` field holds the spinner index and is shared by the spinner
 * listener, `initView` and `login`.
 */
package com.ixmevex.matrixmanage

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.github.zackratos.ultimatebar.UltimateBar
import com.ixmevex.matrixmanage.language.BaseActivity
import com.ixmevex.matrixmanage.language.LanguageType
import com.ixmevex.matrixmanage.language.LanguageUtil
import com.ixmevex.matrixmanage.language.SpUtil
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {
    // Spinner index: 0 is Simplified Chinese, 1 English and 2 Traditional Chinese, in the order of
    // the list built in `initView`; it is saved under the "language" preference key.
    private var language: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initEvent()
    }

    private fun initEvent() {
        imageView4.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        niceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                language = position
                PreferenceUtils.setPrefInt(applicationContext, "language", language)
                changeLanguage(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        etPass.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                login()
                // Any editor action on the password field starts a login, and returning false
                // leaves the event unconsumed, so the editor's default handling still runs.
                return false
            }

        })
    }

    private fun changeLanguage(position: Int) {
        // Any index outside 0..2 falls back to Chinese.
        val language = when (position) {
            0 ->
                LanguageType.CHINESE.language

            1 ->
                LanguageType.ENGLISH.language

            2 ->
                LanguageType.TAIWAN.language

            else ->
                LanguageType.CHINESE.language
        }
        // The app language is changed directly only below Android N; on newer versions this method
        // only saves the value and relaunches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(applicationContext, language)
        }
        // save language
        SpUtil.getInstance(applicationContext).putString("language", language)
        // restart app
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the task, so the relaunched LoginActivity is its only
        // activity, and `finish` ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    // True while the password is masked; the eye icon flips it on each tap.
    private var isHidden= true
    private fun initView() {
        UltimateBar.with(this)
                .statusDark(false)
                .applyNavigation(false)
                .navigationDark(false)
                .create()
                .immersionBar()
        // The entry order must match the index mappings in `changeLanguage` and `login`.
        val list = arrayListOf(
                getString(R.string.mm_Simplified_Chinese),
                getString(R.string.mm_english),
                getString(R.string.mm_Traditional_Chinese)
        )
        niceSpinner.attachDataSource(list)
        val ip = PreferenceUtils.getPrefString(applicationContext, "ip", "")
        // Empty or missing saved values leave the field untouched.
        if (!ip.isNullOrEmpty()) {
            etIp.setText(ip)
        }
        val user = PreferenceUtils.getPrefString(applicationContext, "account", "")
        if (!user.isNullOrEmpty()) {
            etUser.setText(user)
        }
        val pass = PreferenceUtils.getPrefString(applicationContext, "pass", "")
        if (!pass.isNullOrEmpty()) {
            etPass.setText(pass)
        }
        // Defaults to 0 (Simplified Chinese) when nothing has been saved.
        language = PreferenceUtils.getPrefInt(applicationContext,"language",0)
        niceSpinner.setSelectedIndex(language)
        cb.isChecked =
                PreferenceUtils.getPrefBoolean(applicationContext,"save",false)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView4 -> {
                etPass.transformationMethod = if (isHidden) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                isHidden=!isHidden
                etPass.postInvalidate()
                //切换后将EditText光标置于末尾
                val pass = etPass.text
                // Changing the transformation resets the caret, so it is moved back to the end of
                // any non-blank text.
                if (!pass.isNullOrBlank()) {
                    etPass.setSelection(pass.length)
                }
            }
            R.id.btnLogin -> {
                login()
            }
        }
    }

    // Each failed check shows a toast and returns before anything is saved or started.
    private fun login() {
        val ip = etIp.text?.toString()
        if (ip.isNullOrEmpty()) {
            Utils.showToast(applicationContext, getString(R.string.mm_ip_cant_empty))
            return
        }
        if (!Utils.ipCheck(ip)) {
            Utils.showToast(applicationContext, getString(R.string.mm_error_ip))
            return
        }
        val user = etUser.text?.toString()
        if (user.isNullOrEmpty()) {
            Utils.showToast(applicationContext, getString(R.string.user_cant_empty))
            return
        }
        val pass = etPass.text?.toString()
        if (pass.isNullOrEmpty()) {
            Utils.showToast(applicationContext, getString(R.string.mm_pass_cant_empty))
            return
        }
        // This local shadows the field, so `this.language` below still refers to the index; for
        // example, index 1 gives "En".
        val language = when (language) {
            0 ->
                "Zhcn"

            1 ->
                "En"

            2 ->
                "Zhtw"

            else ->
                "Zhcn"
        }
        PreferenceUtils.setPrefString(applicationContext, "ip", ip)
        // The server address is always saved, but the account and password are saved as empty
        // strings when the box is unchecked, so the next start leaves those fields blank.
        PreferenceUtils.setPrefString(applicationContext, "account", if (cb.isChecked) user else "")
        PreferenceUtils.setPrefString(applicationContext,"pass", if (cb.isChecked) pass else "")
        PreferenceUtils.setPrefInt(applicationContext,"language", this.language)
        PreferenceUtils.setPrefBoolean(applicationContext,"save",cb.isChecked)
        val url = "http://$ip/?user=${Uri.encode(user)}:pass=${Uri.encode(pass)}:mode=Mobile:lan=$language"
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }
}
