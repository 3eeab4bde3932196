/*
 * Maps the live module's resource names onto the application's generated R ids, with one nested
 * holder per resource kind: animations, colors, drawables, view ids, layouts and strings. Each
 * field keeps the name of the R field it copies. Code written against these holders therefore
 * needs no change when only the R class imported here changes. Nothing is computed: values are
 * read when a holder class is first initialized, and the outer class cannot be instantiated.
 */
package com.taobao.taolive;

import com.taobao.fleamarket.R;

/**
 * The live module's resource ids, by kind, pointing at the app's own resources.
 */
public final class TaoLiveResource {

    /**
     * Animation ids, from R.anim; it holds one entry.
     */
    public static final class AnimIds {
        public static final int taolive_popup_from_bottom = R.anim.taolive_popup_from_bottom;
    }

    /**
     * Color ids, from R.color. The taolive_subscribe_bg_normal here is a color id and differs from
     * the drawable of the same name in Drawables, since Android gives each resource type its own
     * id range. Pick the holder that matches the call taking the id.
     */
    public static final class Colors {
        public static final int taolive_all_bg = R.color.taolive_all_bg;
        /**
         * The numbers belong only to the names: these five are separate ids, and nothing here
         * ranks or groups them.
         */
        public static final int taolive_chat_color1 = R.color.taolive_chat_color1;
        public static final int taolive_chat_color2 = R.color.taolive_chat_color2;
        public static final int taolive_chat_color3 = R.color.taolive_chat_color3;
        public static final int taolive_chat_color4 = R.color.taolive_chat_color4;
        public static final int taolive_chat_color5 = R.color.taolive_chat_color5;
        public static final int taolive_floating_window_text_bg = R.color.taolive_floating_window_text_bg;
        public static final int taolive_subscribe_bg_normal = R.color.taolive_subscribe_bg_normal;
        public static final int taolive_text_color_black = R.color.taolive_text_color_black;
        public static final int taolive_text_color_black_gray = R.color.taolive_text_color_black_gray;
        public static final int taolive_text_color_blue = R.color.taolive_text_color_blue;
        public static final int taolive_text_color_gray = R.color.taolive_text_color_gray;
        public static final int taolive_text_color_red = R.color.taolive_text_color_red;
        /**
         * white has no taolive_ prefix, like several entries in Ids, because each field copies its
         * R name unchanged.
         */
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids, from R.drawable.
     */
    public static final class Drawables {
        public static final int taolive_close = R.drawable.taolive_close;
        public static final int taolive_floating_window_close_bg = R.drawable.taolive_floating_window_close_bg;
        /**
         * Follow button backgrounds come as a followed and unfollow pair, named like the follow
         * button strings in TaoLiveStrings.
         */
        public static final int taolive_follow_button_bg_followed = R.drawable.taolive_follow_button_bg_followed;
        public static final int taolive_follow_button_bg_unfollow = R.drawable.taolive_follow_button_bg_unfollow;
        public static final int taolive_icon_taobao_live = R.drawable.taolive_icon_taobao_live;
        /**
         * Notify backgrounds come in four: normal or notified, each also in an _inprelist form,
         * and all four are distinct ids.
         */
        public static final int taolive_notify_bg_normal = R.drawable.taolive_notify_bg_normal;
        public static final int taolive_notify_bg_normal_inprelist = R.drawable.taolive_notify_bg_normal_inprelist;
        public static final int taolive_notify_bg_notified = R.drawable.taolive_notify_bg_notified;
        public static final int taolive_notify_bg_notified_inprelist = R.drawable.taolive_notify_bg_notified_inprelist;
        public static final int taolive_status_replay = R.drawable.taolive_status_replay;
        /**
         * Subscribe backgrounds form a normal and subscribed pair; the normal one shares its name
         * with an entry in Colors.
         */
        public static final int taolive_subscribe_bg_normal = R.drawable.taolive_subscribe_bg_normal;
        public static final int taolive_subscribe_bg_subscribed = R.drawable.taolive_subscribe_bg_subscribed;
        /**
         * Pause and play are two separate drawables.
         */
        public static final int taolive_video_pause = R.drawable.taolive_video_pause;
        public static final int taolive_video_play = R.drawable.taolive_video_play;
    }

