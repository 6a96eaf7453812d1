/*
 * Blocking HTTP GET helper that returns the response body as a string on status 200 and null on
 * any other status or on any exception, shutting the client's connection manager down in every
 * case.
 */
package com.valtaren.platform.android.apis;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpGetS {

    public static String getUserNameAndEmail(String url) {
        Log.i("url email:", url);

        HttpGet httpGet = null;
        DefaultHttpClient httpClient = null;
        try {
            httpGet = new HttpGet(url);
            httpClient = new DefaultHttpClient();
            // Only the connection timeout is set, at 10000 ms; no socket read timeout is
            // configured here.
            httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int code = httpResponse.getStatusLine().getStatusCode();

            if (code == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String s = "";
                String line = null;
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, so a body of two lines "a" and "b" comes back
                    // as "ab".
                    s = s + line;
                }
                return s;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }
}
