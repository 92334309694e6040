/*
 * Bridges Android motion sensors, touch gestures and display rotation to a native rotation handler
 * through JNI, and keeps a Java-side copy of the fused viewing rotation. The constructor creates
 * the native handler and release() destroys it. In between, startSensorFusion registers the
 * accelerometer, magnetometer and gyroscope listeners. onSensorChanged caches the latest
 * accelerometer and magnetometer vectors, and on each gyroscope event it hands all three to the
 * native fusion and reads back the resulting quaternion. Every sensor event also pushes pending
 * display-rotation and down-rotation changes to native code, so those settings reach the native
 * side only while sensors deliver events. Registered RotationListeners hear about both new viewing
 * rotations and display rotation changes.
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

import fi.solnotec.logging.Logger;
import fi.solnotec.math.Quaternion2;
import fi.solnotec.math.Vector3f2;

import java.util.LinkedHashSet;

/**
 * A class for handling the Orion runtime rotation. This class is a wrapper which is used to transfer
 * sensor, touch input and viewport rotations events from the Java side to the JNI side.
 */
public class OrionSensorFusion implements SensorEventListener {

    /** Tag for log messages. */
    private final static String TAG = "OrionSensorFusion";

    private static double smoothingFactor = 0.5;

    /** The rotation listener called when new rotation has been computed. */
    public interface RotationListener {

        /**
         * Called when new viewing rotation has been computed.
         * @param viewing_rotation Current viewing rotation
         */
        void onViewingRotationChanged(Quaternion2 viewing_rotation);

        /**
         * Called when screen rotation has been changed. The rotation is given in degrees, i.e ,one
         * of [0, 90, 180, 270].
         * @param screen_rotation Current screen rotation in degrees.
         */
        void onRotationChanged(int screen_rotation);
    }

    // State values //

    /** The context of the activity. */
    private Context context;

    /** The window manager which is used to access rotation information from the OS. */
    private WindowManager window_manager;

    /** The sensor manager which is used to access motion sensors. */
    private SensorManager sensor_manager;

    /** The accelerometer sensor. */
    private Sensor accelerometer;

    /** The magnetometer sensor. */
    private Sensor magnetometer;

    /** The gyroscope sensor. */
    private Sensor gyroscope;

    /** True if accelerometer listener was successfully registered. */
    private boolean accel_registered;

    /** True if magnetometer listener was successfully registered. */
    private boolean mag_registered;

    /** True if gyroscope listener was successfully registered. */
    private boolean gyro_registered;

    /** The maximum difference for 'smoothing' the value */
    private float mSmoothingLimit = 100f;

    /** True if new accelerometer data has been received. To start the rotation correction,
     * gyroscope requires accelerometer data.
     */
    private boolean accel_data_received = false;

    /** True if new magnetometer data has been received. To start the rotation correction,
     * gyroscope requires magnetometer data.
     */
    private boolean mag_data_received = false;

    /** True if start has been attempted via ::startSensorFusion();. */
    private boolean start_attempted = false;

    /** True if sensor fusion was successfully started. */
    private boolean is_active = false;

    /** True if sensor fusion is enabled. */
    private boolean is_enabled = false;

    /** True if sensor fusion start has been requested. */
    private boolean is_requested = true;

    /** True if the magnetometer is used in sensor fusion. If false, sensor fusion runs without a magnetometer. */
    private boolean use_magnetometer = true;

    // Vectors //

    /** Latest readings from accelerometer sensor. */
    private float a_x = 0, a_y = 0, a_z = 1;

    /** Latest readings from magnetometer sensor. */
    private float m_x = 1, m_y = 0, m_z = 0;

    /** Approximation to Earth gravity acceleration along z axis. In fact, the actual value varies slightly. */
    private double gravity = 9.81;

    // Keeping track of screen rotation (i.e. rotation of the device) //

    /** The requested screen rotation. Used to force a certain orientation. */
    private int requested_rotation = 0;

    /** Current screen rotation in degrees. */
    private int current_rotation = 0;

    /** True to allow device auto rotation. When false, the requested rotation is applied. */
    private boolean auto_rotation = true;

