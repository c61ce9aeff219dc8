package com.pelrolin.util;

/** Called once the zip file is written. */
public interface ZipCallBack {
    void callBack();
}
