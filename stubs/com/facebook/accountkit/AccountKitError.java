// Stand-in for Facebook Account Kit's AccountKitError (service shut down): an error and its type.
package com.facebook.accountkit;

public final class AccountKitError {

    public enum Type {
        NETWORK_CONNECTION_ERROR("Account Kit is not available");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
