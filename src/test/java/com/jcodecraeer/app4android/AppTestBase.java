package com.jcodecraeer.app4android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import site.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as Robolectric starts them from the manifest (JcodeApplication), against
 * the site stand-in. The API (and its session cookie) and the database outlive a test, so each test
 * starts logged out with empty cache tables.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected JcodecraeerApi api;

    @Before
    public void joinSite() {
        SiteServer.start();
        api = JcodecraeerApiFactory.makeJcodecraeerApi(RuntimeEnvironment.getApplication());
        call(api.logout());
        final AppDatabase db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        Observable.fromCallable(() -> {
            for (String t : new String[]{"blog", "blogadd", "queryresult", "upvoterelation", "SearchSuggestion", "code", "codecategory"}) {
                db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + t);
            }
            return 1;
        }).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** Logs in through the API, as LoginActivity's presenter does, and marks the app logged in. */
    protected void login(String userid, String pwd) {
        assertEquals(1, call(api.login(userid, pwd)).getSucess());
        JcodeApplication.set("islogin", true);
    }

    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static <A extends Activity> A start(Class<A> activity, Intent intent) {
        A a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish and runs what it posted to the main looper until done holds. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every text shown under the view, depth first. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first visible view under root whose text is the given one. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
