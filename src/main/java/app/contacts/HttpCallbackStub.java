/*
 * Response callback whose success and error handlers both do nothing.
 */
package app.contacts;

import app.net.LocalHttpClient;

class HttpCallbackStub implements LocalHttpClient.ResponseCallback {

    @Override
    public void onSuccess(String json) {
    }

    @Override
    public void onError(String error) {
    }
}
