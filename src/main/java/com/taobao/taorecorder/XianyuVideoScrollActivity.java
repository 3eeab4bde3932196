/*
 * Lists the saved recordings that savedVideos finds, as full file paths, and opens the tapped one
 * in the detail activity. The path goes in the "videoUrl" extra, which is the key that activity
 * reads. The click listener indexes the same list the adapter shows, so the row position always
 * maps to the path on that row.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A scrolling list of the videos the recorder saved (idlefish_video/VID_*.mp4 on external
 * storage), newest first; tapping one plays it in XianyuVideoDetailActivity.
 */
public class XianyuVideoScrollActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder is read only once, in onCreate. Recordings saved later appear only when the
        // activity is created again.
        final List<String> paths = savedVideos(new File(Environment.getExternalStorageDirectory(), "idlefish_video"));
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.taorecorder_no_video);
        // setEmptyView only switches visibility between the list and this view. The view must also
        // be added to the content, as it is two lines below, or nothing shows for an empty folder.
        list.setEmptyView(empty);
        setContentView(list);
        addContentView(empty, new ListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.WRAP_CONTENT));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(XianyuVideoScrollActivity.this, XianyuVideoDetailActivity.class);
                // The cast picks the CharSequence overload of putExtra, which matches
                // getCharSequence on the receiving side.
                intent.putExtra("videoUrl", (CharSequence) paths.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the full paths of the matching files, with names in reverse lexical order. When the
     * folder is missing or can't be read, list returns null and the result is an empty list.
     */
    static List<String> savedVideos(File dir) {
        String[] names = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.startsWith("VID_") && name.endsWith(".mp4");
            }
        });
        List<String> paths = new ArrayList<String>();
        if (names != null) {
            // The names begin with their time, so the newest sort last.
            Arrays.sort(names, Collections.<String>reverseOrder());
            for (String name : names) {
                paths.add(new File(dir, name).getPath());
            }
        }
        return paths;
    }
}
