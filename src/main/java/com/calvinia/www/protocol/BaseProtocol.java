package com.calvinia.www.protocol;

import com.calvinia.www.manager.ThreadManager;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;

/**
 * Base for request classes. Subclasses supply the base URL, method key, body params and parser.
 * load answers a first page from a per-key, per-page file cache and falls back to the network.
 */
public abstract class BaseProtocol<T> {
    protected HttpUtils utils = new HttpUtils();
    /**
     * Holds the text from the most recent load on this instance.
     */
    String json = null;

    public abstract String getKey();

    public abstract String getUrl();

    public abstract RequestParams getParams(String param);

    public abstract T paserJson(String json);

    /**
     * index 0 sends a POST with getParams(param). index 1 sends a GET with no params. Any other value
     * fetches nothing. sendSync blocks, so call this off the UI thread.
     */
    public T load(int index, int page, String param) {
        // A load-more request (non-empty param) goes to the server and is not kept: its page number
        // can be another list's page under the same key.
        boolean more = !"".equals(param);
        json = more ? null : loadLocal(page);
        if (json == null) {
            json = loadServer(index, page, param);
            // "getEventAll" responses are never cached, so every load of that key goes to the
            // server.
            if (json != null && !more && !getKey().equals("getEventAll"))
                saveLocal(json, page);
        }
        // Returns null when neither the cache nor the server gave any text. The result can also be
        // null when paserJson fails.
        if (json != null)
            return paserJson(json);
        else return null;
    }

    private String loadServer(int index, int page, String param) {
        String result = null;
        try {
            if (UiUtils.isNetworkAvailable(UiUtils.getContext())) {
                if (index == 0) {
                    ResponseStream responseStream = utils.sendSync(HttpRequest.HttpMethod.POST,
                            getUrl() + getKey(), getParams(param));
                    if (responseStream != null)
                        result = responseStream.readString();
                } else if (index == 1) {
                    ResponseStream responseStream = utils.sendSync(HttpRequest.HttpMethod.GET, getUrl() + getKey());
                    if (responseStream != null)
                        result = responseStream.readString();
                }
            } else {
                // With no network, a "check the network and retry" toast is posted to the UI
                // thread, and the method returns null.
                ThreadManager.getInstance().createLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.runOnUiThread(new Runnable() {


                            @Override
                            public void run() {
                                UiUtils.Toast("请检查网络后重试");
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void saveLocal(String json, int page) {
        BufferedWriter Bw = null;
        try {
            //获取应用缓存路径
            File cacheDir = FileUtils.getCacheDir();
            // The cache file is named key plus page. For example, key "articleList" with page 2
            // gives "articleList2".
            File file = new File(cacheDir, getKey() + page);

            Bw = new BufferedWriter(new FileWriter(file));
            // The first line is the expiry time in epoch milliseconds. It is 60 s for push and
            // notice lists, 2 s for events and cards, and 100 s for everything else.
            if (getKey().equals("getPushMessage") || getKey().equals("getNotice_all"))
                Bw.write(System.currentTimeMillis() + 60 * 1000 + "");//过期时间
            else if (getKey().equals("getEventAll") || getKey().equals("selectCardNew"))
                Bw.write(System.currentTimeMillis() + 2 * 1000 + "");//过期时间
            else
                Bw.write(System.currentTimeMillis() + 100 * 1000 + "");//过期时间
            // loadLocal parses the first line as the expiry, so the JSON must start on the second
            // line.
            Bw.newLine();//换行
            Bw.write(json);
            Bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(Bw);
        }
    }

    private String loadLocal(int page) {
        String result = null;
        File cacheDir = FileUtils.getCacheDir();
        File file = new File(cacheDir, getKey() + page);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // A missing file, an empty file or a non-numeric first line throws here. The catch
            // leaves result null, so load falls through to the server.
            long time = Long.parseLong(br.readLine());
            // Expired files stay on disk until the next successful save overwrites them.
            if (System.currentTimeMillis() <= time) {
                StringWriter writer = new StringWriter();
                String line = "";
                // Lines are joined without separators. This is harmless for JSON, because a JSON
                // string cannot hold a raw line break.
                while ((line = br.readLine()) != null) {//循环读取
                    writer.write(line);
                }
                result = writer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(br);
        }

        return result;
    }
}
