// Stand-in for the AppsFlyer SDK's CreateOneLinkHttpTask (not served): only its ResponseListener is used.
package com.appsflyer;

public final class CreateOneLinkHttpTask {
    private CreateOneLinkHttpTask() {
    }

    public interface ResponseListener {
        void onResponse(String oneLinkUrl);

        void onResponseError(String errorMessage);
    }
}
