/*
 * Fetches a URL asynchronously and hands the raw response body text to a ResultListener. Network
 * failures and responses outside 200–299 go to onError. On success the body string goes to
 * onSuccess, which runs on OkHttp's background thread, so listeners that update UI must switch
 * threads themselves.
 */
package app.net;

import callback.ResultListener;
import com.pelrolin.bean.SelectPlatfromBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class PlatformApi {

    /**
     * One client serves all calls and shares its connection pool and threads. It uses OkHttp's
     * default 10-second timeouts, unlike the 30-second clients from HttpClientFactory.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> void fetchPlatforms(String url, final ResultListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for codes 200–299. Example: a 404 reaches onError with
                // the response details in the message.
                if (!response.isSuccessful()) {
                    if (listener != null) listener.onError(new IOException("Unexpected code " + response));
                    response.close();
                    return;
                }
                // string() reads the whole body and closes it, so this path needs no explicit
                // close.
                String bodyStr = response.body().string();
                SelectPlatfromBean bean = parseBody(bodyStr);
                listener.onSuccess(bodyStr);
            }
        });
    }

    // Parsing is not implemented; always returns null.
    private static <T> T parseBody(String bodyStr) {
        return null;
    }
}
