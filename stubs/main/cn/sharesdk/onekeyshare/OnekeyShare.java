// Stand-in for ShareSDK's one-click share dialog: hands title, text, URL and image to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image is written to cache/share/ and shared through the support FileProvider registered
 * with the authority "<package>.share".
 */
public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private Bitmap image;

    /** Sign-in before sharing is not offered by the share sheet, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setImageData(Bitmap image) {
        this.image = image;
    }

    /** The share sheet has no edit page to skip, so silent and non-silent sharing look the same. */
    public void setSilent(boolean silent) {
    }

    public void show(Context context) throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title != null ? title : site);
        String link = url != null ? url : titleUrl;
        send.putExtra(Intent.EXTRA_TEXT, text == null ? link : link == null ? text : text + "\n" + link);
        send.setType("text/plain");
        if (image != null) {
            File dir = new File(context.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, "share.png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".share", file));
            send.setType("image/png");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(send, title != null ? title : site));
    }
}
