/*
 * Binds the region-picker screen's views once its layout is set, then hands off to the base
 * class's init(). onCreate runs the base setup first and then sets the region layout. Each of the
 * three setContentView overloads re-binds the letter index view, the pinned-header list and the
 * title bar into inherited fields before calling init(). The nested builder makes and starts
 * Intents aimed at this class.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUBladeView;
import com.ali.user.mobile.ui.widget.AUPinnedHeaderListView;
import com.ali.user.mobile.ui.widget.AUTitleBar;

public final class AliUserRegisterChoiceRegionActivity_ extends AliUserRegisterChoiceRegionActivity
{


  @Override
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // This call goes through the override below, so the views are bound and init() runs straight
    // after the base onCreate returns.
    setContentView(ResourceIds.LayoutIds.ali_user_register_region);
  }

  private void init_(Bundle savedInstanceState) {
  }

  private void afterSetContentView_() {
    mLetterView = ((AUBladeView) findViewById(ResourceIds.ViewIds.contacts_letters_list));
    mListView = ((AUPinnedHeaderListView) findViewById(ResourceIds.ViewIds.register_list));
    mRegisterTitle = ((AUTitleBar) findViewById(ResourceIds.ViewIds.register_region_title));
    // init() is called only after all three inherited fields have been assigned, and again on
    // every later setContentView call.
    init();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    afterSetContentView_();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    afterSetContentView_();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    afterSetContentView_();
  }

  public static ChoiceRegionIntentBuilder intent(Context context) {
    return new ChoiceRegionIntentBuilder(context);
  }

  /**
   * Wraps one Intent for this activity; flags() replaces any flags set earlier rather than adding
   * to them.
   */
  public static class ChoiceRegionIntentBuilder {

    private Context context;
    private final Intent intent;

    public ChoiceRegionIntentBuilder(Context context) {
      this.context = context;
      intent = new Intent(context, AliUserRegisterChoiceRegionActivity_.class);
    }

    public Intent get() {
      return intent;
    }

    public ChoiceRegionIntentBuilder flags(int flags) {
      intent.setFlags(flags);
      return this;
    }

    public void start() {
      context.startActivity(intent);
    }

    /**
     * A request code only takes effect when the context is an Activity; any other context falls
     * back to a plain start, so no result comes back.
     */
    public void startForResult(int requestCode) {
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode);
      } else {
        context.startActivity(intent);
      }
    }

  }

}
