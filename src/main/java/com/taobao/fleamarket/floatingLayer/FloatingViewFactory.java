/*
 * Maps each layer type to a new ViewInflater that builds that layer's content.
 */
package com.taobao.fleamarket.floatingLayer;

/**
 * 图层里可以添加的所有View统一管理
 */
public class FloatingViewFactory {

    /**
     * The activity's start methods serialize these values into the intent extras under the key
     * type.
     */
    public static enum LAYER_TYPE{
        PUBLISH_TIP,
        PUBLISH_SUCCESS,
        JOIN_POND_SUCCESS,
        SIGNIN_POND_TIP,
        COMMON_TIPS,
        CREATE_POND_SUCCESS
    }

    /**
     * A new instance is returned on each call, and each of the six types has its own case. type
     * must not be null, since a switch on a null enum throws NullPointerException.
     */
    public static ViewInflater getInflaterInstance(LAYER_TYPE type){
        ViewInflater inflater = null;
        switch (type){
            case PUBLISH_TIP:
                inflater = new PublishTipView();
                break;
            case PUBLISH_SUCCESS:
                inflater =  new PublishSuccessView();
                break;
            case JOIN_POND_SUCCESS:
                inflater =  new JoinPondSuccessView();
                break;
            case SIGNIN_POND_TIP:
                inflater = new SigninPondView();
                break;
            case CREATE_POND_SUCCESS:
                inflater = new CreatePondSuccessView();
                break;
            case COMMON_TIPS :
                inflater = new CommTipsView();
                break;
            default:
                break;
        }
        return inflater;
    }
}
