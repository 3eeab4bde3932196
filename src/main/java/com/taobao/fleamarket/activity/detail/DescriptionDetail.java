/*
 * Shows an item's description page in a WebView. The source URL comes from the "descriptionUrl"
 * intent extra; on a background dispatch queue the body is fetched over HTTP, decoded as GBK, cut
 * down to the text between its first and last single quote, and handed to a main-looper Handler
 * that loads it as HTML. Any fetch failure is logged and leaves an empty page.
 */
package com.taobao.fleamarket.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DescriptionDetail extends BaseActivity {
    private WebView descriptionDetail = null;
    private String description = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.description_detail);

        // The background task reads this field when it runs, so the URL must be set before the
        // fetch starts.
        description = mActivity.getIntent().getStringExtra("descriptionUrl");
        descriptionDetail = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = descriptionDetail.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    // Only the connect timeout is set; a failure at any step, including a
                    // malformed URL, lands in the catch with data still "".
                    URL durl = new URL(description);
                    HttpURLConnection connection = (HttpURLConnection)durl.openConnection();
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);

                    data = readContents(connection);
                    connection.disconnect();
                } catch (Exception e){
                    Log.e("fleamarket", "load description failed", e);
                }

                // The description is wrapped in a script; keep the single-quoted part
                int first = data.indexOf('\'');
                int last = data.lastIndexOf('\'');
                // For a body like "var d='<p>hi</p>';" this keeps "<p>hi</p>"; with fewer than two
                // quotes the whole body is used unchanged.
                if (first >= 0 && last > first){
                    data = data.substring(first + 1, last);
                }

                // Built on the main looper, so handleMessage runs on the UI thread, where the
                // WebView may be used.
                Handler handler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        String data = (String)msg.obj;
                        descriptionDetail.loadDataWithBaseURL(null,data, "text/html" , "utf-8",null);
                    }
                };

                Message msg = new Message();
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Only updates the field; it has no effect on a fetch that has already read it.
     */
    public void setDescriptionDetail(String description){
        this.description = description;
    }

    /**
     * URL-encodes a string as UTF-8, returning "" for null input or if encoding throws.
     */
    private String utf8format(String src){
        String dest = "";
        if(src == null){
            dest = "";
        }else{
            try {
                dest = URLEncoder.encode(src, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return dest;
    }

    private String readContents(HttpURLConnection connection){
        StringBuffer sb = new StringBuffer();

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "gbk"));
            String inputLine;

            // readLine drops line terminators, so the lines are joined with no newlines between
            // them.
            for (inputLine = null; (inputLine = reader.readLine()) != null; sb.append(inputLine));
        }
        catch (IOException e){
            // On a read error the text gathered so far is still returned.
            Log.e("fleamarket",e.getMessage());
        }
        finally
        {
            try
            {
                if (reader != null){
                    reader.close();
                }
            }
            catch (IOException e)
            {
                Log.v("fleamarket", "IO exception");
            }
        }

        return sb.toString();
    }
}
