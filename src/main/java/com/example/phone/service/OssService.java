/*
 * Signs and sends one PUT of a local file to an object-storage bucket, then reports the result on
 * the main thread. The caller builds it with the key pair, endpoint and bucket, calls
 * initOSSClient to create the HTTP client, sets a ProgressCallback, and then calls beginupload for
 * each file. The request runs asynchronously, and only its final result is reported: 100.0 on
 * success or -1 on failure, with nothing in between.
 */
package com.example.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.example.phone.net_http.Api;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to an object-storage bucket (at Api.OSS when that setting is given) with a signed HTTP PUT; 100.0 goes to the progress callback (on the main thread) once it is stored, -1 if the upload fails.
 */
public class OssService extends Service {
    private String accessKeyId, accessKeySecret, endpoint, bucket;
    private OkHttpClient client;
    private ProgressCallback progressCallback;

    public interface ProgressCallback {
        void onProgressCallback(double progress);
    }

    public OssService(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucket) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.bucket = bucket;
    }

    /**
     * This must run before beginupload. Otherwise client is null, the exception is caught below,
     * and no callback follows.
     */
    public void initOSSClient() {
        client = new OkHttpClient();
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void beginupload(Context context, String object, String localFile) {
        try {
            // The type comes from the file extension. The same value is signed and sent as the
            // body's media type, so the two agree.
            String type = URLConnection.guessContentTypeFromName(localFile);
            if (type == null) {
                type = "application/octet-stream";
            }
            // The date is written in GMT with US day and month names, and this one string is used
            // in both the signature and the Date header.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The signed text holds, on separate lines, the verb, an empty content MD5, the type,
            // the date and /bucket/object. It is hashed with HMAC-SHA1 over the secret and then
            // Base64-encoded without line breaks so it fits in one header.
            String sign = Base64.encodeToString(mac.doFinal(("PUT\n\n" + type + "\n" + date + "\n/" + bucket + "/" + object).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Uri uri = Uri.parse(endpoint);
            // When Api.OSS is empty, the host is the bucket followed by the endpoint's host,
            // keeping the endpoint's scheme. Otherwise Api.OSS is used as it stands, and the
            // object name is appended straight after it.
            String base = Api.OSS.isEmpty() ? uri.getScheme() + "://" + bucket + "." + uri.getHost() + "/" : Api.OSS;
            Request request = new Request.Builder().url(base + object)
                    .put(RequestBody.create(MediaType.parse(type), new File(localFile)))
                    .header("Date", date).header("Authorization", "OSS " + accessKeyId + ":" + sign).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Connection and timeout errors report -1.
                    report(-1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only the status is needed, so the body is closed at once; any non-2xx answer
                    // reports -1.
                    response.close();
                    report(response.isSuccessful() ? 100.0 : -1);
                }
            });
        } catch (Exception e) {
            // Errors before the request is queued, such as a bad key or URL, are only printed, and
            // the callback is not called.
            e.printStackTrace();
        }
    }

    private void report(final double progress) {
        // OkHttp calls back on its worker threads, so the value is posted to the main looper,
        // where the null check runs at delivery time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressCallback != null) {
                    progressCallback.onProgressCallback(progress);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
