/*
 * Callback carrying a request id, response text and any exception.
 */
package com.quavazo.interfaces;

public interface OnHttpResponseListener {

  public void onHttpResponse(int id, String result, Exception exception);
}
