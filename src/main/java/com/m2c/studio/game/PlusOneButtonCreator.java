/*
 * Binder interface with two calls that each take an ObjectWrapper and return one, identified by
 * "com.google.android.gms.plus.internal.IPlusOneButtonCreator". Proxy writes the arguments into a
 * Parcel in a fixed order and sends transaction 1 or 2. Stub.onTransact reads them back in the
 * same order and calls the local implementation. The two sides must keep the same codes and
 * argument order.
 */
package com.m2c.studio.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlusOneButtonCreator extends IInterface
{
    ObjectWrapper createPlusOneButton(ObjectWrapper wrapper, int size, int annotation, String url, int requestCode) throws RemoteException;

    ObjectWrapper createPlusOneButtonWithAccount(ObjectWrapper wrapper, int size, int annotation, String url, String account) throws RemoteException;

    public static abstract class Stub extends Binder
            implements PlusOneButtonCreator
    {
        /**
         * Returns null for a null binder, or the local implementation when the binder lives in
         * this process; otherwise it returns a Proxy.
         */
        public static PlusOneButtonCreator asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
            if ((localInterface != null) && ((localInterface instanceof PlusOneButtonCreator)))
                return (PlusOneButtonCreator)localInterface;
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only code 2 reaches the code after this switch. The other codes return inside it,
            // and unknown codes go to Binder.
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
                    return true;
                case 1:
                    data.enforceInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
                    // Reads the wrapper binder, size, annotation, url and requestCode in the order
                    // Proxy writes them. A null result is written back as a null binder.
                    ObjectWrapper button = createPlusOneButton(ObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(button != null ? button.asBinder() : null);
                    return true;
                // Breaks out of the switch with no statements, so the account variant below runs,
                // with a String account in place of the int requestCode.
                case 2:
            }
            data.enforceInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
            ObjectWrapper accountButton = createPlusOneButtonWithAccount(ObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeStrongBinder(accountButton != null ? accountButton.asBinder() : null);
            return true;
        }

        private static final class Proxy
                implements PlusOneButtonCreator
        {
            private IBinder remote;

            Proxy(IBinder binder)
            {
                remote = binder;
            }

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            @Override
            public final ObjectWrapper createPlusOneButton(ObjectWrapper wrapper, int size, int annotation, String url, int requestCode)
                    throws RemoteException
            {
                // Both parcels come from the pool and go back to it in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token written first is checked by enforceInterface on the receiving side
                    // before any argument is read.
                    data.writeInterfaceToken("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    data.writeInt(size);
                    data.writeInt(annotation);
                    data.writeString(url);
                    data.writeInt(requestCode);
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception recorded by the remote writeNoException path before
                    // the result binder is read.
                    reply.readException();
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ObjectWrapper createPlusOneButtonWithAccount(ObjectWrapper wrapper, int size, int annotation, String url, String account)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    data.writeInt(size);
                    data.writeInt(annotation);
                    data.writeString(url);
                    data.writeString(account);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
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
