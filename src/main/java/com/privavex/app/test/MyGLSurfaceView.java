/*
 * Shows a textured sphere through SphereRenderer on a GLES 2.0 context and turns device rotation
 * into sphere rotation. Gyroscope readings reach onSensorChanged, where they are integrated over
 * time into per-axis radians, converted to degrees and posted to a Handler as an OrientationAngles
 * payload. The Handler subtracts the previous angles to get a per-event change and adds it to the
 * renderer's public rotation fields, which onDrawFrame reads. Sensors are registered in the
 * constructor, and unregisterSensors removes them again. setBitmap hands the image to the renderer
 * and rebuilds the sphere geometry.
 */
package com.privavex.app.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

/**
 * 自定义GlSurfaceView
 */
public class MyGLSurfaceView extends GLSurfaceView implements SensorEventListener {
    /**
     * Event time of the previous gyroscope reading, in nanoseconds. Zero means no reading yet, so
     * the first event only records its time.
     */
    private long lastTimestamp = 0;
    /**
     * Running integral of the gyroscope rates in radians about the device X, Y and Z axes. It is
     * never reset.
     */
    private float[] angles = new float[3];
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private Sensor accelerometer;
    private Sensor gyroscope;

    private Context context;
    private SphereRenderer renderer;

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // 设置GLES版本
        setEGLContextClientVersion(2);

        // 创建渲染器
        renderer = new SphereRenderer(context);

        // 设置渲染器
        setRenderer(renderer);

        // Field initializers, including handler, run right after super(), so the Handler already
        // exists before any sensor event can post to it.
        registerSensors();

    }

    /**
     * The renderer uploads the bitmap as a texture only in onSurfaceChanged, so a new bitmap shows
     * from the next surface change.
     */
    public void setBitmap(Bitmap bitmap) {
        renderer.setBitmap(bitmap);
        renderer.buildSphere();
    }

    private void registerSensors() {
        sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // All three listeners use this same callback, which branches on the sensor type, and each
        // gets the fastest delivery the device allows.
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            float totalAccel_ = (float) Math.sqrt(x * x + y * y + z * z);

        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float totalMag_x = sensorEvent.values[0];
            float totalMag_y = sensorEvent.values[1];
            float totalMag_z = sensorEvent.values[2];

        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (lastTimestamp != 0) {
                // Example: timestamps 1 000 000 000 and 1 016 000 000 ns give dT = 0.016 s.
                final float dT = (sensorEvent.timestamp - lastTimestamp) * 1e-9f;//换成秒timestamp的单位是纳秒
                // The rate in rad/s times the elapsed seconds gives the angle turned since the
                // last event, e.g. 0.5 rad/s over 0.016 s adds 0.008 rad.
                angles[0] += sensorEvent.values[0] * dT;//围绕X轴旋转的弧度
                angles[1] += sensorEvent.values[1] * dT;//围绕Y轴旋转的弧度
                angles[2] += sensorEvent.values[2] * dT;//围绕Z轴旋转的弧度
                float yxAngleY = (float) Math.toDegrees(angles[0]);//围绕X轴的旋转角度Y
                float yxAngleX = (float) Math.toDegrees(angles[1]);//围绕Y轴的旋转角度X
                float yxAngleZ = (float) Math.toDegrees(angles[2]);//围绕Z轴的旋转角度Z
                // The axes cross here: degrees of the X-axis integral go into angleY and of the
                // Y-axis integral into angleX. The Handler crosses them back when it fills
                // rotationX and rotationY.
                OrientationAngles orientationAngles = new OrientationAngles();
                orientationAngles.setAngleX(yxAngleX);
                orientationAngles.setAngleY(yxAngleY);
                orientationAngles.setAngleZ(yxAngleZ);
                Message msg = new Message();
                msg.what = 101;
                msg.obj = orientationAngles;
                handler.sendMessage(msg);
            }

            // Set after the check so that each later event measures its interval from the event
            // just before it.
            lastTimestamp = sensorEvent.timestamp;
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void unregisterSensors() {
        sensorManager.unregisterListener(this, magneticSensor);
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, gyroscope);
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * view. Message code 101 carries an OrientationAngles.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    OrientationAngles motion = (OrientationAngles) msg.obj;
                    float x = motion.getAngleX();
                    float y = motion.getAngleY();
                    float z = motion.getAngleZ();

                    // The per-event change is in degrees, e.g. lastY 10.0 and y 10.5 give vX 0.5,
                    // which is added to rotationX. Because the last values start at 0, the sums
                    // keep each rotation equal to the current integrated angle.
                    float vX = y - lastY;
                    float vY = x - lastX;
                    float vZ = z - lastZ;

                    renderer.rotationY += vY * 1.0f;
                    renderer.rotationX += vX * 1.0f;
                    renderer.rotationZ += vZ * 1.0f;
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    break;
            }
        }

    };

    /**
     * Angles from the previous message. They start at 0, so the first change equals the whole
     * integrated angle.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private static final float EPSILON = 0.000000001f;
}
