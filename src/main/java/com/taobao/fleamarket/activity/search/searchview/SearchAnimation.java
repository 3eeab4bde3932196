/*
 * Static helpers that slide a filter panel in from above or back up, each over 400 ms, while its
 * backdrop view fades in or out alongside. Showing makes both views visible before animating, and
 * hiding sets each view GONE only when its own animation ends.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.util.DensityUtil;

/**
 * 工具类。搜索结果筛选面板动画类
 *
 */
@SuppressWarnings("deprecation")
public class SearchAnimation {

    /**
     * 开始动画效果，面板进入展现状态
     */
    public static void showAnimation(Context context, View list, View bg){
        float y = list.getHeight(); //获取list高度

        if(y == 0){
            if(list instanceof SortList){
                y = DensityUtil.dip2px(context, 250); //如果高度为0，代表未开始展示面板之前初始值是0，使用排序面板的默认高度
            }else{
                y = DensityUtil.dip2px(context, 300); //其他面板高度值
            }
        }

        // Starts one panel height above its laid-out place and ends there.
        Animation al = new TranslateAnimation(0f, 0f, -y, 0f); //定义动画对象

        al.setDuration(400); //设置动画持续时间
        list.setVisibility(View.VISIBLE); //设置面板可视
        list.startAnimation(al); //启动面板动画
        incBgAlpha(bg); //同时改变背后罩背景透明度
    }
    private static void incBgAlpha(View bg){
        Animation al = new AlphaAnimation(0.0f, 1.0f);
        al.setDuration(400);

        bg.setVisibility(View.VISIBLE);
        bg.startAnimation(al);
    }
    public static void hideAnimation(final View list, final View bg){
        // Uses the current height with no fallback, so a height of 0 gives no slide before the
        // panel is hidden.
        float y = list.getHeight();
        Animation al = new TranslateAnimation(0f, 0f, 0f, -y);
        al.setDuration(400);
        al.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                // The panel leaves the layout only after the slide, so it stays visible while it
                // moves.
                list.setVisibility(View.GONE);
            }
        });
        
        list.startAnimation(al);
        decBgAlpha(bg);
    }
    private static void decBgAlpha(final View bg){
        Animation al = new AlphaAnimation(1.0f, 0.0f);
        al.setDuration(400);
        al.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                bg.setVisibility(View.GONE);
            }
            public void onAnimationRepeat(Animation animation) {}
        });
        bg.startAnimation(al);
    }

}
