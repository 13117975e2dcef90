package com.alex.StartActivity.BillingUtil;

/**
 * Outcome of a billing operation: a response code (the billing library's, 0 = success, or one of
 * BillingHelper's own) and a message for the user.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message == null || message.trim().length() == 0 ? "Billing response " + response : message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
}
