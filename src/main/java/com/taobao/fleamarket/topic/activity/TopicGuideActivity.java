/*
 * Shows a topic's guide: its title, description and rules. createIntent passes the theme info as
 * an extra. onCreate reads it back and asks the theme service for the rules by the info's tab id,
 * filling the text views when the answer arrives. The close icon finishes the screen, and toHtml
 * is a static helper that turns non-empty HTML into styled text.
 */
package com.taobao.fleamarket.topic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IThemeService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.ThemeServiceImpl;
import com.taobao.fleamarket.util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class TopicGuideActivity extends Activity {

    private IThemeService themeService = DataManagerProxy.createProxy(IThemeService.class, ThemeServiceImpl.class);
    private TextView tvRule;
    private TextView tvTitle;
    private TextView tvContent;
    private IThemeService.ThemeInfoResponse.ThemeInfo mThemeInfo;

    /**
     * The "info" key must match the one onCreate reads.
     */
    public static Intent createIntent(@NotNull Context context,@NotNull IThemeService.ThemeInfoResponse.ThemeInfo info) {
        Intent intent = new Intent(context, TopicGuideActivity.class);
        intent.putExtra("info",info);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_guide);

        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);

        if(getIntent() != null) {
            mThemeInfo = (IThemeService.ThemeInfoResponse.ThemeInfo) getIntent().getSerializableExtra("info");

            // Without the extra, no request is sent and the layout's default texts stay.
            if(mThemeInfo != null) {
                themeService.getThemeRules(mThemeInfo.themeTabId, new CallBack<IThemeService.ThemeRulesResponse>(this) {
                    @Override
                    public void callBack(IThemeService.ThemeRulesResponse responseParameter) {

                        // Nothing is updated unless the response carries rules text. After that,
                        // the description and title are each set only when not blank, so blank
                        // values keep the layout's defaults.
                        if(responseParameter.data != null && responseParameter.data.themeRule != null) {
                            StringBuilder sb = new StringBuilder();

                            tvRule.setText(responseParameter.data.themeRule);

                            if(!StringUtil.isBlank(responseParameter.data.themeDesc)) {
                                tvContent.setText(responseParameter.data.themeDesc);
                            }

                            if(!StringUtil.isBlank(responseParameter.data.themeTitle)) {
                                tvTitle.setText(responseParameter.data.themeTitle);
                            }

                        }
                    }
                });
            }
        }

        // The close handler is attached whether or not the extra was present, so the screen can
        // always be dismissed.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Returns null when StringUtil.isEmpty reports the input empty, and otherwise the parsed
     * Spanned, so callers must handle null.
     */
    public static Spanned toHtml(String html) {
        Spanned result = null;
        if (!StringUtil.isEmpty(html)) {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
