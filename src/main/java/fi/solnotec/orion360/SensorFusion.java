/*
 * Fuses accelerometer, optional magnetometer and gyroscope readings in a native rotation handler
 * and publishes the resulting viewing rotation and display rotation to registered
 * OrientationListeners. The constructor creates the native handler and destroy() frees it.
 * enable() registers the sensor listeners; onSensorChanged caches accelerometer and magnetometer
 * readings, and each gyroscope event drives one native fusion update whose rotation is then read
 * back and broadcast. Every sensor event also first pushes any pending display-rotation or
 * down-rotation change to the native side. Touch, zoom, field-of-view and coordinate queries are
 * passed straight to native calls.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import fi.solnotec.math.Quaternion2;
import fi.solnotec.math.Vector3f2;
import fi.solnotec.logging.Logger;

import java.util.LinkedHashSet;

/**
 * Generates virtual camera orientation by fusing data from the accelerometer, magnetometer and
 * gyroscope sensors in Android devices. The display rotation is taken into account during the
 * fusion process.
 *
 * <p>
 * Custom inputs, such as touch, can be fed with {@link #touchMoved(float, float, float, float)} and
 * {@link #touchRotated(float)}. The sensor fusion can be kept enabled or instead
 * disabled with {@link #disable()}.
 *
 * <p>
 * To get notified about the generated orientation, add {@link OrientationListener}
 * with the
 * {@link #addListener(OrientationListener)} method. There are also some other settings
 * that can be configured.
 *
 */
public class SensorFusion implements SensorEventListener {
  private static final String TAG = "SensorFusion";
  private static double smoothing = 0.5;

  /**
   * Sensor timestamp, in nanoseconds, of the previous gyroscope event; starts at 0.
   */
  private long lastTimestamp;

  private Context context;
  private WindowManager windowManager;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private Sensor magnetometer;
  private Sensor gyroscope;
  private boolean accelerometerRegistered;
  private boolean magnetometerRegistered;
  private boolean gyroscopeRegistered;

  private float rateLimit = 100;

  /**
   * Gyroscope-driven fusion waits until these readings have arrived at least once.
   */
  private boolean accelerometerReceived = false;
  private boolean magnetometerReceived = false;

  /**
   * Set to true once {@link #enable()} has attempted to register the sensor listeners.
   */
  private boolean listenersRegistered = false;

  /**
   * When true, the orientation sensors have been successfully registered.
   */
  private boolean fusionReady = false;

  /**
   * When true, the orientation fusion is enabled, meaning the sensor listeners are registered.
   */
  private boolean fusionEnabled = false;

  /**
   * When true, the sensor fusion is allowed to be enabled. Set by {@link #setEnabled(boolean)} and
   * cleared when the sensors could not be enabled.
   */
  private boolean enabledRequested = true;

  private boolean useMagnetometer = true;

  /**
   * Default vectors passed to the native update until real readings replace them.
   */
  private float accelX = 0;
  private float accelY = 0;
  private float accelZ = 1;

  private float magnetX = 1;
  private float magnetY = 0;
  private float magnetZ = 0;

  @SuppressWarnings("unused") private double gravity = 9.81;

  /**
   * Applied only while autoRotation is false.
   */
  private int requestedRotation = 0;
  /**
   * Degrees last applied to the native handler and announced to listeners.
   */
  private int displayRotation = 0;
  private boolean autoRotation = true;

  private boolean downRotationAuto = true;
  private float downRotation = 0;
  /**
   * Set by the down-rotation setters and consumed by applyDownRotation on the next sensor event.
   */
  private boolean downRotationChanged = false;
  /**
   * One instance is overwritten and handed to listeners on every update, so a listener that keeps
   * it will see later values.
   */
  private Quaternion2 viewingRotation = new Quaternion2();

  /**
   * Listeners are notified in insertion order and adding the same listener twice has no effect.
   */
  private LinkedHashSet<OrientationListener> listeners = new LinkedHashSet<OrientationListener>();

  /**
   * Create a new sensor fusion. Notice that the fusion may not be ready even if enabled with
   * {@link #enable()}. You should check if the fusion is ready with the method {@link #isFusionReady()}
   * after enabling the fusion.
   */
  public SensorFusion(Context context) {
    this.context = context;
    // Queried on each sensor event while autoRotation is on to detect screen rotation.
    this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    // Must be paired with destroy() to free the native handler.
    nativeRotationHandlerCreate();
  }

