/*
 * Builds ApiService clients. createApi wraps a new Retrofit instance around the given base URL,
 * with Gson conversion and 120 second timeouts, and the topclip.server system property can
 * redirect it to another server. Each call constructs a fresh OkHttpClient and Retrofit, so
 * nothing is shared between the services it returns.
 */
package ir.valmelio.topclip.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class ApiFactory {

    private static Retrofit buildRetrofit(String baseUrl) {
        // HTTP client with 120 second timeouts
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build();

        // setting topclip.server (e.g. http://127.0.0.1:PORT/) replaces scheme, host and port, keeps the path
        String server = System.getProperty("topclip.server");
        if (server != null) {
            HttpUrl s = HttpUrl.parse(server);
            // The port comes from s.port(), which OkHttp fills with the scheme default when the
            // property gives none, so an http server with no port targets port 80. Retrofit still
            // requires the final URL's path to end in a slash.
            baseUrl = HttpUrl.parse(baseUrl).newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build().toString();
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static ApiService createApi(String baseUrl) {
        return buildRetrofit(baseUrl).create(ApiService.class);
    }
}
