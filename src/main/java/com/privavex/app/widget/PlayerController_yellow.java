/*
 * Overlay of playback controls for a video shown in an OrionVideoView. It ties together a
 * MediaController.MediaPlayerControl for play, pause and seeking, a DanmakuController for the
 * comment overlay, the music-stream mute and the device's orientation sensors. Owners call
 * setMediaPlayer and setOrionPlayer before setAnchorView, which inflates the controls from the
 * player's current state and attaches them to the bottom of the anchor. A PlayerHandler runs a
 * progress tick every 500 ms while the player plays; each tick refreshes the bar and time texts
 * and pauses or resumes the danmaku depending on whether the position moved. The same handler
 * delivers the delayed auto-hide. Orion status changes update the play icon and the playing flag
 * and restart playback on completion, while sensor readings keep the roll angle that
 * applyMeshConfig can apply to the view.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.danmaku.DanmakuController;

import fi.solnotec.orion360.OrionVideoView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One instance receives three kinds of callbacks: sensor events, the gift button's clicks through
 * onClick, and status changes of the Orion view it is registered with in setOrionPlayer.
 */
public class PlayerController_yellow extends FrameLayout implements
		SensorEventListener, android.view.View.OnClickListener,
		OrionVideoView.OnStatusChangeListener {
	/**
	 * Fired by both the close and the narrow button through closeClickListener; it carries no
	 * arguments, so the receiver decides what closing means.
	 */
	public interface OnFinishListener {
		void onFinish();
	}

	/**
	 * Receives 1 when the play button pauses, 0 when it starts playback, and 99 when the gift
	 * button is clicked.
	 */
	public interface OnPlayClickListener {
		void onPlayStateChanged(int state);
	}

	static final String LOG_TAG = "PlayerController";
	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int MSG_UNUSED = 2;
	private static final int MSG_HIDE = 3;
	/**
	 * Delay between progress ticks; a tick reschedules itself only while mediaPlayer reports that
	 * it is playing.
	 */
	private static final int PROGRESS_INTERVAL_MS = 500;
	/**
	 * Time after show() or toggleVisibility() before MSG_HIDE hides the controls; being static and
	 * non-final, one value is shared by every instance.
	 */
	private static int AUTO_HIDE_TIMEOUT_MS = 8000;

	private ViewGroup anchorView;

	private AudioManager audioManager;

	/**
	 * Set once setAnchorView has added this view to its anchor; isShown() requires it.
	 */
	private boolean attached;
	private int unusedCounter = 0;

	/**
	 * 是否静音
	 */
	private boolean muted = false;

	/**
	 * 切割模式
	 */
	private boolean splitMode = false;

	/**
	 * 陀螺仪是否开启
	 */
	private boolean gyroEnabled = true;

	private ImageButton playButton;
	private ImageButton muteButton;
	private ImageButton narrowButton;
	private ImageButton giftButton;
	private TextView closeButton;
	private TextView splitButton;
	private TextView sensorButton;
	private TextView replaceButton;
	private TextView touchArea;

	private TextView positionText;
	private TextView durationText;
	private SeekBar seekBar;
	private View rootView;
	private Context context;
	private CheckBox danmuCheckBox;

	private OnPlayClickListener playCallbackListener;
	private MediaController.MediaPlayerControl mediaPlayer;

	private DanmakuController danmakuController;

	/**
	 * Created with the default Handler constructor inside init, so its messages run on the thread
	 * that constructed this view.
	 */
	private PlayerHandler handler;
	private OnFinishListener finishListener;

	/**
	 * Set by updateSeekBar(). On the next progress tick the handler compares the new position with
	 * this value to choose between resume() and pause() on danmakuController.
	 */
	private int lastPosition;

	private OrionVideoView orionView;

	// Accelerometer and magnetometer sensors
	private SensorManager sensorManager;
	/**
	 * Both sensors are looked up and registered from the constructor through init(), so readings
	 * arrive before any controls are inflated.
	 */
	private Sensor accelerometer;
	private Sensor magnetometer;

	// Values for accelerometer and magnetometer
	private float[] accelValues = new float[3];
	private float[] magnetValues = new float[3];

	// Rotation matrix built from accelerometer and magnetometer values
	private float[] rotationMatrix = new float[9];

	// Orientation angles in radians (azimuth, pitch, roll)
	private float[] orientationAngles = new float[3];
	/**
	 * Filled in onSensorChanged by converting orientationAngles to degrees: roll from index 2, yaw
	 * from index 0 and pitch from index 1.
	 */
	private float rollDegrees = 0.0f;
	private float yawDegrees = 0.0f;
	private float pitchDegrees = 0.0f;

	/**
	 * 视野的变量
	 */
	private int meshParamX = 102;
	/**
	 * With meshParamX these are the three values applyMeshConfig passes to setOrientation; nothing
	 * in this class changes them.
	 */
	private int meshParamY = 50;
	private int meshParamZ = 152;

	/**
	 * Follows the Orion status: true on STARTED and COMPLETED, false on PAUSED. The seek listener
	 * moves the danmaku only while it is true.
	 */
	private boolean playing = false;

	/**
	 * This constructor leaves danmakuController null. The play, seek, danmaku and completion paths
	 * call it, so they need the other constructor.
	 */
	public PlayerController_yellow(Context context, AttributeSet attributeSet,
								   int i) {
		super(context, attributeSet, i);
		init(context);
	}

	/**
	 * The danmaku controller is stored before init so that it is in place for every later
	 * callback.
	 */
	public PlayerController_yellow(Context context,
								   DanmakuController danmakuController) {
		super(context);
		this.danmakuController = danmakuController;
		init(context);
	}

	/**
	 * Shared by both constructors: it caches the audio service, creates the handler and starts the
	 * sensor listeners at once; no child views exist until setAnchorView.
	 */
	private void init(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		handler = new PlayerHandler(this);
		registerSensors();
	}

	/**
	 * Moved to each new anchor and removed from the previous one; its callback does nothing.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v,
								   int left, int top,
								   int right, int bottom,
								   int oldLeft, int oldTop,
								   int oldRight, int oldBottom) {
		}
	};

	/**
	 * Rebuilds the controls on every call and moves the layout listener to the new anchor. It then
	 * adds this view at full width and wrap-content height, aligned to the bottom. anchor
	 * must not be null because addView runs unconditionally. setMediaPlayer must come first, since
	 * createControls reads the player.
	 */
	public void setAnchorView(ViewGroup anchor) {
		if (this.anchorView != null) {
			this.anchorView.removeOnLayoutChangeListener(layoutChangeListener);
		}
		// Drops the previously inflated controls, so repeated calls replace them instead of
		// stacking copies.
		removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(createControls(), params);
		this.anchorView = anchor;
		if (anchorView != null) {
			anchorView.addOnLayoutChangeListener(layoutChangeListener);
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		anchorView.addView(this, layoutParams);
		attached = true;
		// The controls start hidden until show() or toggleVisibility().
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true only when the view accepts the assembled config; rejection is logged. Requires
	 * setOrionPlayer first. When applyRoll is true, the roll is first truncated to whole
	 * degrees and then scaled. For example, roll 45.7 gives 45, so 1 - 45/90 = 0.5. A roll of ±90
	 * gives 0.
	 */
	public boolean applyMeshConfig(boolean applyRoll) {
		if (applyRoll) {
			this.orionView
					.setViewingRotation(1.0f, 1.0f - Math.abs((int) this.rollDegrees / 90.0f),
							0.0f, 0.0f);
		}

		// The changes below apply to a copy and take effect only through applyConfig.
		fi.solnotec.orion360.ViewConfig viewConfig = this.orionView.getCurrentConfigCopy();
		if (this.splitMode) {
			viewConfig.setViewMode(fi.solnotec.orion360.ViewConfig.ViewMode.SPLIT_HORIZONTAL);
		} else {
			viewConfig.setViewMode(fi.solnotec.orion360.ViewConfig.ViewMode.FULL);
		}
		// Magnetometer orientation in the Orion view is switched off on every call, whatever
		// gyroEnabled says.
		this.orionView.setOrientationMagnetometer(false);
		// Viewport, pan and zoom are reset to fixed values each time, so any earlier pan or zoom
		// in the config is discarded.
		viewConfig.setViewport(1.0f, 0.0f, 0.0f, 0.0f);
		viewConfig.setPan(0.0f, 0.0f);
		viewConfig.setZoom(1.0f);

		viewConfig.setOrientation(meshParamX, meshParamY, meshParamZ);

		// Stays false when applyConfig throws ConfigException.
		boolean flag = false;
		try {
			this.orionView.applyConfig(viewConfig);
			flag = true;
		} catch (fi.solnotec.orion360.ViewConfig.ConfigException ex) {
			Log.e(LOG_TAG, "Custom mesh configuration is invalid");
		}

		return flag;
	}

	/**
	 * 初始化控件
	 *
	 * @return 布局
	 */
	private View createControls() {
		// Inflated without a parent, so the layout params come from the addView call in
		// setAnchorView rather than from the XML root.
		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.player_controller_yellow, null);

		playButton = ((ImageButton) rootView.findViewById(R.id.playbutton));
		playButton.setOnClickListener(this.playClickListener);
		// Shows the player state at inflation time; later changes arrive through onStatusChange.
		updatePlayIcon();

		positionText = ((TextView) rootView.findViewById(R.id.position));
		updatePositionText();
		durationText = ((TextView) rootView.findViewById(R.id.duration));
		updateDurationText();

		seekBar = ((SeekBar) rootView.findViewById(R.id.seek_bar));
		seekBar.setOnSeekBarChangeListener(seekListener);
		// Also primes lastPosition for the first progress tick.
		updateSeekBar();

		muteButton = ((ImageButton) rootView.findViewById(R.id.audiobutton));
		muteButton.setOnClickListener(muteClickListener);
		updateMuteIcon();

		splitButton = ((TextView) rootView.findViewById(R.id.splitButton));
		splitButton.setOnClickListener(splitClickListener);

		sensorButton = ((TextView) rootView.findViewById(R.id.sensorButton));
		sensorButton.setOnClickListener(gyroClickListener);

		replaceButton = ((TextView) rootView.findViewById(R.id.replaceButton));
		replaceButton.setOnClickListener(replaceClickListener);

		// Backgrounds reflect splitMode and gyroEnabled at inflation; split starts off and gyro
		// starts on.
		updateToggleButtons();

		narrowButton = ((ImageButton) rootView.findViewById(R.id.narrow_btn));
		// The narrow and close buttons share one listener, so both end in
		// finishListener.onFinish().
		narrowButton.setOnClickListener(closeClickListener);
		// 礼物
		giftButton = (ImageButton) rootView.findViewById(R.id.gift_btn);
		giftButton.setOnClickListener(this);

		closeButton = ((TextView) rootView.findViewById(R.id.close));
		closeButton.setOnClickListener(closeClickListener);

		danmuCheckBox = (CheckBox) rootView.findViewById(R.id.cbDanmuOC);
		danmuCheckBox.setOnCheckedChangeListener(danmuCheckListener);

		touchArea = ((TextView) rootView
				.findViewById(R.id.controls_touchtable));
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Only the gift button is routed here.
		switch (view.getId()) {
			case R.id.gift_btn:
				if (playCallbackListener != null) {
					playCallbackListener.onPlayStateChanged(99);
				}
				break;
		}
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		Log.d(LOG_TAG, "hide()");
		// Stops the progress ticks but leaves any pending MSG_HIDE in the queue.
		setVisibility(View.INVISIBLE);
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	@Override
	public boolean isShown() {
		// True only after setAnchorView has attached this view and while it is VISIBLE.
		return (this.attached) && (getVisibility() == View.VISIBLE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	/**
	 * Undoes registerSensors for both sensors; the constructor registered them, and nothing else
	 * in this class stops those callbacks.
	 */
	public void unregisterSensors() {
		sensorManager.unregisterListener(this, accelerometer);
		sensorManager.unregisterListener(this, magnetometer);
	}

	/**
	 * Called when playback is paused
	 */
	public void onPlaybackPause() {
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		// When the user has muted, the music stream is unmuted while paused and muted again by
		// onPlaybackResume, so the mute only lasts during playback; the muted flag itself is
		// unchanged.
		if (muted) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	/**
	 * Called when playback is resumed
	 */
	public void onPlaybackResume() {
		// Starts the progress tick chain, which keeps itself going only while mediaPlayer is
		// playing.
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		if (muted) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each event replaces one of the two arrays with that event's values array, and the
		// rotation is recomputed from the latest reading of both sensors.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelValues = event.values;
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetValues = event.values;
		}

		// No inclination matrix is requested, so null is passed for it.
		SensorManager.getRotationMatrix(rotationMatrix, null, accelValues,
				magnetValues);
		// getOrientation fills azimuth, pitch and roll in radians at indices 0, 1 and 2.
		SensorManager.getOrientation(rotationMatrix, orientationAngles);

		StringBuffer strBuffer = new StringBuffer();
		for (float angle : orientationAngles) {
			strBuffer.append((float) Math.toDegrees(angle) + "  ");
		}
		// This roll is the value applyMeshConfig(true) uses.
		rollDegrees = (float) Math.toDegrees(orientationAngles[2]);
		yawDegrees = (float) Math.toDegrees(orientationAngles[0]);
		pitchDegrees = (float) Math.toDegrees(orientationAngles[1]);
	}

	@Override
	public void onStatusChange(OrionVideoView view, OrionVideoView.Status status) {
		Log.d(LOG_TAG, "onStatusChange(): new status = "
				+ status.name());
		// Only these three statuses change state; any other status is just logged above.
		switch (status) {
			case STARTED:
				updatePlayIcon();
				playing = true;
				// Start updating the progress in the progress bar
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				break;
			case PAUSED:
				updatePlayIcon();
				playing = false;
				// Stop updating the progress in the progress bar
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				break;
			case COMPLETED: // Loop playback from the start
				playing = true;
				// The danmaku is rewound to 0 and mediaPlayer is started directly; no seekTo is
				// issued on mediaPlayer here.
				danmakuController.seekTo(0L);
				mediaPlayer.start();
				break;
		}
	}

	private void registerSensors() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors report at SENSOR_DELAY_NORMAL to this object's onSensorChanged.
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, magnetometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * onFinishActivity
	 *
	 * @param listener 关闭回调
	 */
	public void setFinishActivityListener(PlayerController_yellow.OnFinishListener listener) {
		finishListener = listener;
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setOnPlayButtonClick(
			PlayerController_yellow.OnPlayClickListener listener) {
		this.playCallbackListener = listener;
	}

	public void setOrionPlayer(OrionVideoView orionView) {
		this.orionView = orionView;
		// Call before the split, gyro and reset buttons are used, since their listeners
		// dereference orionView.
		this.orionView.setOnStatusChangeListener(this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Unlike toggleVisibility, this does not clear an earlier MSG_HIDE, so two calls queue two
		// hides and the first one decides when the controls disappear.
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		Message message = handler.obtainMessage(MSG_HIDE);
		handler.sendMessageDelayed(message, AUTO_HIDE_TIMEOUT_MS);
	}

	public void toggleVisibility() {
		// Both are cleared first so each toggle restarts the hide timer.
		this.handler.removeMessages(MSG_HIDE);
		this.handler.removeMessages(MSG_UPDATE_PROGRESS);
		// This path hides with GONE while hide() uses INVISIBLE; isShown() and the VISIBLE checks
		// treat both as hidden.
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		this.handler.sendEmptyMessageDelayed(MSG_HIDE, AUTO_HIDE_TIMEOUT_MS);
		// Progress ticks restart only while playing; when paused, the texts keep their last
		// values.
		if (this.mediaPlayer.isPlaying()) {
			this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	}

	/**
	 * 切换控制按钮
	 */
	private void updateToggleButtons() {
		if (this.splitMode) {
			this.splitButton
					.setBackgroundResource(R.drawable.icon_vrplayer_vrbtn_p);
		} else {
			this.splitButton
					.setBackgroundResource(R.drawable.icon_vrplayer_vrbtn_n);
		}
		if (this.gyroEnabled) {
			this.sensorButton
					.setBackgroundResource(R.drawable.icon_vrplayer_gyroscopebtn_p);
		} else {
			this.sensorButton
					.setBackgroundResource(R.drawable.icon_vrplayer_gyroscopebtn_n);
		}
	}

	/**
	 * 更新播放时间
	 */
	private void updateDurationText() {
		// The duration in ms is split into whole minutes and leftover seconds: 125400 ms gives 2
		// minutes and 125 - 120 = 5 seconds, shown as 2:05. Minutes are not wrapped into hours, so
		// 3725000 ms shows 62:05.
		int i = this.mediaPlayer.getDuration();
		long l1 = TimeUnit.MILLISECONDS.toMinutes(i);
		long l2 = TimeUnit.MILLISECONDS.toSeconds(i)
				- TimeUnit.MINUTES.toSeconds(l1);
		this.durationText.setText(String.format(Locale.US, "%d:%02d",
				Long.valueOf(l1), Long.valueOf(l2)));
	}

	/**
	 * 更新静音按钮
	 */
	private void updateMuteIcon() {
		if (muted) {
			muteButton.setImageResource(R.drawable.mute_on);
		} else {
			muteButton.setImageResource(R.drawable.mute_off);
		}
	}

	/**
	 * 更新播放按钮
	 */
	private void updatePlayIcon() {

		// Called at inflation and on STARTED and PAUSED status changes; the play click listener
		// does not update the icon itself.
		if (mediaPlayer.isPlaying()) {
			playButton.setImageResource(R.drawable.icon_vrplayer_start);
		} else {
			playButton.setImageResource(R.drawable.icon_vrplayer_pause);
		}
	}

	/**
	 * 更新当前时间
	 */
	private void updatePositionText() {
		// Same minutes:seconds split as updateDurationText, applied to the current position.
		long milliseconds = (long) mediaPlayer.getCurrentPosition();
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
				- TimeUnit.MINUTES.toSeconds(minutes);
		positionText.setText(String.format(Locale.US, "%d:%02d", minutes,
				seconds));
	}

	/**
	 * 更新播放条
	 */
	private void updateSeekBar() {
		int duration = mediaPlayer.getDuration();
		int position = mediaPlayer.getCurrentPosition();
		lastPosition = position;
		// The max is the duration in ms, so progress values are positions in ms, which is what
		// onStopTrackingTouch passes to seekTo. A duration of zero or less leaves the bar
		// untouched, but lastPosition is still updated above.
		if (seekBar != null && duration > 0) {
			seekBar.setMax(duration);
			seekBar.setProgress(position);
		}
	}

	/**
	 * 播放控制
	 */
	private OnClickListener playClickListener = new OnClickListener() {
		public void onClick(View view) {
			Log.d(LOG_TAG, "Play/pause: onClick()");
			// Pausing stops mediaPlayer before calling pause() on danmakuController. Resuming calls
			// resume() before starting mediaPlayer. The listener receives 1 for pause and 0 for
			// play.
			if (mediaPlayer.isPlaying()) {
				if (playCallbackListener != null) {
					playCallbackListener.onPlayStateChanged(1);
				}
				mediaPlayer.pause();
				danmakuController.pause();
			} else {
				if (playCallbackListener != null) {
					playCallbackListener.onPlayStateChanged(0);
				}
				danmakuController.resume();
				mediaPlayer.start();
			}
		}
	};

	/**
	 * Chooses between hide() and show() from the current visibility.
	 */
	private View.OnClickListener toggleControlsListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (PlayerController_yellow.this.getVisibility() == View.VISIBLE) {
				PlayerController_yellow.this.hide();
				return;
			}
			PlayerController_yellow.this.show();
		}
	};

	/**
	 * 播放条控制
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar,
									  int progress, boolean fromUser) {
			// Only user drags made while playing move danmakuController. mediaPlayer itself is
			// seeked when the drag ends.
			if (!fromUser || !playing) {
				return;
			}
			danmakuController.seekTo(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.d(LOG_TAG, "onStartTrackingTouch()");
			// Ticks stop while dragging so that updateSeekBar does not move the thumb out from
			// under the finger.
			PlayerController_yellow.this.handler.removeMessages(MSG_UPDATE_PROGRESS);
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d(LOG_TAG, "onStopTrackingTouch()");
			// The bar's progress is in ms because its max is the duration.
			PlayerController_yellow.this.mediaPlayer.seekTo(seekBar
					.getProgress());
			// The first tick after the drag compares the new position with the lastPosition stored
			// before the drag to decide whether the danmaku resumes or pauses.
			PlayerController_yellow.this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	};

	/**
	 * 声音控制
	 */
	private View.OnClickListener muteClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(LOG_TAG, "Mute on/off: onClick()");
			muted = (!muted);
			// Mutes the whole music stream through AudioManager, not only this player.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
			updateMuteIcon();
		}
	};
	/**
	 * 切割控制
	 */
	private View.OnClickListener splitClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(LOG_TAG, "Mute on/off: onClick()");
			splitMode = (!splitMode);
			// Passing false keeps the current viewing rotation; only the view mode flips between
			// split and full.
			applyMeshConfig(false);
			PlayerController_yellow.this.updateToggleButtons();
		}
	};

	/**
	 * 陀螺仪控制
	 */
	private View.OnClickListener gyroClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			gyroEnabled = (!gyroEnabled);
			// Sensor fusion in the Orion view follows the flag.
			orionView.setSensorFusionEnabled(gyroEnabled);
			PlayerController_yellow.this.updateToggleButtons();
		}
	};

	/**
	 * 重置控制
	 */
	private View.OnClickListener replaceClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Sets the viewing rotation to (1, 0, 0, 0) and then forces the gyro off so the
			// sensors do not move the view away from the reset.
			PlayerController_yellow.this.orionView.setViewingRotation(1.0f, 0.0F, 0.0F,
					0.0F);
			gyroEnabled = false;
			orionView.setSensorFusionEnabled(PlayerController_yellow.this.gyroEnabled);
			PlayerController_yellow.this.updateToggleButtons();
		}
	};

	/**
	 * 缩小按钮和关闭按钮的抬起事件
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (finishListener != null) {
				finishListener.onFinish();
			}
		}
	};

	/**
	 * 弹幕的开关
	 */
	private CompoundButton.OnCheckedChangeListener danmuCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// CompoundButton.setChecked returns early when the value is unchanged, so this call
			// does not re-enter the listener.
			danmuCheckBox.setChecked(arg1);
			// A checked box hides the danmaku and an unchecked box shows it.
			if (arg1) {
				danmakuController.hide();
			} else {
				danmakuController.show();
			}
		}
	};

	/**
	 * Static, with a weak reference, so queued messages do not keep the controller alive; once the
	 * controller is collected, every message is dropped.
	 */
	private static class PlayerHandler extends Handler {
		private WeakReference<PlayerController_yellow> controllerRef;

		public PlayerHandler(PlayerController_yellow controller) {
			this.controllerRef = new WeakReference<>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayerController_yellow controller = this.controllerRef.get();
			if (controller == null) {
				return;
			}
			switch (msg.what) {
				case MSG_UPDATE_PROGRESS: // 更新时间
					// If position advanced since the last tick, danmakuController is resumed;
					// otherwise it is paused. updateSeekBar then stores the new lastPosition,
					// so it must run after this comparison.
					if (controller.mediaPlayer.getCurrentPosition() >
							controller.lastPosition) {
						controller.danmakuController.resume();
					} else {
						controller.danmakuController.pause();
					}
					controller.updateSeekBar();
					controller.updatePositionText();
					controller.updateDurationText();
					if (controller.mediaPlayer.isPlaying()) {
						// The tick reschedules itself only while playing, so pausing ends the
						// chain after one last update.
						sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS),
								PROGRESS_INTERVAL_MS);
					}
					break;
				case MSG_HIDE: // 隐藏
					// Delivered AUTO_HIDE_TIMEOUT_MS after show() or toggleVisibility().
					controller.hide();
					break;
			}
		}
	}
}
