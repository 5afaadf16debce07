// Stand-in for the beauty renderer's camera facing enum (com.faceunity.core, not published).
package com.faceunity.core.enumeration;

public enum CameraFacingEnum {
    CAMERA_FRONT,
    CAMERA_BACK
}
