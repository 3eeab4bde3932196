/*
 * Shows up to six user avatars in a row, inflated from one layout into this LinearLayout. Each
 * constructor calls initView, which inflates the layout and injects the six annotated avatar
 * fields; loadAvatar then assigns nicknames to them by position.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

/**定义头像的集合View**/
public class AvatarView extends LinearLayout{
	@XView(value=R.id.avatar1)
	private FishAvatarImageView mAvatOne;
	
	@XView(value=R.id.avatar2)
	private FishAvatarImageView mAvatTwo;
	@XView(value=R.id.avatar3)
	private FishAvatarImageView mAvatThree;
	@XView(value=R.id.avatar4)
	private FishAvatarImageView mAvatFour;
	@XView(value=R.id.avatar5)
	private FishAvatarImageView mAvatFive;
	@XView(value=R.id.avatar6)
	private FishAvatarImageView mAvatSix;
	
	public AvatarView(Context context) {
		super(context);
		initView();
	}
	
	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private  void initView(){
		// With this as root, inflate attaches the children and returns this view itself, which is
		// then handed to XUtil.inject.
		View view =LayoutInflater.from(getContext()).inflate(R.layout.home_avatar, this);
		XUtil.inject(this, view);
		
	}
	
	/**加载头像**/
	public void loadAvatar(List<String> nick){
		// Slots are filled in list order: eight names fill all six slots and drop the last two,
		// and slots past a shorter list keep their earlier names. A null list throws on size() and
		// is caught below.
		try {
			    if (nick.size() > 0) {
			    	mAvatOne.setUserNick(nick.get(0));
				}
			    if (nick.size() > 1) {
			    	mAvatTwo.setUserNick(nick.get(1));
				}
			    if (nick.size() > 2) {
			    	mAvatThree.setUserNick(nick.get(2));
				}
			    if (nick.size() > 3) {
			    	mAvatFour.setUserNick(nick.get(3));
				}
			    if (nick.size() > 4) {
			    	mAvatFive.setUserNick(nick.get(4));
				}
			    if (nick.size() > 5) {
			    	mAvatSix.setUserNick(nick.get(5));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
