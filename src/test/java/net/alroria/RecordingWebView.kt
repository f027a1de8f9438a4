package net.alroria

import android.webkit.ValueCallback
import android.webkit.WebView
import java.util.Collections
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Keeps every script the app sends to the page, not only the last one. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }
}