  public void touchMoved(float x, float y, float dx, float dy) {
    nativeTouchMoved(x, y, dx, dy);
  }

  public void touchRotated(float degrees) {
    nativeTouchRotated(degrees);
  }

  public float increaseZoom(float zoom) {
    return nativeViewportZoomIncrease(zoom);
  }

  public float getZoom() {
    return nativeViewportZoomGet();
  }

  public float setZoom(float zoom) {
    return nativeViewportZoomSet(zoom);
  }

  public float setFovRadians(float x, float y, float z) {
    return nativeViewportFOVRadiansSet(x, y, z);
  }
  public float setFovDegrees(float x, float y, float z) {
    // Multiplies by pi/180, so 90 degrees becomes about 1.5708 radians.
    return setFovRadians(x * 0.017453292F, y * 0.017453292F,
        0.017453292F * z);
  }

  public void setTouchPointerCount(int count) {
    nativeTouchPointerCountChanged(count);
  }

  public void setViewingRotation(float a, float b, float c, float d) {
    nativeViewingRotationSet(a, b, c, d, false);
  }

  public void setViewingRotationQuaternion(Quaternion2 rotation) {
    if (rotation != null) {
      nativeViewingRotationSet(rotation.x, rotation.y, rotation.z, rotation.w, false);
    }
  }

  public void setViewingRotationAtHorizon(float roll) {
    nativeViewingRotationSetAtHorizon(roll, true);
  }

  public void destroy() {
    nativeRotationHandlerDestroy();
  }

  /**
   * Returns false without touching sensors when enabling has been disallowed, and true without
   * re-registering when fusion is already enabled.
   */
  public boolean enable() {
    boolean success = true;
    if (enabledRequested) {
      if (!fusionEnabled) {
        // Enable sensors
        initSensors();
        // Accelerometer and magnetometer use the fastest rate, the gyroscope the game rate;
        // gyroscope events are what trigger fusion updates.
        accelerometerRegistered = sensorManager.registerListener(this, accelerometer, SensorManager
            .SENSOR_DELAY_FASTEST);
        if (useMagnetometer) {
          magnetometerRegistered = sensorManager.registerListener(this, magnetometer,
              SensorManager.SENSOR_DELAY_FASTEST);
        }
        gyroscopeRegistered = sensorManager.registerListener(this, gyroscope, SensorManager
            .SENSOR_DELAY_GAME);
        listenersRegistered = true;
        // Check that all required sensor listeners were registered
        if (accelerometerRegistered && (!useMagnetometer || magnetometerRegistered)
            && gyroscopeRegistered) {
          fusionReady = true;
          fusionEnabled = true;
          Logger.debug(TAG, "Orientation sensors fusion enabled");
        } else {
          // Any failed registration unregisters everything and clears enabledRequested, so later
          // enable() calls return false until setEnabled(true).
          releaseSensors();
          fusionReady = false;
          enabledRequested = false;
          Logger.debug(TAG, "Orientation sensors could not be enabled");
          success = false;
        }
      } // else: fusion already enabled
    } else {
      success = false;
    }
    return success;
  }

  /**
   * Leaves enabledRequested unchanged, so a later enable() can register the sensors again.
   */
  public void disable() {
    if (fusionEnabled) {
      releaseSensors();
      fusionEnabled = false;
      Logger.debug(TAG, "Orientation sensor fusion disabled");
    }
  }

  public void setDownRotationAuto(boolean auto) {
    if (downRotationAuto != auto) {
      downRotationAuto = auto;
      downRotationChanged = true;
    }
  }

  public void setDownRotation(float rotation) {
    // Switches to manual mode; a repeat of the same angle while already manual is ignored, e.g. 30
    // then 30 marks one change.
    if (downRotationAuto || rotation != downRotation) {
      downRotation = rotation;
      downRotationAuto = false;
      downRotationChanged = true;
    }
  }

  public void setAutoRotation(boolean auto) {
    autoRotation = auto;
  }

  public void setRequestedRotation(int requested) {
    requestedRotation = requested;
  }

  private void initSensors() {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Left null when the magnetometer is not used, so releaseSensors skips it.
    if (useMagnetometer) {
      magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }
    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
  }

