/*
 * Carries an integer errorCode alongside the usual message and cause. APIService builds it with
 * NETWORK_REQUEST_ERROR for requests that got no answer and ACCESS_TOKEN_PARSE_ERROR for unusable
 * replies. Listeners read the kind back through getErrorCode.
 */
package com.midano.qmwallet.utils.rlsb;

/**
 * A failed face-API request; the code tells what kind of failure it was.
 */
public class FaceException extends Exception {
    /** The request did not get an answer. */
    public static final int NETWORK_REQUEST_ERROR = 10000;
    /** The answer carried no usable access token. */
    public static final int ACCESS_TOKEN_PARSE_ERROR = 110;

    /**
     * Final, set once by either constructor.
     */
    private final int errorCode;

    public FaceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FaceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
