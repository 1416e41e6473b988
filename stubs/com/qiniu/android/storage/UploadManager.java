/*
 * Stand-in for the Qiniu SDK's UploadManager: the served SDK only uploads to Qiniu's cloud. This
 * one copies the file, on a background thread, under its key into a local folder (system property
 * "qiniu.dir", default <java.io.tmpdir>/qiniu), reporting progress in four steps up to 1.0, and
 * completes with an OK ResponseInfo and {"key": key}. A missing token (400), a key leaving the
 * folder (400), a missing file (404), a cancellation (499) or a failed copy (500) complete with an
 * error ResponseInfo and no response. Progress and completion are called on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UploadManager {
    private static final int STEPS = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(filePath, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(String filePath, String key, String token, UpCompletionHandler completionHandler,
                        UploadOptions options) {
        File source = filePath != null ? new File(filePath) : null;
        if (token == null || token.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(400, "no upload token"), null);
            return;
        }
        if (source == null || !source.isFile()) {
            complete(completionHandler, key, new ResponseInfo(404, "no such file: " + filePath), null);
            return;
        }
        // A null key falls back to the source file's own name here, whereas Qiniu's service names
        // a keyless upload by the hash of its content.
        String name = key != null ? key : source.getName();
        File target;
        try {
            File dir = new File(System.getProperty("qiniu.dir",
                    new File(System.getProperty("java.io.tmpdir"), "qiniu").getPath())).getCanonicalFile();
            target = new File(dir, name).getCanonicalFile();
            if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
                complete(completionHandler, key, new ResponseInfo(400, "bad key: " + name), null);
                return;
            }
            target.getParentFile().mkdirs();
        } catch (IOException e) {
            complete(completionHandler, key, new ResponseInfo(500, String.valueOf(e.getMessage())), null);
            return;
        }

        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            for (int step = 1; step <= STEPS; step++) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    out.close();
                    target.delete();
                    // The 400 and 499 codes used for a missing token and a cancellation here are
                    // HTTP-like, whereas the Qiniu SDK reports such client-side failures with its
                    // own negative status codes.
                    complete(completionHandler, key, new ResponseInfo(499, "cancelled"), null);
                    return;
                }
                long end = total * step / STEPS;
                while (done < end) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, end - done));
                    if (n < 0) {
                        throw new IOException("file shrank while copying: " + filePath);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                }
                progress(options, key, (double) step / STEPS);
            }
        } catch (IOException e) {
            target.delete();
            complete(completionHandler, key, new ResponseInfo(500, String.valueOf(e.getMessage())), null);
            return;
        }
        // The response holds only the key, whereas Qiniu's default upload reply also carries the
        // stored file's hash.
        JSONObject response = new JSONObject();
        try {
            response.put("key", name);
        } catch (JSONException e) {
            // a String value is always accepted
        }
        complete(completionHandler, key, new ResponseInfo(200, null), response);
    }

    private void progress(UploadOptions options, final String key, final double percent) {
        if (options == null || options.progressHandler == null) {
            return;
        }
        final UpProgressHandler progressHandler = options.progressHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressHandler.progress(key, percent);
            }
        });
    }

    private void complete(final UpCompletionHandler completionHandler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        if (completionHandler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }
}
