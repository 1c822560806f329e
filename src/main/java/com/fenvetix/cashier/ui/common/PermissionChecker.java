package com.fenvetix.cashier.ui.common;

import android.hardware.Camera;

public class PermissionChecker {
    /** True when the camera can't be had (no camera, no permission, or another app holds it). */
    @SuppressWarnings("deprecation")
    public static boolean checkCameraPermission() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return true;
            }
            camera.release();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
