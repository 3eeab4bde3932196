/*
 * Gemini is a process-wide entry point for A/B test variables and feature switches. build copies a
 * GeminiBuilder's settings into the shared instance, and start then loads persisted data once for
 * each enabled type. Callers must call build with a non-null builder before start, because until
 * then hasInitial is false and start does nothing. startFetchRemote compares the stored version
 * with the caller's version and asks the GeminiRemoteService for new data, but no more often than
 * the configured interval allows for each type. saveVariables2Local passes downloaded data to
 * GeminiServiceImpl and then writes a summary of ids and values into the TBS session properties.
 */
package com.taobao.android.gemini;

import android.app.Application;

import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * Class Gemini
 * AB测试服务
 */
public class Gemini {

    /**
     * Key under which the joined id-value summary is stored in the TBS session properties.
     */
    public static final String GEMINI_SESSION_KEY = "tbacgemini_abtest";

    /**
     * Created lazily by getInstance; build and Variable.define both use this shared object.
     */
    private static Gemini gemini;

    /**
     * Created together with the instance, so variables registered through Variable.define before
     * build are kept in its pools.
     */
    private GeminiService geminiService = new GeminiServiceImpl();

    /**
     * Set after the first start attempt even when loading threw, so local data is read at most
     * once.
     */
    private boolean hasStartedFromLocal = false;

    private boolean hasInitial = false;

    private boolean useABTest;

    private boolean useSwitch;

    private Application application;

    private GeminiRemoteService geminiRemoteService;

    /**
     * Time in milliseconds of the last remote fetch for each type. It starts at zero, so the first
     * interval check passes for any realistic interval.
     */
    private long lastVariableUpdateTime;

    private long lastSwitchUpdateTime;

    /**
     * Minimum gap in milliseconds between remote fetches of one type, copied from the builder.
     */
    private long updateFromServerTimeInterval;


    public static Gemini getInstance(){
        if (null == gemini) {
            gemini = new Gemini();
        }
        return gemini;
    }

    /**
     * A null builder returns the instance unchanged and leaves it uninitialised. Calling build
     * again overwrites the earlier settings.
     */
    public static Gemini build(GeminiBuilder geminiBuilder) {

        Gemini gemini = getInstance();
        if (null != geminiBuilder) {
            gemini.hasInitial = true;
            gemini.useABTest = geminiBuilder.isUseABTest();
            gemini.useSwitch = geminiBuilder.isUseSwitch();
            gemini.geminiRemoteService = geminiBuilder.getGeminiRemoteService();
            gemini.application = geminiBuilder.getApplication();
            gemini.updateFromServerTimeInterval = geminiBuilder.getUpdateFromServerTimeInterval();
        }
        return gemini;
    }

    public void start() {
        synchronized (this) {
            if (!hasStartedFromLocal && hasInitial) {
                try {
                    if (useABTest) {
                        geminiService.loadFromLocal(application, GeminiType.Variable);
                    }
                    if (useSwitch) {
                        geminiService.loadFromLocal(application, GeminiType.Switch);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    hasStartedFromLocal = true;
                    hasInitial = true;
                }
            }
        }
    }

    public void startFetchRemote(String currentVersion, GeminiType type) {
        methodWithTimeAndVersionControl(currentVersion, type, false);
    }

    /**
     * Remote data is only considered when the stored version differs from currentVersion. In that
     * case, forceClear saves an empty string as the data and persists it instead of fetching.
     * Otherwise a fetch happens only if the interval has passed. A type other than Variable or
     * Switch returns without doing anything.
     */
    public void methodWithTimeAndVersionControl(String currentVersion, GeminiType type, boolean forceClear) {
        try {
            long currentUpdateTime = 0;
            if (GeminiType.Variable == type) {
                currentUpdateTime = lastVariableUpdateTime;
            } else if (GeminiType.Switch == type) {
                currentUpdateTime = lastSwitchUpdateTime;
            } else {
                return;
            }
            if (!StringUtils.isEquals(geminiService.getCurrentVersion(type), currentVersion)) {
                if (forceClear) {
                    saveVariables2Local("", currentVersion, type, true, application);
                } else if (allow2Update(currentUpdateTime)) {
                    startForceFetchRemote(currentVersion, type);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Example: with an interval of 600000 and a last fetch at 1000000, a check at 1600000 gives a
     * difference of exactly 600000 and returns false. A check at 1600001 returns true.
     */
    protected synchronized boolean allow2Update(long updateTime) {
        long currentTime = System.currentTimeMillis();
        return (currentTime - updateTime) > updateFromServerTimeInterval;
    }

    /**
     * No interval check is made here. The timestamp is recorded only if fetchRemoteService returns
     * normally, so a throw leaves the old time in place and the next check can retry.
     */
    public void startForceFetchRemote(String currentVersion, GeminiType type) {
        try {
            geminiRemoteService.fetchRemoteService(type, currentVersion);
            if (GeminiType.Variable == type) {
                lastVariableUpdateTime = System.currentTimeMillis();
            } else if (GeminiType.Switch == type) {
                lastSwitchUpdateTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the variable summary from the Variable pool and pushes it to TBS. An empty summary is
     * not sent.
     */
    public void getGeminiPreference() {
        try {
            String geminiPreferenceLog = geminiService.getVariablePreferenceLog(GeminiType.Variable);
            if (!StringUtils.isEmpty(geminiPreferenceLog)) {
                Properties properties = new Properties();
                properties.setProperty(GEMINI_SESSION_KEY, geminiPreferenceLog);
                TBS.updateSessionProperties(properties);
            }
        } catch (Throwable s) {
            s.printStackTrace();
        }
    }

    public void registerVariable(Variable variable, GeminiType type) {
        try {
            geminiService.addVariable(variable, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The application argument is used instead of the field. The TBS summary is refreshed
     * afterwards so that it reflects the new values.
     */
    public void saveVariables2Local(String variables, String version, GeminiType type, boolean updateLocal, Application application) {
        try {
            geminiService.saveVariables2Local(variables, version, type, updateLocal, application);
            getGeminiPreference();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public interface GeminiRemoteService {

        void fetchRemoteService(GeminiType type, String currentVersion);

    }

}
