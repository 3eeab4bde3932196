package com.taobao.fleamarket.util;

import android.content.Context;

import com.taobao.fleamarket.bean.Division;

import java.util.List;

/**
 * China's divisions (provinces, cities, districts) by the division above them ("1" for the
 * provinces); see ChinaDivisionUtil.
 */
public class DivisionDataManager {

    private static DivisionDataManager instance;

    private final ChinaDivisionUtil divisions;

    private DivisionDataManager(Context context) {
        divisions = ChinaDivisionUtil.builder(context);
    }

    public static synchronized DivisionDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DivisionDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<Division> getDivisions(String fatherId) {
        return divisions.query(fatherId);
    }
}
