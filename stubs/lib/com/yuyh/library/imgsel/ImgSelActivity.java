// Stand-in for ImgSel (yuyh) ImgSelActivity: picks pictures through the system picker and returns their file paths under "result".
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImgSelActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static ImgSelConfig sConfig;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Unlike ImgSel, which shows its own picture grid with a camera entry and styled title
            // bar, this stub hands the choice to the system picker.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, sConfig.multiSelect && sConfig.maxNum > 1);
            startActivityForResult(Intent.createChooser(pick, sConfig.title), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            try {
                for (int i = 0; i < uris.size() && i < sConfig.maxNum; i++) {
                    // ImgSel returns the pictures' own file paths; this stub returns copies it
                    // writes into the app cache, since the system picker gives content URIs.
                    paths.add(save(uris.get(i), i));
                }
            } catch (IOException e) {
                paths.clear();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        }
        finish();
    }

    /** Copies the picture into the cache, cropped to the configured aspect and size when asked. */
    private String save(Uri uri, int index) throws IOException {
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content: " + uri);
            }
            if (!sConfig.needCrop) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return file.getPath();
            }
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("not a picture: " + uri);
            }
            // largest centred area of the asked aspect, scaled to the output size
            int w = source.getWidth(), h = source.getHeight();
            int cw = Math.min(w, h * sConfig.aspectX / sConfig.aspectY);
            int ch = cw * sConfig.aspectY / sConfig.aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            Bitmap.createScaledBitmap(cropped, sConfig.outputX, sConfig.outputY, true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        }
    }
}
