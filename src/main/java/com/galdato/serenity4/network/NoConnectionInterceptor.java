package com.galdato.serenity4.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class NoConnectionInterceptor implements Interceptor {

    // The chain is never continued, so nothing reaches the network and every request gets an empty
    // 408 response.
    @Override
    public Response intercept(Chain chain) {
        Request request = chain.g();
        return new Response.Builder()
                .r(request)
                .p(Protocol.HTTP_1_1)
                .g(408)
                .m("Request Timeout")
                .b(ResponseBody.c("", MediaType.f("application/json")))
                .c();
    }
}
