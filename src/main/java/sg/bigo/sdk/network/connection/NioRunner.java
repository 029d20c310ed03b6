/*
 * Singleton that owns one Selector and one loop thread shared by all registered channels. register
 * lazily opens the selector and starts the thread, then registers a channel with its NioHandler as
 * the key attachment. The loop waits in select for up to 1000 ms and dispatches read, write and
 * connect readiness to the attached handler. Every register and close takes selectorLock and wakes
 * the selector first, and the loop briefly takes the same lock before each select, so those calls
 * are not blocked behind a select in progress. stop shuts the thread down only once no keys
 * remain.
 */
package sg.bigo.sdk.network.connection;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import sg.bigo.log.Logger;

/**
 * <p>
 * Runs a single selector thread that dispatches read, write and connect
 * readiness to registered {@link NioHandler}s.
 * 
 */
public final class NioRunner implements Runnable {
    /**
     * @hide
     */
    public static final int DEFAULT_SELECT_TIMEOUT = 1000;
    
    /**
     * @hide
     */
    private static final String TAG = "NIORunner";
    
    /**
     * @hide
     */
    private static final NioRunner INSTANCE = new NioRunner();
    
    /**
     * @hide
     */
    private final ReentrantLock selectorLock = new ReentrantLock();

    /**
     * @hide
     */
    private volatile boolean running;
    /**
     * @hide
     */
    private volatile Thread thread;
    /**
     * @hide
     */
    private volatile Selector selector;
    
    /**
     * @hide
     */
    public static NioRunner getInstance() {
        // Every connection uses this one instance, so all channels share a single selector thread.
        return INSTANCE;
    }
    
    /**
     * @hide
     */
    private synchronized void startThread() {
        // Synchronized together with this check, so concurrent register calls start at most one
        // thread.
        if (thread != null) {
            return;
        }
        try {
            // If opening fails, thread and selector stay null, so a later register tries to open
            // again.
            selector = Selector.open();
        } catch (Exception e) {
            Logger.error(TAG, "NIO selector.open", e);
            running = false;
            return;
        }
        thread = new Thread(this, "acme-NetLoop");
        Logger.info(TAG, "NIO selector thread starting...");
        // Set before start so the loop condition in run already holds on its first check.
        running = true;
        thread.start();
    }
    
    /**
     * @hide
     */
    public final synchronized void stop() {
        if (thread == null) {
            return;
        }

        // Waking the selector while holding the lock keeps the loop from starting another select
        // while keys() is inspected.
        selectorLock.lock();
        try {
            selector.wakeup();
            // A non-empty key set means channels are still registered, so stop gives up and the
            // thread keeps running; keys of closed channels stay in this set until the next select
            // deregisters them.
            if (!selector.keys().isEmpty()) {
                Logger.warn(TAG, "NIO selector still running");
                return;
            }
        } finally {
            selectorLock.unlock();
        }
        // Cleared before the interrupt so the loop exits as soon as its current select returns.
        running = false;

        // Interrupting a thread blocked in Selector.select makes select return at once, so join
        // does not wait out the 1000 ms timeout.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Logger.warn(TAG, "join nio thread interrupted", e);
        }
        
        // The selector is closed only after join, so the loop thread never touches a closed
        // selector.
        thread = null;
        