    /** True to allow applying dynamic downrotation updates so that this viewport's downrotation
     * corresponds to the reported down direction. Alternatively the down rotation can be set to be fixed.
     * See #setDownRotation.
     */
    private boolean downRotationEnabled = true;

    /** Fixed down rotation set via #setDownRotation. */
    private float downRotation = 0;

    /** True if the down rotation settings have not yet been passed to the native side. */
    private boolean downRotationDirty = false;

    /** If false, touch rotation events are ignored. */
    private boolean rotationEnabled = true;

    // Rotation //

    /** The current viewing rotation of the camera, i.e. sensor fusion output. */
    private Quaternion2 viewingRotation = new Quaternion2();

    /** Last timestamp when gyroscope was called. Used to compute time passed. */
    private long lastTimestamp;

    // IO //

    /** List of listeners interested in listening to rotation events. */
    private LinkedHashSet<RotationListener> listeners = new LinkedHashSet<RotationListener>();

    /**
     * Creates a sensor fusion handler for given activity.
     * @param context The Orion activity.
     */
    public OrionSensorFusion(Context context) {
        // The context is kept so that initSensors can fetch the sensor service later. The window
        // manager is looked up once here and is queried on every sensor event by
        // updateScreenRotation.
        this.context = context;
        this.window_manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // Creates the native rotation handler that all native methods of this object act on;
        // release() is its counterpart and destroys it.
        this.nativeRotationHandlerCreate();
    }

    /**
     * Passes touch event screen displacement to internal touch event handler.
     * @param delta_x Touch difference along x axis in pixels.
     * @param delta_y Touch difference along y axis in pixels.
     * @param velocity_x The touch event velocity along x-axis.
     * @param velocity_y The touch event velocity along y-axis.
     */
    public void touchMoved(float delta_x, float delta_y, float velocity_x, float velocity_y) {
        // Touch movement is always forwarded, unlike touchRotated, which rotationEnabled can
        // suppress.
        this.nativeTouchMoved(delta_x, delta_y, velocity_x, velocity_y);
    }

    /**
     * Passes touch event rotation displacement to internal touch event handler.
     * @param delta_angle The angle difference between two rotation events.
     */
    public void touchRotated(float delta_angle) {
        // When rotationEnabled is false the rotation delta is dropped rather than stored, so
        // gestures made while disabled are lost.
        if (this.rotationEnabled)
            this.nativeTouchRotated(delta_angle);
    }

    /**
     * Set if touch rotation events are passed to the native side.
     * @param is_enabled true if touch rotation is enabled.
     */
    public void setRotationEnabled(boolean is_enabled) {
        this.rotationEnabled = is_enabled;
    }

    /**
     * Return true if touch rotation events are passed to the native side.
     */
    public boolean isRotationEnabled() {
        return this.rotationEnabled;
    }

    /**
     * Increases the zoom of the native viewport by the given zoom factor. If you need to set the
     * zoom directly to any value disregarding the current zoom level use the function
     * setViewportZoom() instead.
     * @param zoom_factor The factor of zoom added to the current zoom.
     * @return The zoom factor of the native side.
     */
    public float increaseViewportZoom(float zoom_factor) {
        return this.nativeViewportZoomIncrease(zoom_factor);
    }

    /**
     * Returns the current zoom factor.
     */
    public float getViewportZoom() {
        return this.nativeViewportZoomGet();
    }

    /**
     * Sets the zoom ratio of the native viewport.
     * @param zoom_factor The new zoom factor.
     * @return The new zoom factor of the native side.
     */
    public float setViewportZoom(float zoom_factor) {
        return this.nativeViewportZoomSet(zoom_factor);
    }

    /**
     * Sets the viewport field of view in radians.
     *
     * @param viewport_fov The new viewport fov in radians.
     * @param width The width of the viewport window.
     * @param height The height of the viewport window.
     */
    public float setViewportFov(float viewport_fov, float width, float height) {
        return this.nativeViewportFOVRadiansSet(viewport_fov, width, height);
    }

