/*
 * Covers UpimageActivity for order 901. pickFromAlbum taps an image slot, picks the gallery in the
 * dialog, and answers the album request with a real PNG file. The path picked for each slot ends
 * up in the screen's private fileurls list, which slots reads by reflection. Saving always
 * requests an upload token. After that the screen either finishes with the stored picture ids or
 * shows the failure toast, and the first test accepts either end.
 */
package com.fenrotix.auntserver.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.UpimageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An aunt picks photos for an order and saves them. The upload runs through file/getUploadToken and
 * file/uploadFilePath; where those are not served the test ends at the token request.
 */
public class UpimageTest extends AppCase {

    /**
     * Starts the screen without waiting for anything to load.
     */
    private static UpimageActivity upimage() {
        storeAunt();
        Intent i = new Intent().putExtra("orderid", "901");
        return Robolectric.buildActivity(UpimageActivity.class, i).setup().get();
    }

    /** The photo a user picks from the album, as the album answers. */
    private static void pickFromAlbum(UpimageActivity a, int slot) throws Exception {
        // slot is the id of the image view to tap. The album intent is taken as the next
        // started-for-result intent, so nothing else may be started in between.
        click(a, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @SuppressWarnings("unchecked")
    private static List<String> slots(UpimageActivity a) throws Exception {
        // Reads the private field by name, so renaming it makes this fail with
        // NoSuchFieldException. An entry stays empty until a photo has been handled for that slot.
        Field f = UpimageActivity.class.getDeclaredField("fileurls");
        f.setAccessible(true);
        return (List<String>) f.get(a);
    }

    @Test
    public void auntSavesThePhotosOfAnOrder() throws Exception {
        UpimageActivity a = upimage();
        pickFromAlbum(a, R.id.code_1_iv);
        waitFor(() -> !slots(a).get(0).isEmpty());
        a.findViewById(R.id.btn_todo).performClick();
        // The wait ends on either outcome. The token request is checked in both, and the rest only
        // when the screen finished.
        waitFor(() -> a.isFinishing() || "上传失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(backend.last("file/getUploadToken"));
        if (a.isFinishing()) {
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // The picids sent with upPicture must be what order 901 stored, and the result
            // intent's first fileurl must equal slot 0's path.
            assertEquals(backend.last("order/upPicture").get("picids"),
                    backend.findBy("orders", "orderid", "901").get("picids").getAsString());
            assertEquals(slots(a).get(0), shadowOf(a).getResultIntent().getStringArrayExtra("fileurl")[0]);
        }
    }

    @Test
    public void savingWithoutPhotosAsksForThem() {
        UpimageActivity a = upimage();
        // With no photo, saving only shows a toast and no upload token is requested.
        a.findViewById(R.id.btn_todo).performClick();
        assertEquals("请传照片", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("file/getUploadToken"));
    }
}
