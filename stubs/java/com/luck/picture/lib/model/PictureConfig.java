// Stand-in (stubs/java): replaces PictureConfig (com.luck.picture.lib.model), the entry of the
// device's picture picker. Written from the app's calls only.
package com.luck.picture.lib.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain picker: {@link #openPhoto} takes the newest image(s) of MediaStore.Images, with no
 * selection screen, crops each to cropW x cropH (centre, scaled) into a JPEG in the app's cache
 * directory when the options ask for a crop, and hands the result to the callback on the main
 * thread: one LocalMedia when one image is asked for, else the list.
 */
public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    private static PictureConfig instance;

    private FunctionOptions options = new FunctionOptions.Builder().create();

    public static synchronized PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(final Context context, final OnSelectResultCallback callback) {
        final FunctionOptions opts = options;
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocalMedia> picked;
                try {
                    picked = pick(app, opts);
                } catch (Exception e) {
                    picked = new ArrayList<>();
                }
                final List<LocalMedia> result = picked;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isEmpty()) {
                            Toast.makeText(context, "没有可选的图片", Toast.LENGTH_SHORT).show();
                        } else if (opts.maxSelectNum <= 1) {
                            callback.onSelectSuccess(result.get(0));
                        } else {
                            callback.onSelectSuccess(result);
                        }
                    }
                });
            }
        }, "picture-picker").start();
    }

    private static List<LocalMedia> pick(Context context, FunctionOptions opts) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        if (opts.type != 1) {
            return picked; // this picker only knows images
        }
        int wanted = Math.max(1, opts.maxSelectNum);
        boolean crop = opts.enableCrop && opts.cropW > 0 && opts.cropH > 0;
        ContentResolver resolver = context.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = opts.gif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = opts.gif ? null : new String[]{"image/gif"};
        Cursor cursor = resolver.query(images,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return picked;
        }
        try {
            while (picked.size() < wanted && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                Uri uri = ContentUris.withAppendedId(images, id);
                LocalMedia media = new LocalMedia(path != null ? path : uri.toString());
                // The crop here always takes the centre of the image, with no crop screen. The
                // library opens the uCrop screen so that the user chooses the area.
                if (crop) {
                    Bitmap bitmap = decode(resolver, uri, path, Math.max(opts.cropW, opts.cropH));
                    if (bitmap == null) {
                        continue;
                    }
                    File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + id + ".jpg");
                    save(centreCrop(bitmap, opts.cropW, opts.cropH), out, opts.compressQuality);
                    media.setCutPath(out.getAbsolutePath());
                }
                picked.add(media);
            }
        } finally {
            cursor.close();
        }
        return picked;
    }

    /** Decodes the image, subsampled so that its smaller side stays at least minSide. */
    private static Bitmap decode(ContentResolver resolver, Uri uri, String path, int minSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeInto(resolver, uri, path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        while (side > 0 && side / (opts.inSampleSize * 2) >= minSide) {
            opts.inSampleSize *= 2;
        }
        return decodeInto(resolver, uri, path, opts);
    }

    private static Bitmap decodeInto(ContentResolver resolver, Uri uri, String path, BitmapFactory.Options opts) {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            // fall back to the file path below
        }
        if (path != null && new File(path).isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, opts);
            } catch (Exception e) {
                // unreadable
            }
        }
        return null;
    }

    /** The centred part of src with the aspect of width:height, scaled to width x height. */
    private static Bitmap centreCrop(Bitmap src, int width, int height) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = (int) ((long) w * height / width);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * width / height);
        }
        Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    private static void save(Bitmap bitmap, File file, int quality) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(100, Math.max(1, quality)), out);
        }
    }
}
