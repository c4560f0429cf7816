/*
 * Receives either the result string or the error of one JavaScript evaluation.
 */
package com.priterex.essentialkit.webview;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IEvaluateJavaScriptListener {

    void onFailure(ErrorInfo errorInfo);

    void onSuccess(String resultValue);
}
