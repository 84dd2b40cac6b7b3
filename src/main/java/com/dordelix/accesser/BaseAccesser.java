/*
 * Sends one form-encoded HTTP request per execution to the URL given at construction and passes
 * the response text to observers. execute2 checks connectivity first. onPreExecute then builds the
 * request object on task, doInBackground fills and sends it, and onPostExecute or onCancelled
 * notifies observers. onPreExecute must therefore run before doInBackground, which reads
 * task.post. The first params element must be a HashMap of string fields: four id-list keys are
 * expanded into repeated fields, empty values are dropped, and authcode and jamv are always
 * appended. Every failure ends in a null result instead of an exception.
 */
package com.dordelix.accesser;

import android.util.Log;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseAccesser extends ObservableAccesser implements AccesserListener {

    final String tag = "BaseAccesser";

    /**
     * Endpoint read by onPreExecute; it is public and mutable, so a change takes effect on the
     * next onPreExecute.
     */
    public String url = "";

    protected AppSettings dataStore;
    protected StatusCodeManager parser;

    /**
     * Set only in the constructor, to false, so onPreExecute builds an HttpPost and doInBackground
     * takes the form branch.
     */
    private boolean isGet = false;

    public BaseAccesser(String url) {
        isGet = false;
        this.url = url;
        dataStore = AppSettings.getInstance();
        parser = StatusCodeManager.getInstance();
        // Passes this object to setListener so the callbacks defined in this class act as its
        // listener.
        setListener(this);
    }

    @Override
    public void execute2(Object... params) {
        if (CommonUtils.isNetworkAvailable()) {
            super.execute2(params);
        } else {
            ToastUtils.showToast(MyApp.getAppContext(), R.string.network_disable_msg);
            listener.onPostExecute(null);
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        String data = null;
        DefaultHttpClient httpClient = null;

        StringBuilder sb = null;
        if (isGet) {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            httpClient = new DefaultHttpClient(httpParameters);
            try {
                HttpResponse response = httpClient.execute(task.get);

                HttpEntity entity = response.getEntity();
                data = EntityUtils.toString(entity);
            } catch (Exception e) {
                Log.e("", "e:" + e.toString());
            }
        } else {
            // Only a HashMap in params[0] is accepted; null params or another type is logged and
            // yields null.
            if (params != null && params[0] instanceof HashMap) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                HashMap<String, String> map = (HashMap<String, String>) params[0];
                map.toString();
                CommonUtils.warmUp();
                String key = null;
                for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                    key = iterator.next();
                    String value = map.get(key);

                    // The four array keys are matched by exact name, and each is split on '|' into
                    // one field per non-empty piece. Any other key whose value is null or empty is
                    // left out of the form.
                    if (key != null && key.equals("uids[]")) {
                        try {
                            appendArrayParams(parameters, map, key, "uids[]");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else if (key != null && key.equals("touid[]")) {
                        try {
                            appendArrayParams(parameters, map, key, "touid[]");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else if (key != null && key.equals("fuid[]")) {
                        try {
                            appendArrayParams(parameters, map, key, "fuid[]");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else if (key != null && key.equals("fw_viewUid[]")) {
                        try {
                            appendArrayParams(parameters, map, key, "fw_viewUid[]");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else if (value == null || value.equals("")) {
                    } else {
                        parameters.add(new BasicNameValuePair(key, value));
                    }
                }
                // authcode and jamv are added after the caller's fields, so a caller key with the
                // same name produces a second field rather than replacing it.
                key = DordelixDatabase.peekInstance().queryGlobalKey();
                parameters.add(new BasicNameValuePair("authcode", key));

                // Dots in the version name are replaced literally, so 2.3.1 becomes 2_3_1.
                String jamv = AboutActivity.getVersionName(MyApp.getAppContext()).replace(".", "_");
                parameters.add(new BasicNameValuePair("jamv", jamv));
                try {
                    // Fields are encoded as UTF-8; the added charset header is a separate header
                    // named charset and is not part of Content-Type.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
                    task.post.addHeader("charset", "UTF-8");
                    task.post.setEntity(entity);

                    // Both timeouts are 30000 ms, which allows 30 seconds to connect and 30
                    // seconds of read inactivity.
                    HttpParams httpParameters = new BasicHttpParams();
                    int timeoutSocket = 30000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    int timeoutConnection = 30000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                    // A new client is created for each request, and the finally block shuts down
                    // its connection manager so no connections outlive this call.
                    httpClient = new DefaultHttpClient(httpParameters);

                    HttpResponse response = httpClient.execute(task.post);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only 200 counts as success. For any other code the body is consumed so the
                    // connection is released, and data stays null.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity e = response.getEntity();
                        data = EntityUtils.toString(e);
                    } else {
                        sb = new StringBuilder();
                        sb.append("Error statusCode:").append(statusCode).append(" Response:")
                                .append(response.getStatusLine().toString());
                        CommonUtils.clearState();
                        HttpEntity errEntity = response.getEntity();
                        if (errEntity != null) {
                            errEntity.consumeContent();
                        }
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            } else {
                Log.e(tag, "ERR params[0] not instanceof HashMap!!!");
            }
        }
        return data;
    }

    @Override
    public final void onPreExecute() {
        task.useGet = isGet;
        StringBuilder sb = new StringBuilder();
        sb.append("onPrepared url:").append(url);
        CommonUtils.clearState();

        if (isGet) {
            task.get = new HttpGet(url);
        } else {
            task.post = new HttpPost(url);
        }
    }

    @Override
    public final void onCancelled(boolean isNetWorkOn) {
        StringBuilder sb = new StringBuilder();
        sb.append("onFailure isNetWorkOn:").append(isNetWorkOn).append(" mUrl:").append(url);
        CommonUtils.clearState();

        onPostExecute(null);
    }

    @Override
    public void onPostExecute(Object json) {
        setChanged();
        notifyObservers(json);

        CommonUtils.clearState();
    }

    /**
     * Splits a '|'-separated value into repeated parameters named arrayName.
     */
    private static void appendArrayParams(List<NameValuePair> parameters, HashMap<String, String> map, String key,
            String arrayName) throws UnsupportedEncodingException {
        // Example: uids[] with value 12|34||56 splits into 12, 34, an empty piece and 56. The
        // empty piece is skipped, giving three uids[] fields. String.split drops trailing empties,
        // so 12| gives just one field.
        String str[] = null;
        if (key != null && key.equals(arrayName)) {
            str = map.get(key).split("\\|");
            if (str != null && str.length > 0) {
                int count = str.length;
                for (int i = 0; i < count; i++) {
                    String temp = str[i];
                    if (!temp.equals("")) {
                        parameters.add(new BasicNameValuePair(arrayName, temp));
                    }
                }
            }
        }
    }
}
