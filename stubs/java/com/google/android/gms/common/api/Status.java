// Stand-in for Google Play services' Status (not available here): a result code as in CommonStatusCodes.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0, SIGN_IN_REQUIRED = 4, INTERNAL_ERROR = 8, CANCELED = 16;
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= SUCCESS;
    }

    public boolean isCanceled() {
        return statusCode == CANCELED;
    }
}
