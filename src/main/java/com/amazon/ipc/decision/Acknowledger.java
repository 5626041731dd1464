/*
 * Binder-backed Acknowledger interface whose stub turns an IBinder into an Acknowledger: a null
 * binder gives null, and any binder that is not already an Acknowledger is wrapped in a Proxy
 * whose asBinder returns that binder.
 */
package com.amazon.ipc.decision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract interface Acknowledger extends IInterface
{
  public static abstract class AcknowledgerStub extends Binder
    implements Acknowledger
  {
    public IBinder asBinder()
    {
      return this;
    }

    public static Acknowledger asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // A binder that already implements the interface is used directly, with no proxy around it.
      if (binder instanceof Acknowledger)
        return (Acknowledger) binder;
      return new Proxy(binder);
    }

    private static class Proxy
      implements Acknowledger
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }
    }
  }
}
