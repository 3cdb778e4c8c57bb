/*
 * Hands the binder from Android's service connection callback to a waiting thread through a
 * one-slot queue. takeBinder blocks until onServiceConnected puts the binder, and may be called
 * only once per connection object.
 */
package ir.talriza.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class AdServiceConnection implements ServiceConnection {

    boolean binderTaken = false;
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public final IBinder takeBinder() throws InterruptedException {
        // A second call throws IllegalStateException. The flag is set before blocking, so an
        // interrupted take still counts as used.
        if (binderTaken)
            throw new IllegalStateException(); 
        binderTaken = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks if the slot is already full, for example on a reconnect before the first
            // binder was taken; an interrupt there drops the binder.
            binderQueue.put(service);
        } catch (InterruptedException e) {
            
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        
    }

}
