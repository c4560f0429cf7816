package com.velsavio.baconandroidsdk

/**
 * What a consent request hands back to the game.
 */
sealed class ConsentResult {
    /** The stored TCF consent string and whether all purpose consents were given. */
    data class Success(val tcString: String, val hasValidPurposeConsents: Boolean) : ConsentResult()

    /** The code tells the failed step apart (3: loading or showing the form); the message is the error's. */
    data class Failure(val code: Int, val message: String) : ConsentResult()
}
