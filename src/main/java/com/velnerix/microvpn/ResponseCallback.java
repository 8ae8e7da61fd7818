/*
 * Receives exactly one outcome per ApiClient request, on that request's background thread.
 */
package com.velnerix.microvpn;

import java.io.IOException;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject response);

    void onFailure(IOException ioException);

    void onMessage(String message);
}
