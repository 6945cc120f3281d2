/*
 * Builds a chooser that offers gallery and camera apps, then turns the activity result into a
 * scaled, upright Bitmap. getPickImageIntent and getImageFromResult work as a pair because both
 * resolve the same fixed temp file through getTempFile: the camera writes that file and the result
 * handler reads it back. getImageResized decodes at finer sample sizes until the width reaches
 * minWidthQuality. getRotation reads the EXIF orientation, copying gallery content to a temporary
 * file first. saveRotated and getFile create timestamped JPEG files in a directory the caller
 * supplies.
 */
package com.braranex.veloDev.task.models;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.braranex.veloDev.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {
    private static final String TEMP_IMAGE_NAME = "tempImage";
    private final static String TAG = "ImagePicker";
    private static final int DEFAULT_MIN_WIDTH_QUALITY = 400;
    /**
     * Shared by all callers and mutable. getImageResized stops decoding at finer sizes once a
     * width reaches this many pixels, so raising it gives larger bitmaps and uses more memory per
     * pick.
     */
    public static int minWidthQuality = DEFAULT_MIN_WIDTH_QUALITY;

    public static Intent getPickImageIntent(Context context) {
        // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
        // throws if no provider with that authority covers the external cache directory.
        Uri fromFile = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider",
                getTempFile(context));
        return getPickImageIntent(context, fromFile);
    }

    public static Intent getPickImageIntent(Context context, Uri outputFileUri) {
        Intent chooserIntent = null;
        List<Intent> intentList = new ArrayList<>();

        // Each source is offered only if its permission is already granted, and nothing is
        // requested here, so with neither permission the list stays empty.
        if  (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            addIntentsToList(context, intentList, pickPhotoIntent);
        }
        if  (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra("return-data", true);
            // EXTRA_OUTPUT makes the camera write the full image into the temp file, which is
            // where getImageFromResult reads it.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            addIntentsToList(context, intentList, takePhotoIntent);
        }
        // The last collected intent becomes the chooser target and the rest go in as
        // EXTRA_INITIAL_INTENTS. Gallery intents are added first, so with one gallery app and one
        // camera app the camera is the target and the gallery is an extra entry. If nothing was
        // collected, null is returned.
        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    context.getString(R.string.pick_image_intent_text));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }
        return chooserIntent;
    }

    private static void addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Each resolved activity gets its own copy pinned to its package, so the chooser lists
            // each app separately and the template intent is left unchanged.
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            list.add(newIntent);
            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
    }

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        Bitmap bm = null;
        File imageFile = getTempFile(context);
        // Any result code other than RESULT_OK returns null, and so does a failed decode.
        if (resultCode == Activity.RESULT_OK) {
            boolean isCamera;
            if (imageReturnedIntent == null)
                isCamera = true;
            else {
                // A null intent, null data, or data whose text contains the temp file path all
                // count as a camera capture. Anything else is treated as a gallery Uri.
                isCamera = imageReturnedIntent.getData() == null ||
                        imageReturnedIntent.getData().toString().contains(imageFile.toString());
            }
            Uri selectedImage;
            if (isCamera) {
                // This is a plain file Uri to the temp file, not the FileProvider Uri given to the
                // camera, so the rotation step can take its path directly.
                selectedImage = Uri.fromFile(imageFile);
            } else {
                selectedImage = imageReturnedIntent.getData();
            }
            Log.d(TAG, "selectedImage: " + selectedImage);

            bm = getImageResized(context, selectedImage);
            if (bm == null)
                return null;
            // Rotation runs after scaling, so it works on the smaller bitmap.
            int rotation = getRotation(context, selectedImage, isCamera);
            bm = rotate(bm, rotation);
        }
        return bm;
    }

    public static File getTempFile(Context context) {
        // The name is fixed, so each capture overwrites the previous one. mkdirs makes sure the
        // cache directory exists before a camera app writes into it.
        File imageFile = new File(context.getExternalCacheDir(), TEMP_IMAGE_NAME);
        imageFile.getParentFile().mkdirs();
        return imageFile;
    }

    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        Bitmap actuallyUsableBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        // Returns null if the stream cannot be opened or the data cannot be decoded; errors are
        // only printed.
        try (InputStream inputStream = context.getContentResolver().openInputStream(theUri)) {
            actuallyUsableBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return actuallyUsableBitmap;
    }

    public static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bm;
        // Each pass reopens and decodes the whole source, coarsest first. An image only 300 pixels
        // wide stays under the default 400 at every step, so all four sizes are tried. The
        // sample-size-1 bitmap is then returned even though it is still narrower than the minimum.
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        do {
            bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
            if (bm == null)
                return null;
            i++;
        } while (bm.getWidth() < minWidthQuality && i < sampleSizes.length);
        return bm;
    }

    public static int getRotation(Context context, Uri imageUri, boolean isCamera) {
        int rotation;
        // A camera image is already a file. Gallery content must be copied out first because the
        // EXIF reader used here takes a path.
        if (isCamera) {
            rotation = getRotationFromCamera(imageUri);
        } else {
            rotation = getRotationFromGallery(context, imageUri);
        }
        return rotation;
    }

    private static int getRotationFromCamera(Uri imageFile) {
        return getRotation(imageFile.getPath());
    }

    private static int getRotationFromGallery(Context context, Uri imageUri) {
        String path = createTmpFilePath(context, imageUri);
        // If the content cannot be copied, the image is treated as unrotated.
        if (path == null)
            return 0;
        int rotation = getRotation(new File(path).getPath());
        // The copy exists only to read EXIF, so it is removed right away.
        new File(path).delete();
        return rotation;
    }

    private static int getRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to degrees. Normal, undefined and mirrored
            // orientations leave 0, and so does any failure to read the file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    private static String createTmpFilePath(Context context, Uri uri) {
        String tmpFilePath = null;
        InputStream inputStream;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // Returns null when the resolver gives no stream or any IO error occurs.
            if (inputStream != null) {
                // With no directory given, the file goes in the default temporary directory under
                // a generated unique name that starts with the temp image name.
                File cacheFile = File.createTempFile(TEMP_IMAGE_NAME, "");
                FileOutputStream outputStream = new FileOutputStream(cacheFile);

                int readBytes;
                byte[] buffer = new byte[1024];
                while((readBytes = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readBytes);
                }

                inputStream.close();
                outputStream.close();
                tmpFilePath = cacheFile.getPath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpFilePath;
    }

    public static Bitmap rotate(Bitmap source, int angel){
        // An angle of 0 returns the same bitmap object. Any other angle builds a new bitmap, and
        // 90 or 270 swaps the dimensions, so 400x300 becomes 300x400.
        if (angel != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angel);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    public static File saveRotated(Bitmap rotated, File filesDir) throws IOException {
        File file = null;
        // A null bitmap writes nothing and returns null.
        if (rotated != null) {
            file = getFileForRotated(filesDir);
            String filename = file.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(filename);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }
        return file;
    }

    private static File getFileForRotated(File filesDir) {
        File photoDir =  filesDir;
        return new File(photoDir, getFileNameForRotated());
    }



    private static String getFileNameForRotated() {
        // Names have one-second resolution. Two saves into the same directory within the same
        // second get the same name, and the later one overwrites the earlier.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        return dateFormatter.format(new Date()) + ".jpg";
    }
    public static File getFile(File dir) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile puts generated characters between the prefix and the suffix and creates
        // the empty file, so repeated calls within one second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                dir             /* directory */
        );
        return image;
    }
}
