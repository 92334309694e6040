/*
 * Wraps an OrionVideoView for looping 360° playback that ignores touch. The constructor sets three
 * listeners. On completion the video seeks to 0 and restarts; when prepared, a fixed view config
 * is applied, playback starts and the optional VideoPreparedListener is told; touch events are all
 * swallowed. Callers set a path with playVideo, pass lifecycle events to resume and pause, and
 * call release last, after which the controller holds no view.
 */
package com.privavex.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import fi.solnotec.orion360.OrionVideoView;
import fi.solnotec.orion360.ViewConfig;

import java.io.File;

/**
 * 全景视频播放控制器
 */
public class VideoPlayerController {
    private Context context;
 
    private AudioManager audioManager;
    private OrionVideoView videoView;
    private VideoPreparedListener preparedListener;
 
    public VideoPlayerController(Context context, OrionVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        //静音
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        //视频循环监听
        videoView.setOnCompletionListener(new OrionVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(OrionVideoView orionVideoView) {
                // Looping is done here: on completion the view seeks back to the start and plays
                // again.
                VideoPlayerController.this.videoView.seekTo(0);
                VideoPlayerController.this.videoView.start();
            }
        });
        //视频准备完毕监听 
        videoView.setOnPreparedListener(new OrionVideoView.OnPreparedListener() {
			
			@Override
			public void onPrepared(OrionVideoView arg0) {
				// The config is applied before playback starts, and the external listener runs
				// last.
				applyVideoConfig();
				VideoPlayerController.this.videoView.start();
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared();
                }
			}
		});
        //拦截所有触摸事件
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the view never reacts to drags or taps.
                return true; //consume event
            }
        });
    }
    /**
     * 设置视图方向并设置加速度传感器方向。
     */
    public void setRotationEnabled(boolean arEnabled) {
        if (videoView != null) {
            if (arEnabled) {
                // When enabling, the viewing rotation is first set to (1, 0, 0, 0); disabling only
                // turns sensor fusion off.
                videoView.setViewingRotation(1f, 0f, 0f, 0f);
            }
            
            videoView.setSensorFusionEnabled(arEnabled);
        }
    }
    /**
     *应用视频配置 
     * @return 配置是否应用成功
     */
    public boolean applyVideoConfig() {
        // Edits a copy of the current config, which reaches the view only through applyConfig; a
        // ConfigException is swallowed and false is returned.
        boolean success = false;
         //获取当前配置
        ViewConfig config = videoView.getCurrentConfigCopy();
            //设置视图模式为完整视图
        config.setViewMode(ViewConfig.ViewMode.FULL);
        
        // Set on the view itself rather than on the config, so it takes effect even if applyConfig
        // fails.
        videoView.setOrientationMagnetometer(false);
         //右，上，宽，高
        config.setViewport(1f, 0f, 0f, 0f);
        //平移（俯仰角，偏转）
        config.setPan(0f, 0f);
        //缩放
        config.setZoom(1f);
        //视图方向：偏航，俯仰角，滚转角
        config.setOrientation(102f, 50f, 152f);
        
        try {
            videoView.applyConfig(config);
            success = true;
        } catch (ViewConfig.ConfigException e) {
        }

        return success;
    }
    /**
     * 播放视频 
     * @param strPath 视频文件路径
     */
    public void playVideo(String strPath) {
    	File file = new File(strPath);
        // A missing file is only logged; nothing is thrown to the caller.
        if (file.exists()) {
		try {
			videoView.setVideoPath(strPath);
		} catch (OrionVideoView.LicenseException e) {
			// A license failure is logged and not rethrown.
			Log.e("Privavex", e.getMessage());
		}
        } else {
            Log.e("Privavex", "Manually download and copy a video file to " + strPath);
        }
    }
    /**
     * 恢复视频播放 
     */
    public void resume() {
        videoView.onResume();
        // The music stream is muted while resumed and unmuted on pause; this changes the
        // device-wide stream, not only this player.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
    /**
     * 暂停视频播放 
    */
    public void pause() {
        videoView.onPause();
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
    /**
     * 视频停止 ,
     */
    public void stopPlayback() {
        videoView.stopPlayback();
    }
    /**
     * 视频释放 
    */
    public void release() {
        videoView.release();
        videoView.getHandler()
        		.removeCallbacks(null);
        // After this, videoView is null, so any further call on this controller, including release
        // again, throws NullPointerException.
        videoView = null;
    }
    
    public interface VideoPreparedListener {
        public void onVideoPrepared();
    }
    /**
     * The listener is read when the video is prepared, so set it before playVideo for the first
     * prepare to be reported.
     */
    public void setPreparedListener(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }
}
