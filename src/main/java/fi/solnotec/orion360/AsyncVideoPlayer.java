/*
 * Runs a MediaPlayer behind two message queues, so that commands are carried out in order on a
 * dedicated high-priority thread while player events come back on the thread that built the
 * object. The public methods post command ids to CommandHandler, which queues them and runs them
 * one at a time. A volatile busy flag holds the queue until the matching event reaches UiHandler,
 * which clears the flag, tells the PlayerListener and sends MSG_ACK to drain the next command.
 * Release skips the queue entirely. The prepared, busy, duration and pending-seek state is shared
 * by both threads and the player callbacks, and it is guarded by lock. initialize must run before
 * any other command has an effect.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import fi.solnotec.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * An async class controlling a video player.
 *
 * Sends commands to internal thread.
 * Forwards media player callbacks to the UI thread.
 */
class AsyncVideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "AsyncOrionVideoPlayer";

    // commands to player thread
    private static final int MSG_ACK = 0;
    /**
     * Ids 1 to 11 are commands for the player thread. The reserved ids have no case in the command
     * switch, so queuing one only logs a warning. MSG_ACK is never queued; it only prompts another
     * attempt to drain the queue.
     */
    private static final int MSG_START = 1;
    private static final int MSG_RELEASE = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_INITIALIZE = 4;
    private static final int MSG_RESERVED_5 = 5;
    private static final int MSG_SEEK = 6;
    private static final int MSG_RESERVED_7 = 7;
    private static final int MSG_RESERVED_8 = 8;
    private static final int MSG_RESERVED_9 = 9;
    private static final int MSG_RESERVED_10 = 10;
    private static final int MSG_RESERVED_11 = 11;

    // messages to UI thread
    static final int MSG_PREPARED = 12;
    /**
     * Ids from MSG_PREPARED upward are posted to the UI handler and passed unchanged to
     * PlayerListener.onPlayerEvent as its what argument, so listeners compare against these
     * constants.
     */
    static final int MSG_RELEASED = 13;
    static final int MSG_COMPLETED = 14;
    static final int MSG_STARTED = 15;
    static final int MSG_PAUSED = 16;
    static final int MSG_SEEKCOMPLETED = 17;
    static final int MSG_SIZECHANGED = 18;
    static final int MSG_ERROR = 19;
    static final int MSG_BUFFERING_START = 21;
    static final int MSG_BUFFERED = 22;
    static final int MSG_BUFFERING_END = 23;

    /**
     * Setting the surface and source, and isPlaying, synchronize on this object rather than on
     * lock.
     */
    private MediaPlayerWrapper player;

    /**
     * Set in onPrepared and cleared only by processRelease. It gates start, pause, seek and most
     * listener notifications.
     */
    private boolean prepared = false;
    /**
     * Read when MSG_RELEASED reaches the UI handler. When true, that handler calls initialize
     * again with the stored uri and surface instead of reporting the release to the listener.
     */
    private boolean reinitializing = false;

    private HandlerThread playerThread = null;
    /**
     * Null before the first initialize and after killThread. While it is null, start, pause,
     * seekTo2 and uninitialize drop their command without any notice.
     */
    Handler playerHandler = null;
    PlayerListener listener = null;
    /**
     * Kept across calls, so an initialize with a null uri reuses the last one.
     */
    private volatile Uri uri = null;
    private Surface surface = null;
    /**
     * -1 until MSG_PREPARED is handled and caches the player's duration.
     */
    private int duration = -1;
    /**
     * Last percentage sent to the UI, so repeated equal updates are filtered out.
     */
    private int bufferPercent = 0;
    /**
     * -1 means no seek is waiting for prepare.
     */
    private int pendingSeekPosition = -1;
    /**
     * Guards prepared, bufferPercent, the command-draining loop, all UI event handling and thread
     * teardown.
     */
    private Object lock = new Object();
    /**
     * While true, the command loop stops taking commands. Only processRelease and UI event
     * handling clear it.
     */
    private volatile boolean busy = false;

    Handler uiHandler;


    protected AsyncVideoPlayer(Context context) {
        Logger.debug(TAG, "AsyncOrionVideoPlayer - construct");
        player = new MediaPlayerWrapper(context);
        
        player.setOnErrorListener((MediaPlayer.OnErrorListener)this);
        player.setOnPreparedListener((MediaPlayer.OnPreparedListener)this);
        player.setOnCompletionListener((MediaPlayer.OnCompletionListener)this);
        player.setOnSeekCompleteListener((MediaPlayer.OnSeekCompleteListener)this);
        player.setOnVideoSizeChangedListener((MediaPlayer.OnVideoSizeChangedListener)this);
        player.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener)this);
        player.setOnInfoListener((MediaPlayer.OnInfoListener)this);

        // Handler's no-argument constructor binds to the current thread's Looper. Every event is
        // therefore delivered on the constructing thread, and that thread must have a Looper.
        uiHandler = new UiHandler(this);
    }


    protected void initialize(Uri uri, Surface surface) {
        Logger.debug(TAG, "initializePlayer");

        // The check compares references, so passing the same Uri instance again keeps the stored
        // one unchanged.
        if (uri != this.uri && uri != null) {
            Logger.debug(TAG,"VideoPath: " + uri.getPath());
            this.uri = uri;
        }

        if (this.uri == null) {
            Logger.error(TAG,"URI null uri received.");
            return;
        }

        // init playback values
        if (surface != null) {
            this.surface = surface;
        } else {
            // Returning here starts no thread, so later commands are dropped unless a command
            // thread already exists.
            Logger.error(TAG,"Null surface given");
            return;
        }

        // When the player is not prepared, a fresh thread and CommandHandler are created and the
        // initialize command is queued. When it is already prepared, the current player is
        // released first, and the UI handler calls this method again on MSG_RELEASED; by then
        // processRelease has cleared prepared, so that call takes this branch.
        if (!prepared) {
            // start thread
            playerThread = new HandlerThread("PlayerThread 360");
            playerThread.setPriority(Thread.MAX_PRIORITY);
            Logger.debug(TAG,"Starting PlayerThread");
            playerThread.start();
            playerHandler = new CommandHandler(playerThread.getLooper());
            playerHandler.sendEmptyMessage(MSG_INITIALIZE );

        } else {
            Logger.debug(TAG,"Already initialized, re-initializing");
            uninitialize(true);
        }

    }


    protected void uninitialize(boolean reinitialize)  {
        Logger.debug(TAG, "uninitializePlayer");
        // The flag must be set before MSG_RELEASE is posted, because the UI handler reads it when
        // the release event returns.
        reinitializing = reinitialize;

        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(MSG_RELEASE );
        }
    }


    protected void start() {
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(MSG_START );
        }
    }

    protected void pause() {
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(MSG_PAUSE);
        }
    }


    /**
     * The offset travels in arg1. The command thread either seeks at once or, if the player is not
     * prepared, stores the offset as the pending seek.
     */
    protected void seekTo2(int offset) {
        Logger.debug(TAG,"seekTo(), offset = " + offset);
        if (playerHandler != null) {
            playerHandler.sendMessage( playerHandler.obtainMessage( MSG_SEEK, offset, 0 ) );
        }
    }

    protected int getDuration() {
        // Until MSG_PREPARED has been handled the cached value is still -1, so the player is
        // queried directly.
        if (duration < 0) {
        	return player.getDuration(); 
        } else {
        	return duration;
        }
    }


    protected int getVideoWidth() {
        return player.getVideoWidth();
    }


    protected int getVideoHeight() {
        return player.getVideoHeight();
    }

    protected void setListener(PlayerListener listener) {
        this.listener = listener;
    }
    
    
    private void killThread() {
        Logger.debug(TAG, "killThread()");

        // quit stops the thread's Looper, which discards any commands still waiting in it. Nulling
        // playerHandler makes later start, pause and seek calls do nothing.
        synchronized (lock) {
            if (playerThread != null) {
                playerThread.quit();
                playerThread = null;
                playerHandler = null;
            }
        }
    }


    //
    // MEDIA PLAYER EVENT CALLBACKS, SEND TO UI THREAD
    //

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG,"onPrepared()");
        // Set under lock so the command loop, which also holds lock, sees a consistent value.
        synchronized (lock) {
            prepared = true;
            uiHandler.sendEmptyMessage( MSG_PREPARED );
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG,"onCompletion()");
        uiHandler.sendEmptyMessage( MSG_COMPLETED );
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)  {
        Logger.debug(TAG,"onSeekComplete()");
        uiHandler.sendEmptyMessage( MSG_SEEKCOMPLETED );
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug(TAG,"onVideoSizeChanged()");
        uiHandler.sendMessage( uiHandler.obtainMessage( MSG_SIZECHANGED, width, height, mp ) );
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug(TAG,"onBufferingUpdate()");
        synchronized (lock) {
            if (bufferPercent != percent) {
                // arg1 carries the previous percentage and arg2 the new one. For example, updates
                // of 40, 40 and then 55 post a single message with arg1 40 and arg2 55.
                uiHandler.sendMessage(  uiHandler.obtainMessage( MSG_BUFFERED, bufferPercent, percent, mp ) );
                bufferPercent = percent;
            }
        }
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end are forwarded. Every other info code is dropped, but true
        // is still returned.
        switch (what)  {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Message uimsg = uiHandler.obtainMessage( MSG_BUFFERING_START, 0, 0, mp );
                uiHandler.sendMessage(uimsg);
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  {
                Message uimsg = uiHandler.obtainMessage( MSG_BUFFERING_END, 0, 0, mp );
                uiHandler.sendMessage(uimsg);
                break;
            }
        }
        return true;
      }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // arg1 holds what and arg2 holds extra. Returning true marks the error as handled, so
        // MediaPlayer does not follow it with onCompletion.
        Message msg = uiHandler.obtainMessage( MSG_ERROR, what, extra, mp);
        uiHandler.sendMessage(msg);

        return true;
    }


    boolean isPlaying() {
      // Uses the same monitor as processInitialize, so the query cannot run while the surface and
      // source are being set.
      synchronized (player) {
          return player.isPlaying();
      }
	}




	/**
     * Message handler and command queue.
     * Processes commands one by one from FIFO queue.
     * Some commands are immediately executed by starting asynchronous operation.
     * That operation finishes with callback (e.g. onPrepared()), which will release "busy" and start next operation.
     */
    private  class CommandHandler extends Handler {
        /**
         * Touched only on the player thread, so it needs no locking of its own.
         */
        List<Message> commandQueue = new LinkedList<Message>();

        public CommandHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            Thread t = Thread.currentThread();
            Logger.debug(TAG,"Thread in PlayerHandler '" + t.getName() + "', state = " + t.getState() + ", Command Queue size: " + commandQueue.size());
            int what = msg.what;
            Logger.debug(TAG,"Player handler received message: " + what);

            // The message is copied because the Looper recycles msg once handleMessage returns.
            if ( what != MSG_ACK && what != MSG_RELEASE) {
                Logger.debug(TAG,"Adding command: " + what);
                Message m = new Message();
                m.copyFrom(msg);
                commandQueue.add(m);
            }

            // Release bypasses both the queue and the busy flag, so it runs even while an earlier
            // command is still waiting for its callback.
            if (what == MSG_RELEASE) {  // execute immediately
                processRelease();
            } else {
            	synchronized (lock) {
                    // Each command that starts an operation sets busy, which ends the loop. For
                    // example, with START then SEEK queued, START runs and sets busy, and SEEK
                    // waits until MSG_STARTED clears busy and the ACK arrives. A seek made before
                    // prepare does not set busy, so the loop continues past it.
                    while ( !commandQueue.isEmpty() && !busy ) {
                        Message m = commandQueue.remove(0);
                        switch (m.what) {
                            case MSG_START:
                                processStart();
                                break;
                            case MSG_PAUSE:
                                processPause();
                                break;
                            case MSG_INITIALIZE:
                                processInitialize();
                                break;
                            case MSG_SEEK:
                                processSeek( m.arg1 );
                                break;
                            default:
                                Logger.warn(TAG,"Processing unknown command: " + m.what);
                        }
                    }
                }
            }
        }


        private void processRelease() {
            Logger.debug(TAG,"Processing PLAYER_MSG_RELEASE");

            // busy is cleared here so the next initialize does not find the queue blocked.
            busy = false;
            player.stop();

            // Queued commands are thrown away only if the player had been prepared. Otherwise they
            // stay in the list.
            if (prepared) {
                commandQueue.clear();
                prepared = false;
            }

            // The UI handler reacts by killing the thread, and then either re-initializes or
            // notifies the listener.
            uiHandler.sendEmptyMessage( MSG_RELEASED );
        }


        private void processInitialize() {
            Logger.debug(TAG,"Processing PLAYER_MSG_INITIALIZE");
            if ( !prepared ) {
                // No ACK-driven progress happens until onPrepared or onError reaches the UI
                // handler and clears busy.
                busy = true;

                synchronized (player)  {
                    player.setSurface(surface);
                    player.setSourceUri(uri);
                }
                // CALLBACK: onPrepared()
            }
        }


        private void processStart() {
            Logger.debug(TAG,"Processing PLAYER_MSG_START");
        
            // busy is set even when the player is not prepared. MSG_STARTED is always posted, and
            // handling it clears busy; the listener hears of it only if the player is prepared.
            busy = true;
            if ( prepared ) {
            	player.start();
            }
            uiHandler.sendEmptyMessage( MSG_STARTED );   // Own event
        }

        private void processPause() {
            Logger.debug(TAG,"Processing PLAYER_MSG_PAUSE");

            busy = true;

            if ( prepared ) {
            	player.pause();
            }
            uiHandler.sendEmptyMessage( MSG_PAUSED );    // Own event
        }

        private void processSeek(int msgOffset) {
            Logger.debug(TAG,"Processing PLAYER_MSG_SEEK, position = " + msgOffset);

            // Only a real seek sets busy, which MSG_SEEKCOMPLETED later clears. Otherwise the
            // offset is stored, and a later seek overwrites an earlier one.
            if ( prepared ) {

                busy = true;
                player.seekTo( msgOffset );
            } else {
                // remember the position until the player is prepared
                pendingSeekPosition = msgOffset;
            }
        }
    }


    /**
     * Message handler doing the work on the UI thread.
     *
     * Reacts to callbacks from player and other messages from player thread.
     */
    private static class UiHandler extends Handler {
        /**
         * A weak reference lets the player object be collected even while messages for it are
         * still queued.
         */
        private WeakReference<AsyncVideoPlayer> owner;

        public UiHandler(AsyncVideoPlayer owner) {
            this.owner = new WeakReference<AsyncVideoPlayer>(owner);
        }


        @Override
        public void handleMessage(Message msg) {
            AsyncVideoPlayer ownerClass = owner.get();
            if (ownerClass == null) {
                // A collected owner means no ACK is sent either.
                return;
            }
            Thread t = Thread.currentThread();
            Logger.debug(TAG, "Thread in UIHandler: " + t.getName() + " state: " + t.getState() );

            synchronized( ownerClass.lock ) {
                // Once killThread has nulled playerThread, late events, such as callbacks that
                // arrive after a release, are dropped without reaching the listener.
                if (ownerClass.playerThread != null)  {
                    switch( msg.what) {
                        case MSG_PREPARED:
                            Logger.debug(TAG,"Processing UI_MSG_PREPARED");
                            ownerClass.busy = false;

                            // If prepared was cleared between the callback and this message, the
                            // event only clears busy and is not reported.
                            if (ownerClass.prepared)  {
                                ownerClass.duration = ownerClass.player.getDuration();

                                if (ownerClass.listener != null)  {
                                    ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_PREPARED, msg.arg1, msg.arg2);
                                }

                                // Replays a seek requested before prepare, through the normal
                                // command path, once the duration is known.
                                if ( ownerClass.pendingSeekPosition != -1) {
                                    ownerClass.seekTo2(ownerClass.pendingSeekPosition);
                                    ownerClass.pendingSeekPosition = -1;
                                }
                            }
                            break;

                        case MSG_RELEASED:
                                    Logger.debug(TAG,"Processing UI_MSG_RELEASED");

                                    // killThread takes lock again, which is allowed because Java
                                    // monitors are reentrant.
                                    ownerClass.killThread();
                                    ownerClass.busy = false;

                                    // initialize starts a new thread and handler here, because
                                    // processRelease has cleared prepared.
                                    if (ownerClass.reinitializing) {
                                        ownerClass.reinitializing = false;
                                        ownerClass.initialize( ownerClass.uri, ownerClass.surface );
                                    } else {
                                        ownerClass.surface = null;

                                        if (ownerClass.listener != null)  {
                                            ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_RELEASED, msg.arg1, msg.arg2);
                                        }
                                    }
                                    break;

                        case MSG_COMPLETED:
                            Logger.debug(TAG,"Processing UI_MSG_COMPLETED");
                            if (ownerClass.prepared && ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_COMPLETED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_STARTED:
                            Logger.debug(TAG,"Processing UI_MSG_STARTED");
                            ownerClass.busy = false;
                            if (ownerClass.prepared && ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_STARTED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_PAUSED:
                            Logger.debug(TAG,"Processing UI_MSG_PAUSED");
                            ownerClass.busy = false;
                            if (ownerClass.prepared && ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_PAUSED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_SEEKCOMPLETED:
                            Logger.debug(TAG,"Processing UI_MSG_SEEKCOMPLETED");
                            ownerClass.busy = false;
                            if (ownerClass.prepared && ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_SEEKCOMPLETED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_SIZECHANGED:
                            Logger.debug(TAG,"Processing UI_MSG_SIZECHANGED");
                            if (ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_SIZECHANGED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_ERROR:
                            Logger.debug(TAG,"Processing UI_MSG_ERROR");
                            ownerClass.busy = false;

                            if (ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_ERROR, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_BUFFERING_START:
                            Logger.debug(TAG,"Processing UI_MSG_BUFFERING_START");
                            if (ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_BUFFERING_START, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_BUFFERED:
                            Logger.debug(TAG,"Processing UI_MSG_BUFFERED");
                            if (ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_BUFFERED, msg.arg1, msg.arg2);
                            }
                            break;

                        case MSG_BUFFERING_END:
                            Logger.debug(TAG,"Processing UI_MSG_BUFFERING_END");
                            if (ownerClass.listener != null)  {
                                ownerClass.listener.onPlayerEvent(AsyncVideoPlayer.MSG_BUFFERING_END, msg.arg1, msg.arg2);
                            }
                            break;

                        default:
                            Logger.error(TAG,"Unknown message sent to UI thread: "  + msg.what);
                            break;
                    }
                }
            }

            // Sent after every event, including ones the switch ignored, so the command thread
            // retries draining its queue. After a plain release playerHandler is null and nothing
            // is sent.
            if (ownerClass.playerHandler != null)  {
                ownerClass.playerHandler.sendEmptyMessage(AsyncVideoPlayer.MSG_ACK);
            }
        }
    }


    /**
     * Generic callback interface for player events.
     */
    interface PlayerListener {

        /**
         * Called when player state changes.
         *
         * @param what event id
         * @param arg temporary parameter, any value depending on event
         * @param arg2 temporary parameter, any value depending on event
         */
        public void onPlayerEvent(int what, int arg, int arg2);
    }


}
