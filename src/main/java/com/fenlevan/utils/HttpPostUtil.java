/*
 * Sends a JSON string as a single UTF-8 form field, using a new DefaultHttpClient for each call,
 * and reads the reply body as UTF-8 text.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts json_content to HttpUrl.DATA_URL and returns the reply; "" when the call fails.
 */
public class HttpPostUtil {

    public String httpPost(String json, Context context) {
        HttpPost httpPost = new HttpPost(HttpUrl.DATA_URL);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The server reads the JSON from the json_content form parameter.
        params.add(new BasicNameValuePair("json_content", json));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            // Any status other than 200 falls through to the empty string, the same result a
            // thrown exception gives.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            Log.e("HttpPostUtil", "" + e);
        }
        return "";
    }
}
