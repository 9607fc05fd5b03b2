// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves as a jar:
// a plain Activity, since the app uses nothing beyond it.
package androidx.appcompat.app

import android.app.Activity

/**
 * Unlike AndroidX, this offers no getSupportActionBar and no AppCompat theme check.
 */
open class AppCompatActivity : Activity()
