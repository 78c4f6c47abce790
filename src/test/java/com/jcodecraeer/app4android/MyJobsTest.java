/*
 * Drives the my tab's personal screens under Robolectric against a shared site whose state
 * outlives each test: stows in two channels, private-message history and sending, comment and stow
 * notification tips, and profile edits with an avatar upload. Each test first reads or arranges
 * site state through the api (for example toggling a stow so it counts as new, or noting the
 * message history) and only then compares the screens with it, so repeated runs still pass.
 * Screens are reached the way a user reaches them: myTab and fromMyTab tap the bottom bar and a
 * row, nextStarted takes the intent that tap queued, and start builds the screen from it. Failure
 * paths hand the app failingApi through appUses and choose the failure with failWith. The nested
 * provider serves the media store so the avatar picker finds a written image.
 */
package com.jcodecraeer.app4android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.code.CodeActivity;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.my.MyFeedBackTipActivity;
import com.jcodecraeer.app4android.my.MyPmActivity;
import com.jcodecraeer.app4android.my.MyPmConversationActivity;
import com.jcodecraeer.app4android.my.MyProfileEditActivity;
import com.jcodecraeer.app4android.my.MyStowActivity;
import com.jcodecraeer.app4android.my.MyStowTipActivity;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my tab's stows, private messages, notification tips and profile editing.
 * The site stand-in is shared by every test (and by other JVMs), so each job uses users only these
 * tests log in as: sun (stows), xiaoming (messages, with coder in the seed), kevin (tips, with lee
 * commenting and stowing his articles) and mei (profile); assertions read the site's state first.
 */
public class MyJobsTest extends AppTestBase {

    @Test
    public void myStowsOpenAndDelete() {
        login("sun", "sunrise9");
        // isstow answers "1" when the logged-in user has stowed the id. Stowing only when it
        // answers otherwise sets up the precondition without turning an existing stow off, because
        // a second stow1 on a stowed id removes it, as the tips test relies on.
        if (!"1".equals(call(api.isstow(206)).getData())) call(api.stow1(206)); // a code stow of sun's
        if (!"1".equals(call(api.isstow(145)).getData())) call(api.stow1(145)); // and an article (seed)
        // Opens the stow screen by its row on the my tab, which also checks that the tap starts
        // MyStowActivity.
        Activity stows = fromMyTab(R.id.item_my_stow, MyStowActivity.class);
        ViewPager pager = (ViewPager) stows.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) stows.findViewById(R.id.tabs);
        assertEquals("文章", tabs.getTabAt(0).getText());
        assertEquals("代码", tabs.getTabAt(1).getText());

