package app.net;

import u8.d0_2;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {



    /**
     * Builds a new client on every call; three builder settings each get 30 seconds.
     */
    public static d0_2 createHttpClient() {
        return new d0_2.b_2()
                .b(30, TimeUnit.SECONDS)
                .k(30, TimeUnit.SECONDS)
                .g(30, TimeUnit.SECONDS)
                .a();
    }
}
