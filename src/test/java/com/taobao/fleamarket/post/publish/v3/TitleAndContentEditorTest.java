/*
 * Tests the title and content editor alone, placed in a bare Activity under a plain Application,
 * with listener calls written into one string so their order and text can be checked. With a limit
 * of 6, typing "iPhone 6 plus" is cut to "iPhone", giving one title change, and moving focus to
 * the content field gives one done call.
 */
package com.taobao.fleamarket.post.publish.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The publish page's title: each edit reaches the post, a changed title is offered once for the
 * category guess when the field is left, and the title is limited to its length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TitleAndContentEditorTest {

    @Test
    public void titleEditsReachThePostAndLeavingTheFieldOffersItOnce() {
        // The plain Application from the config keeps the app's own start-up out of this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleAndContentEditor editor = new TitleAndContentEditor(activity);
        activity.setContentView(editor);
        final StringBuilder events = new StringBuilder();
        editor.titleLengthLimit(6).titleOrContentChangedListener(new TitleAndContentEditor.OnTitleOrContentChangedListener() {
            @Override
            public void onTitleChanged(String title) {
                events.append("title:").append(title).append(',');
            }

            @Override
            public void onContentChanged(String content) {
                events.append("content:").append(content).append(',');
            }

            @Override
            public void onTitleEditDone(String title) {
                events.append("done:").append(title);
            }
        });

        EditText title = (EditText) editor.findViewById(R.id.post_title);
        title.requestFocus();
        title.setText("iPhone 6 plus");
        // Right after the edit the title change has not been consumed yet; only leaving the field
        // hands it on.
        assertFalse(editor.isTitleChangedConsumed());
        editor.findViewById(R.id.post_content).requestFocus();

        // No content event appears because the content was never edited, and "done" appears once,
        // with the cut title.
        assertEquals("title:iPhone,done:iPhone", events.toString());
    }
}
