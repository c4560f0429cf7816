package com.velsavio.madsandroidsdk.parameters

import android.content.Context

/**
 * The context an ad loads in; the networks need an Activity.
 */
class AdLoadParameters(val context: Context)
