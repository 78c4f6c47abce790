/*
 * Base for tests that drive the app's own screens: it starts activities through Robolectric,
 * drains the main looper so posted work has run, and walks view trees for their text. appUses
 * swaps the API object the app reaches through JcodecraeerApiFactory, and an @After step puts the
 * inherited api back, so a test that swaps it cannot leak the change into the next test.
 */
package com.jcodecraeer.app4android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.core.SiteTestBase;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as Robolectric starts them from the manifest, with JcodeApplication,
 * against the site stand-in; SiteTestBase logs out and empties the cache tables before each test.
 */
@Config(application = JcodeApplication.class)
public abstract class AppTestBase extends SiteTestBase {

    /** Logs in through the API, as LoginActivity's presenter does, and marks the app logged in. */
    @Override
    protected void login(String userid, String pwd) {
        // The site session comes first and only then is the app's islogin flag set, so screens
        // started afterwards see a logged-in user whose requests the site accepts.
        super.login(userid, pwd);
        JcodeApplication.set("islogin", true);
    }

    /** Has the app's screens use this API until the test ends (JcodecraeerApiFactory keeps the one they get). */
    protected static void appUses(JcodecraeerApi a) throws ReflectiveOperationException {
        // The factory keeps its instance in a private static field, so it is replaced by
        // reflection; set takes null as the target because the field is static.
        Field one = JcodecraeerApiFactory.class.getDeclaredField("mJcodecraeerApi");
        one.setAccessible(true);
        one.set(null, a);
    }

    @After
    public void appUsesItsOwnApiAgain() throws ReflectiveOperationException {
        appUses(api);
    }

    protected static <A extends Activity> A start(Class<A> activity, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible, so its
        // views exist before idle runs what it posted.
        A a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, depth first. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing under it is
        // collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so labels that show zero as a blank add nothing to the list.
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
        // A parent is tested before its children, so the hit is the first in depth-first
        // pre-order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first visible view under v with that id and, unless text is null, showing that text. */
    protected static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // && binds before ||: a null text matches any view with the id, otherwise the view must
        // also be a TextView showing exactly that text.
        if (v.getId() == id && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
