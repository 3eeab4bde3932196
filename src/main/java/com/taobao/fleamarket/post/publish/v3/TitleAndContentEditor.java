/*
 * A compound view that inflates its own layout and wires every listener in the constructor. It is
 * then set up through chainable setters that each return this. The scan starter, change listener
 * and checker live in fields read at event time, so they can be set or replaced after
 * construction, and a missing one is skipped. onTitleEditDone fires on every loss of title focus.
 * Limiting it to one report per change is left to the caller, through the consumed flag that every
 * title edit clears and only the caller sets again.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

/**
 * The title and description fields of a post. Each edit is reported as it happens; leaving the
 * title reports it as done (once per change) and both fields are handed to the checker when they
 * lose focus. The scan icon starts the barcode scan that fills the title.
 */
public class TitleAndContentEditor extends LinearLayout {

    /**
     * Receives clicks on the scan icon; with none set, the icon does nothing.
     */
    public interface BarCodeScanStarter {
        void startBarCodeScan();
    }

    /**
     * The changed callbacks get the whole field text after every edit, typed or set in code.
     * onTitleEditDone gets the title each time the title loses focus.
     */
    public interface OnTitleOrContentChangedListener {
        void onTitleChanged(String title);

        void onContentChanged(String content);

        void onTitleEditDone(String title);
    }

    /**
     * Gets the full text of a field each time that field loses focus.
     */
    public interface TitleAndContentChecker {
        void checkTitle(String title);

        void checkContent(String content);
    }

    private EditText mTitle;
    private EditText mContent;
    private BarCodeScanStarter mBarCodeScanStarter;
    private OnTitleOrContentChangedListener mChangedListener;
    private TitleAndContentChecker mChecker;
    /**
     * Starts true, so a new editor reports no pending title change. The first title edit, typed or
     * through title(), sets it false.
     */
    private boolean mTitleChangedConsumed = true;

    public TitleAndContentEditor(Context context) {
        this(context, null);
    }

    public TitleAndContentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.post_title_and_content_editor, this);
        mTitle = (EditText) findViewById(R.id.post_title);
        mContent = (EditText) findViewById(R.id.post_content);
        findViewById(R.id.post_barcode_scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBarCodeScanStarter != null) {
                    mBarCodeScanStarter.startBarCodeScan();
                }
            }
        });
        mTitle.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Cleared before the listener runs, so a listener that reads
                // isTitleChangedConsumed already sees false.
                mTitleChangedConsumed = false;
                if (mChangedListener != null) {
                    mChangedListener.onTitleChanged(s.toString());
                }
            }
        });
        mContent.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mChangedListener != null) {
                    mChangedListener.onContentChanged(s.toString());
                }
            }
        });
        mTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus does nothing. On focus loss the listener runs before the checker
                // when both are set.
                if (!hasFocus) {
                    String title = mTitle.getText().toString();
                    if (mChangedListener != null) {
                        mChangedListener.onTitleEditDone(title);
                    }
                    if (mChecker != null) {
                        mChecker.checkTitle(title);
                    }
                }
            }
        });
        mContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The content has no done event; its focus loss goes only to the checker.
                if (!hasFocus && mChecker != null) {
                    mChecker.checkContent(mContent.getText().toString());
                }
            }
        });
    }

    public TitleAndContentEditor title(String title) {
        // setText fires the title watcher, so filling a title in code also clears the consumed
        // flag and calls onTitleChanged.
        mTitle.setText(title);
        return this;
    }

    public TitleAndContentEditor content(String content) {
        mContent.setText(content);
        return this;
    }

    public TitleAndContentEditor contentHint(String hint) {
        mContent.setHint(hint);
        return this;
    }

    public TitleAndContentEditor titleLengthLimit(int limit) {
        // A new one-element array replaces any filters the field had before, including any from
        // the layout. For example, a limit of 30 cuts typed or pasted text past 30 characters.
        mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        return this;
    }

    public TitleAndContentEditor contentLengthLimit(int limit) {
        // Replaces the content's filters in the same way the title limit does.
        mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        return this;
    }

    public TitleAndContentEditor barCodeScanStarter(BarCodeScanStarter starter) {
        mBarCodeScanStarter = starter;
        return this;
    }

    public TitleAndContentEditor titleOrContentChangedListener(OnTitleOrContentChangedListener listener) {
        mChangedListener = listener;
        return this;
    }

    public TitleAndContentEditor titleAndContentChecker(TitleAndContentChecker checker) {
        mChecker = checker;
        return this;
    }

    /** False after each title change until the caller has acted on it. */
    public boolean isTitleChangedConsumed() {
        return mTitleChangedConsumed;
    }

    public void setTitleChangedConsumed(boolean consumed) {
        // The caller sets this true once it has handled a change; nothing in this class sets it
        // back to true.
        mTitleChangedConsumed = consumed;
    }

    /**
     * Stubs the two before and during callbacks, so the watchers above only implement
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
