package app.net;

import callback.ResultListener;
import com.pelrolin.bean.SelectPlatfromBean;
import u8.d0_2;
import u8.f_2;
import u8.g0_2;
import u8.g_2;
import u8.i0_2;

import java.io.IOException;

public class PlatformApi {

    /**
     * One client instance is shared by every call.
     */
    private static final d0_2 client = new d0_2();

    public static <T> void fetchPlatforms(String url, final ResultListener listener) {
        g0_2 request = new g0_2.a_2()
                .k(url)
                .b();

        f_2 call = client.s(request);
        call.t(new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                if (listener != null) listener.onError(e);
            }

            @Override
            public void onResponse(f_2 call, i0_2 response) throws IOException {
                // Unsuccessful responses reach onError as an IOException naming the response.
                if (!response.w()) {
                    if (listener != null) listener.onError(new IOException("Unexpected code " + response));
                    return;
                }
                String bodyStr = response.b().string();
                SelectPlatfromBean bean = parseBody(bodyStr);
                // The listener gets the raw body text; bean is not passed on.
                listener.onSuccess(bodyStr);
            }
        });
    }

    // Parsing is not implemented; always returns null.
    private static <T> T parseBody(String bodyStr) {
        return null;
    }
}