    /**
     * Sets the viewport field of view in degrees. All three values are converted from degrees to radians.
     *
     * @param viewport_fov_degrees The new viewport fov in degrees.
     * @param width The width of the viewport window.
     * @param height The height of the viewport window.
     */
    public float setViewportFovDegrees(float viewport_fov_degrees, float width, float height) {
        // 0.017453292 is pi/180, so 90 degrees becomes about 1.5707964 radians. Width and height
        // are scaled by the same factor before they reach setViewportFov.
        float viewport_fov_radians = viewport_fov_degrees * 0.017453292F;
        float width_radians = width * 0.017453292F;
        float height_radians = height * 0.017453292F;
        return this.setViewportFov(viewport_fov_radians, width_radians, height_radians);
    }

    /**
     * Sets the number of active pointers in the multitouch event.
     * @param pointer_count The number of active pointers.
     * @see android.view.MotionEvent
     */
    public void setTouchPointerCount(int pointer_count) {
        this.nativeTouchPointerCountChanged(pointer_count);
    }

    /**
     * Sets the viewing rotation by directly overwriting it with the given quantities.
     * @param s Scalar component of quaternion.
     * @param v_x The x-component of quaternion.
     * @param v_y The y-component of quaternion.
     * @param v_z The z-component of quaternion.
     */
    public void setViewingRotationComponents(float s, float v_x, float v_y, float v_z) {
        // The final false is passed as do_update_all_viewports to the native setter;
        // setViewingRotation passes the same flag.
        this.nativeViewingRotationSet(s, v_x, v_y, v_z, false);
    }

    /**
     * Sets the viewing rotation directly with the given quaternion. The quaternion should be
     * normalized before calling this.
     * @param q Viewing rotation.
     */
    public void setViewingRotation(Quaternion2 q) {
        // A null quaternion is ignored; otherwise w is sent as the scalar part, followed by x, y
        // and z.
        if (q != null)
            this.nativeViewingRotationSet(q.w, q.x, q.y, q.z, false);
    }

    /**
     * Resets the viewing rotation so that the resulting view group goes just at the horizon.
     * @param pitch The pitch angle.
     */
    public void setViewingRotationAtHorizon(float pitch) {
        // Unlike the two rotation setters above, this passes true as
        // update_all_viewports_up_vectors.
        this.nativeViewingRotationSetAtHorizon(pitch, true);
    }

    /**
     * Notifies that activity has been stopped and releases resources associated to the object.
     */
    public void release() {
        // Destroys the native handler created in the constructor. Sensor listeners are not
        // unregistered here; stopSensorFusion does that and is a separate call.
        this.nativeRotationHandlerDestroy();
    }

    /**
     * Starts sensor fusion by registering the accelerometer, magnetometer (if used) and gyroscope
     * listeners.
     *
     * @return true if sensor fusion is running after the call, false if it has not been requested
     *         or the sensors could not be registered.
     */
    public boolean startSensorFusion() {

        // The result defaults to the request flag. If fusion was not requested the method returns
        // false, and if it is already enabled it returns true without registering the sensors
        // again.
        boolean did_start = this.is_requested;

        // Registration happens only when fusion is requested and not already running, so repeated
        // calls do not register the listeners twice.
        if (this.is_requested && !this.is_enabled) {
            // Sensor handles are looked up anew on every start because releaseSensors nulls them
            // on stop or failure.
            this.initSensors(); // Init sensors

            // Register sensor listeners for accelerometer, magnetometer and gyroscope.
            this.accel_registered = this.sensor_manager.registerListener(this, this.accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);

            // When the magnetometer is not used it is neither registered nor required, and
            // mag_registered keeps whatever value it had before.
            if (this.use_magnetometer){
                this.mag_registered = this.sensor_manager.registerListener(this, this.magnetometer,
                        SensorManager.SENSOR_DELAY_FASTEST);
            }
            this.gyro_registered = this.sensor_manager.registerListener(this, this.gyroscope,
                    SensorManager.SENSOR_DELAY_FASTEST);

            // Records that a start was tried, which stops isSensorFusionActive from probing the
            // sensors again.
            this.start_attempted = true;

            // Success needs the accelerometer and gyroscope registrations, plus the magnetometer
            // registration only when the magnetometer is used.
            if (this.accel_registered && (!this.use_magnetometer || this.mag_registered) && this.gyro_registered) {
                did_start = true;
                this.is_active = true;
                this.is_enabled = true;
                Logger.debug(TAG, "Orientation sensors fusion enabled");
            } else {
                did_start = false;
                // A partial registration is undone here. Clearing is_requested makes later
                // startSensorFusion calls return false at once, until setSensorFusionEnabled(true)
                // raises the request again.
                this.releaseSensors();
                this.is_active = false;
                this.is_requested = false;

                Logger.debug(TAG, "Orientation sensors could not be enabled");
            }
        }

        return did_start;
    }

