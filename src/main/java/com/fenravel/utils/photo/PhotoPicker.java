/*
 * show offers a popup with a camera entry and a gallery entry and starts the matching activity
 * from the fragment. The fragment's onActivityResult then passes the request code and data to
 * onActivityResult here, which turns them into a Bitmap. The two request codes are also the menu
 * item ids, so the chosen item id is the code the result comes back with.
 */
package com.fenravel.utils.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.calvelix.app.util.AppLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the gallery. The choice is started from the
 * fragment, and its result comes back through the fragment's onActivityResult.
 */
public class PhotoPicker {
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;

    private final Fragment fragment;
    private final Context context;

    public interface ImageCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public PhotoPicker(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(0, REQUEST_CAMERA, 0, "拍照");
        menu.getMenu().add(0, REQUEST_GALLERY, 1, "从相册选择");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = item.getItemId() == REQUEST_CAMERA
                        ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Starting from the fragment sends the result to the fragment's own
                // onActivityResult.
                fragment.startActivityForResult(intent, item.getItemId());
                return true;
            }
        });
        menu.show();
    }

    /**
     * Hands the chosen picture to the callback, or null when there is none (cancelled, unreadable
     * or another request code).
     */
    public void onActivityResult(int requestCode, Intent data, ImageCallback callback) {
        Bitmap bitmap = null;
        if (data != null) {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // Without an output uri, the camera returns only a small thumbnail under the
                // "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(data.getData());
                    // decodeStream gives null when the content is not an image, and an unreadable
                    // uri throws; both end with a null bitmap.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    AppLog.error("picture not readable: " + e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The callback runs on every call, including with null.
        callback.onBitmapReady(bitmap);
    }
}