  private void releaseSensors() {
    sensorManager.unregisterListener(this, accelerometer);
    if (magnetometer != null) {
      sensorManager.unregisterListener(this, magnetometer);
    }
    sensorManager.unregisterListener(this, gyroscope);
    // Nulled so the next enable() obtains fresh sensor references.
    sensorManager = null;
    accelerometer = null;
    magnetometer = null;
    gyroscope = null;
  }

  public boolean isEnabled() {
    return enabledRequested;
  }

  public boolean isFusionEnabled() {
    return fusionEnabled;
  }

  public boolean isFusionReady() {
    // Probes once by enabling and immediately disabling, so readiness is known without leaving
    // sensors registered; a failed probe also clears enabledRequested.
    if (!listenersRegistered) {
      enable();
      disable();
    }
    return fusionReady;
  }

  public boolean setEnabled(boolean enable) {
    boolean success = false;
    // enabledRequested is set true first because enable() does nothing while it is false; native
    // fusion is switched on only if registration succeeds.
    if (enable && !enabledRequested) {
      enabledRequested = true;
      enabledRequested = enable();
      if (enabledRequested) {
        nativeSensorFusionSetEnabled(true, true);
      }
      success = enabledRequested;
    } else if (!enable && enabledRequested) {
      // Only the native fusion and the flag are turned off; registered sensor listeners stay until
      // disable().
      nativeSensorFusionSetEnabled(false, true);
      enabledRequested = false;
    } else {
      // Because the flag starts true, a first setEnabled(true) lands here and registers nothing;
      // enable() does the registering.
      success = enabledRequested;
    }
    return success;
  }

  public void setUseMagnetometer(boolean use) {
    useMagnetometer = use;
    if (magnetometer != null && !useMagnetometer) {
      sensorManager.unregisterListener(this, magnetometer);
      magnetometer = null;
      magnetometerRegistered = false;
    }
    // Zeroes the cached field reading whether the magnetometer is turned on or off, so the native
    // update gets (0, 0, 0) until a new magnetometer event arrives.
    magnetX = magnetY = magnetZ = 0;
  }

  public void addListener(OrientationListener listener) {
    listeners.add(listener);
  }

