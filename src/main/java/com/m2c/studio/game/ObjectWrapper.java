/*
 * Binder interface for a wrapped object, identified by the descriptor
 * "com.google.android.gms.dynamic.IObjectWrapper". Stub registers itself under that descriptor,
 * and asInterface turns an IBinder into either the local object or a Proxy that only carries the
 * remote binder.
 */
package com.m2c.studio.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObjectWrapper extends IInterface {

    public static abstract class Stub extends Binder implements ObjectWrapper {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder and the local object when it is an ObjectWrapper;
         * otherwise it wraps the binder in a Proxy.
         */
        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (localInterface != null && (localInterface instanceof ObjectWrapper))
                return (ObjectWrapper)localInterface;
            else
                return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Answers only the interface query with the descriptor; every other code goes to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case IBinder.INTERFACE_TRANSACTION: 
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
            }
        }

        private static final class Proxy implements ObjectWrapper {

            private IBinder remote;

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            Proxy(IBinder binder) {
                remote = binder;
            }
        }

    }
}
