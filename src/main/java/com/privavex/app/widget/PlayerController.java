/*
 * Overlays playback controls on a 360° video player (OrionVideoView) and also reads the
 * accelerometer and magnetometer to track device orientation. The host calls setMediaPlayer and
 * setOrionPlayer before setAnchorView, because inflating the controls immediately reads the
 * player's state. A Handler drives two loops on the view's thread: a progress refresh that repeats
 * every 500 ms while playback runs, and a one-shot auto-hide. Button clicks change local flags
 * (muted, splitScreen, sensorEnabled) and push them to the audio stream or the video view. Status
 * callbacks from the video view restart or stop the progress loop.
 */
package com.privavex.app.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privavex.app.R;

import fi.solnotec.orion360.OrionVideoView;
import fi.solnotec.orion360.ViewConfig;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A FrameLayout that is both the sensor listener and the video status listener, so it must outlive
 * neither registration without onDestroy being called.
 */
public class PlayerController extends FrameLayout implements SensorEventListener,
        OrionVideoView.OnStatusChangeListener {

    final static String TAG = "PlayerController";

    /**
     * Message codes for PlayerHandler; only MSG_PROGRESS and MSG_HIDE are handled there.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_AUX = 2;
    private static final int MSG_HIDE = 3;

    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * Delay after show or showWithTimeout before MSG_HIDE makes the controls invisible.
     */
    private static int HIDE_DELAY_MS = 8000;

    private View controlView;
    private ViewGroup anchorView;
    /**
     * Set once this view has been added to an anchor; isShown needs it alongside visibility.
     */
    private boolean attached;

    private Context context;
    private MediaController.MediaPlayerControl mediaPlayer;
    private OrionVideoView videoView;
    private AudioManager audioManager;

    private PlayerHandler handler;
    private FinishListener finishListener;

    private ImageButton playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageButton muteButton;
    private TextView splitButton;
    private TextView sensorButton;
    private TextView closeButton;

    private int counter = 0;

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        }
    };

    private boolean muted = false;
    private boolean splitScreen = false;
    private boolean sensorEnabled = true;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Latest raw readings per sensor, combined on every event of either type into rotationMatrix
     * and then orientationAngles (azimuth, pitch, roll in radians).
     */
    private float[] accelValues = new float[3];
    private float[] magnetValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    /**
     * Orientation in degrees from the last sensor event; only rollDegrees is read elsewhere, by
     * applyConfig.
     */
    private float rollDegrees = 0;
    private float azimuthDegrees = 0;
    private float pitchDegrees = 0;

    /**
     * Mesh parameters passed to ViewConfig.setOrientation; values the library rejects make
     * applyConfig return false.
     */
    private int meshRings = 102;
    private int meshSegments = 50;
    private int meshRadius = 152;

    /**
     * Toggles by asking the player whether it is playing; the icon itself is refreshed later by
     * onStatusChange on PAUSED or STARTED.
     */
    private OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "Play/pause: onClick()");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTrackingTouch()");
            handler.removeMessages(MSG_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTrackingTouch()");
            mediaPlayer.seekTo(seekBar.getProgress());
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    /**
     * Mutes the whole music stream, not just this player, which is why onPause and onResume also
     * touch it.
     */
    private OnClickListener muteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "Mute on/off: onClick()");
            muted = !muted;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
            updateMuteIcon();
        }
    };

    /**
     * Reapplies the view configuration without the roll-based rotation, switching between split
     * and full view mode.
     */
    private OnClickListener splitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "Mute on/off: onClick()");
            splitScreen = !splitScreen;
            applyConfig(false);
            updateSplitLabel();
        }
    };

    /**
     * Turns the video view's own sensor fusion on or off; the sensors registered here keep running
     * either way.
     */
    private OnClickListener sensorClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            sensorEnabled = !sensorEnabled;
            videoView.setSensorFusionEnabled(sensorEnabled);
            updateSensorLabel();
        }
    };

    /**
     * Closing is delegated entirely to the listener; with none set the click does nothing.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };


    public PlayerController(Context context) {
        super(context);
        initialize(context);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Builds a config from a copy of the current one, forces mode, viewport, pan, zoom and mesh,
     * and reports whether the video view accepted it. With animate, the cast binds before the
     * division, so roll 45.7° gives (int)45/90 = 0.5 and a second argument of 0.5, while roll -90°
     * gives 0.
     */
    public boolean applyConfig(boolean animate) {
        if (animate) {
            videoView.setViewingRotation(1.0f, 1.0f - Math.abs(
                    (int) rollDegrees / 90.0f), 0.0f, 0.0f);
        }

        ViewConfig config = videoView.getCurrentConfigCopy();
        if (splitScreen) {
            config.setViewMode(ViewConfig.ViewMode.SPLIT_HORIZONTAL);
        } else {
            config.setViewMode(ViewConfig.ViewMode.FULL);
        }
        videoView.setOrientationMagnetometer(false);
        config.setViewport(1.0f, 0.0f, 0.0f, 0.0f);

        config.setPan(0.0f, 0.0f);
        config.setZoom(1.0f);
        config.setOrientation(meshRings, meshSegments, meshRadius);

        // Stays false when applyConfig throws ConfigException, which is logged instead of
        // propagated.
        boolean result = false;
        try {
            videoView.applyConfig(config);
            result = true;
        } catch (ViewConfig.ConfigException e) {
            Log.e(TAG, "Custom mesh configuration is invalid");
        }

        return result;
    }

    /**
     * Inflates the layout, wires each control to its listener and fills it from the current player
     * state, so mediaPlayer must already be set.
     */
    private View createControlView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controlView = inflater.inflate(R.layout.player_controller, null);

        playButton = (ImageButton) controlView.findViewById(R.id.playbutton);
        playButton.setOnClickListener(playClickListener);
        updatePlayIcon();

        positionText = (TextView) controlView.findViewById(R.id.position);
        updatePosition();

        durationText = (TextView) controlView.findViewById(R.id.duration);
        updateDuration();

        seekBar = (SeekBar) controlView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        updateSeekBar();

        muteButton = (ImageButton) controlView.findViewById(R.id.audiobutton);
        muteButton.setOnClickListener(muteClickListener);
        updateMuteIcon();

        splitButton = (TextView) controlView.findViewById(R.id.splitButton);
        splitButton.setOnClickListener(splitClickListener);
        updateSplitLabel();

        sensorButton = (TextView) controlView.findViewById(R.id.sensorButton);
        sensorButton.setOnClickListener(sensorClickListener);
        updateSensorLabel();

        closeButton = (TextView) controlView.findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);

        return controlView;
    }

    /**
     * Only the progress loop is cancelled; a pending MSG_HIDE is left as is.
     */
    public void hide()
    {
        Log.d(TAG, "hide()");
        setVisibility(INVISIBLE);
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Unlike the View default, which checks ancestors, this reports true only after setAnchorView
     * and while this view itself is VISIBLE.
     */
    @Override
    public boolean isShown() {
        return attached && getVisibility() == VISIBLE;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * The sensor listeners are registered in the constructor, so this is their only release point.
     */
    public void onDestroy() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Unmutes the system stream while paused so the mute does not outlast the screen, but keeps
     * the muted flag so onResume can restore it.
     */
    public void onPause() {
        handler.removeMessages(MSG_PROGRESS);
        if (muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        }
    }

    public void onResume() {
        handler.sendEmptyMessage(MSG_PROGRESS);
        if (muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Each event replaces one reading and recomputes orientation from both, using whatever the
     * other sensor last reported.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values;
        }

        // The boolean result is not checked; when it is false, rotationMatrix keeps its earlier
        // contents and getOrientation repeats the earlier angles.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        StringBuffer sb = new StringBuffer();
        for (float f : orientationAngles) {
            f = (float) Math.toDegrees(f);
            sb.append(f + "  ");
        }

        // getOrientation fills index 0 with azimuth, 1 with pitch and 2 with roll.
        rollDegrees = (float) Math.toDegrees(orientationAngles[2]);
        azimuthDegrees = (float) Math.toDegrees(orientationAngles[0]);
        pitchDegrees = (float) Math.toDegrees(orientationAngles[1]);
    }

    /**
     * Keeps the play icon and the progress loop in step with the real player state, whichever
     * component started or paused it.
     */
    @Override
    public void onStatusChange(OrionVideoView orionVideoView, OrionVideoView.Status status) {
        Log.d(TAG, "onStatusChange(): new status = " + status.name());
        switch (status) {
            case PAUSED:
                updatePlayIcon();
                handler.removeMessages(MSG_PROGRESS);
                break;

            case STARTED:
                updatePlayIcon();
                handler.sendEmptyMessage(MSG_PROGRESS);
                break;

            // Restarting on completion makes playback loop.
            case COMPLETED:
                mediaPlayer.start();
                break;
        }
    }

    /**
     * Shared by all three constructors; the handler binds to the looper of the thread building the
     * view, and sensors start reporting at once.
     */
    private void initialize(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        handler = new PlayerHandler(this);

        registerSensors();
    }

    private void registerSensors() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Detaches from any previous anchor, rebuilds the controls and adds itself to the new anchor
     * pinned to the bottom at content height. The new anchor must be non-null, since it is used
     * without a check at the end.
     */
    public void setAnchorView(ViewGroup anchorView) {
        if (this.anchorView != null) {
            this.anchorView.removeOnLayoutChangeListener(layoutChangeListener);
            this.anchorView.removeView(this);
        }

        // Clears the previous control view so repeated calls do not stack inflated layouts.
        removeAllViews();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );

        View view = createControlView();
        addView(view, frameParams);

        this.anchorView = anchorView;
        if (this.anchorView != null) {
            this.anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        this.anchorView.addView(this, frameParams);

        // Starts hidden; show or showWithTimeout makes it visible.
        attached = true;
        setVisibility(INVISIBLE);
    }

    public void setFinishActivityListener(FinishListener listener) {
        finishListener = listener;
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setOrionPlayer(OrionVideoView videoView) {
        this.videoView = videoView;
        this.videoView.setOnStatusChangeListener(this);
    }

    /**
     * Makes the controls visible, starts a progress refresh and schedules the auto-hide without
     * cancelling messages already queued.
     */
    public void show() {
        setVisibility(VISIBLE);
        handler.sendEmptyMessage(MSG_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
    }

    /**
     * Clears any queued hide and refresh first, so repeated calls restart the 8000 ms timeout and
     * leave a single refresh chain.
     */
    public void showWithTimeout() {
        handler.removeMessages(MSG_HIDE);
        handler.removeMessages(MSG_PROGRESS);
        setVisibility(VISIBLE);
        handler.sendEmptyMessage(MSG_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
    }

    /**
     * Formats the duration as minutes and zero-padded seconds, for example 125000 ms gives 2
     * minutes, 125 − 120 = 5 seconds, and the text "2:05".
     */
    private void updateDuration() {
        int duration = mediaPlayer.getDuration();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(minutes);
        String text = String.format(Locale.US, "%d:%02d", minutes, seconds);
        durationText.setText(text);
    }

    private void updateMuteIcon() {
        if (muted) {
            muteButton.setImageResource(R.drawable.mute_on);
        } else {
            muteButton.setImageResource(R.drawable.mute_off);
        }
    }

    private void updatePlayIcon() {
        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.pause);
        } else {
            playButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Same minutes:seconds formatting as updateDuration, applied to the current position.
     */
    private void updatePosition() {
        int position = mediaPlayer.getCurrentPosition();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(position);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(position) -
                TimeUnit.MINUTES.toSeconds(minutes);
        String text = String.format(Locale.US, "%d:%02d", minutes, seconds);
        positionText.setText(text);
    }

    private void updateSeekBar() {
        int duration = mediaPlayer.getDuration();
        int position = mediaPlayer.getCurrentPosition();
        // A duration of zero or less leaves the bar untouched, so a player without a known length
        // does not set max to 0.
        if (seekBar != null && duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
    }

    /**
     * The label switches between two fixed strings depending on sensorEnabled.
     */
    private void updateSensorLabel() {
        if (sensorEnabled) {
            sensorButton.setText("关陀螺仪");
        } else {
            sensorButton.setText("开陀螺仪");
        }
    }

    private void updateSplitLabel() {
        if (splitScreen) {
            splitButton.setText("单屏模式");
        } else {
            splitButton.setText("VR模式");
        }
    }

    /**
     * Runs the progress and hide messages, reaching the controller through a WeakReference and
     * ignoring messages once that reference is cleared.
     */
    private class PlayerHandler extends Handler {
        private WeakReference<PlayerController> controllerRef;

        public PlayerHandler(PlayerController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerController controller = controllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        controller.updateSeekBar();
                        controller.updatePosition();
                        controller.updateDuration();
                        // Re-posts itself only while playing, so pausing ends the loop and a
                        // STARTED status or a show call is needed to restart it.
                        if (controller.mediaPlayer.isPlaying()) {
                            Message msg2 = obtainMessage(MSG_PROGRESS);
                            sendMessageDelayed(msg2, PROGRESS_INTERVAL_MS);
                        }
                        break;
                    // Calls the enclosing controller's hide, which also cancels the progress loop.
                    case MSG_HIDE:
                        hide();
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host to react to the close button.
     */
    public interface FinishListener {
        public void onFinish();
    }
}
