/*
 * Wraps a ValueCallback as Serializable and passes each value straight to it; the wrapped callback
 * must not be null.
 */
package com.priterex.essentialkit.webview;

import android.webkit.ValueCallback;

import java.io.Serializable;

public class SerialisedValueCallback<T> implements Serializable, ValueCallback<T>{

    ValueCallback<T> cachedCallback;

    public SerialisedValueCallback(ValueCallback<T> valueCallback){
        this.cachedCallback = valueCallback;
    }

    public void onReceiveValue(T o){
        cachedCallback.onReceiveValue(o);
    }

}
