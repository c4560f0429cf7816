package com.velsavio.madsandroidsdk.parameters

import android.content.Context

/**
 * What the game gives to start a mediation: the context the network runs in and the app key it
 * knows the game by.
 */
class MediationInitParameters(val context: Context, val appKey: String)
