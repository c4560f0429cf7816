/*
 * Tests BaconSDK's consent request and UmpConsentPlatform's reading of stored TCF values from
 * default SharedPreferences on a Robolectric UnityPlayerActivity. BaconSDK.consentStored is shared
 * state that the first test resets and then checks.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import androidx.preference.PreferenceManager
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BaconSDKTest {
    private fun game(): Activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()

    @Test
    fun requestShowsTheFormThenGivesTheStoredConsentOrFailureCode3() {
        BaconSDK.consentStored = false
        val results = mutableListOf<ConsentResult>()

        // A finishing activity cannot show the form: the failure callback gets code 3 at once and
        // nothing is stored.
        val closing = game().apply { finish() }
        BaconSDK.requestConsentIfRequired(closing, { results += it }, { results += it })
        assertEquals(3, (results.single() as ConsentResult.Failure).code)
        assertFalse(BaconSDK.consentStored)

        results.clear()
        BaconSDK.requestConsentIfRequired(game(), { results += it }, { results += it })
        // With a live activity nothing is reported until the dialog's positive button is pressed
        // and the looper idled.
        assertTrue(results.isEmpty())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val success = results.single() as ConsentResult.Success
        assertTrue(success.hasValidPurposeConsents)
        assertTrue(success.tcString.isNotEmpty())
        assertTrue(BaconSDK.consentStored)
    }

    @Test
    fun purposeConsentsPassOnlyWithElevenOnes() {
        val app = RuntimeEnvironment.getApplication()
        val platform = UmpConsentPlatform()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // With nothing stored the TC string is empty and purposes are invalid.
        assertEquals("", platform.getTcString(app))
        assertFalse(platform.hasValidPurposeConsents(app))

        prefs.edit().putString("IABTCF_TCString", "CQ").commit()
        assertEquals("CQ", platform.getTcString(app))
        // Of these, only exactly eleven "1" characters pass: a 0 inside, ten ones or twelve ones
        // all fail.
        val cases = mapOf("11111111111" to true, "11111011111" to false, "1111111111" to false, "111111111111" to false)
        for ((purposes, valid) in cases) {
            prefs.edit().putString("IABTCF_PurposeConsents", purposes).commit()
            assertEquals(purposes, valid, platform.hasValidPurposeConsents(app))
        }
    }
}
