/*
 * Reads the advertising identifier and the limit-ad-tracking flag from Google Play services
 * through a raw Binder call, off the main thread. fetchAdvertisingInfo first checks that the Play
 * Store package is installed. It then binds to the identifier service with an AdServiceConnection
 * and blocks until that connection hands over its binder through a one-slot queue. The binder is
 * wrapped in AdvertisingIdInterface for two transactions, and the service is unbound in a finally
 * block. Any failure is rethrown unchanged through sneakyThrow, so callers see the original
 * exception type.
 */
package ir.fennetec.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

class AdvertisingIdClient {

  static AdvertisingInfo fetchAdvertisingInfo(Context context) {
    try {
      // Service connection callbacks are delivered on the main thread, so blocking it in
      // takeBinder would stall the very callback being waited for.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        throw new IllegalStateException("Cannot be called from the main thread");
      }

      PackageManager pm = context.getPackageManager();
      try {
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch only
        // rethrows it, so it reaches sneakyThrow below.
        pm.getPackageInfo("com.android.vending", 0);
      } catch (Exception e) {
        throw e;
      }

      AdServiceConnection serviceConnection = new AdServiceConnection();
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");
      boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      // With a failed bind no onServiceConnected will arrive, so the method stops here instead of
      // waiting on the queue.
      if (!bound) {
        throw new IOException("Google Play connection failed");
      }

      try {
        AdvertisingIdInterface adInterface =
            new AdvertisingIdInterface(serviceConnection.takeBinder());

        // getId runs before the flag query, both over the same binder.
        return new AdvertisingInfo(adInterface.getId(), adInterface.isLimitAdTrackingEnabled(true));
      } catch (Exception exception) {
        throw exception;
      } finally {
        // Unbinding in finally releases the connection whether the transactions returned or threw.
        context.unbindService(serviceConnection);
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and has no effect at runtime, so the original Throwable
    // propagates with its own type and stack trace.
    throw (T) thrown;
  }


  private static final class AdServiceConnection implements ServiceConnection {
    /**
     * Set by the first takeBinder call, so a second call fails at once rather than waiting on a
     * queue that will not refill.
     */
    boolean connected;
    private final LinkedBlockingQueue<IBinder> binderQueue;


    private AdServiceConnection() {
      connected = false;
      // Capacity one: only one delivered binder can be held for the caller.
      binderQueue = new LinkedBlockingQueue<IBinder>(1);
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // put blocks while the slot is full; an interrupt is ignored and that binder is not
        // queued.
        binderQueue.put(service);
      } catch (InterruptedException localInterruptedException) {
      }
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
    }


    public IBinder takeBinder() throws InterruptedException {
      if (connected) {
        throw new IllegalStateException();
      }
      connected = true;

      // Blocks until onServiceConnected has queued a binder.
      return binderQueue.take();
    }
  }


  /**
   * Each call writes the interface token, sends a transaction, then reads an exception marker
   * before the result.
   */
  private static final class AdvertisingIdInterface implements IInterface {

    private IBinder binder;


    public AdvertisingIdInterface(IBinder pBinder) {
      binder = pBinder;
    }


    @Override
    public IBinder asBinder() {
      return binder;
    }


    public String getId() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        binder.transact(1, data, reply, 0);
        // readException rethrows any exception the service wrote into the reply, before the result
        // is read.
        reply.readException();
        String id = reply.readString();

        return id;
      } finally {
        // Both parcels come from a pool and go back in finally, even when the transaction throws.
        reply.recycle();
        data.recycle();
      }
    }


    public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // Booleans travel as ints: true is written as 1, false as 0.
        data.writeInt(paramBoolean ? 1 : 0);
        binder.transact(2, data, reply, 0);
        reply.readException();
        int result = reply.readInt();

        // Any nonzero reply counts as true, e.g. 1 gives true and 0 gives false.
        return result != 0;
      } finally {
        reply.recycle();
        data.recycle();
      }
    }
  }

}
