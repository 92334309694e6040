// Stand-in for the Orion360 SDK's OrionVideoView (fi.solnotec.orion360; its 360° renderer is a
// native library that is not here): before it takes a video it runs the SDK's licence check, which
// refuses with the SDK's LicenseException when there is no licence; a licensed video plays through
// Android's MediaPlayer. View settings (ViewConfig, viewing rotation, sensors) are kept as given,
// since there is no renderer to apply them.
package fi.solnotec.orion360;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;

import fi.solnotec.logging.Logger;

import java.io.IOException;

public class OrionVideoView extends OrionSurfaceView implements MediaController.MediaPlayerControl {

    private static final String TAG = "OrionVideoView";

    public static class LicenseException extends OrionImageView.LicenseException {
        static final long serialVersionUID = 1L;

        public LicenseException(String s, String[] names) {
            super(s, names);
        }
    }

    public interface OnPreparedListener {
        void onPrepared(OrionVideoView view);
    }

    public interface OnCompletionListener {
        void onCompletion(OrionVideoView view);
    }

    public interface OnStatusChangeListener {
        void onStatusChange(OrionVideoView view, Status status);
    }

    public enum Status {
        STARTED, PAUSED, COMPLETED
    }

    private MediaPlayer player;
    private boolean prepared;
    private int bufferPercent;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnStatusChangeListener statusListener;
    private final ViewConfig config = new ViewConfig();
    private final float[] viewingRotation = {1f, 0f, 0f, 0f};
    private boolean sensorFusionEnabled;
    private boolean useMagnetometer = true;

    public OrionVideoView(Context context) {
        super(context);
    }

    public OrionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setVideoPath(String path) throws LicenseException {
        setVideoURI(Uri.parse(path));
    }

    /** Checks the licence, then opens the video; the prepared listener hears when it can start. */
    public void setVideoURI(Uri uri) throws LicenseException {
        checkLicense();
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(OrionVideoView.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(OrionVideoView.this);
                }
                statusChanged(Status.COMPLETED);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            Logger.error(TAG, "Cannot open video " + uri + ": " + e.getMessage());
            stopPlayback();
        }
    }

    private void statusChanged(Status status) {
        if (statusListener != null) {
            statusListener.onStatusChange(this, status);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
            statusChanged(Status.STARTED);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
            statusChanged(Status.PAUSED);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    /** Stops and lets go of the current video. */
    public void stopPlayback() {
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercent = 0;
    }

    /** Lets go of the video and of the engine context, when the view is done with. */
    public void release() {
        stopPlayback();
        releaseContext();
    }

    /** Viewing rotation as a quaternion, w first; (1, 0, 0, 0) looks straight ahead. */
    public void setViewingRotation(float w, float x, float y, float z) {
        viewingRotation[0] = w;
        viewingRotation[1] = x;
        viewingRotation[2] = y;
        viewingRotation[3] = z;
    }

    public void setSensorFusionEnabled(boolean enabled) {
        sensorFusionEnabled = enabled;
    }

    public void setOrientationMagnetometer(boolean enabled) {
        useMagnetometer = enabled;
    }

    public ViewConfig getCurrentConfigCopy() {
        ViewConfig copy = new ViewConfig();
        copy.copyFrom(config);
        return copy;
    }

    public void applyConfig(ViewConfig newConfig) throws ViewConfig.ConfigException {
        config.copyFrom(newConfig);
    }
}
