// Stand-in for the HDMI-in service's AIDL interface com.potevio.decodercapatest.IHdmiAidlInterface
// (as aidl would generate it, in-process binding only: Stub.asInterface returns the local object).
package com.potevio.decodercapatest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHdmiAidlInterface extends IInterface {
  void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

  void registerCallback(IHdmiAidlCallback callBack) throws RemoteException;

  void unregisterCallback(IHdmiAidlCallback callBack) throws RemoteException;

  void sendMessage(String msg) throws RemoteException;

  void changeCodec(String msg) throws RemoteException;

  void changeCodecParam(String msg) throws RemoteException;

  void createHdmiContext(String s) throws RemoteException;

  void destoryHdmiContext() throws RemoteException;

  abstract class Stub extends Binder implements IHdmiAidlInterface {
    private static final String DESCRIPTOR = "com.potevio.decodercapatest.IHdmiAidlInterface";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IHdmiAidlInterface asInterface(IBinder obj) {
      return obj == null ? null : (IHdmiAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
