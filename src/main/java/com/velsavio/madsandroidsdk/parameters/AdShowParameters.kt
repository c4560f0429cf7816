package com.velsavio.madsandroidsdk.parameters

import android.content.Context

/**
 * The context an ad shows in, and the game's custom parameters handed on to the network.
 */
class AdShowParameters(val context: Context, val customParameters: Map<String, String>? = null)
