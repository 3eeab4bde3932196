/*
 * Looks up Chinese administrative divisions in the bundled "chinaDivision" SQLite database, opened
 * through AssetSQLiteManager. A lazily created singleton keeps an application context; every query
 * opens a new database handle, maps rows of the locations table into Division objects, and closes
 * both cursor and database in finally. Rows point at their parent through father_id, so a
 * location's children are listed by passing its id, and name-based lookups build a parameterized
 * WHERE clause from whichever of id, province, city and district are given. Methods return null
 * when the database cannot be opened.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.fleamarket.bean.Division;

import java.util.ArrayList;
import java.util.List;

/**中国行政区划查询
 * location_id 数据库中的唯一标志
 *district,   区
 *city,       市
 *province    省
 */
public class ChinaDivisionUtil {

  /**
   * Holds the application context, not the caller's, so the singleton does not keep an Activity
   * alive.
   */
  private Context mContext;
  public static final String CHINA_DIVISION = "chinaDivision";
  private static ChinaDivisionUtil chinaDivisionUtil;

  /**
   * Only the first call creates the instance; context arguments on later calls are ignored. A null
   * or contextless argument falls back to the application object.
   */
  public static ChinaDivisionUtil builder(Context mContext){
    if(chinaDivisionUtil ==null){
      chinaDivisionUtil  = new ChinaDivisionUtil();
      if(mContext!=null){
        chinaDivisionUtil.mContext = mContext.getApplicationContext();
      }
      if(chinaDivisionUtil.mContext==null){
        chinaDivisionUtil.mContext = ApplicationUtil.getTaoBaoApplication() ;
      }
    }
    return chinaDivisionUtil;
  }

  /**
   * Returns null rather than throwing if the asset copy or open fails.
   */
  private SQLiteDatabase getSQLiteDatabase(){

    if(mContext==null){
      mContext = ApplicationUtil.getTaoBaoApplication() ;
    }
    SQLiteDatabase sqLiteDatabase =null;
    try {
      sqLiteDatabase=  AssetSQLiteManager.getInstance(mContext, CHINA_DIVISION);
    } catch (Throwable throwable) {
    }
    return sqLiteDatabase;
  }

  /**
   * Returns the direct children of fatherId ordered by location_id; an empty list if none match or
   * the query throws, possibly partial if it fails midway.
   */
  public List<Division> query(String fatherId) {
    List<Division> divisionList = new ArrayList<Division>() ;
    SQLiteDatabase sqLiteDatabase = getSQLiteDatabase() ;
    if(sqLiteDatabase==null){
      return null;
    }
    Cursor cursor = null ;
    try{
      String selection = "father_id=?";
      cursor = sqLiteDatabase.query("locations", new String[]{"location_id", "district", "city", "province"},
              selection, new String[]{fatherId}, null, null, "location_id");
      while (cursor.moveToNext()){
        Division division = new Division() ;
        division.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        division.district = cursor.getString(cursor.getColumnIndex("district"));
        division.city = cursor.getString(cursor.getColumnIndex("city"));
        division.province = cursor.getString(cursor.getColumnIndex("province"));
        divisionList.add(division) ;
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      if(cursor!=null){
        cursor.close();
      }
      // The handle is closed after every query, so each call pays for reopening the database file.
      if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
        sqLiteDatabase.close();
      }
    }
    return divisionList ;
  }

  /**
   * Selects the rows whose parent is a child of location_id 1, i.e. two levels below it, and adds
   * the city column of the matching locations_en row as city_spell.
   */
  public List<Division> queryAllCities(){
    List<Division> divisionList = new ArrayList<Division>() ;
    SQLiteDatabase sqLiteDatabase = getSQLiteDatabase() ;
    if(sqLiteDatabase==null){
      return null;
    }
    Cursor cursor = null ;
    try{
      // The inner join drops any row without a locations_en entry.
      String sql = "select a.*,  b.city as city_spell from (SELECT * FROM locations WHERE father_id IN (select location_id from locations where father_id = 1) ) a join (select * from locations_en) b on a.location_id = b.location_id;";
      cursor = sqLiteDatabase.rawQuery(sql, null);
      while (cursor.moveToNext()){
        Division division = new Division() ;
        division.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        division.district = cursor.getString(cursor.getColumnIndex("district"));
        division.city = cursor.getString(cursor.getColumnIndex("city"));
        division.province = cursor.getString(cursor.getColumnIndex("province"));
        division.citySpell = cursor.getString(cursor.getColumnIndex("city_spell"));
        divisionList.add(division) ;
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      if(cursor!=null){
        cursor.close();
      }
      if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
        sqLiteDatabase.close();
      }
    }
    return divisionList ;
  }

