/*
 * Builds a three-column grid of device images, newest first, from MediaStore, with an optional
 * camera cell first. Picking a thumbnail or finishing a camera shot both go through confirm, which
 * records mPath and opens ImageViewActivity. Only when that screen returns RESULT_OK does
 * onActivityResult build picker_result, write a cropped head image if asked, and finish. mPath and
 * mCameraFile carry state across these activity round trips.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fcsc.s.DycyUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出设备里的图片（is_show_camera 时第一格拍照），选中后在 ImageViewActivity 确认，
 * 返回 picker_result = [path]；image_type 为 1 时按 width x height 保存为 head_bk.jpg 并返回 tag
 */
public class PhotoPickerActivity extends Activity {

    /**
     * The request codes let onActivityResult tell the camera round trip from the confirmation
     * round trip.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CONFIRM = 2;
    /**
     * Thumbnail cell height in pixels, also used as the sampling target for each thumbnail.
     */
    private static final int THUMB_SIZE = 200;

    /**
     * File paths from the MediaStore DATA column in DATE_ADDED descending order, filled once in
     * onCreate.
     */
    private final ArrayList<String> mPaths = new ArrayList<String>();
    private boolean mShowCamera;
    /**
     * Set when the camera cell is tapped and read back in onActivityResult to confirm the shot.
     */
    private File mCameraFile;
    /**
     * The path under confirmation; it builds the result and is the source image for saveHead.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowCamera = getIntent().getBooleanExtra("is_show_camera", false);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mPaths empty, so the grid then holds only the camera cell, if it is
        // shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The camera cell takes one extra slot ahead of the images.
                return mPaths.size() + (mShowCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                // With the camera shown, positions shift by one: position 0 gives null for the
                // camera cell and position 3 maps to mPaths index 2.
                return mShowCamera ? (position == 0 ? null : mPaths.get(position - 1)) : mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String path = (String) getItem(position);
                if (path == null) {
                    TextView camera = new TextView(PhotoPickerActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setMinHeight(THUMB_SIZE);
                    return camera;
                }
                // Only recycled ImageViews are reused; the camera TextView is built new on each
                // call.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, THUMB_SIZE));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is decoded synchronously on every getView call with a 200x200
                // sampling target.
                image.setImageBitmap(DycyUtil.decodeSampledBitmapFromFile(path, THUMB_SIZE, THUMB_SIZE));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so null here means the
                // camera cell.
                String path = (String) parent.getItemAtPosition(position);
                if (path != null) {
                    confirm(path);
                    return;
                }
                // The fixed name in the private cache dir means each new shot overwrites the
                // previous one.
                mCameraFile = new File(DycyUtil.getSDCardPrivateCacheDir(PhotoPickerActivity.this), "picker_camera.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full image to this file, and onActivityResult then
                // sends it to confirmation.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        setContentView(grid);
    }

    /** The chosen image is shown in ImageViewActivity; its "use" action returns RESULT_OK. */
    private void confirm(String path) {
        mPath = path;
        ArrayList<String> list = new ArrayList<String>();
        list.add(path);
        startActivityForResult(new Intent(this, ImageViewActivity.class).putStringArrayListExtra("picker_result", list),
                REQUEST_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or confirmation return is ignored, and the grid stays open for
        // another pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            confirm(mCameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CONFIRM) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(mPath);
            Intent result = new Intent().putStringArrayListExtra("picker_result", list);
            // image_type 1 also writes head_bk.jpg before returning and echoes tag, which defaults
            // to 2 when the caller gave none.
            if (getIntent().getIntExtra("image_type", 0) == 1) {
                saveHead();
                result.putExtra("tag", getIntent().getIntExtra("tag", 2));
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** Head image: centre-cropped to width:height, scaled to width x height (0 -> 300), saved as head_bk.jpg. */
    private void saveHead() {
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        width = width == 0 ? 300 : width;
        height = height == 0 ? 300 : height;
        Bitmap bitmap = DycyUtil.decodeSampledBitmapFromFile(mPath, width, height);
        if (bitmap != null) {
            // This takes the largest centred crop with the target aspect. For an 800x600 bitmap
            // and a 300x200 target, w = min(800, 600*300/200 = 900) = 800 and h = 800*200/300 =
            // 533, so the crop starts at (0, 33).
            int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * width / height);
            int h = w * height / width;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            // The crop is then scaled with filtering to exactly width x height.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // A null bitmap from an undecodable file makes the save return false without writing
        // anything.
        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "head_bk.jpg", this);
    }
}
