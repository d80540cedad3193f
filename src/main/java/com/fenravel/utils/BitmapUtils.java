/*
 * Loads, saves, converts and rescales bitmaps. The head photo is written as a PNG into the images
 * directory and read back from it, with the file name taken from AccountManager on each call, so a
 * save and a later load meet only while that name stays the same. Drawables and views are drawn
 * onto new canvases; on failure the drawable path returns null while the view path returns a 1x1
 * placeholder.
 */
package com.fenravel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

    //加载项目中的图片
    public static Bitmap loadDrawableBitmap(Context context, int resId) {
        // Only a BitmapDrawable yields a bitmap: a copy that the caller owns, as the resources keep
        // theirs for later loads. Shape and other drawable types fall back to a 1x1 placeholder
        // instead of being rendered.
        Drawable d = context.getResources().getDrawable(resId);
        Bitmap b;
        if (d instanceof BitmapDrawable) {
            b = ((BitmapDrawable) d).getBitmap().copy(Config.ARGB_8888, false);
        } else {
            b = createPlaceholderBitmap();
        }
        return b;
    }

    //保存bitmap到images文件夹
    public static void saveBitmap(Bitmap bitmap) {
        // Whatever was stored under this name is replaced; a null bitmap leaves an empty file in
        // its place, since the stream is opened before the null check.
        writeBitmapFile(bitmap, AppDirs.getImagesDir(), AccountManager.getInstance().getHeadPhotoName());
    }

    //从images文件夹加载bitmap
    public static Bitmap loadBitmap() {
        // Same directory and name as saveBitmap, joined with the platform separator, so this path
        // matches the File(dir, name) used for writing.
        String bitmapPath = AppDirs.getImagesDir() + File.separator + AccountManager.getInstance().getHeadPhotoName();
        return decodeBitmapFile(bitmapPath);
    }

    //解码bitmap图片
    private static Bitmap decodeBitmapFile(String bitmapPath) {
        //打印目录中的文件名
        File file = new File(AppDirs.getImagesDir());
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                Log.i("getBitmapteng", i + "getBitmap: " + children[i].getName());
            }
        }
        Log.i("getBitmapteng", "bitmap" + AccountManager.getInstance().getHeadPhotoName());
        // BitmapFactory.decodeFile returns null rather than throwing when the file is missing or
        // is not an image.
        return BitmapFactory.decodeFile(bitmapPath);
    }

    //将一个bitmap写入文件中
    private static void writeBitmapFile(Bitmap bitmap, String filepath, String filename) {
        File file = new File(filepath, filename);
        //如果这个文件已经存在，就删除掉
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            // Errors are printed and not rethrown, so the caller gets no signal of a failed write;
            // the finally block still closes any stream that was opened.
            fos = new FileOutputStream(file);
            if (bitmap != null) {
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                    fos.flush();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException iae) {
            iae.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //将Drawable转为bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        //取drawable的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        //取drawable的颜色格式
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        //建立对应bitmap
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, config);
        } catch (OutOfMemoryError error) {
            AppLog.warn("bitmap outofmemory error");
            bitmap = null;
        } catch (Exception e) {
            AppLog.warn("unknow exception");
            bitmap = null;
        }
        // No size (a plain colour) or no memory: there is nothing to draw on.
        if (bitmap == null) {
            return null;
        }
        //建立对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would draw into whatever rectangle it last had; the
        // call also leaves the drawable set to its intrinsic size afterwards.
        drawable.setBounds(0, 0, w, h);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    //将view转为bitmap
    public static Bitmap viewToBitmap(View view) {
        return captureView(view, Config.ARGB_8888);
    }

    //捕获view的截图
    public static Bitmap captureView(View view, Config config) {
        Bitmap res = null;
        try {
            // Uses the measured size, so the view must have been measured; a zero size makes
            // createBitmap throw IllegalArgumentException, which ends in the placeholder below.
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            // Opaque white goes down first, so transparent parts of the view come out white
            // instead of clear.
            canvas.drawColor(0xFFFFFFFF);
            view.draw(canvas);
            res = bitmap;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            AppLog.error(error.getMessage());
            // Either failure yields the 1x1 placeholder, so callers get a bitmap rather than null.
            res = createPlaceholderBitmap();
            collectGarbage();
        } catch (Exception ex) {
            AppLog.error(ex.getMessage());
            ex.printStackTrace();
            res = createPlaceholderBitmap();
        } finally {
            collectGarbage();
        }
        return res;
    }

    private static Bitmap createPlaceholderBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    //该函数缩放一个bitmap到给定的宽度和高度并且保持长宽比例
    public static Bitmap scaleBitmap(Bitmap bitmap, int preferredWidth, int preferredHeight) {
        if (bitmap != null) {
            //当给定的宽度或高度大于bitmap，或两者都小于bitmap时才缩放
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Scales when either target side is larger than the bitmap, or both are smaller. For
            // 100x50 to 80x50 no side is larger and the height is not smaller, so the input comes
            // back unchanged.
            if (preferredWidth > w || preferredHeight > h || preferredWidth < w && preferredHeight < h) {
                float widthScale = (float) preferredWidth / w;
                float heightScale = (float) preferredHeight / h;
                // 取较大的缩放比例
                Matrix matrix = new Matrix();
                // The larger factor fills the whole target box, so one side may overshoot: 100x50
                // to 60x60 gives factors 0.6 and 1.2, uses 1.2, and yields 120x60.
                matrix.postScale(widthScale>heightScale?widthScale:heightScale, widthScale>heightScale?widthScale:heightScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            }
        }
        return bitmap;
    }

    private static void collectGarbage() {
        System.gc();
    }
}
