/*
 * Holds three float angles that MyGLSurfaceView fills in degrees and sends to its Handler as the
 * payload of message code 101.
 */
package com.privavex.app.test;

public class OrientationAngles {
    float angleY;
    float angleX;
    float angleZ;

    public float getAngleY() {
        return angleY;
    }

    public void setAngleY(float angleY) {
        this.angleY = angleY;
    }

    public float getAngleX() {
        return angleX;
    }

    public void setAngleX(float angleX) {
        this.angleX = angleX;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(float angleZ) {
        this.angleZ = angleZ;
    }
}
