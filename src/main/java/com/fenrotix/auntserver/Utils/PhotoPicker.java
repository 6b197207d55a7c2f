/*
 * Starts the camera, the gallery picker or the system crop screen from a held Activity, then turns
 * what comes back in onActivityResult into a Bitmap or File for a registered listener. Request
 * codes 1005 (camera), 1006 (gallery) and 1007 (crop) link each launch to its result branch. Each
 * result branch runs on a new background thread, and when cropping is enabled it starts cropPhoto
 * instead of returning. The launch methods write imageFile, photoUri and cropFileName, and the
 * matching result branch reads them back, so the result must reach the same instance that started
 * the launch. Delivery goes through performReturn, which converts to the chosen return type and
 * posts the listener call to the UI thread.
 */
package com.fenrotix.auntserver.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fenrotix.auntserver.Common.Settings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.UUID;

public class PhotoPicker implements IPhotoPicker
{
    /**
     * Used as the gallery intent type, so the picker offers any image type, not only JPEG.
     */
    public static final String MIME_TYPE_IMAGE_JPEG = "image/*";

    /**
     * Target for camera output and for bitmaps saved when a File return is requested; camera and
     * gallery launches replace it with a new random name.
     */
    protected File imageFile = null;
    /**
     * Held softly so the picker does not keep the Activity reachable; get() can then return null,
     * which returnBitmap and returnFile check before posting.
     */
    private SoftReference<Activity> activity = null;
    private boolean isCrop = false;
    private BitmapListener mListener = null;
    private File mAfterCropPicFile = null;
    /**
     * Both constructors set this to Bitmap until setReturnType changes it.
     */
    private ReturnType mReturnType ;
    /**
     * Written by cropPhoto and read by the 1007 branch to find the cropped output under TEMP_PATH;
     * a second crop started before the first result arrives replaces it.
     */
    private String cropFileName;
    /**
     * MediaStore row created for a capture on API 24 and later; the 1005 branch resolves it back
     * to a file.
     */
    private Uri photoUri;

    public PhotoPicker(Activity activity) {
        this.activity = new SoftReference<Activity>(activity);
        // A random UUID name under TEMP_PATH keeps separate captures from overwriting each other.
        imageFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
        mReturnType = ReturnType.Bitmap;
    }

    public PhotoPicker(Activity activity, File imageFile) {
        this.activity = new SoftReference<Activity>(activity);
        this.imageFile = imageFile;
        mReturnType = ReturnType.Bitmap;
    }

    @Override
    public void cameraPicker() {
        //判断系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraPickerHighQ();//高版本适配
        else
            cameraPickerLow();//低版本适配

    }

