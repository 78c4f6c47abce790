/*
 * Prepares each Robolectric test to talk to the site through the app's shared API and Room
 * database. joinSite starts SiteServer, takes the shared instances, then logs out and empties the
 * cache tables before any test body runs. call, io and await turn Retrofit calls, Rx streams and
 * main-looper work into blocking steps the test thread can assert on. failingApi builds a separate
 * API whose interceptor makes chosen URLs fail, recording each request and counting callbacks.
 * Recorder implements any view contract by a dynamic proxy and keeps the presenter's calls for
 * later lookup by method name.
 */
package com.jcodecraeer.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import site.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the app's data layer to the site stand-in as the app does: the one API of
 * JcodecraeerApiFactory (its cookies are the session) and the one AppDatabase. Both outlive a test,
 * so every test starts logged out with empty cache tables. A plain Application keeps the app's
 * start-up out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SiteTestBase {
    /**
     * Set anew by joinSite before every test, as are api and db.
     */
    protected Context context;
    protected JcodecraeerApi api;
    protected AppDatabase db;

    @Before
    public void joinSite() {
        // Started before logout, the first network call of each test.
        SiteServer.start();
        context = RuntimeEnvironment.getApplication();
        api = JcodecraeerApiFactory.makeJcodecraeerApi(context);
        db = AppDatabase.getAppDatabase(context);
        // Logout comes first so a session cookie left on the shared API by an earlier test cannot
        // carry into this one; a network failure here surfaces as an AssertionError from call.
        call(api.logout());
        // The deletes run through io because Room refuses the main thread; the returned 1 only
        // gives the Observable a value to block on, and each name must match an existing table or
        // execSQL throws.
        io(Observable.fromCallable(() -> {
            for (String t : new String[]{"blog", "blogadd", "queryresult", "upvoterelation", "SearchSuggestion", "code", "codecategory"}) {
                db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + t);
            }
            return 1;
        }));
    }

    /** How the calls of failingApi() whose URL holds failOn end: 0 at the site, -1 on the network, else this HTTP status with no body. */
    protected final AtomicInteger failWith = new AtomicInteger();
    /**
     * Every URL contains the empty string, so while failOn is empty a nonzero failWith makes every
     * call of failingApi fail.
     */
    protected volatile String failOn = "";
    /** The URLs failingApi() was asked for, and the number of its callbacks run on the main looper. */
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    protected final AtomicInteger callbacks = new AtomicInteger();

    /** The app's API, with cookies of its own, whose calls end as failWith says. */
    protected JcodecraeerApi failingApi() {
        // This list belongs to this client alone, so a login through failingApi leaves the session
        // of api untouched.
        final List<Cookie> cookies = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override public void saveFromResponse(HttpUrl url, List<Cookie> l) { cookies.addAll(l); }
            @Override public List<Cookie> loadForRequest(HttpUrl url) { return cookies; }
        }).addInterceptor(chain -> {
            // Each request is recorded before the decision below, so failed calls are listed too.
            requested.add(chain.request().url().toString());
            // Example: with failWith 500 and failOn "login", a URL containing "login" gets a 500
            // built here while all others go on to the network; with failWith 0 everything
            // proceeds.
            if (failWith.get() == 0 || !chain.request().url().toString().contains(failOn)) return chain.proceed(chain.request());
            // Any negative value throws, which Retrofit reports as a network failure rather than
            // an HTTP response.
            if (failWith.get() < 0) throw new IOException("offline");
            // The Response builder needs request, protocol, code and message set; the empty body
            // keeps converters from reading any content.
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(failWith.get()).message("error").body(ResponseBody.create(null, "")).build();
        }).build();
        // Callbacks are only posted, so they run when the test drains the main looper, as await
        // does.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl("https://api.codesite.example/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(r -> main.post(() -> {
                    r.run();
                    // Counted after r.run returns, so callbacks counts only callbacks that
                    // completed without throwing.
                    callbacks.incrementAndGet();
                })).build().create(JcodecraeerApi.class);
    }

    protected void login(String userid, String pwd) {
        assertEquals(1, call(api.login(userid, pwd)).getSucess());
    }

    /**
     * Runs synchronously on the test thread; a non-2xx response yields a null body, while an
     * IOException becomes an AssertionError.
     */
    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a stream on the io scheduler (Room refuses the main thread, which is this one). */
    protected static <T> T io(Observable<T> o) {
        // blockingFirst throws if the stream completes without a value or the 20-second timeout
        // fires.
        return o.subscribeOn(Schedulers.io()).timeout(20, TimeUnit.SECONDS).blockingFirst();
    }

    /** Lets background work finish and runs what it posted to the main looper until done holds. */
    protected static void await(BooleanSupplier done) {
        // The deadline is tested only after done, so a condition met on the last pass still
        // returns.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs everything already posted to the main looper; the sleep gives io threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static JcodeMessage ok(JcodeMessage m) {
        // The server's message is the assertion text, so a failure shows why the site refused.
        assertEquals(m.getMessage(), 1, m.getSucess());
        return m;
    }

    /** A view of the given contract that records each call the presenter makes, in order. */
    public static final class Recorder {
        private final List<Object[]> calls = new ArrayList<>();

        public <V> V view(Class<V> contract) {
            // The proxy implements only the contract, and every call on it goes to record.
            return contract.cast(Proxy.newProxyInstance(contract.getClassLoader(), new Class<?>[]{contract},
                    (proxy, method, args) -> record(proxy, method, args)));
        }

        private synchronized Object record(Object proxy, Method method, Object[] args) {
            // Object methods are answered, not recorded: equals by identity, hashCode by identity
            // hash, and "Recorder" for toString.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Recorder";
            }
            // A single argument is stored unwrapped, several as the array and none as null, so
            // last returns a one-argument call's value directly.
            calls.add(new Object[]{method.getName(), args == null ? null : args.length == 1 ? args[0] : args});
            return null;
        }

        public synchronized int count(String name) {
            int n = 0;
            for (Object[] c : calls) if (c[0].equals(name)) n++;
            return n;
        }

        public boolean has(String name) {
            return count(name) > 0;
        }

        /** The argument(s) of the latest call of that name. */
        @SuppressWarnings("unchecked")
        public synchronized <T> T last(String name) {
            // Searches from the end so the latest call wins; with none it fails, listing every
            // recorded name.
            for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i)[0].equals(name)) return (T) calls.get(i)[1];
            throw new AssertionError("no call of " + name + " in " + names());
        }

        public synchronized List<String> names() {
            List<String> l = new ArrayList<>();
            for (Object[] c : calls) l.add((String) c[0]);
            return l;
        }
    }
}
