/*
 * Other-user sticker message. initView injects the image view from the gif layout, and initData
 * binds an animated image chosen from the bean's content. The bind is skipped when the content
 * matches the last one shown.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceModel;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ChatView4Gif extends BaseYouChatView {
    public ChatView4Gif(Context context) {
        super(context);
    }

    public ChatView4Gif(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4Gif(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @XView(R.id.pond_chat_gif_content)
    private FishNetworkImageView fishNetworkImageView;

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_gif_view, null);
        XUtil.inject(this,view);
        return view;
    }

    /**
     * Holds the content last bound; the same content arriving again does not rebind the image.
     */
    private String lastUrl;

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        if (pondsChatBean != null && pondsChatBean.content != null&&(lastUrl==null||!StringUtil.isEqual(lastUrl,pondsChatBean.content))) {
            // The content is recorded before the lookup, so a face code that finds nothing is not
            // looked up again until different content comes in between.
            lastUrl=pondsChatBean.content;
            if(pondsChatBean.content.indexOf(":")==0){
                FaceItem faceItem = FaceModel.getInstance().getExpItemByCode(pondsChatBean.content);
                if(faceItem!= null && faceItem.face != null) {
                    String url = "res:///" + faceItem.face.rid;
                    FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
                }
            }else{
                // Any other content is mapped to a path by FaceModel before binding.
                String url= FaceModel.getInstance().getFacePathByUrl(pondsChatBean.content);
                FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
            }
        }
    }
}
