package com.nortenor.citybox;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String BASE_URL = "https://reports.example/app_v2/services/soap2/";
    private static Retrofit retrofit = null;

    /** Retrofit's callbacks are handed to the main looper, as Retrofit does by itself on a device. */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url(BASE_URL))
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * With the system property "citybox.server" set (for example "http://127.0.0.1:8080/"), its
     * scheme and host take the place of the address's own; without it the address stays as
     * written.
     */
    public static String url(String address) {
        String server = System.getProperty("citybox.server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        int path = address.indexOf('/', address.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : address.substring(path));
    }
}
