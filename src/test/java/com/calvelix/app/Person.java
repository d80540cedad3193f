package com.calvelix.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvelix.app.ui.fragment.EditPhotoAndNickFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens: taps views, looks at the top screen, passes the SMS pages. */
public final class Person {

    /** Taps the view and waits as a person does before the next tap (the app ignores taps closer than 400 ms). */
    public static void tap(View v) {
        v.performClick();
        AppHost.idle(500);
    }

    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Logs in on the phone page (the login screen is on top) and waits until the avatar screen is open. */
    public static void phoneLogin(FragmentActivity activity, String phone) throws IOException {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        tap(activity.findViewById(R.id.bt_submit));
        WebView page = top(activity).getView().findViewById(R.id.pull_refresh_webview);
        passSmsPage(page, shadowOf(page).getLastLoadedUrl(), phone);
        AppHost.idleUntil("the avatar screen", () -> top(activity) instanceof EditPhotoAndNickFragment, 30000);
        // The app ignores a tap within a second (real time) of the page's last navigation.
        AppHost.idle(1000);
    }

    /**
     * Passes an SMS page as its WebView does: reads the page, fills in the code it shows into its form (with the
     * phone number first if the page asks for one) and posts each form. The WebView's client is handed the
     * server's redirect, with no wait (POSTs are not handed to it); returns its answer to the redirect. Without a
     * WebView (a previous session) the forms are only submitted.
     */
    public static boolean passSmsPage(WebView view, String url, String phone) throws IOException {
        String page = read(AppHost.http(url));
        if (!page.contains("id=\"code\"")) {
            page = read(submit(page, "cellPhone", phone));
        }
        Matcher code = Pattern.compile("id=\"code\">(\\d+)<").matcher(page);
        code.find();
        HttpURLConnection c = submit(page, "code", code.group(1));
        return view != null && shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, c.getHeaderField("Location"));
    }

    /**
     * A QQ or WeChat user's earlier sessions, as the server keeps them: body data (female, 1990, 165 cm,
     * 52 kg), a 64 px head photo, and a bound phone number.
     */
    public static void socialUserOnServer(String type, String id, String token, String phone) throws IOException {
        String query = "?authToken=" + token + "&socialType=" + type + "&socialId=" + id;
        AppHost.http(AppHost.host + "/UserProfiles" + query + "&sex=1&birthYear=1990&height=165&weight=52");
        passSmsPage(null, AppHost.host + "/editPhoneNumberPage" + query, phone);
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.host + "/editAvatar" + query + "&editType=1").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        c.getResponseCode();
    }

    /** A platform's user icon, 64 px square, as a PNG file in the app's cache; returns its file URL. */
    public static String platformIcon(Context context) throws IOException {
        File icon = new File(context.getCacheDir(), "platform_icon.png");
        FileOutputStream out = new FileOutputStream(icon);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return icon.toURI().toString();
    }

    // Posts the form's hidden fields and the one field a person types in.
    private static HttpURLConnection submit(String page, String field, String value) throws IOException {
        Matcher form = Pattern.compile("method=\"post\" action=\"([^\"]+)\"").matcher(page);
        form.find();
        StringBuilder fields = new StringBuilder(field).append('=').append(value);
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            fields.append('&').append(hidden.group(1)).append('=')
                    .append(java.net.URLEncoder.encode(hidden.group(2).replace("&amp;", "&").replace("&quot;", "\""), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.host + form.group(1)).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(fields.toString().getBytes("UTF-8"));
        c.getResponseCode();
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        InputStream in = c.getInputStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
