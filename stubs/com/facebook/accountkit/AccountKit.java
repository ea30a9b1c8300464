// Stand-in for Facebook Account Kit's AccountKit (the service was shut down): no account can be
// read, every request answers with an error.
package com.facebook.accountkit;

public final class AccountKit {
    private AccountKit() {
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        callback.onError(new AccountKitError(AccountKitError.Type.NETWORK_CONNECTION_ERROR));
    }
}
