/*
 * Answers every request with a fake 408 Request Timeout and an empty JSON body, so no request goes
 * out.
 */
package com.galdato.serenity4.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class NoConnectionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) {
        Request request = chain.request();
        // chain.proceed is never called, so later interceptors and the network are skipped.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(408)
                .message("Request Timeout")
                .body(ResponseBody.create("", MediaType.get("application/json")))
                .build();
    }
}
