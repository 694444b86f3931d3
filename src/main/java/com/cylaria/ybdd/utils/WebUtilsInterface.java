/*
 * Callback for HTTP results: status, Apache headers and raw body, plus the error on failure.
 */
package com.cylaria.ybdd.utils;

import org.apache.http.Header;

public interface WebUtilsInterface {
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);
    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error);
}
