package com.talreren.dce;

/**
 * <p>Thrown when a camera view method is given invalid input.</p>
 */
public class CameraEnhancerException extends Exception {

    private final int errorCode;

    public CameraEnhancerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * @return The error code, for example -10038 for an invalid parameter.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
