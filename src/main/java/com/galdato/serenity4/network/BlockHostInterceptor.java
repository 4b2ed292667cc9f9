package com.galdato.serenity4.network;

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

    // A request whose full URL text contains host anywhere, even in the path or query, gets an
    // empty 503 and never reaches the network. A null host throws.
    @Override
    public Response intercept(Chain chain) {
        Request request = chain.g();
        if (request.j().toString().contains(host))
            return new Response.Builder()
                    .r(request)
                    .p(Protocol.HTTP_1_1)
                    .g(503)
                    .m("Service Unavailable")
                    .b(ResponseBody.c("", MediaType.f("application/json")))
                    .c();
        return chain.a(request);
    }

    public void setHost(String host) {
        this.host = host;
    }
}