    public void stopSensorFusion() {
        // Unregisters the sensors only if fusion was running. is_requested is left unchanged, so a
        // later startSensorFusion registers them again.
        if (this.is_enabled) {
            this.releaseSensors();
            this.is_enabled = false;
            Logger.debug(TAG, "Orientation sensor fusion disabled");
        }
    }

    public void setDownRotationEnabled(boolean enable) {
        // Only an actual change marks the setting dirty; applyDownRotation pushes it to native
        // code on the next sensor event.
        if (this.downRotationEnabled != enable){
            this.downRotationEnabled = enable;
            this.downRotationDirty = true;
        }
    }

    public void setDownRotation(float downRotDeg) {
        // The call takes effect when dynamic updates are on or when the angle differs from the
        // stored one. In both cases the fixed angle is stored and dynamic updates are switched
        // off. For example, setDownRotation(30) while dynamic mode is on sends 30 and disables
        // dynamic updates on the next sensor event.
        if (this.downRotationEnabled || downRotDeg != this.downRotation) {
            this.downRotation = downRotDeg;
            this.downRotationEnabled = false;
            this.downRotationDirty = true;
        }
    }

    public void setAutoRotation(boolean auto_rotation) {
        // Read on every sensor event: when true the display rotation is polled, otherwise
        // requested_rotation is applied.
        this.auto_rotation = auto_rotation;
    }

    public void setRequestedRotation(int degrees) {
        // Applied on the next sensor event, only while auto rotation is off and only if it differs
        // from the current rotation.
        this.requested_rotation = degrees;
    }

