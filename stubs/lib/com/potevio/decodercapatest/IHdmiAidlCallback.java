// Stand-in for the HDMI-in service's AIDL interface com.potevio.decodercapatest.IHdmiAidlCallback
// (as aidl would generate it, in-process binding only: Stub.asInterface returns the local object).
package com.potevio.decodercapatest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHdmiAidlCallback extends IInterface {
  void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

  void onResponMessage(String msg) throws RemoteException;

  abstract class Stub extends Binder implements IHdmiAidlCallback {
    private static final String DESCRIPTOR = "com.potevio.decodercapatest.IHdmiAidlCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IHdmiAidlCallback asInterface(IBinder obj) {
      return obj == null ? null : (IHdmiAidlCallback) obj.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
