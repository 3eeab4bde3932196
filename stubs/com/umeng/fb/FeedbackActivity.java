// Stand-in for the feedback SDK's own screen (its feedback service can't be had): a text box and a send
// button; an empty text is refused with a toast, a sent text is listed here and kept on the device (shared
// preferences "umeng_fb", with the contact info that the app set through FeedbackAgent). Nothing is uploaded.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
    static final String EXTRA_CONTACT = "contact";
    private static final String PREFS = "umeng_fb";
    private static final String KEY = "feedback";

    private ArrayAdapter<String> sent;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        sent = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        JSONArray kept = kept();
        for (int i = 0; i < kept.length(); i++) {
            sent.add(kept.optJSONObject(i).optString("text"));
        }
        list.setAdapter(sent);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setHint("请输入您的意见或建议");
        root.addView(input);
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String contact = getIntent().getStringExtra(EXTRA_CONTACT);
            JSONArray kept = kept().put(new JSONObject().put("text", text).put("time", System.currentTimeMillis())
                    .put("contact", new JSONObject(contact == null ? "{}" : contact)));
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY, kept.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sent.add(text);
        input.setText("");
    }

    /** The feedback kept on the device, oldest first. */
    private JSONArray kept() {
        try {
            return new JSONArray(getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
