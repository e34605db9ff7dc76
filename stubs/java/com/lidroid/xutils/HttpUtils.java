/*
 * Stand-in for xUtils 2's HttpUtils (no registry serves xUtils 2): only what the app calls.
 * send() makes the real form POST through Apache httpclient on a background thread and calls the
 * callback on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    /**
     * method is never read and every request goes out as a form POST, unlike xUtils, which sends
     * with the given method.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                String body = null;
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    int status = response.getStatusLine().getStatusCode();
                    body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status < 200 || status >= 300) {
                        error = new HttpException(status, "HTTP " + status);
                    }
                } catch (Exception e) {
                    error = new HttpException(0, e.toString());
                }
                final HttpException failure = error;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo(result));
                        }
                    }
                });
            }
        }).start();
    }
}
