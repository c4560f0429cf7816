package com.velsavio.madsandroidsdk.base.listener

/**
 * The game's listener for a banner; a banner has the same events as any other ad.
 */
interface IMediationAdBannerEventListener : IMediationAdEventListener
