package com.velsavio.madsandroidsdk

import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.mediation.MediationFactory
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyCCPA
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptIn
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptOut
import com.velsavio.madsandroidsdk.privacy.NoProtectionPolicy
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Locale

object MAdsSDK {

    /**
     * Null until initializeMediation finds an adapter; every setter forwards to it only when it
     * exists.
     */
    internal var mediationManager: AMediationManager? = null

    // START -- These variables are used to store the early 'setting' values \\
    internal var childrenOnlineProtectionPolicy: Boolean? = null
    /**
     * These early values are kept so a manager created later can pick up settings made before
     * initialization.
     */
    internal var debugLogs: Boolean = false
    internal var userId: String? = null
    internal var deviceIds: List<String>? = null
    /**
     * Defaults to no policy until the CCPA or GDPR setter replaces it.
     */
    internal var dataProtectionPolicy: DataProtectionPolicy = NoProtectionPolicy()

    // END -- These variables are used to store the early 'setting' values \\

    /**
     * @param parameters custom parameters for the used mediation
     * @param mediation is the mediation which aggregates all the others
     * @param listener to get events for this init call
     * This method will initialize the given mediation
     */
    fun initializeMediation(
        mediation: Mediations,
        parameters: MediationInitParameters,
        listener: IMediationManagerListener
    ) {
        // A call made while initialization is still in progress is ignored silently, without any
        // listener callback.
        if (mediationManager == null || mediationManager?.initializing == false) {
            if (mediationManager?.isInitialized() == true) {
                // Repeating initialization with the same mediation just reports success again,
                // without initializing a second time.
                if (mediation == mediationManager?.mediation) {
                    MediationUtils.logFromMessages(
                        LogLevel.DEBUG,
                        LogMessages.ONMEDIATIONINITIALIZED,
                        mediation.name
                    )
                    listener.onMediationInitialized()
                } else {
                    val errorMessage = "The MAds SDK has already initialized using another mediation."
                    MediationUtils.logFromMessages(
                        LogLevel.DEBUG,
                        LogMessages.ONMEDIATIONFAILEDTOINITIALIZE,
                        mediation.name,
                        errorMessage
                    )
                    // Only one mediation can be active; asking for a different one after
                    // initialization fails rather than switching.
                    listener.onMediationFailedToInitialize(FailureReason.MediationAlreadyInitialized, errorMessage)
                }
            } else if ((MediationFactory.createManager(mediation)?.also { mediationManager = it }) != null) {
                mediationManager?.run {
                    initialize(parameters, listener)
                }
            } else {
                // A null from the factory means no adapter exists for this mediation; the manager
                // stays null.
                val message = "MAds ${mediation.name} Mediation Adapter not found."
                MediationUtils.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, mediation.name, message)
                listener.onMediationFailedToInitialize(FailureReason.MediationNotAvailable, message)
            }
        }
    }

    /**
     * This method will indicate the mediation and allow to create a Banner Ad
     * @param placementName is the given name of the ad
     * @param adEventLister listener to get events from the created ad
     * @return The created Banner Ad
     */
    fun createBannerAd(
        placementName: String,
        adEventLister: IMediationAdBannerEventListener
    ): AMediationAdBanner? {
        // With no manager yet, ad creation logs the reason and returns null instead of failing.
        return if (mediationManager == null) {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEADFAILED,
                "Banner",
                "The mediation setup hasn't been called yet."
            )
            return null
        } else {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEAD,
                "Banner",
                placementName
            )
            // The result can still be null if the manager itself declines to create the ad.
            mediationManager?.createBannerAd(placementName, adEventLister)
        }
    }

    /**
     * This method will indicate the mediation and allow to create an Interstitial Ad
     * @param adEventLister listener to get events from the created ad
     * @param placementName is the given name of the ad
     * @return The created Interstitial Ad
     */
    fun createInterstitialAd(
        placementName: String,
        adEventLister: IMediationAdEventListener
    ): AMediationAdInterstitial? {
        return if (mediationManager == null) {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEADFAILED,
                "Interstitial",
                "The mediation setup hasn't been called yet."
            )
            return null
        } else {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEAD,
                "Interstitial",
                placementName
            )
            mediationManager?.createInterstitialAd(placementName, adEventLister)
        }

    }

    /**
     * This method will indicate the mediation and allow to create a Rewarded Video Ad
     * @param adEventLister listener to get events from the created ad
     * @param placementName is the given name of the ad
     * @return The created Rewarded Video Ad
     */
    fun createRewardedVideoAd(
        placementName: String,
        adEventLister: IMediationAdRewardedVideoEventListener
    ): AMediationAdRewardedVideo? {
        return if (mediationManager == null) {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEADFAILED,
                "RewardedVideo",
                "The mediation setup hasn't been called yet."
            )
            return null
        } else {
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.CREATEAD,
                "RewardedVideo",
                placementName
            )
            mediationManager?.createRewardedVideoAd(placementName, adEventLister)
        }
    }

    /**
     * @return is the mediation name being used
     */
    fun getMediationName(): String {
        // An empty name is returned when no mediation has been set up.
        return (mediationManager?.mediation?.mediationName ?: "").also {
            MediationUtils.logFromMessages(
                LogLevel.ERROR,
                LogMessages.GETMEDIATIONNAME,
                it
            )
        }
    }

    /**
     * Synchronized so that two concurrent start calls cannot both pass the null check and create
     * two managers.
     */
    @Synchronized
    fun startMediation(
        mediation: Mediations,
        initParameters: MediationInitParameters,
        mediationManagerListener: IMediationManagerListener
    ) {
        // Logs the build type and SDK version before delegating the actual initialization.
        MediationUtils.logFromMessages(LogLevel.INFO, LogMessages.STARTMEDIATION, mediation.name, "release".uppercase(Locale.ROOT), "1.7.1")
        initializeMediation(mediation, initParameters, mediationManagerListener)
    }

    /**
     * @return if the mediation has been initialized
     */
    fun isInitialized(): Boolean {
        // Reports false when no manager exists.
        val isInitialized = mediationManager?.isInitialized() ?: false
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ISINITIALIZED,
            isInitialized.toString()
        )
        return isInitialized
    }

    /**
     * Set mediation data protection policy opt out for CCPA
     */
    fun setCCPADataProtectionPolicy(optOut: Boolean) {
        val protectionPolicy: DataProtectionPolicyOptOut = DataProtectionPolicyCCPA(optOut)
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETDATAPROTECTIONPOLICY,
            "CCPA - OptOut: ${protectionPolicy.optOut}"
        )
        // The policy is applied to the current manager, if any, and also kept for one created
        // later; GDPR and CCPA share this field, so the last call wins.
        mediationManager?.setDataProtectionPolicy(protectionPolicy)
        dataProtectionPolicy = protectionPolicy
    }

    /**
     * Set children's online privacy protection
     */
    fun setChildrenOnlinePrivacyProtection(enabled: Boolean) {
        childrenOnlineProtectionPolicy = enabled
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETCHILDRENDATAPROTECTIONPOLICY,
            enabled.toString()
        )
        // Stored first so the value survives when no manager exists yet.
        mediationManager?.setChildrenOnlinePrivacyProtection(enabled)
    }

    /**
     * Set mediation data protection policy opt in for GDPR
     */
    fun setGDPRDataProtectionPolicy(optIn: Boolean) {
        val protectionPolicy: DataProtectionPolicyOptIn = DataProtectionPolicyGDPR(optIn)
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETDATAPROTECTIONPOLICY,
            "GDPR - OptIn: ${protectionPolicy.optIn}"
        )
        mediationManager?.setDataProtectionPolicy(protectionPolicy)
        dataProtectionPolicy = protectionPolicy
    }

    /**
     * Set ingame debugging logs
     */
    fun setLoggingDebug(debugLogs: Boolean) {
        // Debug mode lowers the logger threshold to DEBUG; turning it off raises the threshold to
        // INFO.
        if (debugLogs) {
            MediationUtils.setLoggerLevel(LogLevel.DEBUG)
            MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.SETLOGGINGDEBUG)
        } else {
            MediationUtils.setLoggerLevel(LogLevel.INFO)
        }
        this.debugLogs = debugLogs
        mediationManager?.setLoggingDebug(debugLogs)
    }

    /**
     * Define a segment for the current user.
     */
    fun setSegment(segmentName: String, segments: Map<String, String>) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETSEGMENT,
            segmentName,
            segments.toString()
        )
        // Segments are not stored, so calls made before initialization are not carried over to the
        // manager.
        mediationManager?.setSegment(segmentName, segments)
    }

    /**
     * Set the devices to be used in test ads
     */
    fun setTestMode(deviceIds: List<String>) {
        this.deviceIds = deviceIds
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETTESTDEVICEID,
            deviceIds.joinToString(",")
        )
        // The device list is kept for a later manager and forwarded to the current one, if any.
        mediationManager?.setTestMode(deviceIds)
    }

    /**
     * Get ad from given MAdsSDK mediated ad network
     */
    internal fun setTestNetwork(network: String?) =
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETTESTNETWORK,
            if(network.isNullOrEmpty()) "Mediation Network" else network
        ).also {
            mediationManager?.setTestNetwork(network.orEmpty())
        }

    /**
     * Define a user id for the current user.
     */
    fun setUserId(userId: String) {
        this.userId = userId
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SETUSERID,
            userId
        )
        // The user id is stored before forwarding so that a manager created later can use it.
        mediationManager?.setUserId(userId)
    }

    /**
     * Show debugging info
     */
    fun showMediationDebugger() {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SHOWDEBUGGER,
            mediationManager?.mediation?.name.orEmpty()
        )
        mediationManager?.showDebugger()
    }
}
