/*
 * Checks the subscription level the bridge reports and when the purchased() script reaches the
 * page after a paywall result. Purchases.activeEntitlementsForTests sets the entitlements the
 * purchase library reports and signIn stores credentials carrying a chosen user id; the @After
 * method resets both so entitlement state does not carry into the next test.
 */
package net.alroria

import android.content.Context
import android.os.Looper
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import java.util.Date
import net.alroria.services.PurchaseService
import net.alroria.utils.CredentialStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionTest : AppTest() {
    /**
     * Counts only exact purchased(); scripts, one per result that should trigger it.
     */
    private val purchased get() = scripts.count { it == "purchased();" }

    /**
     * Only the user id varies; the other credential fields are fixed.
     */
    private fun signIn(userId: String?) = CredentialStorage.getInstance(app).saveCredentials(
        Credentials("id", "access", "Bearer", null, Date(), null, UserProfile(userId, null, null)))

    @After
    fun unpaid() {
        Purchases.activeEntitlementsForTests = emptySet()
        PurchaseService.setUserId(null)
    }

    @Test
    fun unpaidUserIsFreeAndOnlyAPurchaseResultCallsPurchased() {
        launch()
        signIn("user-1")
        bridge.getSubscriptionLevel(1)
        assertEquals("\"FREE\"", awaitAnswer(1))

        bridge.showPaywall()
        // Runs the work posted to the main looper so the paywall call and the error result are
        // fully handled before purchased is checked.
        shadowOf(Looper.getMainLooper()).idle()
        activity.onActivityResult(PaywallResult.Error(PurchasesError("store down")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, purchased)

        // Both a purchase and a restore must each add one purchased() call.
        activity.onActivityResult(PaywallResult.Purchased)
        waitFor { purchased == 1 }
        activity.onActivityResult(PaywallResult.Restored)
        waitFor { purchased == 2 }
    }

    @Test
    fun premiumOnlyWhenTheStandInIsSetPaid() {
        launch()
        signIn("user-1")
        Purchases.activeEntitlementsForTests = setOf("Premium")
        bridge.getSubscriptionLevel(1)
        assertEquals("\"PREMIUM\"", awaitAnswer(1))
    }

    @Test
    fun freeWithoutCredentialsWithoutUserIdAndOnAnError() {
        // Without stored credentials the level is FREE even with the Premium entitlement set.
        launch()
        Purchases.activeEntitlementsForTests = setOf("Premium")
        bridge.getSubscriptionLevel(1)
        assertEquals("\"FREE\"", awaitAnswer(1))

        // An empty user id also yields FREE.
        signIn("")
        bridge.getSubscriptionLevel(2)
        assertEquals("\"FREE\"", awaitAnswer(2))

        // Overwrites the stored credentials with text the test expects to fail to read; the level
        // must still come back FREE.
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit()
            .putString("credentials", "[]").commit()
        bridge.getSubscriptionLevel(3)
        assertEquals("\"FREE\"", awaitAnswer(3))
    }
}
