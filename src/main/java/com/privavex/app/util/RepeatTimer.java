/*
 * Runs a repeating java.util.Timer whose task posts message 1 to a Handler, so the callbacks run
 * on the thread that built the RepeatTimer. start resets the state and schedules the task to run
 * after 10 ms and then at the chosen interval. The handler acts by mode: mode 1 calls onTick on
 * every message, mode 2 calls onTick until maxTicks is reached, and mode 0 only counts. Once
 * finished, the next message calls onError and cancels the timer.
 */
package com.privavex.app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按固定间隔重复回调的计时器。
 */
public class RepeatTimer {
	/**
	 * Interval unit selectors; any value other than UNIT_SECONDS is treated as milliseconds.
	 */
	public static final int UNIT_SECONDS = 100001;
	public static final int UNIT_MILLIS = 100002;
	
    /** Default mode, repeat forever. */
    public static final int MODE_DEFAULT = 1;
    /**
     * True from start until stop; start uses it to stop an earlier schedule first.
     */
    private boolean running = false;
    /**
     * Counts ticks in modes 0 and 2; mode 1 resets it to 0 on each tick.
     */
    private int tickCount = 0;
    private int mode = MODE_DEFAULT;
    /**
     * Set when tickCount reaches maxTicks; the next message then leads to onError.
     */
    private boolean finished = false;
    private RepeatCallback callback = null;
    private Timer timer = null;
    /* Ticker interval. */
    private int interval = 0;
    /* Max number of repeated tryouts. */
    private int maxTicks = 0;
    /* 时间单位 */
    private int timeUnit = 0;
    
    /** Callback object. */
    public interface RepeatCallback {
        public void onTick();
        public void onError(String erroMsg);
    }

    /**
     * Constructor.
     *
     * @param time_unit time unit of the interval
     * @param interval  ticker interval
     * @param maxTicks  maximum ticks
     * @param callback  callback method
     */
    public RepeatTimer(int time_unit,int interval, int maxTicks, RepeatCallback callback) {
        this.interval = interval;
        this.maxTicks = maxTicks;
        this.callback = callback;
        this.timeUnit = time_unit;
        // The handler binds to the Looper of the thread running the constructor, so that thread
        // must have one, such as the main thread.
        handler = new TickHandler(this);
    }

    /**
     * Get running status.
     * @return the running
     */
    public boolean isRunning() {
		return running;
	}

    /**
     * Restart timer with specified interval.
     *
     * @param interval new interval
     */
    public void restart(int interval) {
        // Cancels any pending schedule and clears running, so start does not call stop again.
        this.interval = interval;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.running = false;
        start();
    }

    /**
     * Set the timer mode.
     *
     * @param aMode the new mode
     */
    public void setMode(int aMode) {
        mode = aMode;
    }

    /**
     * Start the timer.
     */
    public void start() {
        if (running) {
            stop();
        }
        running = true;
        finished = false;
        tickCount = 0;
        // Every start resets the mode to MODE_DEFAULT, so a setMode call only takes effect if it
        // comes after start.
        mode = MODE_DEFAULT;

        // A cancelled Timer cannot be scheduled again, so stop, restart and the finished branch
        // set it to null and a new one is made here.
        if (timer == null) {
            timer = new Timer();
        }
        // Seconds are turned into milliseconds; interval 3 gives a 3000 ms period, with the first
        // run after 10 ms. An interval of 0 or less makes schedule throw IllegalArgumentException.
        if(timeUnit == UNIT_SECONDS){
        	//时间间隔单位为秒。
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                }
            }, 10, interval*1000);
        }else{
        	//时间间隔单位为毫秒。
        	 timer.schedule(new TimerTask() {
        	        @Override
                    public void run() {
                        Message m = new Message();
                        m.what = 1;
                        handler.sendMessage(m);
                    }
                }, 10, interval*1);
        }
       
    }

    /**
     * Stop the timer.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    /**
     * Release object.
     */
    public void release() {
    	// Do not call start after release: release sets the handler to null, and the scheduled
    	// task would then dereference it.
    	if(handler!= null){
    		handler.removeCallbacks(null);
    		handler = null;
    	}
    	if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //--------------------------------------------------------
    // Timer Handler
    //--------------------------------------------------------
    private TickHandler handler ;
    private static class TickHandler extends Handler {
    	
    	/**
    	 * A weak reference, so a queued message does not keep the RepeatTimer alive; messages that
    	 * arrive after it has been collected are ignored.
    	 */
    	private WeakReference<RepeatTimer> owner;  
    	public TickHandler( RepeatTimer activity){
    		 this. owner  = new WeakReference<RepeatTimer>(activity); 
    	}
        @Override
        public void handleMessage(Message m) {
            RepeatTimer timer = owner.get();
            if(timer != null){
            	if (m.what == 1) {
                    if (!timer.finished) {
                        switch (timer.mode) {
                        // Mode 1 (MODE_DEFAULT) repeats forever and calls onTick on every message.
                        case 1:
                            timer.tickCount = 0;
                            if (timer.callback != null) {
                                timer.callback.onTick();
                            }
                            break;
                        // Mode 0 counts without calling back. With maxTicks 3, the third message
                        // sets finished and the fourth calls onError.
                        case 0:
                            timer.tickCount++;
                            if (timer.tickCount >= timer.maxTicks) {
                                timer.finished = true;
                            }
                            break;
                        // With maxTicks 3, onTick runs on ticks 1 and 2, tick 3 sets finished, and
                        // tick 4 calls onError.
                        case 2:
                            timer.tickCount++;
                            if (timer.tickCount >= timer.maxTicks) {
                                timer.finished = true;
                            } else {
                                if (timer.callback != null) {
                                    timer.callback.onTick();
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    } else {
                        //超出最大允许的错误上限。
                        if (timer.callback != null) {
                            timer.callback.onError("超出容错上限---停止循环");
                        }
                        // The timer is cancelled here, but running stays true, so isRunning keeps
                        // returning true until stop or start is called.
                        if (timer.timer != null) {
                        	timer.timer.cancel();
                        	timer.timer = null;
                        }
                    }
                }
            }
        }
    }
}