    /**
     * View ids, from R.id. An id is not tied to one layout; View.findViewById returns null when
     * the inflated layout has no view carrying it.
     */
    public static final class Ids {
        /**
         * Android gives a name in R.id one value across all layouts, so a name used in several
         * layouts still maps to the single constant here.
         */
        public static final int anchor_info_appointment = R.id.anchor_info_appointment;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_follow = R.id.btn_follow;
        public static final int btn_msg = R.id.btn_msg;
        public static final int btn_subscribe = R.id.btn_subscribe;
        public static final int error_button = R.id.error_button;
        public static final int gv_content = R.id.gv_content;
        public static final int img_anchor_head = R.id.img_anchor_head;
        public static final int img_gift = R.id.img_gift;
        public static final int img_shop_icon = R.id.img_shop_icon;
        public static final int img_user_head = R.id.img_user_head;
        public static final int img_vip = R.id.img_vip;
        public static final int listview = R.id.listview;
        public static final int ll_combo = R.id.ll_combo;
        public static final int taolive_anchor_start_now = R.id.taolive_anchor_start_now;
        /**
         * Date, hour and minute wheels are three distinct ids.
         */
        public static final int taolive_anchor_wheel_date = R.id.taolive_anchor_wheel_date;
        public static final int taolive_anchor_wheel_hour = R.id.taolive_anchor_wheel_hour;
        public static final int taolive_anchor_wheel_min = R.id.taolive_anchor_wheel_min;
        public static final int taolive_appointment_item_anchor = R.id.taolive_appointment_item_anchor;
        public static final int taolive_appointment_item_image = R.id.taolive_appointment_item_image;
        public static final int taolive_appointment_item_notify = R.id.taolive_appointment_item_notify;
        public static final int taolive_appointment_item_time = R.id.taolive_appointment_item_time;
        public static final int taolive_appointment_item_title = R.id.taolive_appointment_item_title;
        /**
         * taolive_auction_point and taolive_auction_point2 are distinct ids, and the 2 is only
         * part of the name; the same holds for taolive_product_switch_btn2 and view_divider2.
         */
        public static final int taolive_auction_point = R.id.taolive_auction_point;
        public static final int taolive_auction_point2 = R.id.taolive_auction_point2;
        /**
         * taolive_avatar_stub and taolive_avatar_view share a stem but are two ids.
         */
        public static final int taolive_avatar_stub = R.id.taolive_avatar_stub;
        public static final int taolive_avatar_view = R.id.taolive_avatar_view;
        public static final int taolive_base_list_progress = R.id.taolive_base_list_progress;
        /**
         * LayoutIds has taolive_base_list_fragment with the same stem, yet a layout id and a view
         * id are different kinds and cannot stand in for each other.
         */
        public static final int taolive_base_list_recyclerview = R.id.taolive_base_list_recyclerview;
        public static final int taolive_btn_replay = R.id.taolive_btn_replay;
        public static final int taolive_chat_bar = R.id.taolive_chat_bar;
        public static final int taolive_chat_bottom_bar = R.id.taolive_chat_bottom_bar;
        public static final int taolive_chat_msg_btn = R.id.taolive_chat_msg_btn;
        public static final int taolive_close_btn = R.id.taolive_close_btn;
        public static final int taolive_container = R.id.taolive_container;
        public static final int taolive_daren_headview_desc = R.id.taolive_daren_headview_desc;
        public static final int taolive_daren_headview_explain = R.id.taolive_daren_headview_explain;
        public static final int taolive_daren_headview_headicon = R.id.taolive_daren_headview_headicon;
        public static final int taolive_daren_headview_nick = R.id.taolive_daren_headview_nick;
        public static final int taolive_daren_headview_status = R.id.taolive_daren_headview_status;
        public static final int taolive_daren_headview_type_logo = R.id.taolive_daren_headview_type_logo;
        public static final int taolive_daren_headview_vmark = R.id.taolive_daren_headview_vmark;
        public static final int taolive_end_stub = R.id.taolive_end_stub;
        /**
         * taolive_error_button and error_button above are separate ids despite the shared ending.
         */
        public static final int taolive_error_button = R.id.taolive_error_button;
        public static final int taolive_error_title = R.id.taolive_error_title;
        public static final int taolive_favor_count = R.id.taolive_favor_count;
        public static final int taolive_favor_stub = R.id.taolive_favor_stub;
        public static final int taolive_favour_switch_btn = R.id.taolive_favour_switch_btn;
        public static final int taolive_follow_status = R.id.taolive_follow_status;
        public static final int taolive_follow_tips = R.id.taolive_follow_tips;
        public static final int taolive_gift_list_btn = R.id.taolive_gift_list_btn;
        public static final int taolive_gift_stub = R.id.taolive_gift_stub;
        public static final int taolive_goods_item_collect_icon = R.id.taolive_goods_item_collect_icon;
        public static final int taolive_goods_item_image = R.id.taolive_goods_item_image;
        public static final int taolive_goods_item_price = R.id.taolive_goods_item_price;
        public static final int taolive_goods_item_title = R.id.taolive_goods_item_title;
        public static final int taolive_interactive_stub = R.id.taolive_interactive_stub;
        public static final int taolive_loading_progress = R.id.taolive_loading_progress;
        public static final int taolive_loc_view = R.id.taolive_loc_view;
        public static final int taolive_msg_action_btn = R.id.taolive_msg_action_btn;
        public static final int taolive_msg_bar = R.id.taolive_msg_bar;
        public static final int taolive_msg_clear_icon = R.id.taolive_msg_clear_icon;
        public static final int taolive_msg_editor = R.id.taolive_msg_editor;
        public static final int taolive_msg_stub = R.id.taolive_msg_stub;
        public static final int taolive_nickname_view = R.id.taolive_nickname_view;
        public static final int taolive_play_status = R.id.taolive_play_status;
        public static final int taolive_product_switch_btn = R.id.taolive_product_switch_btn;
        public static final int taolive_product_switch_btn2 = R.id.taolive_product_switch_btn2;
        public static final int taolive_quality_select_btn = R.id.taolive_quality_select_btn;
        public static final int taolive_share_btn = R.id.taolive_share_btn;
        public static final int taolive_single_goods_container = R.id.taolive_single_goods_container;
        public static final int taolive_single_goods_stub = R.id.taolive_single_goods_stub;
        public static final int taolive_status_hint = R.id.taolive_status_hint;
        public static final int taolive_status_viewstub = R.id.taolive_status_viewstub;
        public static final int taolive_video_bar = R.id.taolive_video_bar;
        public static final int taolive_video_enter_btn = R.id.taolive_video_enter_btn;
        public static final int taolive_video_error_stub = R.id.taolive_video_error_stub;
        public static final int taolive_video_seekbar = R.id.taolive_video_seekbar;
        public static final int taolive_video_status_bar = R.id.taolive_video_status_bar;
        public static final int taolive_video_time_view = R.id.taolive_video_time_view;
        public static final int taolive_video_viewstub = R.id.taolive_video_viewstub;
        public static final int taolive_viewpager = R.id.taolive_viewpager;
        public static final int tv_combo = R.id.tv_combo;
        public static final int tv_des = R.id.tv_des;
        public static final int tv_fans = R.id.tv_fans;
        public static final int tv_gift_count = R.id.tv_gift_count;
        public static final int tv_gift_name = R.id.tv_gift_name;
        public static final int tv_gift_price = R.id.tv_gift_price;
        public static final int tv_guazi_count = R.id.tv_guazi_count;
        public static final int tv_nick = R.id.tv_nick;
        public static final int tv_renqi = R.id.tv_renqi;
        public static final int tv_tips = R.id.tv_tips;
        public static final int txt_anchor_nick = R.id.txt_anchor_nick;
        public static final int txt_anchor_tip = R.id.txt_anchor_tip;
        public static final int v_free_gift_count_down = R.id.v_free_gift_count_down;
        public static final int view_divider2 = R.id.view_divider2;
        public static final int vs_gift = R.id.vs_gift;
    }

