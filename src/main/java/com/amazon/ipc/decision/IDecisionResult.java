/*
 * Defines a Binder IPC contract for a decision result that exposes a checksum, customer id, device
 * id, expiration, an attribute map and three callback objects, plus an acknowledge call that hands
 * back an Acknowledger. Stub is the receiving side: onTransact checks the interface token, calls
 * the matching abstract method, then writes a no-exception header followed by the value. Proxy is
 * the calling side: each method writes the token, transacts with a fixed code, and reads the
 * exception header before the value. Both sides must agree on codes 1 to 9, on the descriptor
 * string and on the order in which values are written and read.
 */
package com.amazon.ipc.decision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract interface IDecisionResult extends IInterface
{
  /**
   * Across processes the Acknowledger travels as a binder, and the Proxy sends a null binder when
   * it is null.
   */
  public abstract void acknowledge(Acknowledger acknowledger)
    throws RemoteException;

  /**
   * Across processes the map is rebuilt as a HashMap, so its keys and values must be types that
   * Parcel.writeMap can write.
   */
  public abstract Map getAttributes()
    throws RemoteException;

  public abstract String getChecksum()
    throws RemoteException;

  public abstract String getCustomerId()
    throws RemoteException;

  public abstract String getDeviceId()
    throws RemoteException;

  /**
   * The callback is passed as a binder object rather than copied, so calls on it go back to the
   * process that created it.
   */
  public abstract DecisionCallback getEntitlement()
    throws RemoteException;

  /**
   * Carried as a single 64-bit value written with writeLong and read with readLong.
   */
  public abstract long getExpiration()
    throws RemoteException;

  public abstract DecisionCallback getOffer()
    throws RemoteException;

  public abstract DecisionCallback getPolicy()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDecisionResult
  {
    /**
     * The same string is also written out literally in the constructor, asInterface, onTransact
     * and every Proxy method, so changing it means changing each copy.
     */
    private static final String DESCRIPTOR = "com.amazon.venezia.command.DecisionResult";
    /**
     * Proxy methods pass these numbers as literals, so each code must keep matching both its case
     * in onTransact and the Proxy call that uses it.
     */
    static final int TRANSACTION_acknowledge = 5;
    static final int TRANSACTION_getAttributes = 9;
    static final int TRANSACTION_getChecksum = 1;
    static final int TRANSACTION_getCustomerId = 2;
    static final int TRANSACTION_getDeviceId = 3;
    static final int TRANSACTION_getEntitlement = 7;
    static final int TRANSACTION_getExpiration = 4;
    static final int TRANSACTION_getOffer = 8;
    static final int TRANSACTION_getPolicy = 6;

    /**
     * attachInterface registers this object under the descriptor, so that queryLocalInterface in
     * the same process returns it and asInterface can skip the Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.amazon.venezia.command.DecisionResult");
    }

    /**
     * Returns null for a null binder and the local object when the binder is in this process,
     * where calls go directly with no parceling; otherwise it wraps the remote binder in a Proxy.
     * The instanceof check keeps some other local interface registered under the same descriptor
     * from being cast.
     */
    public static IDecisionResult asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.amazon.venezia.command.DecisionResult");
      if ((localInterface != null) && (localInterface instanceof IDecisionResult))
        return (IDecisionResult)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * For every code except the descriptor query, enforceInterface first checks the token that the
     * Proxy wrote. Each case then writes writeNoException before its payload, which matches the
     * Proxy reading the exception header first. Codes without a case go to Binder's default
     * handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // 1598968902 is the interface descriptor query (IBinder.INTERFACE_TRANSACTION)
      if (code != 1598968902)
      {
        switch (code)
        {
        case 1:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          String checksum = getChecksum();
          reply.writeNoException();
          reply.writeString(checksum);
          return true;
        }
        case 2:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          String customerId = getCustomerId();
          reply.writeNoException();
          reply.writeString(customerId);
          return true;
        }
        case 3:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          String deviceId = getDeviceId();
          reply.writeNoException();
          reply.writeString(deviceId);
          return true;
        }
        case 4:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          long expiration = getExpiration();
          reply.writeNoException();
          reply.writeLong(expiration);
          return true;
        }
        case 5:
          // The incoming binder is turned back into an Acknowledger by
          // AcknowledgerStub.asInterface, and the reply carries only the exception header.
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          acknowledge(Acknowledger.AcknowledgerStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 6:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          DecisionCallback policy = getPolicy();
          reply.writeNoException();
          // The null check avoids calling asBinder on null; a missing policy is sent as a null
          // binder instead.
          reply.writeStrongBinder(policy != null ? policy.asBinder() : null);
          return true;
        }
        case 7:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          DecisionCallback entitlement = getEntitlement();
          reply.writeNoException();
          reply.writeStrongBinder(entitlement != null ? entitlement.asBinder() : null);
          return true;
        }
        case 8:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          DecisionCallback offer = getOffer();
          reply.writeNoException();
          reply.writeStrongBinder(offer != null ? offer.asBinder() : null);
          return true;
        }
        case 9:
        {
          data.enforceInterface("com.amazon.venezia.command.DecisionResult");
          Map attributes = getAttributes();
          reply.writeNoException();
          // writeMap writes the entries in a form that the Proxy's readHashMap reads back.
          reply.writeMap(attributes);
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Unlike the other replies, this one has no exception header, only the descriptor string.
      reply.writeString("com.amazon.venezia.command.DecisionResult");
      return true;
    }

    /**
     * Holds the remote binder. Every call takes two Parcels from the pool and recycles them in
     * finally, so they are returned even when transact or readException throws.
     */
    private static class Proxy
      implements IDecisionResult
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

      public void acknowledge(Acknowledger acknowledger)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          data.writeStrongBinder(acknowledger != null ? acknowledger.asBinder() : null);
          // Flag 0 makes this a synchronous call that waits for the reply rather than a one-way
          // call.
          this.mRemote.transact(5, data, reply, 0);
          // Rethrows any exception the remote side reported; it must come before reading a value
          // because the header comes first in the reply.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public Map getAttributes()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          // The Proxy's class loader is used to create any Parcelable values inside the map.
          Map attributes = reply.readHashMap(getClass().getClassLoader());
          return attributes;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getChecksum()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          String checksum = reply.readString();
          return checksum;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getCustomerId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          String customerId = reply.readString();
          return customerId;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getDeviceId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          String deviceId = reply.readString();
          return deviceId;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public DecisionCallback getEntitlement()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          // The returned binder is wrapped by DecisionCallback.CallbackProxy.asInterface before it
          // reaches the caller.
          DecisionCallback entitlement = DecisionCallback.CallbackProxy.asInterface(reply.readStrongBinder());
          return entitlement;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public long getExpiration()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          // Must stay a readLong to match the writeLong in case 4, or the reply would be misread.
          long expiration = reply.readLong();
          return expiration;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Returns the same descriptor string; this method is not declared in IDecisionResult.
       */
      public String getInterfaceDescriptor()
      {
        return "com.amazon.venezia.command.DecisionResult";
      }

      public DecisionCallback getOffer()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          DecisionCallback offer = DecisionCallback.CallbackProxy.asInterface(reply.readStrongBinder());
          return offer;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public DecisionCallback getPolicy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.amazon.venezia.command.DecisionResult");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          DecisionCallback policy = DecisionCallback.CallbackProxy.asInterface(reply.readStrongBinder());
          return policy;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
