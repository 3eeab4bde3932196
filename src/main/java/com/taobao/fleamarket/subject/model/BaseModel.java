package com.taobao.fleamarket.subject.model;

import java.io.Serializable;

/**
 * A row of the subject list. vType picks the row layout and view model (see ImViewType); T is the
 * response that the row comes in.
 */
public class BaseModel<T> implements Serializable {
    public int vType;
}
