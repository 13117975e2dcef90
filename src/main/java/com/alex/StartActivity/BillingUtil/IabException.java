package com.alex.StartActivity.BillingUtil;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    /**
     * Set by every constructor, since all of them route through the last one.
     */
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    
    public IabException(IabResult r) {
        this(r, null);
    }
    
    /**
     * The exception message is taken from the result's message. The cause may be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    public IabResult getResult() { return mResult; }
}
