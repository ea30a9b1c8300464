/*
 * Callback for a request that delivers raw String results, with before, progress and after hooks.
 */
package com.quavazo.api.okhttps.okcallback;

public interface ResultCall {
    void onBefore();
    void onError(String msg);
    void onSuccess(String result);
    void inProgress(float progress);
    void onAfter();
}
