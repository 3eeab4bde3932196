/*
 * Base fragment for the main tab pages, adding tab level resume and pause on top of the fragment
 * lifecycle. tabOnResume runs its hook once per visit, and only after the view exists. tabOnPause
 * and the lifecycle resume act only while MainNavigateState names this class as the shown tab, so
 * hidden pages are not resumed by the lifecycle. Subclasses override the onFragment hooks, because
 * onResume, onPause and onDestroy are final.
 */
package com.taobao.fleamarket.menu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.MediaPlayer;

public class MenuFragment extends Fragment {
    /**
     * isCreateView is set once the view is created and cleared on destroy, while isRunOnResume
     * blocks a second resume until a pause.
     */
    private boolean isCreateView = false;
    private boolean isRunOnResume = false;
    private boolean isDebug=false;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void onLocationGpsSucceed(Double lat, Double lon) {
    }

    public final void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pairs with leaveAnnotation in onDestroy and onChangeTabPause.
        AnnotationUtil.enterAnnotation(this);
        isCreateView = true;
        if(isDebug)Log.d(this.getClass().getSimpleName(),"----->onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Example: after a tab switch calls this, a following lifecycle onResume finds isRunOnResume
     * already true and skips the hook.
     */
    protected final void tabOnResume() {
        if(isCreateView && !isRunOnResume){
            isRunOnResume = true;
            TBSUtil.enterPage(this);
            onFragmentResume();
        }
    }

    public void onFragmentResume(){
        if(isDebug)Log.d(this.getClass().getSimpleName(),"----->onFragmentResume");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (MainNavigateState.getInstance().isCurrTabMenuFragment(this)) {
            tabOnResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        tabOnPause();
    }

    /**
     * Clears isRunOnResume so the next resume runs its hook again, and ignores any failure to stop
     * audio.
     */
    protected final void tabOnPause() {
        if (MainNavigateState.getInstance().isCurrTabMenuFragment(this) && isCreateView) {
            isRunOnResume = false;
            TBSUtil.leavePage(this);
            onFragmentPause();
            try{
                MediaPlayer.getInstance(getActivity()).stopAudio();
            }catch (Exception e){

            }
        }
    }

    public void onFragmentPause(){
        if(isDebug)Log.d(this.getClass().getSimpleName(),"----->onFragmentPause");
    }

    public void onFragmentDestroy(){
        if(isDebug)Log.d(this.getClass().getSimpleName(),"----->onFragmentDestroy");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Resetting both flags keeps the tab hooks silent until the view is created again.
        isRunOnResume = false;
        isCreateView = false;
        onFragmentDestroy();
        AnnotationUtil.leaveAnnotation(this);
    }

    public void onAgainChanged() {
    }

    public void onChangeTabPause() {
        AnnotationUtil.leaveAnnotation(this);
    }

    public void onChangeTabResume() {
        AnnotationUtil.enterAnnotation(this);
    }

}