    /**
     * Initializes accelerometer, magnetometer and gyroscope sensors. The sensors are used for
     * correcting gyroscope's drift.
     */
    private void initSensors() {

        // getDefaultSensor leaves a field null when the device has no sensor of that type.
        this.sensor_manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // Get accelerometer sensor.
        this.accelerometer = this.sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Get magnetometer sensor.
        if (this.use_magnetometer){
            // When the magnetometer is not used, this field keeps its previous value, which is
            // null after releaseSensors.
            this.magnetometer = this.sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        // Get gyroscope sensor.
        this.gyroscope = this.sensor_manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Unregisters the sensor listeners (accelerometer, magnetometer and gyroscope) and releases the sensors.
     */
    private void releaseSensors() {
        // Requires sensor_manager to be set, which holds after initSensors; both callers run only
        // after it.
        this.sensor_manager.unregisterListener(this, this.accelerometer);

        if (this.magnetometer != null)
            this.sensor_manager.unregisterListener(this, this.magnetometer);

        this.sensor_manager.unregisterListener(this, this.gyroscope);

        // Dropping the handles forces initSensors to run again on the next start.
        this.sensor_manager = null;
        this.accelerometer = null;
        this.magnetometer = null;
        this.gyroscope = null;
    }

    /**
     * @return Returns true if sensor fusion has been requested.
     */
    public boolean isSensorFusionRequested() {
        return this.is_requested;
    }

    /**
     * @return Returns true if sensor fusion has been successfully enabled.
     */
    public boolean isSensorFusionEnabled() {
        return this.is_enabled;
    }

    /**
     * If starting sensor fusion has not been attempted yet, starts and stops it once to find out
     * whether the sensors are available.
     * @return is_active.
     */
    public boolean isSensorFusionActive() {

        // The first query registers and then unregisters the sensors once to learn whether they
        // are available. A failed probe also clears is_requested inside startSensorFusion.
        if(!this.start_attempted) {
            this.startSensorFusion();
            this.stopSensorFusion();
        }

        return this.is_active;
    }

    /**
     * Enables or disables sensor fusion and updates the ::is_requested flag accordingly.
     * @return true if sensor fusion is enabled after the call.
     */
    public boolean setSensorFusionEnabled(boolean enable) {
        boolean enable_sf_updates = false;

        // is_requested is raised first because startSensorFusion does nothing unless it is set. It
        // is then overwritten with the real outcome, so a failed start leaves the request cleared.
        if (enable && !this.is_requested) {
            this.is_requested = true;

            enable_sf_updates = this.startSensorFusion();
            this.is_requested = enable_sf_updates;

            if (this.is_requested) {
                // The native side is told to resume rotation updates only when the sensors
                // actually started.
                this.nativeSensorFusionSetEnabled(true, true);
            }
        } else if (!enable && this.is_requested) {
            // Disabling turns off native rotation updates and clears the request, but it leaves
            // the sensor listeners registered and is_enabled set; stopSensorFusion unregisters
            // them.
            this.nativeSensorFusionSetEnabled(false, true);
            this.is_requested = false;
        } else {
            // When nothing changes, the current request state is returned as is.
            enable_sf_updates = this.is_requested;
        }

        return enable_sf_updates;
    }

    /**
     * Sets whether the magnetometer is used. Unregisters the magnetometer listener if it is
     * no longer used and resets the magnetometer readings.
     */
    public void setUseMagnetometer(boolean useMagnetometer) {
        this.use_magnetometer = useMagnetometer;

        // Stop listening to the magnetometer if it is no longer used
        if (this.magnetometer != null && !this.use_magnetometer) {
            // Only a magnetometer still held from initSensors is unregistered here. Turning the
            // magnetometer back on takes effect at the next initSensors, that is, the next start.
            this.sensor_manager.unregisterListener(this, this.magnetometer);
            this.magnetometer = null;
            this.mag_registered = false;
        }

        // The cached magnetometer vector is zeroed on every call, whether the magnetometer is
        // turned on or off, and stays zero until a new magnetometer event arrives.
        this.m_x = this.m_y = this.m_z = 0;
    }

    /**
     * @param listener Rotation listener to be added.
     */
    public void addListener(RotationListener listener) {
        // The set notifies listeners in insertion order and ignores a listener that is already
        // present.
        this.listeners.add(listener);
    }

    /**
     * @param listener Rotation listener to be removed.
     */
    public void removeListener(RotationListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Creates and returns a copy of the viewing rotation. The returned quaternion can be modified.
     * @return A copy of the viewing rotation.
     */
    public Quaternion2 getViewingRotation() {
        // Returns a copy. Listeners, in contrast, receive the internal instance that updateFusion
        // overwrites on each gyroscope event.
        return new Quaternion2(this.viewingRotation);
    }

    /**
     * Unused SensorEventListener callback.
     * @param sensor Sensor.
     * @param accuracy New sensor accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * This method is periodically called a high frequency. The frequency is dependent on
     * the registration sensor delay parameter, which has been set to SENSOR_DELAY_FASTEST.
     * In this method the raw accelerometer, magnetometer and gyroscopes values are passed to
     * the native sensor fusion implementation which updates the viewing rotation by modifying
     * fused rotation quaternions.
     * @param event A changed sensor event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // values[0..2] are read for every sensor type and hold that sensor's x, y and z axes.
        // Which cache they land in depends on the sensor type checked below.
        float pitch = event.values[0], yaw = event.values[1], roll = event.values[2];

        // Display rotation is reconciled before any sensor data is used, so the native side has
        // the current orientation before the next fusion update.
        if (this.auto_rotation) {
            if (this.updateScreenRotation()){
                this.applyRotation(this.current_rotation);
            }
        } else if (this.requested_rotation != this.current_rotation) {
            // applyRotation sets current_rotation to the requested value, so this branch fires
            // only once per new request.
            this.applyRotation(this.requested_rotation);
        }

        // Pending down-rotation settings are flushed here, so they reach native code only while
        // sensor events arrive.
        this.applyDownRotation();

        // Both are checked when gyro updates happen.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            a_x = pitch;
            a_y = yaw;
            a_z = roll;
            // Gyroscope updates are withheld until this flag, and the magnetometer flag when the
            // magnetometer is used, have been set once; no shown code clears them again.
            accel_data_received = true;
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            m_x = pitch;
            m_y = yaw;
            m_z = roll;
            mag_data_received = true;
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            // Event timestamps are in nanoseconds, so dividing by 1,000,000 gives milliseconds;
            // for timestamps 2,000,000,000 and 2,016,000,000, delta_time is 16. The first
            // gyroscope event measures against a lastTimestamp of 0, which gives a large gap that
            // the check below rejects unless the timestamp itself is under 500 ms.
            long delta_time = (event.timestamp - lastTimestamp) / 1000000;
            // The timestamp is stored even when the update is skipped, so after a stall the next
            // event measures from the skipped one and fusion resumes.
            lastTimestamp = event.timestamp;

            // Skip gyro updates that arrive 500 ms or more after the previous one.
            if ( this.is_enabled && delta_time < 500
                    && (!this.use_magnetometer || this.mag_data_received) && this.accel_data_received) {
                // Gyroscope readings are passed straight through, together with the cached
                // accelerometer and magnetometer vectors.
                this.updateFusion(pitch,yaw,roll,delta_time);
            }
        }
    }

    /**
     * Finds the perspective coordinates slightly into the scene at the given screen (x,y)
     * coordinates.
     * @param x Touch x position.
     * @param y Touch y position.
     * @return The perspective coordinates at this position, or null if not available.
     */
    public Vector3f2 getPerspectiveCoordinates(float x, float y) {

        Vector3f2 perspective = null;
        float[] perspective_result = this.nativeGetPerspectiveCoordinates(x, y);

        // A null result from native code means no coordinates are available and is passed on as
        // null; otherwise the first three array entries become x, y and z.
        if (perspective_result != null) {
            perspective  = new Vector3f2(perspective_result[0], perspective_result[1], perspective_result[2]);
        }

        return perspective;
    }

    /**
     * Finds the scene world coordinates slightly into the scene at the given screen (x,y) coordinates.
     * @param x Touch x position.
     * @param y Touch y position.
     * @return The scene coordinates at this position, or null if not available.
     */
    public Vector3f2 getSceneCoordinates(float x, float y) {

        Vector3f2 scene = null;
        float[] scene_result = this.nativeGetSceneCoordinates(x, y);

        // Uses the same null handling as getPerspectiveCoordinates.
        if (scene_result != null) {
            scene  = new Vector3f2(scene_result[0], scene_result[1], scene_result[2]);
        }

        return scene;
    }

    private void updateFusion(float pitch, float yaw, float roll, long delta_time) {
        // The magnetometer values are passed even when the magnetometer is unused; in that case
        // they hold the zeros set by setUseMagnetometer.
        this.nativeSensorFusionUpdate(
                this.a_x, this.a_y, this.a_z, // Acceleration
                this.m_x, this.m_y, this.m_z, // Magnetometer
                pitch, yaw, roll, delta_time);

        // The rotation is read back with the external rotation included and copied into the shared
        // viewingRotation, so the array must have at least four entries.
        float[] result = this.nativeViewingRotationGet(true);
        this.viewingRotation.set(result[0], result[1], result[2], result[3]);

        // Each listener gets the same mutable instance, which changes again on the next update, so
        // a listener that keeps it needs its own copy.
        for (RotationListener listener : this.listeners) {
            listener.onViewingRotationChanged(this.viewingRotation);
        }
    }

    /**
     * Updates current screen rotation.
     * @return true if the screen rotation has changed.
     */
    private boolean updateScreenRotation() {

        boolean did_change = false;
        // Display.getRotation returns a Surface.ROTATION_* constant, which is converted here to
        // degrees.
        int new_rotation = rotationToDegrees(this.window_manager.getDefaultDisplay().getRotation());

        // Only log and report if rotation has changed
        if (new_rotation != this.current_rotation) {

            // current_rotation is updated here, and applyRotation sets it again to the same value
            // when the caller reacts to the true result.
            this.current_rotation = new_rotation;

            if (this.current_rotation == 0) {
                Log.d(TAG,"onSurfaceChanged: Screen set to natural rotation");
            } else if (this.current_rotation == 90) {
                Log.d(TAG,"onSurfaceChanged: Screen rotated 90 degrees to the left");
            } else if (this.current_rotation == 270) {
                Log.d(TAG,"onSurfaceChanged: Screen rotated 90 degrees to the right");
            } else if (this.current_rotation == 180) {
                Log.d(TAG,"onSurfaceChanged: Screen rotated upside down");
            } else {
                Log.w(TAG,"onSurfaceChanged: Custom screen rotation: " + this.current_rotation);
            }

            did_change = true;
        }

        return did_change;
    }

    /**
     * Converts one of the screen rotation values (0,1,2,3) to corresponding degrees (0,90,180,270).
     * @param rotation The screen rotation.
     * @return The rotation in degrees.
     */
    private int rotationToDegrees(int rotation) {

        // Any value other than the four Surface constants maps to 0 degrees.
        int rotation_degrees = 0;

        if (rotation == Surface.ROTATION_0) {
            rotation_degrees = 0;
        } else if (rotation == Surface.ROTATION_90) {
            rotation_degrees = 90;
        } else if (rotation == Surface.ROTATION_270) {
            rotation_degrees = 270;
        } else if (rotation == Surface.ROTATION_180) {
            rotation_degrees = 180;
        }

        return rotation_degrees;
    }

    /**
     * Applies new rotation to rotation handler. The new rotation is given in degrees (0,90,180,270).
     * @param new_rotation New rotation in degrees.
     */
    private void applyRotation(int new_rotation) {

        this.current_rotation = new_rotation;
        // The native side is updated before listeners are told, so a listener that queries native
        // state sees the new rotation.
        this.nativeDisplayRotationSet(this.current_rotation);

        for (RotationListener listener : this.listeners) {
            listener.onRotationChanged(this.current_rotation);
        }

    }

    private void applyDownRotation(){
        // Clearing the flag first means each change is sent only once.
        if (this.downRotationDirty){
            this.downRotationDirty = false;

            // Pass the fixed down rotation when dynamic updates are disabled
            if (!this.downRotationEnabled) {
                // The fixed angle is sent before dynamic updates are disabled; when dynamic
                // updates are on, only the enable flag is sent.
                this.nativeViewportDownRotationSet(this.downRotation);
            }
            this.nativeViewportDownRotationUpdatesEnabled(this.downRotationEnabled);
        }
    }

    private native void nativeRotationHandlerCreate();

    private native void nativeRotationHandlerDestroy();

    private native void nativeRotationHandlerReset(float s, float v_x, float v_y, float v_z, boolean update_all_viewports_up_vectors);

    private native void nativeViewingRotationSetAtHorizon(float pitch, boolean update_all_viewports_up_vectors);

    private native void nativeViewingRotationSet(float s, float v_x, float v_y, float v_x_, boolean do_update_all_viewports);

    private native void nativeTouchMoved(float delta_x, float delta_y, float velocity_x, float velocity_y);

    private native void nativeViewingRotationUpdate();

    private native void nativeTouchRotated(float delta_angle);

    private native void nativeViewportDownRotationUpdatesEnabled(boolean downRotationEnabled);

    private native float nativeViewportZoomIncrease(float zoom_factor);

    private native float nativeViewportZoomGet();

    private native float nativeViewportZoomSet(float zoom_multiplier);

    private native float nativeViewportFOVRadiansSet(float viewport_fov, float width, float height);

    private native void nativeTouchPointerCountChanged(int count);

    private native void nativeDisplayRotationSet(int device_orientation);

    /**
     * delta_time arrives in milliseconds, as computed in onSensorChanged.
     */
    private native void nativeSensorFusionUpdate(float a_x, float a_y, float a_z, float m_x, float m_y, float m_z, float wx, float wy, float wz, long delta_time);

    private native void nativeViewportDownRotationSet(float down_rotation);

    private native void nativeSensorFusionSetEnabled(boolean enable_requested_rotation_updates, boolean use_auto_reset);

    private native float[] nativeGetPerspectiveCoordinates(float screen_x, float screen_y);

    private native float[] nativeGetSceneCoordinates(float screen_x, float screen_y);

    /**
     * Returns the rotation as a float array, which updateFusion copies into viewingRotation.
     */
    private native float[] nativeViewingRotationGet(boolean do_include_external_rotation);
}
