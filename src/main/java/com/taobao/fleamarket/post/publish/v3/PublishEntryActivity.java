/*
 * Each click on the entry page leads to another screen. The draft row shows only when the
 * launching intent's has_draft extra is true. An optional ItemPostDO given to startActivity is
 * kept in mItemPostDO and copied by publishIntent into both the publish and resale intents, so
 * either flow gets the same object. Every route finishes this page, and finish always adds a fade.
 * The draft route finishes only inside its cache-read callback.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.CacheReadCallback;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.resale.ResaleActivity;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.post.util.PostUtil;

/**
 * The publish entry that the post tab opens: publish a new item (photos first), resell a bought
 * item, or go on with the saved draft, which is offered only when one exists.
 */
@PageName("PostEntry")
public class PublishEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the boolean extra that shows the draft row; a missing extra reads as false, so the
     * row stays hidden.
     */
    public static final String EXT_HAS_DRAFT = "has_draft";

    /**
     * Post object from the launching intent, or null; passed on unchanged to the publish page.
     */
    private ItemPostDO mItemPostDO;

    /**
     * A null postDO leaves the extra out, so onCreate reads null for it.
     */
    public static void startActivity(Context context, boolean hasDraft, ItemPostDO postDO) {
        Intent intent = new Intent(context, PublishEntryActivity.class);
        intent.putExtra(EXT_HAS_DRAFT, hasDraft);
        if (postDO != null) {
            intent.putExtra("ITEM_POST_DO", postDO);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_publish_entry);
        mItemPostDO = (ItemPostDO) getIntent().getSerializableExtra("ITEM_POST_DO");
        boolean hasDraft = getIntent().getBooleanExtra(EXT_HAS_DRAFT, false);
        // The draft row is only hidden, not removed, so its click listener below cannot fire while
        // no draft exists.
        findViewById(R.id.pop_out_entry_draft_wrapper).setVisibility(hasDraft ? View.VISIBLE : View.GONE);
        findViewById(R.id.pop_out_entry_draft_wrapper).setOnClickListener(this);
        findViewById(R.id.pop_out_entry_publish).setOnClickListener(this);
        findViewById(R.id.pop_out_entry_resale).setOnClickListener(this);
        findViewById(R.id.cancel_piblish).setOnClickListener(this);
    }

    /**
     * Empty: this page takes nothing from a scheme link.
     */
    @Override
    public void parseSchemeIntent(Intent schemeIntent) {
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.pop_out_entry_publish:
                gotoPublish();
                break;
            case R.id.pop_out_entry_resale:
                gotoResale();
                break;
            case R.id.pop_out_entry_draft_wrapper:
                publishFromDraft();
                break;
            case R.id.cancel_piblish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so the fade replaces the default close animation on every
        // exit, including the routes that finish right after starting another screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shared start of the publish and resale intents, so the post object is attached either way.
     */
    private Intent publishIntent() {
        Intent intent = new Intent(this, PublishActivity.class);
        if (mItemPostDO != null) {
            intent.putExtra("ITEM_POST_DO", mItemPostDO);
        }
        return intent;
    }

    private void gotoPublish() {
        // Photos are picked first; the picker then opens the publish page with their paths.
        ChoosePhotosActivity.launch(this, publishIntent(), 10);
        // Finishing right after the launch takes the entry page off the back stack, so going back
        // from the picker does not return here.
        finish();
        // finish only schedules the close, so the click is still tracked on the live activity.
        ArchiveTracker.trackClick(this, "Publish");
    }

    private void gotoResale() {
        Intent intent = publishIntent();
        // The resale flag is a string extra whose value repeats its key.
        intent.putExtra("IS_RESALE", "IS_RESALE");
        ResaleActivity.startActivity(this, intent);
        finish();
        ArchiveTracker.trackClick(this, "Resell");
    }

    /**
     * Reads the saved draft file. A successful read of an ItemPostDO opens the post page with it
     * and then deletes the saved draft, so a draft is used once. Any other result opens an empty
     * post page. Both outcomes finish this page inside the callback.
     */
    private void publishFromDraft() {
        new CacheReadCallback() {
            @Override
            public void action(boolean success, Object data) {
                if (success && data instanceof ItemPostDO) {
                    PostController.startActivity(PublishEntryActivity.this, (ItemPostDO) data);
                    // Deleted only after the post page has been started with the loaded object.
                    PostUtil.delPostDo();
                } else {
                    PostController.startActivity(PublishEntryActivity.this);
                }
                finish();
            }
        }.readData(PostUtil.getSaveItemFileName());
        // Runs as soon as readData returns, which may be before the callback has run.
        ArchiveTracker.trackClick(this, "Drafts");
    }
}
