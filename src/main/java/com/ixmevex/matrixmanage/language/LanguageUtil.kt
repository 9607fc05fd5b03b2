/*
 * Applies a language tag to resources in two ways. changeAppLanguage rewrites the given context's
 * configuration in place with the deprecated updateConfiguration. attachBaseContext copies the
 * configuration and returns a new context built from the copy, leaving the original context
 * unchanged.
 */
package com.ixmevex.matrixmanage.language

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageUtil {
    @Suppress("DEPRECATION")
    fun changeAppLanguage(context: Context, language: String) {
        val resources = context.resources
        resources.configuration.setLocale(Locale.forLanguageTag(language))
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    fun attachBaseContext(context: Context, language: String): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(config)
    }
}
