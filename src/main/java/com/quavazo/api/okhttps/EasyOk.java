/*
 * postJson and postMultipart only build a request body and pass it to enqueue. enqueue rewrites
 * the URL, may drop a duplicate, calls onBefore on the caller's thread, builds the request and
 * queues it on the shared client. Every outcome goes through finish, which frees the only-one slot
 * and then posts onSuccess or onError, followed by onAfter, to the main thread. The single
 * instance, its client and the runningOnlyOne set are shared by all callers.
 */
package com.quavazo.api.okhttps;

import android.os.Handler;
import android.os.Looper;

import com.quavazo.api.ServerSetting;
import com.quavazo.api.okhttps.okcallback.ResultCall;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP engine: one OkHttp client, POST requests with a JSON or multipart body. The URL goes
 * through the server setting; results reach the ResultCall on the main thread.
 */
public class EasyOk {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static EasyOk instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // URLs of running requests that asked to be the only one in flight
    private final Set<String> runningOnlyOne = Collections.synchronizedSet(new HashSet<>());

    /**
     * Created lazily; synchronized so that racing callers still get a single instance.
     */
    public static synchronized EasyOk getInstance() {
        if (instance == null) {
            instance = new EasyOk();
        }
        return instance;
    }

    public void postJson(String url, Map<String, String> heads, String json, boolean onlyOne, ResultCall call) {
        // A null payload is sent as an empty JSON object.
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        enqueue(url, heads, body, onlyOne, call);
    }

    public void postMultipart(String url, Map<String, String> heads, Map<String, ?> params, String partName,
                              List<File> files, boolean onlyOne, ResultCall call) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Values are sent as strings, so a null value is sent as the text "null".
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (files != null) {
            for (File file : files) {
                // The type is guessed from the file name, for example a.png gives image/png;
                // unknown types fall back to octet-stream. Every file shares the same part name.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(partName, file.getName(), RequestBody.create(mediaType, file));
            }
        }
        enqueue(url, heads, builder.build(), onlyOne, call);
    }

    /** Cancels every queued and running request; their callbacks get no error. */
    public void cancleAllRequest() {
        // Cancelled calls end in onFailure with isCanceled true, which finish turns into a null
        // error.
        client.dispatcher().cancelAll();
    }

    private void enqueue(String url, Map<String, String> heads, RequestBody body, boolean onlyOne, ResultCall call) {
        String target = ServerSetting.rewrite(url);
        // Keyed on the rewritten URL. A second only-one request for the same URL is dropped
        // silently, and none of its callbacks run.
        if (onlyOne && !runningOnlyOne.add(target)) {
            return;
        }
        // Runs on the caller's thread, before the request is built.
        call.onBefore();
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(target).post(body);
            if (heads != null) {
                for (Map.Entry<String, String> head : heads.entrySet()) {
                    builder.header(head.getKey(), head.getValue());
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // An invalid URL makes the builder throw. The error still goes through finish, so the
            // slot is freed and onAfter runs.
            finish(target, onlyOne, call, null, String.valueOf(e.getMessage()), false);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(target, onlyOne, call, null, c.isCanceled() ? null : String.valueOf(e.getMessage()), false);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                // Try-with-resources closes the body even when reading it fails.
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    finish(target, onlyOne, call, null, c.isCanceled() ? null : String.valueOf(e.getMessage()), false);
                    return;
                }
                if (response.isSuccessful()) {
                    finish(target, onlyOne, call, text, null, true);
                } else {
                    // A non-2xx response reports its body text, or "HTTP 404" when the body is
                    // empty.
                    finish(target, onlyOne, call, null, text.isEmpty() ? "HTTP " + response.code() : text, false);
                }
            }
        });
    }

    // error == null on a failure means the request was cancelled: only onAfter runs.
    private void finish(String target, boolean onlyOne, ResultCall call, String result, String error, boolean ok) {
        if (onlyOne) {
            // Freed before the callbacks are posted, so a callback can start the same request
            // again.
            runningOnlyOne.remove(target);
        }
        mainHandler.post(() -> {
            if (ok) {
                call.onSuccess(result);
            } else if (error != null) {
                call.onError(error);
            }
            // Runs after every outcome, including cancellation.
            call.onAfter();
        });
    }
}
