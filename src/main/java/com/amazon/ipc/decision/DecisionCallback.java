/*
 * Binder-backed DecisionCallback interface: CallbackProxy.asInterface returns null for a null
 * binder, the binder itself when it already implements DecisionCallback, and otherwise a
 * CallbackProxy whose asBinder hands back the wrapped binder.
 */
package com.amazon.ipc.decision;

import android.os.IBinder;
import android.os.IInterface;

public abstract interface DecisionCallback extends IInterface
{
  public static class CallbackProxy
    implements DecisionCallback
  {
    private IBinder mRemote;

    CallbackProxy(IBinder remote)
    {
      this.mRemote = remote;
    }

    public IBinder asBinder()
    {
      return this.mRemote;
    }

    public static DecisionCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      if (binder instanceof DecisionCallback)
        return (DecisionCallback) binder;
      return new CallbackProxy(binder);
    }
  }
}
