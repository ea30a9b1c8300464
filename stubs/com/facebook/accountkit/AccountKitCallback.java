// Stand-in for Facebook Account Kit's AccountKitCallback (service shut down): result of a request.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
