/*
 * Runs blocking HTTP fetches on the caller's thread: it downloads a URL into the cache folder,
 * turns a JSON object into a string map, and reads a body as UTF-8 text. The public methods report
 * through their callbacks, while read returns or throws. All of them go through open, which turns
 * any status other than 200 into an IOException, and copy, which streams in 8 KB chunks.
 */
package com.talrito.sdkadpop.core;

import android.content.Context;

import com.talrito.sdkadpop.callbacks.GetEnabledDomainsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class Loader {
    private static final String DOMAINS_URL = "http://api.talrito.com/domains";
    private static Loader loader = null;

    public static Loader loader() {
        if (loader == null)
            loader = new Loader();
        return loader;
    }

    /**
     * Either true with the saved file and a null error, or false with a null file and the
     * exception's toString, such as "java.io.IOException: HTTP 404".
     */
    public interface loadInterface {
        void isload(boolean result, File path, String error);
    }

    // download url into the app's cache folder, on the caller's thread
    public void loading(String url, Context context, loadInterface callback) {
        // Named after the URL's last path segment, so a later download with the same name
        // overwrites the earlier file.
        File file = new File(context.getCacheDir(), new File(url).getName());
        // The input opens first, so an HTTP error throws before any output file is opened.
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            callback.isload(false, null, e.toString());
            return;
        }
        // Outside the try, so an exception thrown by the success callback reaches the caller
        // instead of becoming a failure report.
        callback.isload(true, file, null);
    }

    // enabled domains of the ad service, on the caller's thread
    public void getDomainsData(GetEnabledDomainsListener listener) {
        HashMap<String, String> domains = new HashMap<>();
        try {
            // A body that is not a JSON object throws JSONException and gives onDomainsGetError;
            // an empty object gives an empty map to onDomainsGet.
            JSONObject json = new JSONObject(read(DOMAINS_URL));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                domains.put(key, json.getString(key));
            }
        } catch (IOException | JSONException e) {
            listener.onDomainsGetError();
            return;
        }
        listener.onDomainsGet(domains);
    }

    static String read(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = open(url)) {
            copy(in, out);
        }
        return out.toString("UTF-8");
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode());
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
    }
}
