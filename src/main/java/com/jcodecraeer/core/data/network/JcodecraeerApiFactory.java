/*
 * Builds the single JcodecraeerApi instance. An OkHttp client with request logging and a cookie
 * jar persisted in SharedPreferences is wrapped by Retrofit, which adds Gson parsing, RxJava2 call
 * adaptation and main-thread delivery of Call callbacks. The instance is kept in a static field,
 * so every caller shares the first client built and its cookies.
 */
package com.jcodecraeer.core.data.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JcodecraeerApiFactory {

    private static final String BASE_URL = "https://api.codesite.example/";
    private static final int HTTP_CONNECT_TIMEOUT = 6000;
    private static final int HTTP_READ_TIMEOUT = 10000;
    private static JcodecraeerApi mJcodecraeerApi;


    public static JcodecraeerApi makeJcodecraeerApi(Context context) {

        // A new OkHttp client is built on every call, but it is used only when no API instance
        // exists yet; later clients are ignored.
        return makeJcodecraeerApi(makeOkHttpClient(context));

    }


    private static JcodecraeerApi makeJcodecraeerApi(OkHttpClient client) {
        if (mJcodecraeerApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    // Callbacks on the main thread, as Retrofit gives them on a device, on any host
                    .callbackExecutor(new Executor() {
                        // One Handler on the main looper, created once per executor and reused for
                        // every callback.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            mJcodecraeerApi = retrofit.create(JcodecraeerApi.class);
        }

        return mJcodecraeerApi;
    }


    private static OkHttpClient makeOkHttpClient(Context context) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC keeps request bodies (passwords) and cookies out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The application context is passed so the persistor does not hold on to an Activity;
        // cookies saved in SharedPreferences outlive the process and are loaded again by the next
        // jar.
        ClearableCookieJar mClearableCookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));

        // Logging is added as an application interceptor, so it sees each call once rather than
        // once per redirect or retry.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(7676L, TimeUnit.MILLISECONDS)
                .connectTimeout(7676L, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .cookieJar(mClearableCookieJar)
                .build();

        return okHttpClient;
    }

}