    /**
     * Layout ids, from R.layout, for inflation.
     */
    public static final class LayoutIds {
        public static final int taolive_activity_video = R.layout.taolive_activity_video;
        public static final int taolive_anchor_info_head_view = R.layout.taolive_anchor_info_head_view;
        public static final int taolive_anchor_set_time = R.layout.taolive_anchor_set_time;
        public static final int taolive_base_list_fragment = R.layout.taolive_base_list_fragment;
        public static final int taolive_daren_headview = R.layout.taolive_daren_headview;
        public static final int taolive_error_for_stub = R.layout.taolive_error_for_stub;
        public static final int taolive_frame_video = R.layout.taolive_frame_video;
        public static final int taolive_gift_count_down_gift = R.layout.taolive_gift_count_down_gift;
        public static final int taolive_gift_normal_gif = R.layout.taolive_gift_normal_gif;
        /**
         * The _land layouts are separate resources with their own names, so resource qualifiers do
         * not pick between them and the plain forms; the caller must choose.
         */
        public static final int taolive_gift_popupwindow = R.layout.taolive_gift_popupwindow;
        public static final int taolive_gift_popupwindow_land = R.layout.taolive_gift_popupwindow_land;
        public static final int taolive_gift_showing_item = R.layout.taolive_gift_showing_item;
        public static final int taolive_goods_package_popupwindow = R.layout.taolive_goods_package_popupwindow;
        public static final int taolive_goods_package_popupwindow_land = R.layout.taolive_goods_package_popupwindow_land;
        public static final int taolive_goodspackage_item = R.layout.taolive_goodspackage_item;
        public static final int taolive_video_content = R.layout.taolive_video_content;
    }

