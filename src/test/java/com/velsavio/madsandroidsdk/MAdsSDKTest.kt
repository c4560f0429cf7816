/*
 * Tests MAdsSDK with the AppLovin mediation manager, using static values on MaxAd and MaxReward to
 * set the revenue and reward each shown ad reports. MAdsSDK and AppLovinMediationManager keep
 * process-wide state, so startGame resets it before each case, and start() begins mediation then
 * pumps the main looper until the init listener answers. One listener implements both the
 * full-screen and banner interfaces and logs each callback into events, so each test checks one
 * ordered list of load, show, revenue, reward, click and dismiss.
 */
package com.velsavio.madsandroidsdk

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.sdk.AppLovinPrivacySettings
import com.unity3d.player.UnityPlayerActivity
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.mediations.applovin.AppLovinMediationManager
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.NoProtectionPolicy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MAdsSDKTest {
    private lateinit var activity: Activity
    /**
     * Failure messages are appended with no space, so the expected strings show whether the
     * message itself starts with one, as "loadFailed Invalid placement" against "showFailedAd not
     * ready".
     */
    private val events = mutableListOf<String>()
    /**
     * The SDK object the manager created; !! fails the test at once if mediation has not started.
     */
    private val sdk get() = AppLovinMediationManager.appLovinSdk!!

    private val initListener = object : IMediationManagerListener {
        override fun onMediationInitialized() { events += "initialized" }
        override fun onMediationFailedToInitialize(reason: FailureReason, error: String?) { events += "failed $reason" }
    }

    private val adListener = object : IMediationAdRewardedVideoEventListener, IMediationAdBannerEventListener {
        override fun onAdLoaded(adInfo: MediationAdInfo) { events += "loaded ${adInfo.adUnitId}" }
        override fun onAdLoadFailed(adInfo: MediationAdInfo, errorMessage: String) { events += "loadFailed$errorMessage" }
        override fun onAdShown(adInfo: MediationAdInfo) { events += "shown" }
        override fun onAdShowFailed(adInfo: MediationAdInfo, errorMessage: String) { events += "showFailed$errorMessage" }
        override fun onAdClicked(adInfo: MediationAdInfo) { events += "clicked" }
        override fun onAdDismissed(adInfo: MediationAdInfo) { events += "dismissed" }
        // Revenue is logged as value then currency, e.g. "0.25 USD".
        override fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, value: Double) { events += "$value $currency" }
        override fun onAdRewarded(adInfo: MediationAdInfo, label: String, amount: Int) { events += "$amount $label" }
    }

    /** MAdsSDK and the manager are process-wide: each case starts from their defaults. */
    @Before
    fun startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        MAdsSDK.run {
            mediationManager = null; childrenOnlineProtectionPolicy = null; debugLogs = false
            userId = null; deviceIds = null; dataProtectionPolicy = NoProtectionPolicy()
        }
        // Clears the initializing flag, the initialized state and the SDK so one case's start is
        // never answered from another's.
        AppLovinMediationManager.run { initializing = false; setMediationSdkInitialized(false); appLovinSdk = null }
        // Revenue back to 0.0, which is why most expected lists hold "0.0 USD".
        MaxAd.paidRevenue = 0.0
    }

    /**
     * Advances the main looper's clock by the given seconds and runs tasks due in that span, which
     * drives banner refresh timers without real waiting.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun start(appKey: String = "app-key") {
        MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, appKey), initListener)
        // Initialization answers asynchronously, so this polls for up to 10 real seconds, idling
        // the looper each round, until the first event arrives.
        val end = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(5) }
    }

    @Test
    fun startMediationInitializesTheSdkOnceAndRepeatsAnswerAtOnce() {
        // Two back-to-back starts still yield one "initialized" after waiting; a start once
        // initialized answers synchronously, adding a second.
        MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, "app-key"), initListener)
        start()
        Thread.sleep(50); idle()
        assertEquals(listOf("initialized"), events)
        assertTrue(MAdsSDK.isInitialized())
        assertEquals("app-key", sdk.sdkKey)

        MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, "app-key"), initListener)
        assertEquals(listOf("initialized", "initialized"), events)
    }

    @Test
    fun emptyAppKeyFailsAndALaterStartSucceeds() {
        // An empty key fails as MediationInvalidInitParameters and leaves nothing behind that
        // blocks the next start.
        start("")
        assertEquals(listOf("failed MediationInvalidInitParameters"), events)
        events.clear()
        start()
        assertEquals(listOf("initialized"), events)
    }

    @Test
    fun createReturnsNullBeforeMediationStarts() {
        // With no started manager, each create call returns null.
        assertNull(MAdsSDK.createBannerAd("b", adListener))
        assertNull(MAdsSDK.createInterstitialAd("i", adListener))
        assertNull(MAdsSDK.createRewardedVideoAd("r", adListener))
    }

    @Test
    fun fullScreenAdsLoadShowAndAreDestroyed() {
        start(); events.clear()
        MaxAd.paidRevenue = 0.25
        MaxReward.granted = MaxReward("coins", 5)
        val interstitial = MAdsSDK.createInterstitialAd("interstitial-unit", adListener)!!
        val rewarded = MAdsSDK.createRewardedVideoAd("rewarded-unit", adListener)!!
        interstitial.loadAd(AdLoadParameters(activity))
        rewarded.loadAd(AdLoadParameters(activity))
        idle()
        interstitial.showAd(AdShowParameters(activity))
        rewarded.showAd(AdShowParameters(activity))
        idle()
        // Each show gives shown, revenue and dismissed; the rewarded ad adds "5 coins" from the
        // granted reward before dismissal.
        assertEquals(listOf("loaded interstitial-unit", "loaded rewarded-unit",
            "shown", "0.25 USD", "dismissed", "shown", "0.25 USD", "5 coins", "dismissed"), events)

        interstitial.loadAd(AdLoadParameters(activity)); idle()
        interstitial.destroyAd(); idle()
        // A destroyed ad is not ready even after a load.
        assertFalse(interstitial.isAdReady())
    }

    @Test
    fun loadAndShowFailuresReachTheListener() {
        start(); events.clear()
        // An empty ad unit fails at load with "Invalid placement"; loading or showing with the
        // application instead of an activity fails with "Context not available".
        MAdsSDK.createInterstitialAd("", adListener)!!.loadAd(AdLoadParameters(activity))
        MAdsSDK.createRewardedVideoAd("unit", adListener)!!.loadAd(AdLoadParameters(activity.application))
        val ad = MAdsSDK.createInterstitialAd("unit", adListener)!!
        ad.loadAd(AdLoadParameters(activity)); idle()
        ad.showAd(AdShowParameters(activity.application)); idle()
        // The second show of one loaded ad fails with "Ad not ready", so one load serves one show.
        ad.showAd(AdShowParameters(activity)); ad.showAd(AdShowParameters(activity)); idle()
        assertEquals(listOf("loadFailed Invalid placement", "loadFailed Context not available", "loaded unit",
            "showFailed Context not available", "shown", "0.0 USD", "dismissed", "showFailedAd not ready"), events)
    }

    @Test
    fun bannerGivesItsViewRefreshesAndIsDestroyed() {
        start(); events.clear()
        val banner = MAdsSDK.createBannerAd("banner-unit", adListener)!!
        banner.setBannerRefreshTime(30)
        banner.setBannerBackgroundColor(0xFF336699)
        banner.loadAd(AdLoadParameters(activity)); idle()
        val view = banner.getBannerView()!!
        FrameLayout(activity).addView(view)
        // The Long ARGB colour ends up as the same Int on the view's ColorDrawable background.
        assertEquals(0xFF336699.toInt(), (view.background as ColorDrawable).color)
        view.performClick()
        // The load brought loaded plus 0.0 revenue, and the click adds "clicked".
        assertEquals(listOf("loaded banner-unit", "0.0 USD", "clicked"), events)

        // With a 30 second refresh the count is still 3 at 29 seconds and two events are added at
        // 30; stopAutoRefresh holds it through 60 seconds and startAutoRefresh starts a full 30
        // second wait again.
        idle(29); assertEquals(3, events.size)
        idle(1); assertEquals(5, events.size)
        banner.stopAutoRefresh(); idle(60); assertEquals(5, events.size)
        banner.startAutoRefresh(); idle(30); assertEquals(7, events.size)

        // Destroying drops the view, removes it from its parent and stops refreshes, so no events
        // follow.
        banner.destroyBannerAd()
        assertNull(banner.getBannerView())
        assertNull(view.parent)
        idle(60); assertEquals(7, events.size)
    }

    @Test
    fun refreshTimeOutside10To120SecondsIsDropped() {
        start(); events.clear()
        val banner = MAdsSDK.createBannerAd("banner-unit", adListener)!!
        banner.setBannerRefreshTime(9)
        // 9 and 121 are rejected, leaving refreshTime null, while 120 is kept.
        assertNull(banner.refreshTime)
        banner.loadAd(AdLoadParameters(activity)); idle()
        banner.setBannerRefreshTime(120)
        // Setting 120 after load leaves a refresh that falls due within 10 seconds; the next then
        // comes 120 seconds later, at 130.
        idle(10); assertEquals(4, events.size)
        idle(119); assertEquals(4, events.size)
        idle(1); assertEquals(6, events.size)
        banner.setBannerRefreshTime(121)
        assertNull(banner.refreshTime)
    }

    @Test
    fun settingsMadeBeforeStartReachTheSdk() {
        // Settings made before start are held and reach the SDK once it is created.
        MAdsSDK.setGDPRDataProtectionPolicy(true)
        MAdsSDK.setChildrenOnlinePrivacyProtection(true)
        MAdsSDK.setUserId("user-1")
        MAdsSDK.setTestMode(listOf("device-1"))
        MAdsSDK.setLoggingDebug(true)
        start()
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity))
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity))
        assertEquals("user-1", sdk.settings.userIdentifier)
        assertEquals(listOf("device-1"), sdk.settings.testDeviceAdvertisingIds)
        assertTrue(sdk.settings.isVerboseLoggingEnabled)
    }

    @Test
    fun settingsAfterStartAreForwardedToTheSdk() {
        start()
        MAdsSDK.setCCPADataProtectionPolicy(true)
        MAdsSDK.setChildrenOnlinePrivacyProtection(true)
        MAdsSDK.setUserId("user-2")
        MAdsSDK.setTestMode(listOf("device-2"))
        MAdsSDK.setLoggingDebug(true)
        // Each map entry becomes a "key:value" keyword on the SDK's targeting data.
        MAdsSDK.setSegment("whales", mapOf("level" to "10"))
        MAdsSDK.showMediationDebugger(); idle()
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity))
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity))
        assertEquals("user-2", sdk.settings.userIdentifier)
        assertEquals(listOf("device-2"), sdk.settings.testDeviceAdvertisingIds)
        assertTrue(sdk.settings.isVerboseLoggingEnabled)
        assertEquals("whales", sdk.userSegment.name)
        assertEquals(listOf("level:10"), sdk.targetingData.keywords)
        // The debugger call ends in a toast with this text.
        assertEquals("MAX Mediation Debugger", ShadowToast.getTextOfLatestToast())
    }
}
