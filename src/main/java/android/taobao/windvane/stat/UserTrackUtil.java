package android.taobao.windvane.stat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * User tracking system의 API 사용을 감싼다.
 * 
 * UserTrack 시스템을 사용하기 위해 아래와 같은 두가지 방법을 제시한다.
 *     1. commitEvent: 에러를 바로 user track system에 보고한다.
 *     2. accumulate: 에러를 SharedPreference에 캐쉬하고, 날짜가 바뀐 뒤 다음 accumulate 호출 때 commitAll로 모두 보고한다.
 *        에러정보는 errorcode, description, error occurs count, 에러 url 등을 포함한다.
 */
public class UserTrackUtil {
    /**
     * 사용 가능한 eventID.
     */
    private static final int USERTRACK_EVENTID = 50006;
    /**
     * Two preference files: this one holds one record per error code, the other only the date of
     * the last flush.
     */
    private static final String SPNAME_CONTENT = "WVUserTrack";
    private static final String SPNAME_TIME = "WVTrackTime";
    /**
     * Record layout is count:::description:::url, e.g. "3:::page not found:::/a/b"; count is
     * always the first field.
     */
    private static final String VALUE_SEP = ":::";
    /**
     * Day-level date string; a stored value different from today's marks the day change that
     * triggers commitAll.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private static final String USER_TRACK_OPEN_TAG = "_wv_user_track_open=1";

    /**
     * 리플렉션으로 얻은 TBS$Ext.commitEvent 메소드.
     */
    private static Method usertrackCommit = null;

    /**
     * 이러한 클래스의 리플렉션 메소드를 초기화 한다. 
     */
    public static void init() {
        // If either lookup fails, usertrackCommit stays null and every reporting method below does
        // nothing.
        try {
            Class<?> TBSClass = Class.forName("com.taobao.statistic.TBS$Ext");
            // Parameter order is url, event id, then three Object slots; commitEvent fills them
            // with count, error and description.
            usertrackCommit = TBSClass.getDeclaredMethod("commitEvent", String.class, int.class, Object.class, Object.class, Object.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * count 아규먼트가 없는 빠른 통계 방법
     * @param url  Error url,(it will influence the statistic results)
     * @param error   Error name
     * @param description  Error description
     */
    public static void commitEvent(String url, String error, String description) {
        commitEvent(url, error, description, 1);
    }

    /**
     * user track system에 에러 발생을 통계를 수행한다.
     * 
     * @param url  Error url,(it will influence the statistic results)
     * @param error   Error name
     * @param description  Error description
     * @param count  Statistic counts
     */
    public static void commitEvent(String url, String error, String description, int count) {
        if (usertrackCommit != null) {
            try {
                // Static method, so the invoke target is null; count is boxed into an Object slot.
                usertrackCommit.invoke(null, url, USERTRACK_EVENTID, count, error, description);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * user track system을 사용하여 에러 통계 찾기
     * 에러 발생 빈도와 에러 발생 컨텐츠 통계는 여기서 됨.
     * 기록은 저장되었다가 날짜가 바뀐 뒤 업로드됨.
     * 에러업로드 신속한경우 최대한 commitEvent를 사용
     * @param app        Application object
     * @param url        Error URL
     * @param error      Error code, e.g. "code_404"
     * @param description Error description, e.g. "page not found"
     */
    public static void accumulate(Application app, String url, String error, String description) {
        if (usertrackCommit != null) {
            // The error code is the preference key, so an empty one cannot be stored and the call
            // is ignored.
            if (!TextUtils.isEmpty(error)) {
                if (TextUtils.isEmpty(description)) {
                    description = "windvane error";
                }
                Date date = new Date(System.currentTimeMillis());
                String dateStr = formatter.format(date);
                SharedPreferences spTime = app.getSharedPreferences(SPNAME_TIME, Context.MODE_PRIVATE);
                String spStr = null;
                try {
                    // A non-String value under "time" throws ClassCastException; spStr then stays
                    // null.
                    spStr = spTime.getString("time", null);
                } catch (ClassCastException cce) {
                    TaoLog.e("UserTrackUtil","spTime ClassCastException: " + cce.getMessage());
                }
                //if time not the same, commit all accumulated records here
                if (!dateStr.equals(spStr)) {
                    if (spStr != null) {
                        commitAll(app);
                    }
                    SharedPreferences.Editor editor = spTime.edit();
                    editor.putString("time", dateStr);
                    editor.commit();
                }
                SharedPreferences sp = app.getSharedPreferences(SPNAME_CONTENT, Context.MODE_PRIVATE);
                String info = null;
                try {
                    info = sp.getString(error, null);
                } catch (ClassCastException cce) {
                    TaoLog.e("UserTrackUtil","info ClassCastException: " + cce.getMessage());
                }
                int count = 1;
                // A stored "2:::..." gives count 3; a record without the separator restarts at 1.
                if (info != null && info.contains(VALUE_SEP)) {
                    String countStr = info.substring(0, info.indexOf(VALUE_SEP));
                    try {
                        count = count + Integer.parseInt(countStr);
                    } catch (NumberFormatException nfe) {
                        TaoLog.e("UserTrackUtil","NumberFormatException: count=" + countStr);
                        // An unparsable count drops this event and leaves the stored record
                        // unchanged.
                        return;
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                // Description and url replace the earlier ones, so only the latest url per error
                // code is kept; a null url is stored as the text "null".
                editor.putString(error, (count + VALUE_SEP + description + VALUE_SEP + url));
                editor.commit();
            }
        }
    }

    /**
     * 저장된 모든 에러 기록을 commitEvent로 보고하고 기록을 지운다.
     * 
     * @param app Application object
     */
    private static void commitAll(Application app) {
        if (usertrackCommit != null) {
            SharedPreferences sp = app.getSharedPreferences(SPNAME_CONTENT, Context.MODE_PRIVATE);
            Map<String, String> infos = null;
            try {
                //①sp.getAll()是唯一的一个从sp文件中同时取出所有key-value值得方法，若不用getAll()，则必须使用的sp.getString()等方法
                //②ClassCastException是在使用强制类型转化的时候，传入了错误的类型，例如将int转到Map                
                infos = (Map<String, String>) sp.getAll();
            } catch (ClassCastException cce) {
                TaoLog.e("UserTrackUtil","commitAll, ClassCastException: " + cce.getMessage());
            } catch (NullPointerException npe) {
                TaoLog.e("UserTrackUtil","commitAll, NullPointerException: " + npe.getMessage());
            }
            if (infos != null) {
                Set<Map.Entry<String, String>> entrySet = infos.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String val = entry.getValue();
                    if (val != null) {
                        // Fields are count, description and url. split drops trailing empty
                        // strings, so a record with an empty url has two fields and is skipped.
                        String[] values = val.split(VALUE_SEP);
                        if (values != null && values.length >= 3) {
                            try {
                                int count = Integer.parseInt(values[0]);
                                commitEvent(values[2], entry.getKey(), values[1], count);
                            } catch (NumberFormatException nfe) {
                                TaoLog.e("UserTrackUtil","commitAll, NumberFormatException: count=" + values[0]);
                            }
                        }
                    }
                }
                // The whole file is cleared, including records skipped or failed above.
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
            }
        }
    }

}
