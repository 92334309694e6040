/*
 * Wraps one Android MediaPlayer and tracks two states: the state the player is actually in, and
 * the state the caller last asked for, so a start() issued before preparation finishes takes
 * effect in onPrepared. setSourceUri stores the URI and opens a new player only once a Surface has
 * been supplied through setSurface; otherwise a later resume() does the opening. The wrapper
 * registers itself for every player callback, updates its state, then forwards the event to the
 * optional listener from the matching setter. suspend() releases the player but keeps the position
 * and target state for the next open, while stop() also clears the target state.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import fi.solnotec.logging.Logger;

import java.io.IOException;
import java.util.HashMap;

public class MediaPlayerWrapper
    implements
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener {

  private static final String TAG = "OrionVideoPlayer";
  private static final int stateError = -1;
  private static final int stateIdle = 0;
  private static final int statePreparing = 1;
  private static final int statePrepared = 2;
  private static final int statePlaying = 3;
  private static final int statePaused = 4;
  private static final int stateCompleted = 5;
  private static final int errorIo = -1004;
  private Context context;
  /**
   * Volatile so a write from a player callback is visible to callers reading the state;
   * isInPlaybackState treats error, idle and preparing as not ready.
   */
  private volatile int currentState = stateIdle;
  /**
   * What the caller last requested (playing, paused) or an error/completion outcome; onPrepared
   * reads it to decide whether to start.
   */
  private volatile int targetState = stateIdle;
  private Uri uri;
  /**
   * Milliseconds to seek to once the next prepare completes; -1 means none, setSourceUri sets 0
   * and suspend stores the current position.
   */
  private int pendingSeek = -1;
  /**
   * Last percent forwarded, so repeated identical buffering reports are dropped.
   */
  private int bufferPercent = 0;
  /**
   * openVideo2 returns without creating a player while this is null.
   */
  private Surface surface = null;
  private volatile MediaPlayer mediaPlayer = null;

  // Listeners notified of MediaPlayer events
  private MediaPlayer.OnPreparedListener preparedListener;
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
  private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
  private MediaPlayer.OnBufferingUpdateListener bufferingListener;
  private MediaPlayer.OnInfoListener infoListener;

  MediaPlayerWrapper(Context parent) {
    Logger.verbose(TAG, "OrionVideoPlayer - construct");
    context = parent;
    currentState = stateIdle;
    targetState = stateIdle;
  }

  void setSource(String path) {
    setSourceUri(Uri.parse(path));
  }

  void setSourceUri(Uri uri) {
    this.uri = uri;
    pendingSeek = 0;
    openVideo2();
  }

  /**
   * Releases any existing player with release(false), so a pending start request survives, then
   * builds, wires and asynchronously prepares a new one; onPrepared continues the sequence.
   */
  private synchronized void openVideo2() {
    if (uri == null) {
      Logger.debug(TAG, "openVideo(): URI not set, cannot open");
    } else {
      Logger.debug(TAG, "openVideo(): URI = " + uri.toString());
      if (surface == null) {
        Logger.debug(TAG, "not ready for playback just yet, will try again later");
        return;
      }
      release(false);
      try {
        Logger.debug(TAG, "Creating MediaPlayer, surface = " + surface.toString());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.setSurface(surface);
        // Marked preparing before prepareAsync so queries and start() do nothing until onPrepared
        // moves the state on.
        currentState = statePreparing;
        mediaPlayer.prepareAsync();
      } catch (IOException e) {
        Logger.error(TAG, "IO Exception: " + uri, e);
        currentState = stateError;
        targetState = stateError;
        // Failures are routed through onError so the error listener is told in the same way as for
        // a player-reported error.
        onError(mediaPlayer, errorIo, -10);
      } catch (IllegalArgumentException e) {
        Logger.error(TAG, "Illegal Argument exception: " + uri, e);
        currentState = stateError;
        targetState = stateError;
        onError(mediaPlayer, 1, 0);
      } catch (Exception e) {
        Logger.error(TAG, "Unknown exception: " + uri, e);
        currentState = stateError;
        targetState = stateError;
        onError(mediaPlayer, 1, 0);
      }
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Set first because start() below only acts once isInPlaybackState sees a state past
    // preparing.
    currentState = statePrepared;
    synchronized (this) {
      // After a new source this seeks to 0; after suspend and resume it restores the saved
      // position.
      if (pendingSeek >= 0) {
        seekTo(pendingSeek);
      }
    }
    if (targetState == statePlaying) {
      start();
    }
    if (preparedListener != null) {
      preparedListener.onPrepared(mediaPlayer);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    currentState = stateCompleted;
    targetState = stateCompleted;
    if (completionListener != null) {
      completionListener.onCompletion(mediaPlayer);
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Logger.error(TAG, "Error: " + what + "," + extra);
    currentState = stateError;
    targetState = stateError;
    // Returns true only when an error listener exists and reports the error handled; with no
    // listener the result is false.
    return errorListener != null && errorListener.onError(mediaPlayer, what, extra);
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    if (seekCompleteListener != null) {
      seekCompleteListener.onSeekComplete(mp);
    }
  }

  @Override
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    // Builds a readable log line; codes outside the listed cases are logged with numbers only, and
    // the return value is always true whatever the info listener returns.
    String message = "onInfo(" + what + "," + extra + ")";
    switch (what) {
      case 1:
        message += ": Unspecified media player info";
        break;
      case 3:
        message += ": Very first video frame available for rendering";
        break;
      case 700:
        message += ": Video track lagging. Video too complex for the decoder";
        break;
      case 701:
        message += ": Temporarily pausing playback for buffering";
        break;
      case 702:
        message += ": Resuming playback after buffering";
        break;
      case 800:
        message += ": The media has bad interleaving. Video may be playing with " +
            "lot of disk seeks.";
        break;
      case 801:
        message += ": The media is not seekable (e.g. live streams)";
        break;
      case 802:
        message += ": A new set of metadata is available";
        break;
      case 901:
        message += ": The subtitle track was not supported by the media framework";
        break;
      case 902:
        message += ": Reading the subtitle track takes too long";
        break;
    }
    Logger.debug(TAG, message);
    if (infoListener != null) {
      infoListener.onInfo(mediaPlayer, what, extra);
    }
    return true;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    // Forwards only changes: reports of 40, 40, 55 reach the listener as 40 and 55.
    if (percent != bufferPercent) {
      Logger.debug(TAG, "Buffering update: " + percent + " %");
      bufferPercent = percent;
      if (bufferingListener != null) {
        bufferingListener.onBufferingUpdate(mp, percent);
      }
    }
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    Logger.debug(TAG, "New video size according to media player: " + width + " x "
        + height);
    // Replaces the player-reported size with the stream's metadata size; the data source is chosen
    // by URI prefix (any "http" prefix, a content URI via the context, else a plain path).
    try {
      MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
      if (uri.toString().startsWith("http")) {
        metaRetriever.setDataSource(uri.toString(), new HashMap<String, String>());
      } else if (uri.toString().startsWith("content://")) {
        metaRetriever.setDataSource(context, uri);
      } else {
        metaRetriever.setDataSource(uri.toString());
      }
      width = Integer.parseInt(
          metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      height = Integer.parseInt(
          metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      Logger.debug(TAG, "New video size according to video metadata: " + width + " x " + height);
    } catch (Exception e) {
      Logger.error(TAG, "Error in retrieving video size from metadata: " + e);
    }
    if (videoSizeListener != null) {
      videoSizeListener.onVideoSizeChanged(mp, width, height);
    }
  }

  public boolean isPlaying() {
    return isInPlaybackState() && mediaPlayer.isPlaying();
  }

  /**
   * True for prepared, playing, paused and completed, and only when a player exists.
   */
  private boolean isInPlaybackState() {
    return (mediaPlayer != null && currentState != stateError
        && currentState != stateIdle && currentState != statePreparing);

  }

  synchronized int getCurrentPosition() {
    return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
  }

  synchronized int getVideoWidth() {
    return isInPlaybackState() ? mediaPlayer.getVideoWidth() : 0;
  }

  synchronized int getVideoHeight() {
    return isInPlaybackState() ? mediaPlayer.getVideoHeight() : 0;
  }

  synchronized int getAudioSessionId() {
    return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
  }

  /**
   * No state check here, so a player must exist; onPrepared calls it only after preparation.
   */
  void seekTo(int msec) {
    mediaPlayer.seekTo(msec);
  }

  /**
   * The target is recorded even when not ready, so onPrepared starts playback once preparation
   * finishes.
   */
  void start() {
    if (isInPlaybackState()) {
      mediaPlayer.start();
      currentState = statePlaying;
    }
    targetState = statePlaying;
  }

  /**
   * Pauses only an actually playing player, but always records paused as the target so a later
   * onPrepared does not auto-start.
   */
  void pause() {
    if (isInPlaybackState() && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      currentState = statePaused;
    }
    targetState = statePaused;
  }

  /**
   * Keeps the target state, so resume() reopens and, if playing was requested, starts again at the
   * saved position.
   */
  void suspend() {
    if (isInPlaybackState()) {
      pendingSeek = getCurrentPosition();
    }
    release(false);
  }

  void resume() {
    openVideo2();
  }

  /**
   * Resets, detaches the surface and releases the player; only stop() passes true to also forget
   * the requested state.
   */
  private synchronized void release(boolean cleartargetstate) {
    if (mediaPlayer != null) {
      Logger.debug(TAG, "Releasing Mediaplayer");
      currentState = stateIdle;
      mediaPlayer.reset();
      mediaPlayer.setSurface(null);
      mediaPlayer.release();
      mediaPlayer = null;
      if (cleartargetstate) {
        targetState = stateIdle;
      }
    }
  }

  void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    preparedListener = listener;
  }

  void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    completionListener = listener;
  }

  void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
    seekCompleteListener = listener;
  }

  void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
    videoSizeListener = listener;
  }

  void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    bufferingListener = listener;
  }

  void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    infoListener = listener;
  }

  void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    errorListener = listener;
  }

  @SuppressWarnings("unused")
  int getDuration() {
    // Returns -1 rather than 0 while no prepared player exists.
    return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
  }

  void stop() {
    Logger.debug(TAG, "Stopping playback");
    release(true);
  }

  void setSurface(Surface surface) {
    this.surface = surface;
  }
}
