package com.pelrolin.util;

/** The result of a file upload: the HTTP status, or 0 when no reply came. */
public interface UploadCallBack {
    void callBack(int code);
}
