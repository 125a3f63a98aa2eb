// Stands in for okhttputils' callback (com.zhy:okhttputils, not served).
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Turns a reply into a T off the main thread; the other calls come on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(T response);

    /** The request failed, was cancelled, got no 2xx reply, or its reply could not be parsed. */
    public abstract void onError(Request request, Exception e);

    /** The share of the request body sent so far, from 0 to 1. */
    public void inProgress(float progress) {
    }
}
