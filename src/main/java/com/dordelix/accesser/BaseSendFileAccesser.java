/*
 * Uploads files and text fields to a settable URL as one multipart POST and passes the response
 * text to observers. execute2 checks connectivity, and onPreExecute creates the request on task
 * from the current url. doInBackground then turns the HashMap in params[0] into parts and sends
 * it, and onPostExecute notifies observers. onPreExecute must run before doInBackground, which
 * reads task.post. Some keys name a file or a list of image paths, three name '|'-separated id
 * lists, and the rest become UTF-8 text parts. authcode and jamv are always appended. Every
 * failure yields null instead of an exception.
 */
package com.dordelix.accesser;

import android.util.Log;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseSendFileAccesser extends ObservableAccesser implements AccesserListener {

    public ArrayList<String> files = new ArrayList<String>();

    private boolean isGet = false;

    private String url = "";

    final String tag = "BaseSendFileAccesser";

    public BaseSendFileAccesser(String url) {
        isGet = false;
        this.url = url;
        setListener(this);
    }

    /**
     * Changes the target for the next execution only, since the request object is created from url
     * in onPreExecute.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void execute2(Object... params) {
        if (CommonUtils.isNetworkAvailable()) {
            super.execute2(params);
        } else {
            ToastUtils.showToast(MyApp.getAppContext(), R.string.network_disable_msg);
            listener.onCancelled(false);
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        String data = null;
        HttpClient httpClient = null;

        if (isGet) {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutSocket = 60000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            int timeoutConnection = 60000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            httpClient = new DefaultHttpClient(httpParameters);
            try {
                HttpResponse response = httpClient.execute(task.get);

                HttpEntity entity = response.getEntity();
                data = EntityUtils.toString(entity);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("e:").append(e.toString());
                CommonUtils.clearState();
            }
        } else if (params != null && params[0] instanceof HashMap) {
            try {
                MultipartEntity mpEntity = new MultipartEntity();

                HashMap<String, String> map = (HashMap<String, String>) params[0];
                map.toString();
                CommonUtils.warmUp();
                String key = null;
                for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                    key = iterator.next();
                    String value = map.get(key);

                    // A file key is attached only when its value is neither null nor the literal
                    // text null and the file exists. face applies the same string checks but does
                    // not test whether the file exists.
                    if ("file".equals(key)) {
                        if (value != null && !value.equals("null")) {
                            File file = new File(value);
                            if (file.exists()) {
                                FileBody fileBody = new FileBody(file);
                                mpEntity.addPart(key, fileBody);
                            }
                        }
                    } else if ("face".equals(key)) {
                        if (value != null && !value.equals("null")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart(key, fileBody);
                        }
                    } else if (key != null && key.equals("images[]")) {
                        // Each non-empty path is sent from its cached copy. Part names use the
                        // split index, so a||b yields images[0] and images[2], not images[1].
                        String[] paramStr = map.get(key).split("\\|");
                        if (paramStr != null && paramStr.length > 0) {
                            int len = paramStr.length;
                            for (int i = 0; i < len; i++) {
                                String temp = paramStr[i];
                                if (!temp.equals("")) {
                                    String newFileName = ImageFileCache.getCachePath(temp);
                                    File file = new File(newFileName);
                                    // If the cache path does not exist yet, compressToCache is
                                    // called with the source path, and the File is rebuilt for the
                                    // same cache path before it is attached.
                                    if (!file.exists()) {
                                        CommonUtils.clearState();
                                        ImageFileCache.compressToCache(temp);
                                        file = new File(newFileName);
                                    }
                                    FileBody fileBody = new FileBody(file);
                                    String key2 = String.format("images[%d]", i);
                                    mpEntity.addPart(key2, fileBody);
                                    CommonUtils.clearState();
                                }
                            }
                        }
                    } else if (key != null && key.equals("touid[]")) {
                        // The id-list keys become repeated text parts through appendFileParams,
                        // one part per non-empty piece.
                        appendFileParams(mpEntity, map, key, "touid[]");
                    } else if (key != null && key.equals("uids[]")) {
                        appendFileParams(mpEntity, map, key, "uids[]");
                    } else if (key != null && key.equals("fw_viewUid[]")) {
                        appendFileParams(mpEntity, map, key, "fw_viewUid[]");
                    } else if ("type_face".equals(key)) {
                        if (value != null && !value.equals("null")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart("type", new StringBody("face", Charset.forName("UTF-8")));
                            mpEntity.addPart("face", fileBody);
                        }
                    } else if ("type_background".equals(key)) {
                        if (value != null && !value.equals("null")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart("type", new StringBody("background", Charset.forName("UTF-8")));
                            mpEntity.addPart("file", fileBody);
                        }
                    } else if ("audio".equals(key)) {
                        // audio and video treat -1 as meaning no file; any other value is used as
                        // a path.
                        if (!value.equals("-1")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart("audio", fileBody);
                        }
                    } else if ("video".equals(key)) {
                        if (!value.equals("-1")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart("video", fileBody);
                        }
                    } else if (key != null && key.endsWith("video_image")) {
                        if (!value.equals("")) {
                            File file = new File(value);
                            FileBody fileBody = new FileBody(file);
                            mpEntity.addPart("video_image", fileBody);
                        }
                    } else if (value == null || value.equals("")) {
                    } else {
                        mpEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                    }
                }
                // authcode and jamv follow the caller's parts. jamv is the version name with dots
                // replaced, so 2.3.1 becomes 2_3_1.
                key = DordelixDatabase.getInstance().queryGlobalKey();
                mpEntity.addPart("authcode", new StringBody(key, Charset.forName("UTF-8")));

                String jamv = AboutActivity.getVersionName(MyApp.getAppContext()).replace(".", "_");
                mpEntity.addPart("jamv", new StringBody(jamv, Charset.forName("UTF-8")));

                task.post.addHeader("charset", "UTF-8");
                task.post.setEntity(mpEntity);

                HttpParams httpParameters = new BasicHttpParams();
                // Read inactivity may last 300000 ms (5 minutes), ten times the 30000 ms (30
                // seconds) allowed to connect.
                int timeoutSocket = 300000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // The inner try shuts down the client's connection manager even when execute or
                // reading the body throws. The exception then reaches the outer catches and data
                // stays null.
                try {
                    HttpResponse response = httpclient.execute(task.post);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only 200 counts as success. Other responses have their body consumed and
                    // leave data null.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity e = response.getEntity();
                        data = EntityUtils.toString(e);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Error statusCode:").append(statusCode).append(" Response:")
                                .append(response.getStatusLine().toString());
                        CommonUtils.clearState();
                        HttpEntity e = response.getEntity();
                        if (e != null) {
                            e.consumeContent();
                        }
                    }
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            Log.e(tag, "ERR params[0] not instanceof HashMap!!!");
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
    public void onCancelled(boolean isNetWorkOn) {
        onPostExecute(null);
    }

    @Override
    public void onPostExecute(Object json) {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseAccesser onFinish++ result:").append(json);
        CommonUtils.clearState();

        setChanged();
        notifyObservers(json);
        CommonUtils.clearState();
    }

    /**
     * Splits a '|'-separated value into repeated text parts named arrayName.
     */
    private static void appendFileParams(MultipartEntity mpEntity, HashMap<String, String> map, String key,
            String arrayName) throws UnsupportedEncodingException {
        // Example: touid[] with value 7|8 adds two text parts, both named touid[], holding 7 and
        // 8. Empty pieces before or between bars are skipped.
        String str[] = null;
        if (key != null && key.equals(arrayName)) {
            str = map.get(key).split("\\|");
            if (str != null && str.length > 0) {
                int count = str.length;
                for (int i = 0; i < count; i++) {
                    String temp = str[i];
                    if (!temp.equals("")) {
                        StringBody stringBody = new StringBody(temp, Charset.forName("UTF-8"));
                        mpEntity.addPart(arrayName, stringBody);
                        StringBuilder sb = new StringBuilder();
                        sb.append("value").append(stringBody);
                        CommonUtils.clearState();

                    }
                }
            }
        }
    }
}