  public Division queryLocationId(String locationId){
    SQLiteDatabase sqLiteDatabase = getSQLiteDatabase() ;
    if(sqLiteDatabase==null){
      return null;
    }
    Cursor cursor = null ;
    try{
      String selection ="location_id=? ";
      cursor = sqLiteDatabase.query("locations", new String[]{"location_id", "district", "city", "province"},
              selection, new String[]{locationId}, null, null, null);
      // Only the first matching row is used; no match falls through to the final null.
      if(cursor.moveToNext()){
        Division division = new Division() ;
        division.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        division.district = cursor.getString(cursor.getColumnIndex("district"));
        division.city = cursor.getString(cursor.getColumnIndex("city"));
        division.province = cursor.getString(cursor.getColumnIndex("province"));
        return division ;
      }
    }catch (Exception e){
      e.printStackTrace();
      return null ;
    }finally {
      if(cursor!=null){
        cursor.close();
      }
      if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
        sqLiteDatabase.close();
      }
    }
    return null ;
  }

  public Division query(String province, String city, String district){
    // Returns only the first match, with no location id in the condition.
    return queryLocationId(null,province, city, district) ;
  }

  /**
   * Returns every match for the given criteria, an empty list when nothing matches, and null when
   * no criterion is given, the database is unavailable or the query throws.
   */
  public List<Division> query(String locationId,String province,String city,String district){
    SQLiteDatabase sqLiteDatabase = getSQLiteDatabase() ;
    if(sqLiteDatabase==null){
      return null;
    }
    Cursor cursor = null ;
    try{
      int count = 0 ;
      String selection = "";
      // An empty locationId is ignored, but an empty province, city or district string still
      // becomes a condition because those are only null-checked.
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        count++ ;
        selection = "location_id=? or (";
      }
      if(province!=null){
        count++ ;
        selection += " and province=?";
      }
      if(city!=null){
        count++ ;
        selection += " and city=?";
      }
      if(district!=null){
        count++ ;
        selection += " and district=?";
      }
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        // With only an id the clause collapses to "location_id=?"; otherwise the name conditions
        // are grouped in parentheses as an alternative match.
        selection = count==1 ? "location_id=?" : selection+")";
      }
      if(count==0){
        return null ;
      }
      // The three checks below must mirror the ones above so the arguments line up with the
      // placeholders in order.
      String[] selectionArgs = new String[count] ;
      int index = 0 ;
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        selectionArgs[index++] = locationId;
      }
      if(province!=null){
        // replace removes every occurrence, not just a suffix: "浙江省" becomes "浙江"; city and
        // district likewise drop each "市", e.g. "杭州市" becomes "杭州".
        selectionArgs[index++] = province.replace("省","");
      }
      if(city!=null){
        selectionArgs[index++] = city.replace("市","");
      }
      if(district!=null){
        selectionArgs[index++] = district.replace("市","") ;
      }
      // Strips the leading " and" of the first name condition. Trace: id "x" plus province gives
      // "location_id=? or ( and province=?)", which becomes "location_id=? or ( province=?)";
      // province and city alone give " province=? and city=?".
      selection = selection.replaceFirst(" and", "");
      cursor = sqLiteDatabase.query("locations", new String[]{"location_id", "district", "city", "province"},
              selection, selectionArgs, null, null, null);
      List<Division> divisions = new ArrayList<Division>() ;
      while (cursor.moveToNext()){
        Division division = new Division() ;
        division.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        division.district = cursor.getString(cursor.getColumnIndex("district"));
        division.city = cursor.getString(cursor.getColumnIndex("city"));
        division.province = cursor.getString(cursor.getColumnIndex("province"));
        divisions.add(division) ;
      }
      return divisions ;
    }catch (Exception e){
      e.printStackTrace();
      return null ;
    }finally {
      if(cursor!=null){
        cursor.close();
      }
      if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
        sqLiteDatabase.close();
      }
    }
  }

  /**
   * Builds the same clause as the list version above but returns only the first matching row, or
   * null.
   */
  public Division queryLocationId(String locationId,String province,String city,String district){
    SQLiteDatabase sqLiteDatabase = getSQLiteDatabase() ;
    if(sqLiteDatabase==null){
      return null;
    }
    Cursor cursor = null ;
    try{
      int count = 0 ;
      String selection = "";
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        count++ ;
        selection = "location_id=? or (";
      }
      if(province!=null){
        count++ ;
        selection += " and province=?";
      }
      if(city!=null){
        count++ ;
        selection += " and city=?";
      }
      if(district!=null){
        count++ ;
        selection += " and district=?";
      }
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        selection = count==1 ? "location_id=?" : selection+")";
      }
      if(count==0){
        return null ;
      }
      String[] selectionArgs = new String[count] ;
      int index = 0 ;
      if(!StringUtil.isEmptyOrNullStr(locationId)){
        selectionArgs[index++] = locationId;
      }
      if(province!=null){
        selectionArgs[index++] = province.replace("省","");
      }
      if(city!=null){
        selectionArgs[index++] = city.replace("市","");
      }
      if(district!=null){
        selectionArgs[index++] = district.replace("市","") ;
      }
      selection = selection.replaceFirst(" and", "");
      cursor = sqLiteDatabase.query("locations", new String[]{"location_id", "district", "city", "province"},
              selection, selectionArgs, null, null, null);
      if(cursor.moveToNext()){
        Division division = new Division() ;
        division.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        division.district = cursor.getString(cursor.getColumnIndex("district"));
        division.city = cursor.getString(cursor.getColumnIndex("city"));
        division.province = cursor.getString(cursor.getColumnIndex("province"));
        return division ;
      }
    }catch (Exception e){
      e.printStackTrace();
      return null ;
    }finally {
      if(cursor!=null){
        cursor.close();
      }
      if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
        sqLiteDatabase.close();
      }
    }
    return null ;
  }
}
