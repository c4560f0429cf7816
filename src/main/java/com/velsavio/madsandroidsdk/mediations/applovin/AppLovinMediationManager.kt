/*
 * Adapts the mediation manager to AppLovin MAX. initMediation creates the AppLovinSdk from the app
 * key, pushes the stored privacy, user, test and logging settings into it, then starts it and
 * reports success from its callback. Each setter other than the two privacy ones writes through
 * appLovinSdk or its settings with safe calls, so before initMediation they change nothing. The
 * privacy setters go through a context instead. The create methods wrap a new AppLovin banner,
 * interstitial or rewarded video around the game's listener.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyCCPA
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR

/**
 * The AppLovin MAX adapter. The settings reach the SDK once it exists; those made earlier are
 * handed to it when it is created in initMediation.
 */
object AppLovinMediationManager : AMediationManager() {
    /**
     * Null until initMediation creates it.
     */
    var appLovinSdk: AppLovinSdk? = null

    override val mediation = Mediations.AppLovin

    override fun getMediationName(): String = mediation.mediationName

    override fun getMediationAdapterVersion(): String = "1.7.1"

    /**
     * False while appLovinSdk is null, since the safe call yields null and null == true is false;
     * true only once the SDK's isInitialized is true.
     */
    override fun isMediationInitialized(): Boolean = appLovinSdk?.isInitialized == true

    /**
     * Only the app key is checked: "" fails, and any non-empty key passes whatever its form.
     */
    override fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean =
        initParameters.appKey.isNotEmpty()

    override suspend fun initMediation(context: Context, initParameters: MediationInitParameters) {
        // Must come first: the setter calls below reach MAX through appLovinSdk, and while it is
        // still null they would do nothing.
        appLovinSdk = AppLovinSdk.getInstance(initParameters.appKey, AppLovinSdkSettings(context), context)
        // Null values are skipped, so a setting never made leaves MAX's default in place.
        getDataProtectionPolicy()?.let { setMediationDataProtectionPolicy(it) }
        MAdsSDK.childrenOnlineProtectionPolicy?.let { setMediationChildrenOnlinePrivacyProtection(it) }
        getUserId()?.let { setMediationUserId(it) }
        getTestModeIds()?.let { setMediationTestMode(it) }
        setMediationLoggingDebug(getDebugLogs())
        // Settings are pushed before initializeSdk so MAX starts with them; success is reported
        // only from its completion callback.
        appLovinSdk?.initializeSdk { mediationInitializationSuccess() }
    }

    /**
     * MAX keeps the privacy choices per app, so they need a context rather than the SDK.
     */
    override fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy) {
        // With no context available the policy is dropped without a log.
        val context = getWeakContext()?.get() ?: return
        // Only GDPR and CCPA map to MAX; NoProtectionPolicy or any other policy matches no branch
        // and changes nothing.
        when (dataProtection) {
            is DataProtectionPolicyGDPR -> AppLovinPrivacySettings.setHasUserConsent(dataProtection.optIn, context)
            is DataProtectionPolicyCCPA -> AppLovinPrivacySettings.setDoNotSell(dataProtection.optOut, context)
        }
    }

    override fun setMediationChildrenOnlinePrivacyProtection(enabled: Boolean) {
        getWeakContext()?.get()?.let { AppLovinPrivacySettings.setIsAgeRestrictedUser(enabled, it) }
    }

    /**
     * The segment's values go to MAX as "key:value" keywords.
     */
    override fun setMediationSegment(segmentName: String, segments: Map<String, String>) {
        appLovinSdk?.userSegment?.name = segmentName
        // For segments {"level"="5", "tier"="gold"} MAX gets ["level:5", "tier:gold"], in the
        // map's iteration order, replacing any earlier keywords.
        appLovinSdk?.targetingData?.keywords = segments.map { "${it.key}:${it.value}" }
    }

    override fun setMediationUserId(userId: String) {
        appLovinSdk?.settings?.userIdentifier = userId
    }

    override fun setMediationTestMode(adId: List<String>) {
        appLovinSdk?.settings?.testDeviceAdvertisingIds = adId
    }

    override fun setMediationTestNetwork(network: String) {
        appLovinSdk?.settings?.setExtraParameter("test_mode_network", network)
    }

    override fun setMediationLoggingDebug(debugLogs: Boolean) {
        appLovinSdk?.settings?.setVerboseLogging(debugLogs)
    }

    override fun showMediationDebugger() {
        ShowMediationDebuggerAction().run()
    }

    /**
     * Each call builds a new ad object; nothing is kept per placement.
     */
    override fun createMediationBannerAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdBanner = AppLovinBanner(placementName, adEventListener)

    override fun createMediationInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdInterstitial = AppLovinInterstitialAd(placementName, adEventListener)

    override fun createMediationRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ): AMediationAdRewardedVideo = AppLovinRewardedVideoAd(placementName, adEventListener)
}
