// Stand-in (stubs/java): replaces UpdateManager (ezy.boost.update), the app's update checker.
// Written from the app's calls only.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * check() fetches the url off the main thread and runs the parser on it; then, on the main thread,
 * prompts for the newer version when info.hasUpdate (the update button opens info.url), or, for a
 * manual check, says that the app is up to date (or that the check failed). This stand-in
 * downloads and installs nothing itself, so the notification id and the Wi-Fi-only flag have no
 * effect.
 */
public class UpdateManager {

    private static final String PREFS = "update_manager";
    private static final String KEY_IGNORED = "ignored_version";

    private final Context context;
    private String url;
    private boolean manual;
    private IUpdateParser parser;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    /** A manual check also reports "up to date" and failures. */
    public UpdateManager setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    public UpdateManager setNotifyId(int notifyId) {
        return this;
    }

    public UpdateManager setWifiOnly(boolean wifiOnly) {
        return this;
    }

    public UpdateManager setParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public void check() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info;
                try {
                    info = parser.parse(fetch(url));
                } catch (Exception e) {
                    info = null;
                }
                final UpdateInfo result = info;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        show(result);
                    }
                });
            }
        }, "update-check").start();
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void show(final UpdateInfo info) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (info == null) {
            if (manual) {
                Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!info.hasUpdate) {
            if (manual) {
                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!manual && info.isIgnorable && prefs.getInt(KEY_IGNORED, Integer.MIN_VALUE) == info.versionCode) {
            return;
        }
        String message = info.updateContent == null ? "" : info.updateContent;
        if (info.size > 0) {
            message += String.format("\n\n大小：%.2f MB", info.size / 1048576f);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本" + (info.versionName == null ? "" : " " + info.versionName))
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        open(info.url);
                    }
                });
        if (info.isForce) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("以后再说", null);
            if (info.isIgnorable) {
                builder.setNeutralButton("忽略该版", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(KEY_IGNORED, info.versionCode).apply();
                    }
                });
            }
        }
        builder.show();
    }

    private void open(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show();
        }
    }
}
