package com.taobao.fleamarket.util;

import android.content.Context;

import com.taobao.fleamarket.bean.Division;

import java.util.ArrayList;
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

    /** The division of a city code (its location id), or null. */
    public Division getDivision(String locationId) {
        return divisions.queryLocationId(locationId);
    }

    /** The divisions under a city code: the one that it names, or none. */
    public List<Division> getDivisionsByCity(String locationId) {
        List<Division> list = new ArrayList<Division>();
        Division division = getDivision(locationId);
        if (division != null) {
            list.add(division);
        }
        return list;
    }
}
