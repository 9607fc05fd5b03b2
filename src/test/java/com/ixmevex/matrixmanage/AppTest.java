/*
 * Robolectric tests that drive the login screen and the web console only through their views.
 * launch() starts the manifest's launcher activity, and logIn() fills the three fields, clicks the
 * button and returns any intent that click started. console() feeds a good login's intent into
 * MainActivity, and load() fires fake WebViewClient callbacks. Default preferences persist between
 * launches within one test.
 */
package com.ixmevex.matrixmanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.webkit.*;
import android.widget.*;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String URL = "http://127.0.0.1/?user=u:pass=p%23:mode=Mobile:lan=Zhcn";

    // The manifest's launcher activity, started as Android does.
    static Activity launch() throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixmevex.matrixmanage");
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    static Intent logIn(Activity a, String ip, String user, String pass) {
        view(a, R.id.etIp).setText(ip);
        view(a, R.id.etUser).setText(user);
        view(a, R.id.etPass).setText(pass);
        a.findViewById(R.id.btnLogin).performClick();
        // Null when the click started nothing, as on rejected input.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startsAtLoginWithSavedValues() throws Exception {
        // commit() writes synchronously, so the values exist before launch; language 2 should
        // select the third spinner entry.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ip", "127.0.0.1")
                .putString("account", "u").putString("pass", "p").putInt("language", 2).putBoolean("save", true).commit();
        Activity a = launch();
        assertEquals("127.0.0.1up繁體中文true", "" + view(a, R.id.etIp).getText() + view(a, R.id.etUser).getText()
                + view(a, R.id.etPass).getText() + view(a, R.id.niceSpinner).getText() + ((CheckBox) view(a, R.id.cb)).isChecked());
    }

    @Test
    public void logsInAndKeepsUserAndPasswordOnlyWhenAsked() throws Exception {
        Activity a = launch();
        ((CheckBox) view(a, R.id.cb)).setChecked(true);
        Intent main = logIn(a, "127.0.0.1", "u", "p#");
        assertEquals(MainActivity.class.getName() + URL, main.getComponent().getClassName() + main.getStringExtra("url"));
        a = launch();
        ((CheckBox) view(a, R.id.cb)).setChecked(false);
        // The relaunch refilled user and password from the ticked login, so the keyboard action
        // alone rebuilds the same URL.
        view(a, R.id.etPass).onEditorAction(0);
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertEquals("127.0.0.1", "" + view(launch(), R.id.etIp).getText() + view(launch(), R.id.etUser).getText());
    }

    @Test
    public void badInputShowsItsToastAndOpensNothing() throws Exception {
        // Each row holds ip, user, password and the toast expected for its one bad field.
        String[][] cases = {{"", "u", "p", "IP不能为空"}, {"1.2.3.256", "u", "p", "IP格式错误"},
                {"127.0.0.1", "", "p", "用户名不能为空"}, {"127.0.0.1", "u", "", "密码不能为空"}};
        for (String[] c : cases) {
            assertNull(logIn(launch(), c[0], c[1], c[2]));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The rejects have too few parts, too many, an empty part and letters.
        assertTrue(Utils.INSTANCE.ipCheck("0.10.255.1"));
        for (String ip : new String[]{"1.2.3", "1.2.3.4.5", "1..2.3", "a.b.c.d"}) assertFalse(ip, Utils.INSTANCE.ipCheck(ip));
    }

    @Test
    public void eyeShowsAndHidesThePassword() throws Exception {
        Activity a = launch();
        view(a, R.id.etPass).setText("pw");
        // The field starts masked: the first click shows the text, the second masks it again, and
        // the cursor stays at 2, after "pw".
        for (boolean hidden : new boolean[]{false, true}) {
            a.findViewById(R.id.imageView4).performClick();
            assertEquals(hidden, view(a, R.id.etPass).getTransformationMethod() instanceof PasswordTransformationMethod);
            assertEquals(2, view(a, R.id.etPass).getSelectionStart());
        }
    }

    @Test
    public void pickingALanguageRestartsLoginInIt() throws Exception {
        Activity a = launch();
        a.findViewById(R.id.niceSpinner).performClick();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertFalse(a.isFinishing());
        // Expected button text for positions 1 and 2; slot 0 only pads the index.
        String[] shown = {"", "Log in", "登入"};
        for (int position = 1; position <= 2; position++) {
            a.findViewById(R.id.niceSpinner).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
            // A pick starts a new LoginActivity; building it from that intent shows the text in
            // the chosen language.
            a = Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(shown[position], "" + view(a, R.id.btnLogin).getText());
        }
        // The last pick is saved, so a plain relaunch stays in it.
        assertEquals("登入", "" + view(launch(), R.id.btnLogin).getText());
    }

    static ActivityController<MainActivity> console() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, logIn(launch(), "127.0.0.1", "u", "p#")).setup();
    }

    /**
     * Error 0 fires onPageFinished and any other code fires onReceivedError. The proxy request
     * answers getUrl with Uri.EMPTY and every other call, isForMainFrame included, with main.
     */
    static void load(MainActivity a, int error, boolean main) {
        WebView view = a.findViewById(R.id.mWebView);
        if (error == 0) shadowOf(view).getWebViewClient().onPageFinished(view, URL);
        else shadowOf(view).getWebViewClient().onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, x) -> m.getName().equals("getUrl") ? Uri.EMPTY : main), new WebResourceError() {
            public int getErrorCode() { return error; }
            public CharSequence getDescription() { return ""; }
        });
    }

    @Test
    public void showsTheConsoleAndBackOnlyHidesIt() throws Exception {
        ActivityController<MainActivity> c = console();
        WebView view = c.get().findViewById(R.id.mWebView);
        // The console loads URL with JavaScript on and the cache bypassed.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getCacheMode() == WebSettings.LOAD_NO_CACHE);
        c.get().onBackPressed();
        assertTrue(shadowOf(c.get()).isTaskMovedToBack() && !c.get().isFinishing());
        // A file planted in the cache must be gone after destroy, so teardown empties the cache.
        assertTrue(new File(c.get().getCacheDir(), "page").createNewFile());
        c.destroy();
        assertEquals(0, c.get().getCacheDir().list().length);
    }

    @Test
    public void networkErrorsReturnToLogin() throws Exception {
        MainActivity a = console().get();
        // A main-frame error on the first load shows the toast and returns to login.
        load(a, -8, true);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a = console().get();
        // In a fresh console, a non-main-frame error, a finished page and the first code on the
        // main frame keep it open; the second code on the main frame then finishes it.
        load(a, -2, false);
        load(a, 0, true);
        load(a, -8, true);
        assertFalse(a.isFinishing());
        load(a, -2, true);
        assertTrue(a.isFinishing());
    }
}
