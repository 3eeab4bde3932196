package com.taobao.fleamarket.floatingLayer.DataManager;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The title and description of a tips layer.
 */
public class FloatData implements IMTOPDataObject, Serializable {
    public String title;
    public String desc;
}
