/*
 * Builds the avatar image URL for a user id, optionally asking for a square size.
 */
package com.taobao.fleamarket.util;

public class AvatarUtil {
    private static String RELEASE_URL_HEAD="http://cdn.example/avatar/getAvatar.do?";
    
    public static String getAvatarByUserId(Long userId,final Integer size) {
        if(userId==null){
            throw  new NullPointerException("userId参数不能为null");
        }
        
        String url = RELEASE_URL_HEAD+"userId="+userId;
        // For size 80 the query gains width=80, height=80 and type=sns; a null size leaves userId
        // as the only parameter.
        if(size!=null){
            url+="&width="+size+"&height="+size+"&type=sns";
        }
        return url;
    }
}
