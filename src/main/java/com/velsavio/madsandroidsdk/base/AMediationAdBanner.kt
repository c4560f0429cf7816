package com.velsavio.madsandroidsdk.base

import android.content.res.Resources
import android.view.View
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.utils.LogUtils
import com.velsavio.madsandroidsdk.utils.LoggerProperties
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * A banner: its view is placed by the game and refreshes itself while auto refresh is on. The
 * colour and refresh time are kept so a load made later applies them too.
 */
abstract class AMediationAdBanner(placementName: String, adEventListener: IMediationAdEventListener?) :
    AMediationAd(placementName, adEventListener) {

    /**
     * ARGB colour behind the banner.
     */
    var backgroundColor: Long? = null
        /**
         * Set only through setBannerBackgroundColor, which also passes the value to the network.
         */
        private set

    /**
     * Seconds between two refreshes.
     */
    var refreshTime: Long? = null
        private set

    abstract fun getBannerView(): View?
    abstract fun startAutoRefresh()
    abstract fun stopAutoRefresh()
    abstract fun destroyBannerAd()
    abstract fun setMediationBannerBackgroundColor()
    abstract fun setMediationBannerRefreshTime()

    /**
     * The value is stored first, because setMediationBannerBackgroundColor takes no argument and
     * reads backgroundColor.
     */
    fun setBannerBackgroundColor(color: Long) {
        backgroundColor = color
        setMediationBannerBackgroundColor()
    }

    /**
     * Stored first for the same reason. If the network refuses the value, invalidRefreshTimer sets
     * it back to null.
     */
    fun setBannerRefreshTime(seconds: Long) {
        refreshTime = seconds
        setMediationBannerRefreshTime()
    }

    /**
     * A refresh time the network refuses is dropped, so a later load does not apply it either.
     */
    protected fun invalidRefreshTimer() {
        LogUtils.logger.logFromProperty(
            LogLevel.ERROR,
            LoggerProperties.InvalidRefreshTime.property,
            arrayOf(refreshTime.toString(), placementName)
        )
        refreshTime = null
    }

    /**
     * This rounds to the nearest pixel using the system density rather than a context's density.
     * For example, 50 dp at density 2.75 is 137.5 + 0.5, which gives 138 px.
     */
    protected fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
