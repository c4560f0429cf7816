/*
 * Base class for one ad-mediation network adapter. Subclasses supply the abstract hooks, and the
 * internal entry points add logging or state checks before passing each call on to them.
 * Initialization runs like this: initialize claims the initializing flag under a lock, stores the
 * listener and a weak context, and rejects the call if the network is already initialized or the
 * parameters are invalid. Otherwise it starts initMediation on a background coroutine. The
 * subclass then ends the attempt by calling mediationInitializationSuccess or
 * mediationInitializationFailure, which clear the flag and notify the listener. Shared settings
 * such as the privacy policy, test ids and user id are read from MAdsSDK.
 */
package com.velsavio.madsandroidsdk.base

import android.content.Context
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptIn
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptOut
import com.velsavio.madsandroidsdk.utils.LogUtils
import com.velsavio.madsandroidsdk.utils.LoggerProperties
import com.velsavio.oneringandroid.logger.LogLevel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AMediationManager {
    /**
     * Listener to onInitialize to provide mediation initialization status
     */
    var listener: IMediationManagerListener? = null
    /**
     * Set inside the lock in initialize and cleared only by the success and failure callbacks.
     * While it is true, further initialize calls return without doing anything.
     */
    var initializing = false

    /**
     * This class's own record of a successful init. isInitialized also requires the subclass's
     * isMediationInitialized, so both must report true.
     */
    private var mediationSdkInitialized = false
    /**
     * Held weakly so that storing the init context does not stop it from being garbage-collected.
     */
    private var weakContext: WeakReference<Context>? = null

    abstract val mediation: Mediations
    abstract fun getMediationName(): String
    abstract fun getMediationAdapterVersion(): String
    abstract fun isMediationInitialized(): Boolean
    abstract fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy)
    abstract fun setMediationSegment(segmentName: String, segments: Map<String, String>)
    abstract fun setMediationUserId(userId: String)
    abstract fun setMediationTestMode(adId: List<String>)
    abstract fun setMediationTestNetwork(network: String)
    abstract fun setMediationLoggingDebug(debugLogs: Boolean)
    abstract fun setMediationChildrenOnlinePrivacyProtection(enabled: Boolean)
    abstract fun showMediationDebugger()

    abstract fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean
    /**
     * Runs on a Dispatchers.Default coroutine launched by initialize. Implementations must finish
     * by calling mediationInitializationSuccess or mediationInitializationFailure, otherwise
     * initializing stays true.
     */
    abstract suspend fun initMediation(context: Context, initParameters: MediationInitParameters)

    abstract fun createMediationBannerAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdBanner?

    abstract fun createMediationInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdInterstitial?

    abstract fun createMediationRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ): AMediationAdRewardedVideo?

    fun mediationInitializationFailure(reason: FailureReason, error: String? = null) {
        // Clearing both flags lets a later initialize call try again.
        mediationSdkInitialized = false
        initializing = false

        // A null error is logged as an empty string but reaches the listener as null.
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.OnMediationFailedToInitialized.property,
            arrayOf(getMediationName(), error ?: "")
        )

        listener?.onMediationFailedToInitialize(reason, error)
    }

    fun mediationInitializationSuccess() {
        // May be called from the background coroutine, so the listener can be notified off the
        // main thread.
        mediationSdkInitialized = true
        initializing = false

        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.OnMediationInitialized.property,
            arrayOf(getMediationName())
        )
        listener?.onMediationInitialized()
    }

    /**
     * These getters read MAdsSDK each time they are called, so adapters see the current global
     * values, which may be null if never set.
     */
    fun getDataProtectionPolicy(): DataProtectionPolicy? {
        return MAdsSDK.dataProtectionPolicy
    }

    fun getDebugLogs(): Boolean {
        return MAdsSDK.debugLogs
    }

    fun getTestModeIds(): List<String>? {
        return MAdsSDK.deviceIds
    }

    fun getUserId(): String? {
        return MAdsSDK.userId
    }

    fun getWeakContext(): WeakReference<Context>? {
        return weakContext
    }

    fun isMediationSdkInitialized(): Boolean {
        return mediationSdkInitialized
    }

    /**
     * Changes the flag without touching initializing and without notifying the listener.
     */
    fun setMediationSdkInitialized(initialized: Boolean) {
        mediationSdkInitialized = initialized
    }

    fun setWeakContext(weakContext: WeakReference<Context>?) {
        this.weakContext = weakContext
    }

    /**
     * The create wrappers only forward to the subclass, and a null result is passed back
     * unchanged.
     */
    internal fun createBannerAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdBanner? {
        return createMediationBannerAd(placementName, adEventListener)
    }

    internal fun createInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdInterstitial? {
        return createMediationInterstitialAd(placementName, adEventListener)
    }

    internal fun createRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ): AMediationAdRewardedVideo? {
        return createMediationRewardedVideoAd(placementName, adEventListener)
    }

    internal fun initialize(
        initParameters: MediationInitParameters,
        initializationListener: IMediationManagerListener
    ) {
        // Checking and setting the flag under the lock means two concurrent calls cannot both get
        // past this point. Only the flag is guarded; the steps after it run outside the lock.
        synchronized(this) {
            if (initializing) {
                return
            }
            initializing = true
        }
        // Stored before the checks below so that their failure callbacks reach this listener.
        this.listener = initializationListener
        weakContext = WeakReference(initParameters.context)

        val initStartTime = System.currentTimeMillis()

        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.Initialize.property,
            arrayOf(getMediationName(), initParameters.appKey, getMediationAdapterVersion())
        )

        // An already-initialized network is reported through the failure path, which also clears
        // initializing.
        if (isInitialized()) {
            mediationInitializationFailure(FailureReason.MediationAlreadyInitialized)
            return
        }

        // Invalid parameters are rejected before any network work starts.
        if (!validateMediationInitParameters(initParameters)) {
            mediationInitializationFailure(FailureReason.MediationInvalidInitParameters)
            return
        }

        // The scope is not tied to any lifecycle, and initialize returns at once. The outcome
        // arrives only through the callbacks.
        CoroutineScope(Dispatchers.Default).launch {
            // If the context has been collected, initMediation is skipped and no
            // success or failure callback fires, leaving initializing true so every later
            // initialize call returns early.
            weakContext?.get()?.let { context ->
                initMediation(context, initParameters)
            }
        }
    }

    internal fun isInitialized(): Boolean {
        // Both flags must agree. For example, if the local flag is true but the adapter reports
        // false, the result is false and initialize will proceed.
        val isInitialized = mediationSdkInitialized && isMediationInitialized()
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.IsInitialized.property,
            arrayOf(getMediationName(), isInitialized.toString())
        )
        return isInitialized
    }

    internal fun setDataProtectionPolicy(dataProtectionPolicy: DataProtectionPolicy) {
        // The policy is applied to the subclass first and logged afterwards. A policy that is
        // neither OptIn nor OptOut is still applied but not logged.
        setMediationDataProtectionPolicy(dataProtectionPolicy)

        when (dataProtectionPolicy) {
            is DataProtectionPolicyOptIn -> {
                LogUtils.logger.logFromProperty(
                    LogLevel.DEBUG,
                    LoggerProperties.SetDataProtectionPolicy.property,
                    arrayOf(dataProtectionPolicy.javaClass.simpleName + " - OptIn: " + dataProtectionPolicy.optIn)
                )
            }

            is DataProtectionPolicyOptOut -> {
                LogUtils.logger.logFromProperty(
                    LogLevel.DEBUG,
                    LoggerProperties.SetDataProtectionPolicy.property,
                    arrayOf(dataProtectionPolicy.javaClass.simpleName + " - OptOut: " + dataProtectionPolicy.optOut)
                )
            }
        }
    }

    internal fun setChildrenOnlinePrivacyProtection(enabled: Boolean) {
        setMediationChildrenOnlinePrivacyProtection(enabled)
    }

    internal fun showDebugger() {
        showMediationDebugger()
    }

    /**
     * This and the setters below follow the same order: log the call, then delegate to the
     * subclass hook.
     */
    internal fun setLoggingDebug(debugLogs: Boolean) {
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.SetLoggingDebug.property,
            arrayOf(getMediationName())
        )
        setMediationLoggingDebug(debugLogs)
    }

    internal fun setSegment(segmentName: String, segments: Map<String, String>) {
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.SetSegment.property,
            arrayOf(segmentName, getMediationName())
        )
        setMediationSegment(segmentName, segments)
    }

    internal fun setTestMode(adId: List<String>) {
        setMediationTestMode(adId)
    }

    internal fun setTestNetwork(network: String) {
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.SetTestNetwork.property,
            arrayOf(network, getMediationName())
        )
        setMediationTestNetwork(network)
    }

    internal fun setUserId(userId: String) {
        // The user id is written to the debug log as given.
        LogUtils.logger.logFromProperty(
            LogLevel.DEBUG,
            LoggerProperties.SetUserId.property,
            arrayOf(userId)
        )
        setMediationUserId(userId)
    }
}