  public void removeListener(OrientationListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    // Display rotation is checked on events from every sensor, before the reading itself is
    // stored.
    if (autoRotation) {
      if (updateDisplayRotation()) {
        applyDisplayRotation(displayRotation);
      }
    } else {
      // In manual mode the requested angle is pushed only when it differs from the one last
      // applied.
      if (requestedRotation != displayRotation) {
        applyDisplayRotation(requestedRotation);
      }
    }
    applyDownRotation();
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      accelX = x;
      accelY = y;
      accelZ = z;
      accelerometerReceived = true;
    }
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      magnetX = x;
      magnetY = y;
      magnetZ = z;
      magnetometerReceived = true;
    }
    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
      // Nanoseconds to milliseconds: timestamps 1,000,000,000 and 1,020,000,000 give 20.
      long deltaMillis = (event.timestamp - lastTimestamp) / 1000000L;
      lastTimestamp = event.timestamp;
      // Gaps of 500 ms or more, such as the first event when lastTimestamp is still 0, are
      // skipped, but the timestamp is still stored so the next event gets a short delta.
      if (fusionEnabled && deltaMillis < 500 && (!useMagnetometer || magnetometerReceived)
          && accelerometerReceived) {
        updateFusion(x, y, z, deltaMillis);
      }
    }
  }

  public Vector3f2 getPerspectiveCoordinates(float x, float y) {
    Vector3f2 result = null;
    float[] values = nativeGetPerspectiveCoordinates(x, y);
    // Null whenever the native call returns null, so callers must check the result.
    if (values != null) {
      result = new Vector3f2(values[0], values[1], values[2]);
    }
    return result;
  }

  public Vector3f2 getSceneCoordinates(float pX, float pY) {
    Vector3f2 result = null;
    float[] values = nativeGetSceneCoordinates(pX, pY);
    if (values != null) {
      result = new Vector3f2(values[0], values[1], values[2]);
    }
    return result;
  }

  private void updateFusion(float gX, float gY, float gZ, long deltaMillis) {
    nativeSensorFusionUpdate(accelX, accelY, accelZ, magnetX, magnetY, magnetZ, gX, gY, gZ,
        deltaMillis);
    // Reads back the fused rotation as four values and copies them into the shared quaternion
    // before notifying.
    float[] viewingRotationXYZW = nativeViewingRotationGet(true);
    viewingRotation.set(viewingRotationXYZW[0], viewingRotationXYZW[1], viewingRotationXYZW[2],
        viewingRotationXYZW[3]);
    for (OrientationListener listener : listeners) {
      listener.onViewingRotationChanged(viewingRotation);
    }
  }

  private boolean updateDisplayRotation() {
    int newDisplayRotation = rotationToDegrees(
        windowManager.getDefaultDisplay().getRotation());
    // Returns true only on a change; displayRotation is updated here, so the caller applies the
    // new value.
    if (newDisplayRotation != displayRotation) {
      displayRotation = newDisplayRotation;
      if (displayRotation == 0) {
        Log.d(TAG, "onSurfaceChanged: Screen set to natural rotation");
      } else if (displayRotation == 90) {
        Log.d(TAG, "onSurfaceChanged: Screen rotated 90 degrees to the left");
      } else if (displayRotation == 270) {
        Log.d(TAG, "onSurfaceChanged: Screen rotated 90 degrees to the right");
      } else if (displayRotation == 180) {
        Log.d(TAG, "onSurfaceChanged: Screen rotated upside down");
      } else {
        Log.w(TAG, "onSurfaceChanged: Custom screen rotation: " + displayRotation);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Maps Surface rotation constants to degrees; any other value becomes 0.
   */
  private int rotationToDegrees(int rotation) {
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      default:
        break;
    }
    return degrees;
  }

  /**
   * Stores, pushes to native and notifies listeners, in that order.
   */
  private void applyDisplayRotation(int rotation) {
    displayRotation = rotation;
    nativeDisplayRotationSet(displayRotation);
    for (OrientationListener listener : listeners) {
      listener.onDisplayRotationChanged(displayRotation);
    }
  }

  private void applyDownRotation() {
    if (downRotationChanged) {
      // Cleared first so the change is applied once; in manual mode the angle is set before native
      // automatic updates are turned off, while auto mode only re-enables them.
      downRotationChanged = false;
      if (!downRotationAuto) {
        nativeViewportDownRotationSet(downRotation);
      }
      nativeViewportDownRotationUpdatesEnabled(downRotationAuto);
    }
  }

  private native void nativeRotationHandlerCreate();
  private native void nativeTouchMoved(float pX, float pY, float mDX, float mDY);
  private native void nativeTouchRotated(float degrees);
  private native float nativeViewportZoomIncrease(float dZoom);
  private native float nativeViewportZoomSet(float zoom);
  private native float nativeViewportZoomGet();
  private native float nativeViewportFOVRadiansSet(float h, float v, float d);
  private native void nativeTouchPointerCountChanged(int count);
  private native void nativeViewingRotationSet(float a, float b, float c, float d, boolean notify);
  private native void nativeViewingRotationSetAtHorizon(float roll, boolean notify);
  @SuppressWarnings("unused") private native void nativeViewingRotationUpdate();
  private native float[] nativeViewingRotationGet(boolean notify);
  private native void nativeViewportDownRotationSet(float rotation);
  private native void nativeViewportDownRotationUpdatesEnabled(boolean enabled);
  private native void nativeDisplayRotationSet(int rotation);
  private native void nativeRotationHandlerDestroy();
  private native void nativeRotationHandlerReset(float a, float b, float c, float d, boolean notify);
  private native void nativeSensorFusionSetEnabled(boolean enable, boolean replaceBaseFrame);
  private native void nativeSensorFusionUpdate(float aX, float aY, float aZ, float mX, float mY, float mZ, float gX, float gY, float gZ, long deltaMillis);
  private native float[] nativeGetPerspectiveCoordinates(float x, float y);
  private native float[] nativeGetSceneCoordinates(float x, float y);

  /**
   * Interface for getting notifications about changes in the virtual camera orientation and display
   * rotation.
   *
   */
  public interface OrientationListener {
    /**
     * Receives 0, 90, 180 or 270 in auto mode, or the requestedRotation value as given in manual
     * mode.
     */
    public void onDisplayRotationChanged(int degrees);
    /**
     * Always receives the same shared instance, overwritten on each fusion update.
     */
    public void onViewingRotationChanged(Quaternion2 rotation);
  }
}
