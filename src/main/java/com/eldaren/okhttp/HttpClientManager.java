package com.eldaren.okhttp;

import com.eldaren.okhttp.callback.JsonCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttp client. Requests are built as post().url(..).addHeader(..).content(..)
 * .encode(..).build(), optionally given their own timeout, and run asynchronously.
 */
public class HttpClientManager {

    private static class InstanceHolder {
        private static final HttpClientManager instance = new HttpClientManager();
    }

    private OkHttpClient client = new OkHttpClient();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sets the connect, read and write timeouts. They fail with SocketTimeoutException.
     */
    public void setTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).readTimeout(timeout, unit)
                .writeTimeout(timeout, unit).build();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    /**
     * A POST whose body is the content in UTF-8, gzipped when encode is true. The headers go out
     * exactly as added; the body's media type is that of the added Content-Type.
     */
    public static class PostBuilder {
        private String url;
        private final Headers.Builder headers = new Headers.Builder();
        private String content = "";
        private boolean encode;

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public PostBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostBuilder encode(boolean encode) {
            this.encode = encode;
            return this;
        }

        public RequestCall build() {
            Headers built = headers.build();
            String type = built.get("Content-Type");
            byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
            if (encode) {
                bytes = gzip(bytes);
            }
            RequestBody body = RequestBody.create(type == null ? null : MediaType.parse(type), bytes);
            return new RequestCall(new Request.Builder().url(url).headers(built).post(body).build());
        }

        private static byte[] gzip(byte[] bytes) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(bytes);
                gzip.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }

    /**
     * A built request. A 2xx reply whose body is a JSON object goes to onResponse; anything else
     * goes to onError.
     */
    public static class RequestCall {
        private final Request request;
        private OkHttpClient callClient;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Gives this call its own connect, read and write timeouts, in milliseconds.
         */
        public RequestCall timeout(long millis) {
            callClient = getInstance().client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS)
                    .readTimeout(millis, TimeUnit.MILLISECONDS).writeTimeout(millis, TimeUnit.MILLISECONDS).build();
            return this;
        }

        public void execute(final JsonCallback callback) {
            OkHttpClient httpClient = callClient != null ? callClient : getInstance().client;
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, named(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JSONObject json;
                    try {
                        if (!response.isSuccessful()) {
                            // Named without "IOException", so it is not taken for a session end.
                            callback.onError(call, new Exception("HttpStatusException: " + response.code()));
                            return;
                        }
                        json = new JSONObject(response.body().string());
                    } catch (Exception e) {
                        callback.onError(call, named(e));
                        return;
                    } finally {
                        response.close();
                    }
                    callback.onResponse(json);
                }
            });
        }

        private static Exception named(Exception cause) {
            return new Exception(cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
        }
    }
}
