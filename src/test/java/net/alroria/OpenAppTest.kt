/*
 * Launches the main activity with a list id extra and checks what happens to the page. The page is
 * loaded from an asset URL, and the WebView client serves HTML for it that calls reportLoaded. The
 * WebView stays hidden until that call, after which the setting naming the list to show is stored.
 * request builds a minimal main-frame GET so shouldInterceptRequest can be called directly.
 */
package net.alroria

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import net.alroria.activities.main.JsObject
import net.alroria.activities.main.MainActivity
import net.alroria.services.RepositoryFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OpenAppTest : AppTest() {
    @Test
    fun launcherShowsThePageServedFromAssetsAndReportLoadedMakesItVisible() {
        launch(android.content.Intent(app, MainActivity::class.java).putExtra(MainActivity.LIST_ID_INTENT_EXTRA_KEY, "list-7"))

        assertNotNull(activity.findViewById<LinearLayout>(R.id.main_layout))
        assertTrue(bridge is JsObject)
        val url = "https://app.example/assets/index.html"
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
        val page = shadowOf(activity.webView).webViewClient.shouldInterceptRequest(activity.webView, request(url))
        assertTrue(page!!.data.bufferedReader().readText().contains("androidPlat.reportLoaded()"))
        // The page stays hidden until it reports it has loaded.
        assertEquals(View.INVISIBLE, activity.webView.visibility)

        bridge.reportLoaded()
        waitFor { activity.webView.visibility == View.VISIBLE }
        val target = runBlocking { RepositoryFactory.createRepository(app).getSetting("targetTaskView") }
        // The list-7 extra is stored with a LIST_ prefix as the target task view.
        assertEquals("LIST_list-7", target)
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
