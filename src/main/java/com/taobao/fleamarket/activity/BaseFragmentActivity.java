/*
 * Hosts a stack of BaseFragments in one container (R.id.body unless setFragmentId changes it).
 * Only the top fragment is shown and the ones below are hidden. addFragment and addMenuFragment go
 * through doChain, which can run login or wifi checks declared by class annotations before
 * toAddFragment or toAddMenuFragment commits. The stack is saved as fragment tag names and rebuilt
 * in onCreate from the fragments the FragmentManager restored. Back presses go to the top
 * fragment.
 */
package com.taobao.fleamarket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.fragment.BaseFragment;
import com.taobao.fleamarket.ui.NeedLogin;
import com.taobao.fleamarket.ui.NeedWifi;
import com.taobao.fleamarket.ui.SlidingMenu;
import com.taobao.fleamarket.util.Chain;
import com.taobao.fleamarket.util.InitBundlerContext;
import com.taobao.fleamarket.util.LoginChain;
import com.taobao.fleamarket.util.WifiChain;
import com.taobao.statistic.TBS;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class BaseFragmentActivity extends FragmentActivity{
	/**
	 * Bottom-to-top order matches push order, and each fragment is added under getFragmentName()
	 * as its tag, which is the only link used to find it again after a restore.
	 */
	private Stack<BaseFragment> mStack = new Stack<BaseFragment>();
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	public static final String M_STACK="M_STACK";
	public SlidingMenu slidingMenu;
	private int fragmentId = R.id.body;
	public FragmentActivity mActivity;
	/**
	 * Enter/exit pair used by toAddFragment when a fragment wants animation but gives no valid
	 * two-element open pair.
	 */
	private Integer[] defaultOpenAnimation = {R.anim.right_open ,R.anim.left_close };
	/**
	 * Pair used by removeFragment when the closing fragment gives no valid two-element close pair.
	 */
	private Integer[] defaultCloseAnimation = {R.anim.left_open ,R.anim.right_close };

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stack iteration runs bottom to top, so the saved list keeps push order for onCreate to
		// replay.
		Iterator<BaseFragment> iterator =mStack.iterator();
		ArrayList<String> stackStr =new ArrayList<String>();
		while(iterator.hasNext()){
			stackStr.add(iterator.next().getFragmentName());
		}
		outState.putSerializable(M_STACK, stackStr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitBundlerContext.init(this);
		if (savedInstanceState!= null) {
			Serializable saved =savedInstanceState.getSerializable(M_STACK);
			if(saved!=null){
				ArrayList<String> stackStr  = (ArrayList<String>)saved;
				mFragmentManager =getSupportFragmentManager();
				mFragmentTransaction =mFragmentManager.beginTransaction();
				for(String fragmentName : stackStr){
					// Saved names with no fragment found by tag are skipped, so the rebuilt stack
					// can be shorter than the saved list.
					Fragment fragment =mFragmentManager.findFragmentByTag(fragmentName);
					if(fragment!=null){
						mFragmentTransaction.hide(fragment);
						mStack.push((BaseFragment) fragment);
					}
				}
				// Every restored fragment was hidden above; only the top of the rebuilt stack is
				// shown again.
				if(stackStr!=null && stackStr.size()>0){
					Fragment curr =currFragment();
					if(curr!=null){
						mFragmentTransaction.show(curr);	
					}
				}
				mFragmentTransaction.commit();
	        }
       }
		TBS.Page.create(getClass().getName() +"@");
		mActivity=this;
	}

	@Override
	public void onResume(){
		super.onResume();
		TBS.Page.enter(getClass().getName() +"@");
	}
	

	@Override
	public void onPause(){
		super.onPause();
		TBS.Page.leave(getClass().getName() +"@");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy(getClass().getName() +"@");
	}
	
	private void push(final BaseFragment fragment){
		mStack.push(fragment);
	}
	public BaseFragment getFragment(String fragmentTag){
		mFragmentManager =getSupportFragmentManager();
		mFragmentTransaction =mFragmentManager.beginTransaction();
		Fragment backFragment =mFragmentManager.findFragmentByTag(fragmentTag);
		// Looks up by tag in the FragmentManager, not in the stack; null if no fragment has that
		// tag.
		return backFragment!=null?(BaseFragment)backFragment:null;
	}
	private BaseFragment pop(){
		return mStack.pop();
	}
	private BaseFragment peek(){
		// Returns null on an empty stack instead of throwing, which the add methods rely on for
		// the first fragment.
		return mStack.size()>0?mStack.peek():null;
	}
    public int fragmentSize(){
    	return mStack.size();
    }
	/**
	 * 添加侧拉的二级fragment
	 * @param fragment
	 */
	public void toAddMenuFragment(final BaseFragment fragment){
		if(fragment==null){
			return;
		}
		// Nothing happens if the fragment is already on top, or if the top fragment has the same
		// non-null group name.
		BaseFragment currFragment =peek();
		if(fragment.equals(currFragment)){
			return;
		}
		if(currFragment!=null && currFragment.getGroupName() !=null && currFragment.getGroupName().equals(fragment.getGroupName())){
			return;
		}
		mFragmentManager =getSupportFragmentManager();
		mFragmentTransaction =mFragmentManager.beginTransaction();
		
		// Unlike toAddFragment, there is no default here: without a valid two-element open pair no
		// animation is set.
		if(fragment.hasAnimation()){
			if(fragment.getOpenAnimation()!=null && fragment.getOpenAnimation().length ==2){
				mFragmentTransaction.setCustomAnimations(fragment.getOpenAnimation()[0], fragment.getOpenAnimation()[1]);
			}
		}
		/**
		 * 先把所有的二级fragment全部移除，然后再hide上去
		 */
		while(mStack.size()>1){
			final BaseFragment oldFragment =pop();
			mFragmentTransaction.remove(oldFragment);
		}
		
		// Only the bottom fragment is left. For example, with stack [home, A, B] and a new C, A
		// and B are removed, home is hidden and C is added, giving [home, C].
		BaseFragment _currFragment =peek();
		if(_currFragment!=null){
			Fragment _fragment = mFragmentManager.findFragmentByTag(_currFragment.getFragmentName());
			// If the bottom fragment is the one requested, it is simply shown and nothing is
			// added. With stack [home, A] and home requested, A is removed and the stack becomes
			// [home].
			if (_fragment != null && fragment.equals(_fragment)) {
				mFragmentTransaction.show(_fragment);
				mFragmentTransaction.commitAllowingStateLoss();
				return;
			} else if (_fragment != null) {
				mFragmentTransaction.hide(_fragment);					
			} else {
				// Falls back to hiding the stacked instance directly when no fragment carries its
				// tag; a failure is only logged and the add still goes ahead.
				try {
					mFragmentTransaction.hide(_currFragment);
				} catch (Exception e) {
					Log.d("toAddMenuFragment","hide",e);
				}
			}
		}
		mFragmentTransaction.add(fragmentId, fragment,fragment.getFragmentName());
		push(fragment);
		// Allows committing after the state has been saved; such changes may be lost if the
		// activity is later restored.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 添加侧拉二级fragment，如果有需要校验的内容，请使用@NeedLogin,@NeedWifi标签
	 * @param fragment
	 */
	public void addMenuFragment(final BaseFragment fragment){
		doChain(fragment,true);
	}
	/**
	 * 添加普通二级fragment，如果有需要校验的内容，请使用@NeedLogin,@NeedWifi标签
	 * @param fragment
	 */
	public void addFragment(final BaseFragment fragment){
		doChain(fragment,false);
		
	}
	

	/**
	 * A chain built earlier is reused when the fragment reports it initialized. That reused chain
	 * keeps the menu flag captured when it was built, whatever flag is passed now.
	 */
	private void doChain(final BaseFragment fragment, final boolean isMenuFragment) {
		if(fragment!=null){
			if(fragment.isInitChain()){
				if(fragment.getChain()!=null){
					fragment.getChain().work(this);
					return;
				}
			}else{
				fragment.setChain(null);
				// NeedLogin and NeedWifi links are registered through setChain before the final
				// link that performs the add. Any non-empty annotation list builds a chain, even
				// if neither annotation is present.
				Annotation[] annotations = fragment.getClass().getAnnotations();
			    if(annotations!=null&&annotations.length>0){
			    	for (final Annotation annotation : annotations){
			    		if(NeedLogin.class.equals(annotation.annotationType())){
			    			fragment.setChain(new LoginChain());
			    		}
			    		if(NeedWifi.class.equals(annotation.annotationType())){
			    			fragment.setChain(new WifiChain());
			    		}
					}
			    	Chain lastChain = new Chain() {
						
						public boolean action() {
							if (isMenuFragment) {
								toAddMenuFragment(fragment);
							} else {
								toAddFragment(fragment);
							}
							return false;
						}
					};
					fragment.setChain(lastChain);
					fragment.getChain().work(this);
					return;
	            }
			}
			// Reached with no annotations, or when an initialized chain is null; the add then
			// happens at once with no checks.
			if (isMenuFragment) {
				toAddMenuFragment(fragment);
			} else {
				toAddFragment(fragment);
			}
		}
	}
	
	public void toAddFragment(final BaseFragment fragment){
		if(fragment==null){
			return;
		}
		BaseFragment currFragment =peek();
		if(fragment.equals(currFragment)){
			return;
		}
		mFragmentManager =getSupportFragmentManager();
		mFragmentTransaction =mFragmentManager.beginTransaction();
		// The fragment's own open pair is used if valid, otherwise the default pair.
		if (fragment.hasAnimation()) {
			if(fragment.getOpenAnimation()!=null && fragment.getOpenAnimation().length ==2){
				mFragmentTransaction.setCustomAnimations(fragment.getOpenAnimation()[0], fragment.getOpenAnimation()[1]);
			}else
				mFragmentTransaction.setCustomAnimations(defaultOpenAnimation[0], defaultOpenAnimation[1]);
		}
		if (currFragment != null) {
			Fragment _fragment = mFragmentManager.findFragmentByTag(currFragment.getFragmentName());
			if (_fragment != null) {
				mFragmentTransaction.hide(_fragment);					
			} else {
				try {
					mFragmentTransaction.hide(currFragment);
				} catch (Exception e) {
					Log.d("toAddFragment","hide",e);
				}
			}
		}
		// Unlike the menu variant, lower fragments are kept and hidden, so the stack grows by one.
		mFragmentTransaction.add(fragmentId, fragment,fragment.getFragmentName());
		push(fragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	public void removeFragment(final BaseFragment mvFragment){
		BaseFragment currFragment =peek();
		// Ignored unless the given fragment is the current top.
		if(mvFragment!=null && mvFragment.equals(currFragment)){
			removeFragment();
		}
	}
	public void removeFragment(){
		mFragmentManager =getSupportFragmentManager();
		mFragmentTransaction =mFragmentManager.beginTransaction();
		// Needs at least one fragment on the stack: pop() throws EmptyStackException when it is
		// empty.
		BaseFragment oldFragment =pop();
		BaseFragment currFragment =peek();
		if(oldFragment.hasAnimation()){
			if(oldFragment.getCloseAnimation()!=null && oldFragment.getCloseAnimation().length ==2){
				mFragmentTransaction.setCustomAnimations(oldFragment.getCloseAnimation()[0], oldFragment.getCloseAnimation()[1]);
			}else{
				mFragmentTransaction.setCustomAnimations(defaultCloseAnimation[0], defaultCloseAnimation[1]);
			}
		}
		// Only when another fragment lies below is the popped one removed, closed and replaced on
		// screen. If the stack becomes empty, the popped fragment stays in the FragmentManager and
		// only the animation-only transaction is committed.
		if(currFragment!=null){
			mFragmentTransaction.remove(oldFragment);
			oldFragment.onFragmentClose();
			mFragmentTransaction.show(currFragment);
		}
		mFragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * Affects only fragments added afterwards; fragments already added stay in their container.
	 */
	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}
	
	public BaseFragment currFragment(){
		return peek();
	}
	
	@Override
	public void onBackPressed() {
		BaseFragment baseFragment =currFragment();
		if(baseFragment !=null){
			baseFragment.onBackPressed();
		}
	}
	
}
