package com.selbemex.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that fails with an IOException, up to executionCount attempts in all, waiting
 * retryInterval ms between them.
 */
public class OkHttpRetryInterceptor implements Interceptor {
    private static final String TAG = "OkHttpRetryInterceptor";
    private final int executionCount;
    private final long retryInterval;

    private OkHttpRetryInterceptor(Builder builder) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException last = null;
        for (int attempt = 1; attempt <= Math.max(1, executionCount); attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                last = e;
                Log.w(TAG, "attempt " + attempt + " of " + request.url() + " failed: " + e.getMessage());
                if (attempt < executionCount) {
                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        }
        throw last;
    }

    public static class Builder {
        private int executionCount = 3;
        private long retryInterval = 1000;

        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public OkHttpRetryInterceptor build() {
            return new OkHttpRetryInterceptor(this);
        }
    }
}