    /**
     * String ids, from R.string. They are ids, not text, and need Context.getString or a similar
     * call to become text.
     */
    public static final class TaoLiveStrings {
        /**
         * Leaving and playing status are two separate strings.
         */
        public static final int taolive_account_status_leaving = R.string.taolive_account_status_leaving;
        public static final int taolive_account_status_playing = R.string.taolive_account_status_playing;
        /**
         * Day, hour, minute and month units are four separate ids.
         */
        public static final int taolive_anchor_time_day = R.string.taolive_anchor_time_day;
        public static final int taolive_anchor_time_hour = R.string.taolive_anchor_time_hour;
        public static final int taolive_anchor_time_min = R.string.taolive_anchor_time_min;
        public static final int taolive_anchor_time_month = R.string.taolive_anchor_time_month;
        public static final int taolive_appointment_notified = R.string.taolive_appointment_notified;
        public static final int taolive_appointment_notify = R.string.taolive_appointment_notify;
        public static final int taolive_chat_too_fast = R.string.taolive_chat_too_fast;
        public static final int taolive_error_not_support = R.string.taolive_error_not_support;
        public static final int taolive_feed_list_empty = R.string.taolive_feed_list_empty;
        public static final int taolive_follow_button_followed = R.string.taolive_follow_button_followed;
        public static final int taolive_follow_button_unfollow = R.string.taolive_follow_button_unfollow;
        public static final int taolive_live_status_waiting = R.string.taolive_live_status_waiting;
        public static final int taolive_mobile_network_hint = R.string.taolive_mobile_network_hint;
        public static final int taolive_product_empty = R.string.taolive_product_empty;
        public static final int taolive_share_live = R.string.taolive_share_live;
        public static final int taolive_status_error_hang = R.string.taolive_status_error_hang;
        /**
         * Follow and unfollow each have a success string and a fail string, four ids in all.
         */
        public static final int taolive_user_account_follow_fail = R.string.taolive_user_account_follow_fail;
        public static final int taolive_user_account_follow_success = R.string.taolive_user_account_follow_success;
        public static final int taolive_user_account_unfollow_fail = R.string.taolive_user_account_unfollow_fail;
        public static final int taolive_user_account_unfollow_success = R.string.taolive_user_account_unfollow_success;
        public static final int taolive_video_anchor_leave = R.string.taolive_video_anchor_leave;
        public static final int taolive_video_buffering = R.string.taolive_video_buffering;
        public static final int taolive_video_end = R.string.taolive_video_end;
        public static final int taolive_video_item = R.string.taolive_video_item;
        /**
         * Live end and replay end are distinct strings.
         */
        public static final int taolive_video_replay_end = R.string.taolive_video_replay_end;
    }

    /**
     * Private and empty, so the class cannot be created from outside; only the static nested
     * holders are used.
     */
    private TaoLiveResource() {
    }
}
