package com.taobao.accs.antibrush;

import java.io.Serializable;

/** A check-code challenge from the push channel: the image to show and where to send the answer. */
public class CheckCodeDO implements Serializable {

    public String imageUrl;
    public String checkPath;
}
