/*
 * Tracks network connectivity through a static ConnectivityManager and turns changes into listener
 * callbacks on the main thread. updateConnectionStatus compares the network state with the
 * disconnected flag and notifies only on a transition, so repeated offline checks report one
 * disconnect. waitForConnection polls under LOCK and sleeps on LOCK between polls, and a reconnect
 * found by another thread wakes it early. Until setConnectivityManager is called, every check
 * counts as connected.
 */
package fi.solnotec.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import fi.solnotec.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConnectionStatusMonitor
{
    private static final String TAG = "ConnectionStatusMonitor";
    private static ConnectivityManager connectivityManager = null;
    private static List<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
    // Set once a lost connection has been reported to the listeners
    private static boolean disconnected = false;
    /**
     * Guards the manager, listener list and flag, and is also the monitor that waiters sleep on.
     */
    public static Object LOCK = new Object();

    public ConnectionStatusMonitor()
    {
    }

    public static void setConnectivityManager(ConnectivityManager connectivityManager)
    {
        synchronized (LOCK)
        {
            ConnectionStatusMonitor.connectivityManager = connectivityManager;
            // With the flag cleared, the next offline check with the new manager reports a
            // disconnect afresh.
            disconnected = false;
        }
    }

    public static void addListener(ConnectivityListener listener)
    {
        synchronized (LOCK)
        {
            listeners.add(listener);
        }
    }

    public static void removeListener(ConnectivityListener listener)
    {
        synchronized (LOCK)
        {
            listeners.remove(listener);
        }
    }

    // Copied under LOCK, which guards every change to the list, and called outside it.
    private static List<ConnectivityListener> listenersSnapshot()
    {
        synchronized (LOCK)
        {
            return new ArrayList<ConnectivityListener>(listeners);
        }
    }

    public static boolean updateConnectionStatus()
    {
        synchronized (LOCK)
        {
            boolean connected = true;
            // Without a manager the network is assumed up and no listener is told anything.
            if (connectivityManager != null)
            {
                connected = isNetworkConnected();
                if (connected && disconnected)
                {
                    disconnected = false;
                    if (listeners.size() > 0)
                    {
                        // Posting to the main looper keeps listeners from running while LOCK is
                        // held; the snapshot is taken when the post runs.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for (ConnectivityListener l : listenersSnapshot())
                                {
                                    l.onConnected();
                                }
                            }
                        });
                    }
                    // Wakes threads parked in waitForConnection so they recheck before their
                    // timeout ends.
                    LOCK.notifyAll();
                }
                else if (!connected && !disconnected)
                {
                    disconnected = true;
                    if (listeners.size() > 0)
                    {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for (ConnectivityListener l : listenersSnapshot())
                                {
                                    l.onDisconnected();
                                }
                            }
                        });
                    }
                }
            }
            return connected;
        }
    }

    public static boolean waitForConnection(int timeoutMillis, int attempts)
    {
        synchronized (LOCK)
        {
            boolean connected  = false;
            while (attempts > 0)
            {
                // Re-entering LOCK here works because Java monitors are reentrant.
                connected = updateConnectionStatus();
                if (connected)
                {
                    break;
                }
                else
                {
                    Logger.info(TAG, "Waiting for Internet connection, timeout = " + timeoutMillis + "ms");
                    try
                    {
                        // Waiting releases LOCK, letting another thread's update run and notify;
                        // an interrupt only ends this wait early.
                        LOCK.wait(timeoutMillis);
                    }
                    catch (InterruptedException ignored) {}
                }
                // With attempts 3 and timeoutMillis 1000, a network that stays down gives three
                // checks and three waits, about 3 s, then false; attempts of 0 or less return
                // false without any check.
                attempts--;
            }
            return connected;
        }
    }

    private static boolean isNetworkConnected()
    {
        // Reached only with a non-null manager and LOCK held.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        return connected;
    }

    public interface ConnectivityListener
    {
        void onConnected();
        void onDisconnected();
    }
}