        // row waits until a bound row shows this title and returns the item's root view, so the
        // click lands on the whole row rather than on the title text view.
        View article = row(pager, R.id.item_blog_title, "ConstraintLayout 使用指南");
        article.performClick();
        // The tap only queues an intent and the detail screen is never created here, so the checks
        // are on the target class and the id extra.
        Intent open = nextStarted();
        assertEquals(BlogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(145, open.getIntExtra("id", 0));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // the tab strip's second tab
        // Idling lets the pager settle on the tapped page before its current item is read.
        idle();
        assertEquals(1, pager.getCurrentItem());
        View code = row(pager, R.id.item_blog_title, "轻量事件总线");
        // findText searches only under the view it is given. Looking for the article title under
        // the code list, and for the code title under the article list, shows that each tab loaded
        // its own channel.
        assertEquals(null, findText((View) code.getParent(), "ConstraintLayout 使用指南")); // each tab its channel
        assertEquals(null, findText((View) article.getParent(), "轻量事件总线"));
        code.performClick();
        open = nextStarted();
        assertEquals(CodeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(206, open.getIntExtra("id", 0));

        // The delete button sits inside the code row. The site is queried afterwards, which proves
        // the stow was removed on the site and not only from the list, and that the article stow
        // was left alone.
        code.findViewById(R.id.action_delete).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", call(api.isstow(206)).getData());
        assertEquals("1", call(api.isstow(145)).getData());
    }

    @Test
    public void aStowListWhoseViewIsMadeAgainStartsAtItsFirstPage() throws Exception {
        // The screen's calls go through failingApi so that requested records every URL the screen
        // asks for. appUses gives that api to the app.
        JcodecraeerApi failing = failingApi();
        appUses(failing);
        // ok checks the login answer. The seed gives this account more than one page of article
        // stows, which the second page request below depends on.
        ok(call(failing.login("coder", "coder123"))); // 12 article stows in the seed
        AppCompatActivity stows = start(MyStowActivity.class, new Intent());
        // The article channel is the adapter's first page. Its view exists because the pager has
        // already built the current page.
        Fragment articles = ((ViewPagerAdapter) ((ViewPager) stows.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        RecyclerView list = (RecyclerView) articles.getView().findViewById(R.id.recyclerview);
        // Waiting for the p=0 request and a filled adapter makes sure the first page is shown
        // before the scroll asks for the next one.
        await(() -> requested.stream().anyMatch(u -> u.contains("my_stow.php?p=0&c=1")) && list.getAdapter().getItemCount() > 10);
        // Scrolling to the last position makes the list request p=1, which moves its page counter
        // past zero.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> requested.stream().anyMatch(u -> u.contains("my_stow.php?p=1&c=1")));
        FragmentManager pages = stows.getSupportFragmentManager(); // as a pager drops a far page's view and makes it again
        // Detach and attach destroy and rebuild the fragment's view while keeping the fragment
        // instance, as a ViewPager does with a far page. commitNow applies each step at once, so
        // the order is fixed.
        pages.beginTransaction().detach(articles).commitNow();
        // asked marks where the requests made by the rebuilt view begin.
        int asked = requested.size();
        pages.beginTransaction().attach(articles).commitNow();
        await(() -> requested.size() > asked);
        // The first request after the view comes back must be for page 0, so the page counter
        // restarts with the view. The URL doubles as the failure message.
        assertTrue(requested.get(asked), requested.get(asked).contains("my_stow.php?p=0&c=1"));
    }

    @Test
    public void privateMessagesHistorySendAndBlank() throws Exception {
        login("xiaoming", "ming888");
        Activity list = fromMyTab(R.id.item_my_pm, MyPmActivity.class);
        // The conversation list row shows the sender's name. The tapped row must open the
        // conversation with user 1 and pass that name.
        View first = row(list.findViewById(R.id.recyclerview), R.id.item_sender_name, "码农小王");
        first.performClick();
        Intent open = nextStarted();
        assertEquals(MyPmConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("uid", 0));
        assertEquals("码农小王", open.getStringExtra("uname"));

        // had is read from the site before the screen opens, so the expected counts include
        // messages left by earlier runs.
        List<Pm> had = call(api.getPmConversation(1, 0)).getItems(); // the seed's and earlier runs' messages
        // The intent queued by the list row is started directly. It carries uid and uname, and the
        // title is built from uname.
        Activity talk = start(MyPmConversationActivity.class, open);
        assertEquals("与码农小王的对话", talk.getTitle().toString());
        RecyclerView history = (RecyclerView) talk.findViewById(R.id.recyclerview);
        // Both conditions must hold: the adapter holds every stored message, and the newest
        // message's text is bound. A RecyclerView only has views for rows near the visible range,
        // so this shows the list scrolled to its end.
        await(() -> history.getAdapter().getItemCount() == had.size()
                && findText(history, had.get(had.size() - 1).getContent()) != null); // scrolled to the newest

        EditText text = (EditText) talk.findViewById(R.id.msg_text);
        // Whitespace only. The screen must treat this as empty, show a toast and send nothing. The
        // site count check further down proves nothing was sent.
        text.setText("   ");
        talk.findViewById(R.id.action_send).performClick();
        idle();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so finding it proves it is this run's message and not an
        // older one with the same words.
        String message = "周末见 " + System.nanoTime();
        text.setText(message);
        talk.findViewById(R.id.action_send).performClick();
        // The adapter grows by exactly one row: the sent message is appended, and the blank one
        // never was.
        await(() -> history.getAdapter().getItemCount() == had.size() + 1);
        // Position had.size() is the new last row. Scrolling there binds it so that findText can
        // see it.
        history.scrollToPosition(had.size());
        idle();
        assertNotNull(findText(history, message));
        // The input is cleared after a successful send.
        assertEquals("", text.getText().toString());
        List<Pm> after = call(api.getPmConversation(1, 0)).getItems(); // the blank one was not sent
        assertEquals(had.size() + 1, after.size());
        assertEquals(message, after.get(after.size() - 1).getContent());
        // The newest stored entry is the message just sent, and from the sender's side it is filed
        // as outbox.
        assertEquals("outbox", after.get(after.size() - 1).getBox());

        // A first message that fails on the network: the sending popup goes, the failure shows.
        appUses(failingApi());
        // -1 makes the requests fail at the network level, as the comment above describes.
        failWith.set(-1);
        // uid 12 starts a conversation with no history. The intent is built by hand because no
        // list row leads there.
        Activity newTalk = start(MyPmConversationActivity.class, new Intent().putExtra("uid", 12).putExtra("uname", "x"));
        ((EditText) newTalk.findViewById(R.id.msg_text)).setText("你好");
        newTalk.findViewById(R.id.action_send).performClick();
        await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The sending popup is the application's latest popup window. It must be dismissed once
        // the failure toast is up.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void commentAndStowTipsFromTheNotificationPopup() {
        // lee comments on kevin's article 143 and stows his article 131 (afresh, so it is unread).
        login("lee", "leepass1");
        // The comment text is unique per run, so the tip row can be found by it among the tips of
        // earlier runs.
        String comment = "讲得清楚 " + System.nanoTime();
        // getSucess is 1 when the site accepted the comment on article 143.
        assertEquals(1, call(api.feedback(143, comment, 8)).getSucess());
        // stow1 toggles. Removing an existing stow and then stowing again makes the stow new, and
        // so unread for the article's author.
        if ("1".equals(call(api.isstow(131)).getData())) call(api.stow1(131));
        call(api.stow1(131));
        // Logging out ends the commenting session, so the tips are read as the article's author.
        call(api.logout());
        login("kevin", "kevin007");

        MainActivity main = myTab();
        main.findViewById(R.id.action_notification).performClick();
        // The bell opens a PopupWindow. Robolectric's application shadow keeps the latest one,
        // which is how the test reaches its content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View types = popup.getContentView();
        // The message type row appearing shows that the type list has loaded, so the tap below
        // finds its row.
        await(() -> findText(types, "私信") != null);
        row(types, R.id.type, "评论").performClick();
        // nextStarted checks that the tap queued MyFeedBackTipActivity, and start builds the
        // screen from that intent.
        Activity comments = start(MyFeedBackTipActivity.class, nextStarted(MyFeedBackTipActivity.class));
        assertEquals("有新的评论", comments.getTitle().toString());
        // The tip row is found by the unique comment text. Its other fields must show the
        // commented article and the commenter.
        View tip = row(comments.findViewById(R.id.recyclerview), R.id.item_msg, comment);
        assertEquals("如何做一次技术分享", text(tip, R.id.item_blog_title));
        assertEquals("Lee", text(tip, R.id.item_blog_nickname));

        // The popup is opened again to reach the stow type, because tapping a type closes it.
        main.findViewById(R.id.action_notification).performClick();
        View types2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> findText(types2, "收藏") != null);
        row(types2, R.id.type, "收藏").performClick();
        Activity stows = start(MyStowTipActivity.class, nextStarted(MyStowTipActivity.class));
        assertEquals("有新的收藏", stows.getTitle().toString());
        // A null text takes the first row, which must be the stow made above.
        View first = row(stows.findViewById(R.id.recyclerview), R.id.item_blog_title, null);
        assertEquals("写给新人的 Git 建议", text(first, R.id.item_blog_title));
        assertEquals("Lee", text(first, R.id.item_blog_nickname));

        // both tips read: once the popup closes the counts come again, and neither row keeps a badge
        main.findViewById(R.id.action_notification).performClick();
        // Idling before the dismiss lets the open complete, so the close runs on a popup that was
        // actually showing.
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        main.findViewById(R.id.action_notification).performClick();
        // The condition is polled until both rows lose their badges, because the new counts arrive
        // after the close.
        await(() -> !((BGABadgeLinearLayout) row(types2, R.id.type, "评论")).isShowBadge()
                && !((BGABadgeLinearLayout) row(types2, R.id.type, "收藏")).isShowBadge());
    }

    @Test
    public void profileEditsThroughTheDialogAndAvatarUpload() throws Exception {
        login("mei", "meimei66");
        // was is the profile before any edit. It is used to wait for the screen's load and to pick
        // a sex that differs from the stored one.
        User was = call(api.getMyProfile()).getModel();
        MainActivity main = myTab();
        main.findViewById(R.id.user_avatar).performClick();
        Activity edit = start(MyProfileEditActivity.class, nextStarted(MyProfileEditActivity.class));
        // The nickname field showing the stored nickname means the profile arrived. The rows open
        // their dialogs only with a profile, as the last block shows.
        await(() -> was.getNickname().equals(text(edit.getWindow().getDecorView(), R.id.nickname_tx)));

        // Up to five digits of nanoTime make each value differ from the last run's, so every edit
        // really changes its field. Example: a nanoTime of 123456789 gives "56789".
        String n = "" + System.nanoTime() % 100000;
        // The sex alternates between two accepted values so that it changes on every run: a stored
        // 女 becomes 保密, and anything else becomes 女.
        String sex = "女".equals(was.getSex()) ? "保密" : "女";
        // Each pair is the row to tap and the text view that shows its value. values lines up with
        // these pairs by index.
        int[][] rows = {{R.id.item_name, R.id.nickname_tx}, {R.id.item_sex, R.id.sex_tx}, {R.id.item_sign, R.id.sign_tx},
                {R.id.item_city, R.id.city_tx}, {R.id.item_position, R.id.position_tx}, {R.id.item_company, R.id.company_tx}};
        String[] values = {"小美" + n, sex, "像素眼 " + n, "乐山" + n, "视觉设计 " + n, "熊猫 " + n};
        for (int i = 0; i < rows.length; i++) {
            TextView field = (TextView) edit.findViewById(rows[i][1]);
            String value = values[i];
            typeInDialog(edit, rows[i][0], value);
            // value and field are fresh locals in each pass, so the lambda captures effectively
            // final copies. The wait ends once the site's success updates the field.
            await(() -> value.equals(field.getText().toString()));
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        }
        // The site refuses a sex other than 男, 女 or 保密; the field keeps its value.
        typeInDialog(edit, R.id.item_sex, "未知");
        // The refusal toast only has to mention 性别. After it, the field must still show the last
        // accepted sex.
        await(() -> ShadowToast.getTextOfLatestToast().contains("性别"));
        assertEquals(sex, ((TextView) edit.findViewById(R.id.sex_tx)).getText().toString());
        // Reading the profile back proves that all six edits reached the site, in the same order
        // as values.
        User now = call(api.getMyProfile()).getModel();
        assertArrayEquals(values, new String[]{now.getNickname(), now.getSex(), now.getQianming(), now.getCity(),
                now.getPosition(), now.getCompany()});

        // The avatar: the picker takes the newest picture of the media store, crops it and the
        // screen uploads the crop.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // A 300 by 200 magenta PNG in the app's files directory becomes the newest media store
        // image for the picker to take.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        // The insert through the content resolver reaches MediaStoreImages, which records the path
        // and derives image/png from the .png name.
        edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        edit.findViewById(R.id.item_avatar).performClick();
        // The avatar flow ends with an upload. The wait polls the site until the face URL differs
        // from the one before the edit.
        await(() -> !was.getFace().equals(call(api.getMyProfile()).getModel().getFace()));
        // Whatever file was picked, the stored face is a jpg under upload.
        assertTrue(call(api.getMyProfile()).getModel().getFace().matches(".*/upload/face-7-\\d+\\.jpg"));

        // Without a profile (an error status) a row opens no dialog.
        appUses(failingApi());
        // 500 makes the profile load fail with an error status.
        failWith.set(500);
        Activity failed = start(MyProfileEditActivity.class, new Intent());
        await(() -> "服务器无响应".equals(ShadowToast.getTextOfLatestToast()));
        // dialog is whatever dialog was latest before the tap. A dialog opened by the row would
        // replace it.
        Object dialog = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.item_name).performClick();
        idle();
        // The latest dialog is unchanged, so the tap opened none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedOutTheListsSendToLogin() {
        // Both list screens need a session. Started while logged out, each finishes and queues the
        // login screen.
        for (Class<? extends Activity> screen : new Class[]{MyStowActivity.class, MyPmActivity.class}) {
            Activity a = start(screen, new Intent());
            await(a::isFinishing);
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /**
     * The media store of the devices the app was written for (before Android 10), as far as the
     * picker and the upload use it: image rows with a file path (_data) and a MIME type taken from
     * the file name on insert, newest first, and a row's type for getType. It replaces
     * Robolectric's own media provider, which keeps the SDK 35 rules and refuses the app's insert
     * of a file path ("Mutation of _data is not allowed") in UserEditPresenter.getImageContentUri.
     */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Each row is {id, path, MIME type}. Ids are 1-based list positions, so row i has id i+1.
         * No row is ever removed, so ids never clash.
         */
        private final List<Object[]> rows = new ArrayList<>();

        /**
         * Returning true reports the provider as ready once it is set up.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns. _ID gets the row id, and every other
            // column gets the file path.
            MatrixCursor c = new MatrixCursor(projection);
            // Walking backwards returns the latest insert first, so the newest picture comes
            // first.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] r = rows.get(i);
                // A selection on the data column keeps only the row whose path equals the first
                // argument, as in a lookup of a file's id by its path.
                if (selection != null && selection.startsWith(MediaStore.Images.Media.DATA) && !args[0].equals(r[1])) continue;
                // A selection on the MIME type column drops the rows whose type equals the first
                // argument.
                if (selection != null && selection.startsWith(MediaStore.Images.Media.MIME_TYPE) && args[0].equals(r[2])) continue;
                MatrixCursor.RowBuilder b = c.newRow();
                for (String col : projection) b.add(col.equals(MediaStore.Images.Media._ID) ? r[0] : r[1]);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            // The id is the list size after adding, so the first insert gets 1. The type comes
            // from the file name, for example image/png for photo.png.
            rows.add(new Object[]{(long) rows.size() + 1, path, URLConnection.guessContentTypeFromName(path)});
            // rows.size() now equals the id just stored, so the returned uri ends in that id.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Maps the uri's id back to a list index: id 1 reads rows.get(0). An id that was never
            // inserted throws IndexOutOfBoundsException.
            return (String) rows.get((int) ContentUris.parseId(uri) - 1)[2];
        }

        /**
         * Delete and update change nothing and report zero affected rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** MainActivity with the my tab selected by a tap on the bottom bar. */
    private MainActivity myTab() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The tap on the bottom bar's my item, followed by the idle, runs the tab switch before
        // callers read the my tab's views.
        main.findViewById(R.id.my).performClick();
        idle();
        return main;
    }

    /** Taps a row of the my tab and starts the screen it opens. */
    private Activity fromMyTab(int item, Class<? extends Activity> expected) {
        MainActivity main = myTab();
        main.findViewById(item).performClick();
        // nextStarted(expected) fails unless the tap queued that screen. start then creates the
        // screen from that same intent.
        return start(expected, nextStarted(expected));
    }

    private static Intent nextStarted() {
        // Removes and returns the next started intent that Robolectric queued, or null when none
        // is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent nextStarted(Class<?> expected) {
        Intent i = nextStarted();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens a profile row's input dialog, types the value and taps its confirm button. */
    private static void typeInDialog(Activity edit, int item, String value) {
        edit.findViewById(item).performClick();
        // The idle after the tap lets the dialog show, so the latest dialog is this row's input
        // dialog.
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText(value);
        // The confirm tap submits the value, and the idle runs the work the click posted.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Waits for a list row (the item's root view) showing the text in a view of that id; null text: the first row. */
    private static View row(View list, int id, String text) {
        // A one-slot array lets the lambda hand back the found view, because lambdas can only
        // capture effectively final locals.
        View[] found = new View[1];
        await(() -> (found[0] = find(list, id, text)) != null);
        // The found view is a child inside a row. Climbing parents until the parent is the
        // RecyclerView yields the item's root view.
        View v = found[0];
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String text(View root, int id) {
        View v = find(root, id, null);
        // null when no view under root has that id.
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
