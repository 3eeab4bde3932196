/*
 * Current-user sticker message inside BaseMineChatView's frame. initView injects the image view
 * from the shared gif layout, and initData binds an animated image for the bean's content. The
 * bind is skipped when the content is unchanged.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceModel;
import com.taobao.fleamarket.chatwindow.bean.IdleFishFace;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ChatView4MineGif extends BaseMineChatView {
    public ChatView4MineGif(Context context) {
        super(context);
    }

    public ChatView4MineGif(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4MineGif(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * XUtil.inject fills this field in initView, during the superclass constructor.
     */
    @XView(R.id.pond_chat_gif_content)
    private FishNetworkImageView fishNetworkImageView;

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_gif_view, null);
        XUtil.inject(this,view);
        return view;
    }

    /**
     * Holds the content last bound; a repeat of it skips both the lookup and the bind.
     */
    private String lastUrl;

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        // A null bean or null content leaves the image as it was.
        if (pondsChatBean != null && pondsChatBean.content != null&&(lastUrl==null||!StringUtil.isEqual(lastUrl,pondsChatBean.content))) {
            // The content is stored before the lookup, so a code that names no constant is not
            // tried again until different content is bound.
            lastUrl=pondsChatBean.content;
            if(pondsChatBean.content.indexOf(":")==0){
                // The face code becomes an enum name with every ":" removed; for example,
                // ":smile:" gives "FACE_smile". This side looks the face up in IdleFishFace
                // directly, not through FaceModel.
                // A code that names no constant shows nothing.
                try {
                    IdleFishFace idleFishFace = IdleFishFace.valueOf("FACE_" + pondsChatBean.content.replace(":", ""));
                    String url = "res:///" + idleFishFace.rid;
                    FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
                } catch (IllegalArgumentException e) {
                }
            }else{
                // Other content is mapped to a path by FaceModel.getFacePathByUrl, the same way
                // the other-user view does it.
                String url= FaceModel.getInstance().getFacePathByUrl(pondsChatBean.content);
                FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
            }
        }
    }
}
