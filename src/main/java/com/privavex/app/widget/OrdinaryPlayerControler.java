/*
 * Wraps a MediaPlayer in a FrameLayout of playback controls laid over an anchor view:
 * setAnchorView inflates the controls, bindSurface and prepareSurface tie the widget to a
 * SurfaceView, and playVideoAsync creates and prepares the player, after which play starts it.
 * Play, pause and seek-bar moves drive the player, while one timer refreshes the seek bar and time
 * label and another hides the controls. Progress is saved per video in preferences as a percentage
 * of the duration and restored by play, and the paused and userPaused flags decide whether a
 * finished seek resumes playback. An ads mode swaps the time label for a countdown and limits
 * which controls appear.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.RepeatTimer;

import java.io.IOException;
import java.util.Locale;

/**
 * 普通播放控制器
 */
public class OrdinaryPlayerControler extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Two distinct mode codes compared in the switches of updateTimeText, hideControls and
     * showControls; any other value given to setPlayerMode matches neither case, so those methods
     * then do nothing, while onPause and onResume act on every mode except MODE_ADS.
     */
    public static final int MODE_NORMAL = 62317461;
    public static final int MODE_ADS = 62317462;


    private static final String TAG = "CONTROLER";

    private final static int AUDIO_STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private Context context;
    private LayoutInflater inflater;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ViewGroup anchorView;
    private int playerMode = MODE_NORMAL;
    private OrdinaryPlayerControler parentPlayer = null;
    /*
     * 控制器
	 */
    private RelativeLayout titleLayout = null;
    private RelativeLayout rowLayout = null;
    private TextView closeText = null;
    private ImageButton playButton = null;
    private SeekBar seekBar = null;
    private TextView timeText = null;
    private TextView leftButton = null;
    private ImageButton rightButton = null;
    private LinearLayout progressLayout = null;
    private FrameLayout touchLayout = null;
    private TextView touchInfoText = null;
    /**
     * progressRounder refreshes the seek bar and time label while playback runs, and
     * controlsRounder drives auto-hiding of the controls; both are built in initialize and started
     * or stopped by play, pause, showControls, hideControls and release.
     */
    private RepeatTimer progressRounder = null;
    private RepeatTimer controlsRounder = null;
    private PlayerGestureController touchHelper;
    /*
     * 广告
	 */
    private LinearLayout adsLayout = null;
    private TextView adsTimeText = null;
    private ImageView adsImage = null;
    /*
     * 定义视频各项参数
	 */
    private int videoHeight = 0;//视频原始高度
    private int videoWidth = 0;//视频原始宽度
    /**
     * Copied from the seek bar's max in inflateControls; the progress timer stops playback once
     * the bar reaches it.
     */
    private int maxProgress = 0;//进度条最大值
    private String videoUrl = null;
    //设置
    private boolean titleVisible = true;
    private boolean playing = false;
    /**
     * Duration in milliseconds captured in onPrepared; it stays 0 until then, and
     * savePlayingProgress skips saving while it is 0.
     */
    private int videoDuration = 0;
    private String durationText = null;
    private boolean hasVideo = false;
    private float startX = 0;//触屏Start X
    private float startY = 0;//触屏Start Y
    private View placeholderView = null;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
        }
    };
    private String adsUrl = "";
    private boolean adsImageVisible = false;
    private PlayerStatusListener statusListener;
    private ButtonListener buttonListener;
    /**
     * Preference key built in bindSurface from the video name; the value stored under it is a
     * whole percentage of the duration, not milliseconds.
     */
    private String preferenceKey;
    /**
     * Set by onPause and cleared by onResume; while true, play and setSeekTo do nothing and a
     * finished seek saves progress instead of starting playback.
     */
    boolean paused = false;
    /**
     * Set by pause and cleared by play; like paused, it keeps onSeekComplete from restarting
     * playback.
     */
    private boolean userPaused = false;
    /**
     * Target position in milliseconds, recomputed on every seek bar change and applied when the
     * user lifts the finger.
     */
    private int seekProgress = 0;

    public OrdinaryPlayerControler(Context context) {
        super(context);
        initialize(context);
    }

    public OrdinaryPlayerControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public OrdinaryPlayerControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @SuppressLint("InflateParams")
    private View inflateControls() {
        // 获取View
        View views = inflater.inflate(R.layout.player_ordinary, null);
        titleLayout = (RelativeLayout) views.findViewById(R.id.ordinary_title);
        rowLayout = (RelativeLayout) views.findViewById(R.id.ordinary_row);
        playButton = (ImageButton) views.findViewById(R.id.ordinary_playbutton);
        closeText = (TextView) views.findViewById(R.id.close);
        seekBar = (SeekBar) views.findViewById(R.id.ordinary_seek_bar);
        timeText = (TextView) views.findViewById(R.id.ordinary_time);
        leftButton = (TextView) views.findViewById(R.id.ordinary_leftButton);
        rightButton = (ImageButton) views.findViewById(R.id.ordinary_rightButton);
        progressLayout = (LinearLayout) views.findViewById(R.id.ordinary_progress_layout);
        touchLayout = (FrameLayout) views.findViewById(R.id.ordinary_touchlayout);
        touchInfoText = (TextView) views.findViewById(R.id.ordinary_touch_info);
        adsLayout = (LinearLayout) views.findViewById(R.id.adslayout);
        adsTimeText = (TextView) views.findViewById(R.id.adstime);
        adsImage = (ImageView) views.findViewById(R.id.advs_img);
        // 设置监听
        adsImage.setOnClickListener(this);
        closeText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        maxProgress = seekBar.getMax();
        //隐藏层
        playButton.setClickable(false);
        touchLayout.setVisibility(View.GONE);
        adsLayout.setVisibility(GONE);

        return views;
    }

    /**
     * Refreshes the cached playing flag from the player as a side effect; several methods call it
     * after pause, start or stop only for that refresh. Returns false while no player exists.
     */
    public boolean getIsPlaying() {
        if (mediaPlayer != null) {
            playing = mediaPlayer.isPlaying();
            LogUtil.debug(TAG, "getIsPlaying()--" + playing);
            return this.playing;
        } else {
            return false;
        }
    }

    public int getPlayerCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        } else {
            return mediaPlayer.getCurrentPosition();
        }
    }

    public int getPlayerDuration() {
        if (mediaPlayer == null) {
            return 0;
        } else {
            return mediaPlayer.getDuration();
        }
    }

    /**
     * 设置和控制SeekBar的进度
     */
    public int updateSeekBar() {
        // Maps the position onto the bar's range: at 30000 ms of a 120000 ms video with a max of
        // 100, pos is 30000 * 100 / 120000 = 25. Returns 0 with no player and -1 while the
        // duration is not positive.
        if (mediaPlayer == null) {
            return 0;
        } else {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // 移动滚动条
                int pos = currentPosition * seekBar.getMax() / duration;
                seekBar.setProgress(pos);
                return pos;
            } else {
                return -1;
            }
        }

    }

    /**
     * 更新时间 / 广告时间
     */
    private void updateTimeText() {
        if (mediaPlayer == null) return;
        // Normal mode shows elapsed over total time; ads mode shows only the whole seconds left,
        // e.g. (30000 - 12500) / 1000 = 17.
        switch (playerMode) {
            case MODE_NORMAL:
                // The position is shown as total minutes and seconds, independent of the time
                // zone.
                String timeTextLabel = formatTime(mediaPlayer.getCurrentPosition());
                timeText.setText(timeTextLabel + "/" + durationText);
                break;
            case MODE_ADS:
                int time_duration = mediaPlayer.getDuration();
                int time_current = mediaPlayer.getCurrentPosition();
                setAdsTime((time_duration - time_current) / 1000);
                break;
        }

    }

    /**
     * Converts milliseconds to minutes and seconds without wrapping into hours: 125000 ms gives
     * 125 s and "02:05", while 3725000 ms gives "62:05". Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    private static String formatTime(int ms) {
        int totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void hideControls() {
        LogUtil.debug(TAG, "hideControler执行");
        // In normal mode the title turns INVISIBLE, keeping its space, only when it is meant to be
        // shown, and GONE otherwise; ads mode hides both bars. Every case stops the auto-hide
        // timer.
        switch (playerMode) {
            case MODE_NORMAL:
                titleLayout.setVisibility(titleVisible ? INVISIBLE : GONE);
                rowLayout.setVisibility(INVISIBLE);
                rowLayout.setClickable(true);
                touchInfoText.setVisibility(View.GONE);
                controlsRounder.stop();
                break;
            case MODE_ADS:
                titleLayout.setVisibility(INVISIBLE);
                rowLayout.setVisibility(INVISIBLE);
                rowLayout.setClickable(false);
                touchInfoText.setVisibility(View.GONE);
                controlsRounder.stop();
                break;
        }

    }

    public void hideTouchInfo() {
        touchInfoText.setVisibility(GONE);
    }

    /**
     * Builds the two timers only; the views they touch exist only after setAnchorView inflates
     * them, so the timers must not start before that.
     */
    private void initialize(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts monitoring the video progress.
        // progressRounder的定义
        progressRounder = new RepeatTimer(RepeatTimer.UNIT_SECONDS, 1, 6, new RepeatTimer.RepeatCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onTick() {
                // Once the bar reaches its maximum, playback and this timer stop; otherwise the
                // bar and label update only while the player reports playing, so ticks during a
                // pause do nothing.
                if (seekBar.getProgress() >= maxProgress) {
                    mediaPlayer.stop();
                    progressRounder.stop();
                } else if (getIsPlaying())//还在播放才更新
                {
                    // seekbar的进度变化播放的时间变化
                    updateSeekBar();
                    // 改变刷新的间隔时间
                    progressRounder.setMode(1);
                    updateTimeText();

                }
            }
        });

        // Starts monitoring the controler visibility.
        controlsRounder = new RepeatTimer(RepeatTimer.UNIT_SECONDS, 1, 3, new RepeatTimer.RepeatCallback() {
            @Override
            public void onError(String error) {
                hideControls();
            }

            @Override
            public void onTick() {
                controlsRounder.setMode(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores every click until a player exists. The close and ad handlers need the context to
        // be an Activity, and the side buttons need setControlButtons to have supplied a listener.
        if (mediaPlayer != null) {
            switch (view.getId()) {
                case R.id.ordinary_playbutton:
                    LogUtil.debug(TAG, "点击播放按钮");
                    if (getIsPlaying())//播放中点击事件
                    {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case R.id.ordinary_leftButton:
                    buttonListener.onLeftClick();
                    break;
                case R.id.ordinary_rightButton:
                    buttonListener.onRightClick();
                    break;
                case R.id.close:
                    ((Activity) context).finish();
                    break;
                case R.id.advs_img:
                    // Only a URL starting with http opens the web page, which receives the current
                    // position in milliseconds as a string; the ad image is hidden whether or not
                    // a page opened.
                    if (adsUrl.startsWith("http")) {
                        Intent webIntent = new Intent(context, H5Activity.class);
                        webIntent.putExtra("type", "player");
                        webIntent.putExtra("url", adsUrl);
                        webIntent.putExtra("playSeek", getPlayerCurrentPosition() + "");
                        ((Activity) context).startActivityForResult(webIntent, 997);
                    }
                    adsImage.setVisibility(GONE);
                    break;
            }
        }
    }

    public void release() {
        // Saves progress 0 so the next play of this video starts from the beginning, then stops
        // both timers and frees the player. Nothing happens unless setIsHaveVideo(true) was called
        // and a player exists; afterwards context is null, so methods that read preferences must
        // not run again.
        if (hasVideo && mediaPlayer != null) {
            LogUtil.debug(TAG, "onDestory() 保存进度:0");
            PrefsHelper.putPreference(context, this.preferenceKey, 0);
            progressRounder.stop();
            controlsRounder.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            context = null;
            surfaceView = null;
            durationText = null;
        }
    }

    public void onPause() {
        // Ads mode is left untouched. Otherwise progress is saved before pausing, the controls are
        // shown if playback was running, and the button and timer are put into the paused state
        // even if the player had already stopped.
        if (playerMode != MODE_ADS) {
            paused = true;
            if (hasVideo) {
                LogUtil.debug(TAG, "onPause执行了");
                savePlayingProgress();
                if (getIsPlaying()) {
                    mediaPlayer.pause();
                    showControls();
                    getIsPlaying();
                }
                playButton.setImageResource(R.drawable.icon_vrplayer_pause);
                progressRounder.stop();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Turns the bar position into milliseconds: at 50 of 100 on a 180000 ms video,
        // seekProgress is 90000. It runs for programmatic changes too, but only
        // onStopTrackingTouch applies the value.
        seekProgress = getPlayerDuration() * progress / seekBar.getMax();
    }

    public void onResume() {
        // Only clears the paused flag; playback restarts only through a later play call.
        if (playerMode != MODE_ADS) {
            paused = false;
            if (hasVideo) {
                LogUtil.debug(TAG, "onResume执行了");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSeekTo(seekProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down on the widget shows the controls and restarts the auto-hide timer before
        // normal handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showControls();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void pause() {
        // Saves progress before pausing so the stored percentage matches the frozen position, and
        // sets userPaused so a seek completing afterwards does not restart playback.
        if (mediaPlayer != null) {
            setAdsVisible(true);
            // 保存进度
            savePlayingProgress();

            mediaPlayer.pause();
            userPaused = true;

            progressRounder.stop();
            LogUtil.debug(TAG, "pause()--progressRounder停止");

            playButton.setImageResource(R.drawable.icon_vrplayer_pause);
            getIsPlaying();
        }
    }

    public void play() {
        // While paused (by onPause), play does nothing, and onResume clears that flag without
        // restarting playback.
        if (mediaPlayer != null && !paused) {
            userPaused = false;
            adsLayout.setVisibility(playerMode == MODE_ADS ? VISIBLE : GONE);
            setAdsVisible(false);
            LogUtil.debug(TAG, " play() 获取播放进度" + PrefsHelper.getPreference(context, this.preferenceKey, 0));
            // The stored value is a percentage and 0 means start from the beginning; for 25 on a
            // 180000 ms video the player seeks to 180000 * 25 / 100 = 45000 ms, and the bar is set
            // to the stored percentage unchanged.
            int progress = (Integer) PrefsHelper.getPreference(context, this.preferenceKey, 0);
            // 开始播放
            if (progress == 0) {
                mediaPlayer.start();
            } else {
                mediaPlayer.seekTo(videoDuration * progress / 100);
                seekBar.setProgress(progress);
            }

            progressRounder.start();
            LogUtil.debug(TAG, "play()--progressRounder启动");

            // 改变图片为停止
            playButton.setImageResource(R.drawable.icon_vrplayer_start);
            getIsPlaying();

        }
    }

    /**
     * Synchronous variant: prepares on the calling thread and plays straight away, reusing the
     * existing player and its listeners, so playVideoAsync must already have created the player.
     * Failures are only printed.
     */
    public void playVideo(String url) {
        videoUrl = url;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
            play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the player on first use, resets it, binds it to the current surface holder and
     * installs every listener before prepareAsync; the status listener must already be set because
     * its callbacks are made without a null check. Playback does not start here, since onPrepared
     * only reports readiness.
     */
    public void playVideoAsync(String url) {
        videoUrl = url;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            //设置解码显示容器
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AUDIO_STREAM_TYPE);
            //异步准备操作监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.debug(TAG, "onPrepared准备完成：playingUrl" + videoUrl);
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();
                    // A zero width or height is reported as not ready and keeps the play button
                    // disabled; otherwise the duration and its label are cached for the time
                    // display and for progress saving.
                    if (videoHeight == 0 || videoWidth == 0) {
                        statusListener.onVideoReadyChanged(false);
                        playButton.setClickable(false);
                    } else {
                        videoDuration = mediaPlayer.getDuration();
                        durationText = formatTime(videoDuration);
                        statusListener.onVideoReadyChanged(true);
                        playButton.setClickable(true);
                        if (touchHelper != null) {
                            touchHelper.prepareSeek(0.2f);
                        }
                    }
                }
            });

            //设置一个监听器，当遇到下列信息时进行回调
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Returning false tells the player the info was not handled here.
                    statusListener.onPlayerInfo(what);
                    return false;
                }
            });

            //设置一个监听器，当设定新的播放位置已经完成时调用。
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Playback resumes after a seek only when not paused (by onPause or pause),
                    // which makes seekTo in play also act as the start.
                    if (!paused && !userPaused) {
                        mediaPlayer.start();
                    } else {
                        savePlayingProgress();
                    }
                }
            });

            //设置流媒体一个OnBufferingUpdateListener事件正在缓冲
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // The buffered percentage is written straight into the bar's secondary
                    // progress.
                    seekBar.setSecondaryProgress(percent);//流媒体进度
                }
            });

            //设置一个监听器，当播放后发生错误时调用。
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is reset before the extra code is reported; returning false means
                    // the player goes on to call the completion listener as well.
                    if (mp != null) {
                        mp.reset();
                    }
                    statusListener.onPlayerError(extra);
                    return false;
                }
            });
            //设置播放完成时的监听器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    statusListener.onPlaybackCompleted();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogUtil.debug(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.debug(TAG, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug(TAG, e.getMessage());
        }
    }

    public void prepareSurface() {
        // Needs bindSurface first. The holder obtained here is what playVideoAsync hands to the
        // player; surfaceCreated swaps in the live holder and notifies the status listener, so
        // that listener must be set before the surface appears.
        LogUtil.debug(TAG, "prepareSurfaceView开始");
        surfaceHolder = null;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtil.debug(TAG, "surfaceChanged触发 ");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.debug(TAG, "surfaceCreated触发");
                statusListener.onSurfaceCreated();
                surfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                LogUtil.debug(TAG, "surfaceDestroyed触发");
            }

        });

    }

    public void setAdsTime(int ads_time) {
        adsTimeText.setText("" + ads_time);
    }

    public void setAnchorView(ViewGroup view) {
        // Moves the layout-change listener from the old anchor to the new one, replaces this
        // widget's children with freshly inflated controls, then adds the widget to the bottom of
        // the anchor. The anchor must be non-null, since the last line uses it without a check.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        removeAllViews();
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(inflateControls(), playerParams);
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        anchorView.addView(this, frameParams);
    }

    public void setControlButtons(ButtonListener listener, String leftText, int leftDrawable, int rightDrawable) {
        // An empty leftText keeps the layout's text and a rightDrawable of 0 hides the right
        // button; leftText must be non-null.
        if (!leftText.equals(""))
            leftButton.setText(leftText);
        if (rightDrawable != 0) rightButton.setImageResource(rightDrawable);
        else rightButton.setVisibility(GONE);
        this.buttonListener = listener;
    }

    public void setSideButtonsVisible(boolean leftButtonVisible, boolean rightButtonVisible) {
        // The left button keeps its space when hidden, while the right one gives its space up.
        leftButton.setVisibility(leftButtonVisible ? VISIBLE : INVISIBLE);
        rightButton.setVisibility(rightButtonVisible ? VISIBLE : GONE);
    }

    public void setAdsContent(String imageUrl, String webUrl) {
        ImageLoader.loadImage(context, adsImage, imageUrl);
        adsUrl = webUrl;
    }

    public void setImageAdvsVisable(boolean visable) {
        // Flag read by setAdsVisible; while false, pause and play leave the ad image as it is.
        adsImageVisible = visable;
    }

    public void setIsHaveVideo(boolean visable) {
        // Passing false also detaches the widget from its anchor, so setAnchorView must have run,
        // and release then does nothing.
        hasVideo = visable;
        if (!visable) {
            anchorView.removeView(this);
        }
    }

    public void setIsTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setPlayerMode(int mode) {
        playerMode = mode;
    }


    public void setPlayerStatusListener(PlayerStatusListener mListener) {
        this.statusListener = mListener;
    }

    private void savePlayingProgress() {
        // Stores the position as a whole percentage with the fraction truncated: 45000 ms of
        // 180000 ms gives 0.25 and so 25. Skips when no player exists or the duration is still 0.
        if (mediaPlayer == null || this.videoDuration == 0) return;
        float f = (float) mediaPlayer.getCurrentPosition() / this.videoDuration;
        int progress = (int) (100 * f);
        PrefsHelper.putPreference(this.context, this.preferenceKey, progress);
        LogUtil.debug(TAG, " setPlayingProgress() 保存进度:" + progress + ",player.getCurrentPosition():" + mediaPlayer.getCurrentPosition()
                + "video_Duration:" + this.videoDuration);
    }

    public void setPlayingProgress(int position) {
        if (mediaPlayer != null) {
            // Same conversion for a caller-supplied millisecond position, e.g. 60000 of 240000
            // stores 25.
            float f = (float) position / this.videoDuration;
            int progress = (int) (100 * f);
            PrefsHelper.putPreference(this.context, this.preferenceKey, progress);
            LogUtil.debug(TAG, " setPlayingProgress() 保存进度:" + progress);
        }
    }

    public void setSeekTo(int progress) {
        // Takes a position in milliseconds, as onStopTrackingTouch passes it; ignored while paused
        // by onPause.
        if (mediaPlayer != null && !paused) {
            mediaPlayer.seekTo(progress);
        }
    }

    public void bindSurface(SurfaceView view, String videoName) {
        surfaceView = view;
        // Each video name gets its own saved-progress key, so different videos resume
        // independently.
        this.preferenceKey = "PREFERRECE_" + videoName;
    }

    public void setTouchInfo(String text) {
        // hideControls hides this text again.
        touchInfoText.setText(text);
        touchInfoText.setVisibility(VISIBLE);
    }

    public void setTouchTarget(OrdinaryPlayerControler player) {
        // The gesture helper drives the given player from this widget's touch layer; onPrepared
        // calls its prepareSeek only when one was attached here.
        touchHelper = new PlayerGestureController();
        touchHelper.attach(player, touchLayout, 0.1f);
    }

    public void setVIPOnClickListener(View.OnClickListener listener) {
        adsLayout.setOnClickListener(listener);
    }

    public void setVipTipsVisable(boolean visable) {
        adsLayout.setVisibility(visable ? VISIBLE : GONE);
    }

    public void showControls() {
        LogUtil.debug(TAG, "showControler执行");
        // Normal mode shows both bars and the gesture layer; ads mode shows only the title and
        // removes the gesture layer. Both cases restart the auto-hide timer.
        switch (playerMode) {
            case MODE_NORMAL:
                titleLayout.setVisibility(titleVisible ? VISIBLE : GONE);
                rowLayout.setVisibility(VISIBLE);
                rowLayout.setClickable(true);
                touchLayout.setVisibility(VISIBLE);
                controlsRounder.start();
                break;
            case MODE_ADS:
                titleLayout.setVisibility(titleVisible ? VISIBLE : GONE);
                rowLayout.setVisibility(INVISIBLE);
                rowLayout.setClickable(false);
                touchLayout.setVisibility(GONE);
                controlsRounder.start();
                break;
        }

    }

    public void setAdsVisible(boolean visable) {
        if (adsImageVisible) {
            adsImage.setVisibility(visable ? VISIBLE : GONE);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Only a running player is stopped; a paused one is left as it is.
        if (mediaPlayer != null) {
            if (getIsPlaying()) {
                mediaPlayer.stop();
                getIsPlaying();
            }
        }
    }

    public void setBufferingState(boolean isLoading) {
        // While loading, the play button is disabled and the progress indicator is shown.
        playButton.setClickable(!isLoading);
        progressLayout.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * Player events are reported here, each without a null check, so a listener must be set before
     * surfaces or playback start.
     */
    public static interface PlayerStatusListener {
        void onSurfaceCreated();

        void onVideoReadyChanged(boolean ready);

        void onPlayerInfo(int what);

        void onPlaybackCompleted();

        void onPlayerError(int errorCode);
    }

    /**
     * Receives the side button clicks routed through onClick.
     */
    public static interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