        try {
            selector.close();
        } catch (IOException e) {
            Logger.warn(TAG, "close selector failed", e);
        }
        selector = null;
    }

    /**
     * @hide
     */
    public final void register(NioHandler l, int ops) {
        // The thread is started even before the handler is checked, so a null handler still starts
        // the loop.
        startThread();
        if (l == null) {
            Logger.error(TAG, "null NIORunnable");
            return;
        }
        
        if (selector == null) {
            Logger.error(TAG, "mSelector is not started yet");
            return;
        }

        selectorLock.lock();
        try {
            // SelectableChannel.register blocks while a select is running on the same selector;
            // the wakeup ends that select, and the loop then waits on this lock, so register can
            // go ahead.
            selector.wakeup();
            SelectableChannel channel = l.getChannel();
            if (channel != null) {
                // For a channel that is already registered this updates its existing key's
                // interest set and attachment, which is how the loop switches a key back to
                // read-only interest.
                channel.register(selector, ops, l);
            }
        } catch (ClosedChannelException e) {
            Logger.warn(TAG, "nio channel closed", e);
        } finally {
            selectorLock.unlock();
        }
    }

    /**
     * @hide
     */
    public final void closeSocketChannel(SocketChannel chan) {
        try {
            // Without a running selector there is no key to coordinate with, so the channel is
            // closed directly.
            if (selector == null) {
                chan.close();
                return;
            }

            selectorLock.lock();
            try {
                // Closing under the lock after a wakeup cancels the channel's key while the loop
                // is outside select; the key is dropped from the key set on the next select.
                selector.wakeup();
                selector.keys();
                
                chan.close();
            } finally {
                selectorLock.unlock();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "close socket channel throws exception", e);
        }
    }

    /**
     * @hide
     */
    public final void closeDatagramChannel(DatagramChannel chan) {
        try {
            // Same sequence as closeSocketChannel, applied to a datagram channel.
            if (selector == null) {
                chan.close();
                return;
            }

            selectorLock.lock();
            try {
                selector.wakeup();
                selector.keys();
                
                chan.close();
            } finally {
                selectorLock.unlock();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "close datagram channel throws exception", e);
        }
    }

    /**
     * @hide
     */
    @Override
    public final void run() {
        Logger.info(TAG, "NIO selector thread started");
        while (running) {
            // wait until any pending register/close holding the lock is done
            selectorLock.lock();
            selectorLock.unlock();
            
            try {
                try {
                    // Returns after at most DEFAULT_SELECT_TIMEOUT ms, on a wakeup or on an
                    // interrupt, so a cleared running flag is noticed within about one second.
                    selector.select(DEFAULT_SELECT_TIMEOUT);
                } catch (CancelledKeyException e) {
                    // a key was cancelled concurrently; select again
                    continue;
                }

                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    final SelectionKey key = iterator.next();
                    try {
                        NioHandler runnable = (NioHandler) key.attachment();
                        // Keys with no handler or already cancelled are skipped; the finally block
                        // still removes them from the selected set.
                        if (runnable == null || !key.isValid()) {
                            continue;
                        }
                        // A handler whose channel is already gone cannot be served, so its key is
                        // cancelled.
                        if (runnable.getChannel() == null) {
                            key.cancel();
                            continue;
                        }

                        // Read runs first, and onRead may close the channel, so the key is checked
                        // for validity again before write and connect.
                        if (key.isReadable()) {
                            runnable.onRead();
                        }
                        if (key.isValid()) {
                            // Interest is reset to 1, the value of SelectionKey.OP_READ, before
                            // onWrite runs, so write readiness fires only once; a handler with
                            // more to write must register for write again.
                            if (key.isWritable()) {
                                // back to read-only interest
                                register(runnable, 1);
                                runnable.onWrite();
                            }
                            if (key.isValid() && key.isConnectable()) {
                                // After a successful finishConnect the key is switched to read
                                // interest; on failure the interest set is left unchanged.
                                if(runnable.finishConnect()) {
                                    register(runnable, 1);
                                }
                            }
                        }
                    } catch (CancelledKeyException e) {
                        // key was cancelled while being handled; skip it
                    } finally {
                        // Removing each key in finally ensures it is handled once per selection,
                        // even when it was skipped or its handler threw.
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // Any other exception is logged and the loop goes on to its next select while
                // running stays true.
                Logger.error(TAG, "NIO selector thread exception", e);
            }
        }// NOTE: while
        
        Logger.info(TAG, "NIO selector thread stopped");
    }// NOTE: run()
}