    /*适配高版本手机*/
    private void cameraPickerHighQ() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting empty ContentValues creates a blank image row that the camera app then fills.
        photoUri = createImageUri(); //创建拍照存储的图片文件
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  //设置拍照后图片保存到指定Uri
        activity.get().startActivityForResult(intentFromCapture, 1005);

    }

    /*适配低版本手机*/
    public void cameraPickerLow() {
        // A new file for each launch, so the exists() check in the 1005 branch refers to this
        // capture and not an earlier one.
        imageFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageFile != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.get().startActivityForResult(cameraIntent, 1005);

    }

    public void cameraPickerHigh() {
/*  注意：调用Android高版本的相机，会抛android.os.FileUriExposedException异常，这是因为
7.0 以上不允许使用 file:// 形式的URI去访问文件。*/
        String photoPath = activity.get().getFilesDir() + File.separator +"images" + File.separator;
        imageFile = new File(photoPath, UUID.randomUUID() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
               MyFileProvider.getUriForFile(activity.get().getApplicationContext(),
                       "com.example.admin.custmerviewapplication",imageFile));
        // Shares code 1005 with the other camera paths, so its result is handled by the same
        // camera branch that reads imageFile.
        activity.get().startActivityForResult(cameraIntent, 1005);
    }

    /*创建图片文件*/
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return activity.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return activity.get().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    @Override
    public void imagePicker() {
        imageFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");

        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(MIME_TYPE_IMAGE_JPEG);
        // Code 1006 sends the picked image to the gallery branch of onActivityResult.
        activity.get().startActivityForResult(getAlbum, 1006);
    }

    /**
     * 裁剪图片
     * @param path
     * @param aspectX
     * @param aspectY
     */
    public void cropPhoto(String path, int aspectX, int aspectY) {
        cropPhoto(Uri.fromFile(new File(path)), aspectX, aspectY);
    }

    /**
     * 裁剪图片
     * @param uri
     * @param aspectX
     * @param aspectY
     */
    @Override
    public void cropPhoto(File uri, int aspectX, int aspectY) {
        cropPhoto(Uri.fromFile(uri), aspectX, aspectY);
    }

    /**
     * 裁剪图片
     * @param uri
     * @param aspectX
     * @param aspectY
     */
    public void cropPhoto(Uri uri, int aspectX, int aspectY) {
        // Each crop gets a fresh output name; it is kept in a field because the result Intent does
        // not carry the output location back.
        cropFileName = UUID.randomUUID() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // outputX and outputY reuse the aspect values, so the arguments also set the output pixel
        // size; callers here pass the same dp2px(300) for both, which gives a square crop.
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);
        // With return-data false the cropper writes to EXTRA_OUTPUT instead of putting a bitmap in
        // the result Intent, which is why the 1007 branch reads the file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Settings.TEMP_PATH, cropFileName)));
        activity.get().startActivityForResult(intent, 1007);
    }

    /**
     * 是否启用裁剪
     * @param isCrop
     */
    public void enableCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 相机返回
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {

            // File lookups and decoding run off the UI thread; the listener is called back on the
            // UI thread through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // On API 24 and later the capture went to photoUri, so imageFile is replaced
                    // by the path the MediaStore reports for that row.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                     if(photoUri != null)
                         imageFile = convertImageUriToFile(photoUri,activity.get());
                    }
                    // If no file was written, the result falls back to the small bitmap that some
                    // camera apps put in the "data" extra.
                    if (imageFile.exists()) {
                        if (isCrop) {
                            cropPhoto(imageFile,
                                    DensityUtils.dp2px(activity.get(), 300),
                                    DensityUtils.dp2px(activity.get(), 300));
                        } else {
                            performReturn(imageFile);
                        }
                    } else {
                        if (data != null && data.hasExtra("data")) {
                            Bitmap bitmap = data.getParcelableExtra("data");
                            if (isCrop) {
                                saveBitmapToFile(bitmap, imageFile);
                                cropPhoto(imageFile,
                                        DensityUtils.dp2px(activity.get(), 300),
                                        DensityUtils.dp2px(activity.get(), 300));
                            } else {
                                performReturn(bitmap);
                            }
                        }
                    }
                }
            }.start();

        }
        // 相册返回
        else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Content URI of the image chosen in the picker.
                    Uri uri = data.getData();
                    // 直接操作文件
                    if (isCrop) { // 如果启用裁剪
                        // The crop screen is given a real filesystem path resolved from the
                        // content URI, not the URI itself.
                        cropPhoto(GetPathFromUri.getPath(activity.get(), uri),
                                DensityUtils.dp2px(activity.get(), 300),
                                DensityUtils.dp2px(activity.get(), 300));
                    } else {
                        File file =new File(GetPhotoFromPhotoAlbum.getRealPathFromURI(activity.get(), uri));
                        performReturn(file);
                    }
                }
            }.start();


        }
        // 裁剪返回
        else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // 裁剪后的图片存放地址
                    mAfterCropPicFile = new File(Settings.TEMP_PATH, cropFileName);
                    performReturn(mAfterCropPicFile); // 将图片传递回来
                }
            }.start();
        }
    }

    private void returnBitmap(final Bitmap bitmap) {
        if (mListener != null) {
            if (activity.get() != null) {
                activity.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (activity.get() != null) {
                            mListener.getBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private void returnFile(final File file) {
        if (mListener != null) {
            if (activity.get() != null) {
                activity.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (activity.get() != null) {
                            mListener.getFile(file);
                        }
                    }
                });
            }
        }
    }

    private void performReturn(Object target) {
        // Returns quietly when there is nowhere to deliver; a File or Bitmap target is then
        // converted to whatever mReturnType asks for.
        if (activity == null) {
            return;
        }
        if (mListener == null) {
            return;
        }
        if (target instanceof File) {
            if (mReturnType == ReturnType.Bitmap) {
                Bitmap bitmap = BitmapUtil.getBitmapFromFile((File) target, 0, 0);
                returnBitmap(bitmap);
            } else if (mReturnType == ReturnType.File) {
                returnFile((File) target);
            }
        } else if (target instanceof Bitmap) {
            if (mReturnType == ReturnType.Bitmap) {
                returnBitmap((Bitmap) target);
            } else if (mReturnType == ReturnType.File) {
                // A Bitmap result that should come back as a File is saved over imageFile, and
                // that file is returned.
                BitmapUtil.saveBitmapToFile((Bitmap) target, imageFile);
                returnFile(imageFile);
            }
        }

    }

    /*7.0以上将uri转成实际文件路径*/
    public static File convertImageUriToFile(Uri imageUri, Activity activity) {
        Cursor cursor = null;
        try {
            // Asks the MediaStore for the row behind the URI; only the DATA column (filesystem
            // path) is used in the result.
            cursor = activity.getContentResolver().query(imageUri,
                    new String[] {MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.ORIENTATION }, null, null,
                    null);

            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            // Only the first row is read; with no row the method falls through and returns null,
            // and the finally block closes the cursor on both paths.
            if (cursor.moveToFirst()) {
                cursor.getString(orientationColumn);
                return new File(cursor.getString(dataColumn));
            }

        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }


    @Override
    public void setOnBitmapListener(BitmapListener listener) {
        mListener = listener;
    }

    public File getmAfterCropPicFile() {
        return mAfterCropPicFile;
    }

    public boolean saveBitmapToFile(Bitmap bitmap, File file) {
        BufferedOutputStream os = null;
        try {
            // The JPEG is written to a separate temp file and then renamed onto the target, so the
            // target never holds a half-written image; the result of renameTo is returned, and
            // false on IOException.
            File temp = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
            temp.delete();
            file.delete();
            temp.getParentFile().mkdirs();
            temp.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(temp));
            // Quality 100 is the highest JPEG quality, so no extra quality loss is chosen here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            return temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    public void setReturnType(ReturnType returnType) {
        mReturnType = returnType;
    }



    /**
     * On KitKat and later the URI is treated as a document URI, and its id is looked up in
     * external images; older versions query the URI directly for its DATA column.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String filePath = null;
        String wholeID = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 文档id形如 "类型:id"，取冒号后的id查询媒体库
            wholeID = DocumentsContract.getDocumentId(contentUri);
            // For example, a document id of "image:42" splits into "image" and "42", and "42" is
            // matched against _ID.
            String id = wholeID.split(":")[1];
            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(contentUri, projection,
                    null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
            cursor.close();
        }
        // On the KitKat path this stays null when no image row has that id.
        return filePath;
    }
}
