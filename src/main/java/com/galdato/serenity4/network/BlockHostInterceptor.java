/*
 * Fakes a 503 Service Unavailable response for requests whose URL contains the configured text,
 * and passes every other request on unchanged.
 */
package com.galdato.serenity4.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class BlockHostInterceptor implements Interceptor {

    String host;

    public BlockHostInterceptor(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // This is a plain substring test on the whole URL, so the text can also match inside a
        // path or query, not just the host.
        if (request.url().toString().contains(host))
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(503)
                    .message("Service Unavailable")
                    .body(ResponseBody.create("", MediaType.get("application/json")))
                    .build();
        // Only non-matching requests reach the network or later interceptors.
        return chain.proceed(request);
    }

    public void setHost(String host) {
        this.host = host;
    }
}
