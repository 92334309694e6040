package com.privavex.app.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The panorama picture view turns its sphere by the gyroscope's integrated rotation. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaViewTest {

    @Test
    public void theGyroscopeTurnsTheSphere() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        MyGLSurfaceView view = new MyGLSurfaceView(app);
        SphereRenderer renderer = ReflectionHelpers.getField(view, "renderer");

        // 0.5 rad/s about device X and 0.25 rad/s about device Y for one second, on a device up for ten days
        long upTenDays = 864_000_000_000_000L;
        view.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(upTenDays).setValues(new float[] {0.5f, 0.25f, 0f}).build());
        view.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(upTenDays + 1_000_000_000L).setValues(new float[] {0.5f, 0.25f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Math.toDegrees(0.5), renderer.rotationX, 0.01);
        assertEquals(Math.toDegrees(0.25), renderer.rotationY, 0.01);
        assertEquals(0f, renderer.rotationZ, 0.0001);
        view.unregisterSensors();
    }
}
