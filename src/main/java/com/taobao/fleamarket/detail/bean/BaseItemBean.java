/*
 * Base for detail list cells, carrying only the cell's position in its list.
 */
package com.taobao.fleamarket.detail.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseItemBean implements IMTOPDataObject {
    public int position;//列表中的位置。
}
