/*
 * App languages, each holding the tag passed to Locale.forLanguageTag.
 */
package com.ixmevex.matrixmanage.language

enum class LanguageType(val language: String) {
    CHINESE("zh-CN"),
    ENGLISH("en"),
    TAIWAN("zh-TW")
}
