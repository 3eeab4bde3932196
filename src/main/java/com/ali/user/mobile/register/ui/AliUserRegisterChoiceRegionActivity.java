/*
 * Lists the regions passed in the intent ("region" as the rows, "letter" as a map from letter to
 * row, "letter_str" as the side index) and ends with the tapped region as the result. Pressing
 * back ends the page without setting a result. The letter index only moves the list and never
 * picks a region.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.adapter.RegionAdapter;
import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.ui.widget.AUBladeView;
import com.ali.user.mobile.ui.widget.AUPinnedHeaderListView;
import com.ali.user.mobile.ui.widget.AUTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list of regions to register a phone number in, indexed by letter. The chosen region goes
 * back to the register page under "region".
 */
public class AliUserRegisterChoiceRegionActivity extends BaseActivity {
    protected AUBladeView mLetterView;
    protected AUPinnedHeaderListView mListView;
    protected AUTitleBar mRegisterTitle;

    /** Runs once the views are bound. */
    @SuppressWarnings("unchecked")
    protected void init() {
        final ArrayList<RegionInfo> regions = getIntent().getParcelableArrayListExtra("region");
        final HashMap<String, Integer> letterIndex = (HashMap<String, Integer>) getIntent().getSerializableExtra("letter");
        ArrayList<String> letters = getIntent().getStringArrayListExtra("letter_str");
        // The back button is wired before the null check, so the page can still be closed when no
        // regions arrive.
        mRegisterTitle.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a region list, only the title bar works: no adapter, no row taps and no letter
        // index are set up.
        if (regions == null) {
            return;
        }
        mListView.setAdapter(new RegionAdapter(this, regions));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped position indexes straight into regions, so the adapter's rows must
                // line up one to one with that list.
                data.putExtra("region", regions.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mLetterView.setLetters(letters);
        mLetterView.setOnItemClickListener(new AUBladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String letter) {
                // If the letter map is absent, or holds no entry for the tapped letter, position
                // is null and the list stays where it is.
                Integer position = letterIndex == null ? null : letterIndex.get(letter);
                if (position != null) {
                    mListView.setSelection(position);
                }
            }
        });
    }
}
