/*
 * Tells the page whether the soft keyboard is showing by calling its JavaScript handler.
 */
package net.alroria.activities.main

class SoftKeyboardNotifier(private val activity: MainActivity, private val imeVisible: Boolean) {
    public fun run(){
        // This gives true or false, both valid JavaScript literals.
        val imeVisibleBooleanString = imeVisible.toString().lowercase()
        activity.webView.evaluateJavascript("fromNative.softKeyboardChanged($imeVisibleBooleanString);", null)
    }
}
