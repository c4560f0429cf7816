/*
 * Launches one HTTP request in the given coroutine scope, passing the callback to the handler's
 * file upload call when the request carries a file, or its plain request call otherwise.
 */
package com.velsavio.oneringandroid.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MakeRequestAction(
    private val request: HttpRequest,
    private val handler: HttpHandler,
    private val callback: (HttpResponse) -> Unit
) {

    operator fun invoke(coroutineScope: CoroutineScope) = coroutineScope.launch {
        val file = request.file
        // The Builder's setFile clears any body, so a file request sends no body.
        if (file != null) {
            handler.makeRequestToUploadFile(request, file, callback)
        } else {
            handler.makeHttpRequest(request, callback)
        }
    }
}
