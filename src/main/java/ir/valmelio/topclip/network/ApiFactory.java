package ir.valmelio.topclip.network;

import c.m;

import java.util.concurrent.TimeUnit;

import okhttp3.w;

public class ApiFactory {

    private static m buildRetrofit(String baseUrl) {
        // HTTP client with 120 second timeouts
        w client = new w.a_2()
                .b(120L, TimeUnit.SECONDS)
                .a(120L, TimeUnit.SECONDS)
                .c(120L, TimeUnit.SECONDS)
                .a();

        return new m.a_2()
                .a(baseUrl)
                .a(c.a.a.a_2.a())
                .a(client)
                .a();
    }

    public static ApiService createApi(String baseUrl) {
        return buildRetrofit(baseUrl).a(ApiService.class);
    }
}
