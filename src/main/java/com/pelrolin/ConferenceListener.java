/*
 * Declares a Binder interface with no methods of its own, plus asInterface to turn an IBinder into
 * a ConferenceListener. A null binder gives null, and a binder whose local interface matches
 * DESCRIPTOR is returned as is. Any other binder is wrapped in a proxy whose asBinder hands back
 * the wrapped binder.
 */
package com.pelrolin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ConferenceListener extends IInterface {
    abstract class ConferenceListenerStub extends Binder implements ConferenceListener {
        public static ConferenceListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(ConferenceListenerStub.DESCRIPTOR);
            if (iin != null && iin instanceof ConferenceListener) {
                return (ConferenceListener) iin;
            }

            return new ConferenceListenerProxy(binder);
        }

        private static class ConferenceListenerProxy implements ConferenceListener {
            private IBinder remote;

            ConferenceListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        private static final String DESCRIPTOR = "com.pelrolin.IConferenceListener";
    }
}
