/*
 * Turns drags on a touch layer over a video player into seek, volume and brightness changes.
 * attach stores the player and the layer, runs prepareAdjust and installs the touch listener. A
 * horizontal drag of more than 100 px only shows a preview and seeks when the finger lifts. A
 * vertical drag changes volume on the left half or window brightness on the right half at once,
 * measured from values captured at the start of the gesture. Ratios come from the view size that a
 * one-shot layout listener stores; seek distances use seekRange, which only prepareSeek sets.
 */
package com.privavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerGestureController {

	/**
	 * 手势操作
	 */
	public interface GestureCallback {
		static final int ACTION_REWIND = 1505091756; // 快退
		static final int ACTION_FORWARD = 1505091757; // 快进
		static final int ACTION_VOLUME_UP = 1505091758; // 上调音量
		static final int ACTION_VOLUME_DOWN = 1505091759; // 下调音量
		static final int ACTION_BRIGHTNESS_UP = 1505091760; // 上调亮度
		static final int ACTION_BRIGHTNESS_DOWN = 1505091761; // 下调亮度
		static final int ACTION_RESERVED = 1505091762; // 保留

		/**
		 * 手势回调操作
		 * @param action 类型
		 * @param delta 调整量
		 */
		void onGesture(int action, int delta);
	};

	private OrdinaryPlayerControler playerControler = null; // 播放器控制
	private FrameLayout touchLayout = null; // 触摸层
	private AudioManager audioManager; // 音量操作器
	private WindowManager.LayoutParams windowParams; // 窗口属性，亮度调节
	private long duration = 0; // 播放总长度
	private int maxVolume = 0; // 最大音量
	private float baseBrightness = 0; // 初始亮度
	private float seekRange = 0; // 播放寻址范围，总播放时间乘以寻址参数
	/**
	 * Set to 1 by prepareAdjust and checked there; the adjustment math uses brightnessStep only.
	 */
	private float brightnessScale = 0;
	/**
	 * Fraction of full brightness one full-height drag adds; baseBrightness is 1, so it equals the
	 * step given to prepareAdjust.
	 */
	private float brightnessStep = 0;
	private int viewWidth = 0; // 视图宽
	private int viewHeight = 0; // 视图高

	private float downX = 0; // 按下点x位置
	private float downY = 0; // 按下点y位置

	/**
	 * Horizontal drag distance in pixels, applied as a seek on finger up and then reset to 0.
	 */
	int seekDelta = 0; // 滑动距离
	/**
	 * One of the GestureCallback actions, or -1 when no gesture is active; reset on finger up.
	 */
	int gestureAction = -1; // 当前手势

	/**
	 * 起始音量，仅在为-1时读取一次；手指离开时重置为-1
	 */
	private int startVolume = -1;
	/**
	 * 调节前的屏幕亮度
	 */
	private float startBrightness = -1;

	/**
	 * "ss" prints only the seconds-of-minute field, so 75 000 ms prints "15".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("ss"); // 时间格式

	/**
	 * 格式化时间
	 *
	 * @param progress
	 * @return
	 */
	private String formatTime(int progress) {
		// Turns a pixel distance into milliseconds: the share of the view width times seekRange.
		// Example: 540 px on a 1080 px view with seekRange 60 000 gives 30 000 ms, printed "30".
		progress = (int) (computeRatio(progress, 0) * seekRange);
		Date showTime = new Date(progress);
		return timeFormat.format(showTime);
	}

	public PlayerGestureController() {
	}

	/**
	 * 计算滑动量占视图宽或高的比例
	 *
	 * @param width 横向滑动量
	 * @param height 纵向滑动量
	 * @return
	 */
	private float computeRatio(int width, int height) {
		// Width wins when both are given. A zero view size (before layout) gives 0, so gestures
		// then move nothing. Example: dy 300 on a 1200 px tall view gives 0.25.
		if (width != 0 && viewWidth != 0) {
			return (float) width / this.viewWidth;
		} else if (height != 0 && viewHeight != 0) {
			return (float) height / (float) this.viewHeight;
		} else {
			return 0;
		}
	}

	/**
	 * 预处理参数，如果不符合规定条件，则不开启手势控制
	 *
	 * @param seekRate
	 * @return
	 */
	public boolean prepareSeek(float seekRate) {
		duration = playerControler.getPlayerDuration();
		// Example: 600 000 ms duration with rate 0.5 gives 300 000, so a full-width drag seeks 300
		// s. A zero duration or rate returns false.
		seekRange = (long) (duration * seekRate);
		return duration != 0 && seekRange != 0;
	}

	/**
	 * 预处理参数，如果不符合规定条件，则不开启手势控制
	 *
	 * @return
	 */
	public boolean prepareAdjust(float step) {
		// The step must lie in 0 to 1; out of range returns before any state is set up.
		if (step > 1. || step < 0.) {
			return false;
		}
		// Each call adds a new listener that removes itself after its first layout pass.
		registerLayoutListener();
		if (audioManager == null) {
			audioManager =
					(AudioManager) ((Activity) playerControler.getContext())
							.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		if (this.windowParams == null) {
			this.windowParams = ((Activity) playerControler.getContext()).getWindow().getAttributes();
			// Brightness is always treated on a 0 to 1 scale, so the step below is a fraction of
			// full brightness.
			this.baseBrightness = 1;
		}
		this.brightnessScale = 1;
		this.brightnessStep = this.baseBrightness * step;
		// True only when the music stream has a nonzero maximum and the step is above 0.
		return maxVolume > 0 && !(baseBrightness <= 0) && !(brightnessScale <= 0) && !(brightnessStep <= 0);
	}

	/**
	 * 注册视图取得监听器
	 */
	private void registerLayoutListener() {
		/*
		 * 当视图布局完成后调用
		 */
		playerControler.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// 移除监听器
						playerControler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// The view size is known only after layout, so ratio math before this
						// returns 0.
						viewHeight = playerControler.getHeight();
						viewWidth = playerControler.getWidth();
					}
				});
	}

	/**
	 * 调节亮度，范围在0 - 1.0
	 *
	 * @return 调节后的系数
	 */
	private float adjustBrightness(float delta) {
		//delta > 0 brighter
		if (windowParams == null) {
			windowParams = ((Activity) (playerControler.getContext())).getWindow().getAttributes();
		}
		// The start is read once per gesture and reset on release, since the delta is the total
		// drag since down; a negative window default falls back to the system brightness.
		if (startBrightness < 0) {
			startBrightness = windowParams.screenBrightness;
			if (startBrightness < 0) {
				// The system setting runs 0 to 255, with 255 as the default; dividing by 255 puts
				// it on the window's 0 to 1 scale.
				startBrightness = Settings.System.getInt(playerControler.getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
			}
		}
		// Example: start 0.5, step 0.5, delta 0.4 gives 0.7, shown as "70%".
		windowParams.screenBrightness = this.startBrightness + this.brightnessStep * delta;
		// The window brightness is clamped to 0 to 1.
		if (windowParams.screenBrightness > 1) {
			windowParams.screenBrightness = 1;
		} else if (windowParams.screenBrightness < 0) {
			windowParams.screenBrightness = ((float) 0);
		}
		((Activity) playerControler.getContext()).getWindow().setAttributes(windowParams);
		if (delta > 0) {
			playerControler.setTouchInfo("上调亮度至" + ((int) (windowParams.screenBrightness * 100)) + "%");
		} else {
			playerControler.setTouchInfo("下调亮度至" + ((int) (windowParams.screenBrightness * 100)) + "%");
		}
		// Returns the unclamped change, not the brightness actually set.
		return this.brightnessStep * delta;
	}

	/**
	 * 更新播放进度
	 */
	private void seekBy(float step) {
		// Moves relative to the current position and clamps to 0 to duration. Example: position 10
		// 000, seekRange 60 000, step -0.25 gives 0.
		int position = (int) ((playerControler.getPlayerCurrentPosition() + (this.seekRange * step)));
		if (position > duration) {
			position = (int) duration;
		} else if (position < 0) {
			position = 0;
		}
		playerControler.setSeekTo(position);
	}

	/**
	 * 调整音量，返回当前音量的百分比
	 *
	 * @param step 音量改变百分比
	 * @return 当前音量百分比
	 */
	private float adjustVolume(float step) {
		float ratio;
		if (startVolume == -1) {
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// The step is added to the start volume as a fraction of the maximum. Example: max 15,
		// start 6, step 0.2 gives a ratio of 0.6 and level 9.
		ratio = step + (float) startVolume / maxVolume;
		int current = (int) (maxVolume * ratio);
		if (current > maxVolume) {
			current = maxVolume;
		} else if (current < 0) {
			current = 0;
		}
		// Flags 0 sets the level without showing the system volume UI; the text below reports the
		// level instead.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		if (step > 0) {
			playerControler.setTouchInfo("上调音量至" + current + "档");
		} else {
			playerControler.setTouchInfo("下调音量至" + current + "档");
		}

		return ratio;
	}

	/**
	 * 绑定播放器控制和触摸视图，并且关联手势控制
	 *
	 * @param controller
	 * @param contentLayout 下层触摸视图
	 * @param seekRate 传给 prepareAdjust 的调节系数，范围 0 - 1.0
	 */
	public void attach(OrdinaryPlayerControler controller, final FrameLayout contentLayout, final float seekRate) {
		playerControler = controller;
		touchLayout = contentLayout;
		prepareAdjust(seekRate);

		touchLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						playerControler.showControls();
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// Seeking happens only here, once per drag, using the last horizontal
						// distance seen during the moves.
						if (gestureAction == GestureCallback.ACTION_REWIND) {
							seekBy(-computeRatio(seekDelta, 0));
						}
						if (gestureAction == GestureCallback.ACTION_FORWARD) {
							seekBy(computeRatio(seekDelta, 0));
						}
						gestureAction = -1;
						seekDelta = 0;
						// Clearing the start values makes the next drag read the current volume
						// and brightness again.
						startVolume = -1;
						startBrightness = -1;
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						int dx = (int) Math.abs(downX - x);
						int dy = (int) Math.abs(downY - y);
						// Only a drag that is clearly horizontal (over 100 px across, under 100 px
						// down) counts as seeking; diagonal drags with both over 100 do nothing.
						if (dx > 100 && dy < 100) {
							seekDelta = dx; // 移动偏移量
							if (downX - x > 0) { // 快退
								playerControler.setTouchInfo("退后" + formatTime(dx) + "秒");
								gestureAction = GestureCallback.ACTION_REWIND;
							} else { // 快进
								playerControler.setTouchInfo("快进" + formatTime(dx) + "秒");
								gestureAction = GestureCallback.ACTION_FORWARD;
							}
						}
						if (dy > 100 && dx < 100) {
							// x left of the centre line controls volume; before layout, viewWidth
							// is 0, so every touch at x ≥ 0 falls to brightness.
							if ((viewWidth / 2 - x) > 0) { // 左侧调节音量
								if (downY - y > 0) {
									gestureAction = GestureCallback.ACTION_VOLUME_UP;
									adjustVolume(computeRatio(0, dy));
								} else {
									gestureAction = GestureCallback.ACTION_VOLUME_DOWN;
									adjustVolume(-computeRatio(0, dy));
								}
							} else { // 右侧调节亮度
								if (downY - y > 0) {
									gestureAction = GestureCallback.ACTION_BRIGHTNESS_UP;
									adjustBrightness(computeRatio(0, dy));
								} else {
									gestureAction = GestureCallback.ACTION_BRIGHTNESS_DOWN;
									adjustBrightness(-computeRatio(0, dy));
								}
							}
						}
						break;
				}
				// Consumes every event so the layer keeps receiving the rest of each gesture.
				return true;
			}
		});
	}
}
