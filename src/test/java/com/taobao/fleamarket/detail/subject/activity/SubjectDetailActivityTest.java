package com.taobao.fleamarket.detail.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.view.BottomOperationBar;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The topic page's comment: the bar opens the topic input (text and pictures), closing it brings the bar back. */
@RunWith(RobolectricTestRunner.class)

public class SubjectDetailActivityTest {
    private ActivityController<SubjectDetailActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        Login.session.clearSessionInfo();
    }

    @Test
    public void commentOpensTheTopicInputAndClosingItRestoresTheBar() {
        Application app = RuntimeEnvironment.getApplication();
        TaobaoLogin.getInstance().init(app, LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid", "ecode", "fish", "7", null, "token", null,
                new String[0], new String[0], null, now + 3600, now);

        ItemParams params = new ItemParams();
        params.setItemId("1");
        Intent intent = new Intent(app, SubjectDetailActivity.class).putExtra("ItemParams", params);
        screen = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup();
        SubjectDetailActivity activity = screen.get();

        BottomOperationBar bar = (BottomOperationBar) activity.findViewById(R.id.bottom_bar_detail);
        ItemDetailDO item = new ItemDetailDO();
        item.id = "1";
        item.userId = 9L;
        bar.setItemDetailDO(item);
        View input = bar.getChildAt(bar.getChildCount() - 1);
        View actions = bar.findViewById(R.id.bottom_bar_detail_1);
        assertTrue("the list and the bar are laid out", activity.findViewById(R.id.list_view).getHeight() > 0 && actions.getHeight() > 0);
        assertFalse("the comment box opens only when asked", bar.findViewById(R.id.comment_view).isShown());

        bar.openComment();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, actions.getVisibility());

        input.findViewById(R.id.keyboard_action).performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, actions.getVisibility());
    }
}
