/*
 * Lets the user attach a "before repair" and an "after repair" image, taken with the camera or
 * picked from the gallery. Each image is shown on its button and kept as JPEG bytes. pre_or_after
 * records which button opened the dialog, and is read again when the result comes back in
 * onActivityResult. Both paths scale the bitmap down to about 500 pixels, rotate it by its EXIF
 * orientation, then show it and store it in sendBmpStrBefore or sendBmpStrAfter. getParamDataThird
 * hands both arrays to the host activity through the Callbacks reference that onAttach sets.
 */
package com.talmerel.q_3i.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class w_pmmu170_fragment_third extends Fragment  {

    /**
     * JPEG bytes of the latest before-repair image, or null if none has been chosen;
     * getParamDataThird passes it on unchanged, so the receiver can get null.
     */
    public byte[] sendBmpStrBefore = null;
    public byte[] sendBmpStrAfter = null;


    private ImageButton w_pmmu170_repair_pre_btn, w_pmmu170_repair_after_btn;

    /**
     * Stays -1 until a button is pressed; 0 means before and any other value means after. It must
     * not change between launching the picker and onActivityResult, because the result is routed
     * by its value then.
     */
    private int pre_or_after = -1;
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    private static final int SELECT_PICTURE = 11;
    private static final int TAKE_PICTURE = 12;

    /**
     * Content URI the camera writes to. It is set just before the TAKE_PICTURE launch, and
     * previewCapturedImage later rebuilds the file path from its last segment.
     */
    private Uri fileUri = null;

    /**
     * Set in onAttach only when the host implements Callbacks, and cleared in onDetach.
     */
    public  Callbacks mCallback;
    public interface  Callbacks{
        void onImgBeforeCall(byte[] img_before);
        void onImgAfterCall(byte[] img_after);
    }

    public w_pmmu170_fragment_third() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.w_pmmu170_fragment_third, container, false);

        w_pmmu170_repair_pre_btn = (ImageButton) v.findViewById(R.id.w_pmmu170_repair_pre_btn);
        w_pmmu170_repair_pre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pre_or_after = 0;
                selectImage();
            }
        });
        w_pmmu170_repair_after_btn = (ImageButton) v.findViewById(R.id.w_pmmu170_repair_after_btn);
        w_pmmu170_repair_after_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pre_or_after = 1;
                selectImage();
            }
        });

        return v;
    }

    /**
     * Builds the source chooser. Its black custom title text depends on pre_or_after: 0 gives the
     * before-repair wording and anything else the after-repair wording.
     */
    private void  selectImage(){
        final CharSequence[] items = {"카메라", "사진앨범", "취소"};
        TextView titleTv = new TextView(getActivity());
        if(pre_or_after == 0){
            titleTv.setText("수리 전 이미지를 등록합니다.");
        }else{
            titleTv.setText("수리 후 이미지를 등록합니다.");
        }
        titleTv.setBackgroundColor(Color.BLACK);
        titleTv.setPadding(10, 15, 15, 10);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleTv);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by comparing label text, so any change to a label in items
                // must be repeated in these comparisons.
                if(items[which].equals("카메라")){
                    Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Type 1 is the only type getOutputMediaFile turns into a file, named IMG_
                    // plus a timestamp under Pictures/Q3I_POP.
                    fileUri = getOutputMediaFileUri(1);
                    camIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(camIntent, TAKE_PICTURE);
                }else if(items[which].equals("사진앨범")){
                    // Both branches send the same pick intent; only the chooser title differs
                    // between before and after.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    if(pre_or_after==0) {
                        startActivityForResult(Intent.createChooser(intent, "수리 전 사진 선택"), SELECT_PICTURE);
                    }else{
                        startActivityForResult(Intent.createChooser(intent, "수리 후 사진 선택"), SELECT_PICTURE);
                    }
                }
                else if(items[which].equals("취소")){
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PICTURE:
                // A cancelled pick or a missing Intent leaves the
                // buttons and the stored bytes unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        Uri selectedImage = data.getData();
                        // Asks the content resolver for the DATA column, a file path, because the
                        // decoding and EXIF steps below work on paths, not URIs.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getActivity().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        String photoPath;
                        try {
                            // Only the first row is read. A null cursor or an absent column
                            // throws, and the outer catch absorbs it with nothing stored.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            photoPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        // A break here leaves the switch, so a null button means no image is shown
                        // or stored.
                        if (pre_or_after == 0) {
                            if (w_pmmu170_repair_pre_btn == null) {
                                break;
                            } else {
                                w_pmmu170_repair_pre_btn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (w_pmmu170_repair_after_btn == null) {
                                break;
                            } else {
                                w_pmmu170_repair_after_btn.setVisibility(View.VISIBLE);
                            }
                        }

                        // The size is bounded by sampling against 500x500. For example, a
                        // 4000x3000 photo gives ratios 8 and 6, so sample size 6 is requested.
                        Bitmap bit_dst = decodeSampledBitmapFromResource(photoPath, 500, 500);
                        bit_dst = imageOreintationValidator(bit_dst, photoPath);

                        // A null bitmap means the rotation ran out of memory; the previous image
                        // and bytes are kept.
                        if (bit_dst == null) {
                            break;
                        } else {
                            if (pre_or_after == 0) {
                                w_pmmu170_repair_pre_btn.setImageBitmap(bit_dst);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Quality 100 JPEG; the new bytes replace whatever was stored for
                                // that slot.
                                bit_dst.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                sendBmpStrBefore = stream.toByteArray();
                            } else {
                                w_pmmu170_repair_after_btn.setImageBitmap(bit_dst);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bit_dst.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                sendBmpStrAfter = stream.toByteArray();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // data is not checked here because the camera wrote the image to fileUri rather than
            // returning it.
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    previewCapturedImage();
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    private void previewCapturedImage() {
        try {
            // Must run after a TAKE_PICTURE launch has set fileUri. Only NullPointerException is
            // caught, so other runtime errors propagate.
            if (pre_or_after == 0) {
                if (w_pmmu170_repair_pre_btn == null) {
                    return;
                }else{
                    w_pmmu170_repair_pre_btn.setVisibility(View.VISIBLE);
                }
            } else {
                if (w_pmmu170_repair_after_btn == null) {
                    return;
                }else{
                    w_pmmu170_repair_after_btn.setVisibility(View.VISIBLE);
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // downsizing image
            options.inSampleSize = 8;
            // The path is rebuilt from the same Pictures/Q3I_POP folder that getOutputMediaFile
            // uses, so the URI's last segment must be the file name.
            String photoPath = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Q3I_POP"), fileUri.getLastPathSegment()).getPath();
            Bitmap bmap = BitmapFactory.decodeFile(photoPath, options);
            Bitmap bit_dst = Bitmap.createScaledBitmap(bmap, 500, 500, false);
            // EXIF is read from the original file because the decoded and scaled bitmap carries no
            // orientation tag.
            bit_dst = imageOreintationValidator(bit_dst, photoPath); // 카메라 인 경우 회전해야함...
            if (bit_dst == null) return;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit_dst.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            if (pre_or_after == 0) {
                w_pmmu170_repair_pre_btn.setImageBitmap(bit_dst);
                sendBmpStrBefore = stream.toByteArray();
            } else {
                w_pmmu170_repair_after_btn.setImageBitmap(bit_dst);
                sendBmpStrAfter = stream.toByteArray();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates only for the 90, 180 and 270 degree EXIF values. Any other value, a missing tag
     * (read as normal), or an IOException returns the bitmap unchanged.
     */
    private Bitmap imageOreintationValidator(Bitmap bitmap, String path) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a rotated copy. On OutOfMemoryError it recycles source and returns null, so callers
     * must treat null as failure and not touch the source again.
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap retVal;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            source.recycle();
            // Deletes a file in Q3I_POP under the external storage root, named after the current
            // time to the second, if such a file exists.
            CharSequence time = DateFormat.format("MM-dd-yy-hh-mm-ss", new java.util.Date().getTime());

            String path =  Environment.getExternalStorageDirectory()+"/Q3I_POP/" + time.toString()+".jpg";
            if (path != null){
                if  (new File(path).exists()){
                    new File(path).delete();
                }
            }
            retVal = null;
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes pixels at the sample
     * size computed from them. It returns whatever decodeFile gives for the path.
     */
    public static Bitmap decodeSampledBitmapFromResource(String fromPath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fromPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        Log.e("inSampleSize", "inSampleSize______________in storage" + options.inSampleSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fromPath, options);
    }

    /**
     * An image within both bounds gets 1. Otherwise the smaller rounded ratio is used, so neither
     * side drops far below the request; for example, 1200x900 against 500x500 gives round(2.4)=2
     * and round(1.8)=2, so 2.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /*
    Camera code ...
     */

    private static File getOutputMediaFile(int type) {
        // Creates the folder if needed and returns null if that fails or type is not 1. Only a
        // File object is built, not the file, and two calls in the same second produce the same
        // name.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Q3I_POP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Q3I_POP", "Oops! Failed create "
                        + "Q3I_POP" + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    public Uri getOutputMediaFileUri(int type) {
        // The authority string must match the FileProvider's declared authority for the URI to
        // resolve.
        return FileProvider.getUriForFile(getActivity(), "com.talmerel.q_3i.fileprovider", getOutputMediaFile(type));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callbacks only logs a stack trace here, leaving mCallback
        // null.
        try {
            mCallback = (Callbacks) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that no callback reaches an activity this fragment has left.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Must be called only while attached to a Callbacks host, or mCallback is null. The before
     * bytes are always sent first, and an unchosen image is sent as null.
     */
    public void getParamDataThird() {
        mCallback.onImgBeforeCall(sendBmpStrBefore);
        mCallback.onImgAfterCall(sendBmpStrAfter);
    }
}
