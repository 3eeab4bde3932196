/*
 * Data object for one keyword suggestion item, held in the suggestion list of IPondSearchService.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class KeywordSuggestBean implements Serializable,IMTOPDataObject{
    public String suggest;
    public int bucketNum;
    public String rn;
    public List<String> label_list;
}
