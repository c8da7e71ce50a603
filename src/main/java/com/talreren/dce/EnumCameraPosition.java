/*
 * Pairs each camera position with an integer code, 0 for back and 1 for front, and fromValue scans
 * the constants to turn a code back into its constant.
 */
package com.talreren.dce;

/**
 * Camera position type.
 */
public enum EnumCameraPosition {
    /**
     * The rear camera.
     */
    CP_BACK(0),
    /**
     * The front camera.
     */
    CP_FRONT(1);
    private int value = 0;
    private EnumCameraPosition(int value) {
        this.value = value;
    }
    public static EnumCameraPosition fromValue(int value) {
        for (EnumCameraPosition enumCameraPosition : EnumCameraPosition.values()) {
            if (enumCameraPosition.value == value) {
                return enumCameraPosition;
            }
        }
        // Any code with no matching constant, such as 2 or -1, gives null, so callers must check
        // the result.
        return null;
    }
}
