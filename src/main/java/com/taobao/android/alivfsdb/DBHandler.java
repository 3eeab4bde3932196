/*
 * Wraps one CipherDB connection. open() builds it with or without a password and initializes it,
 * then either returns a ready handler or reports the failure through DBStats and throws
 * AliDBException. A caller then runs a DBTask through executeTask, which picks the query or update
 * path from task.isQuery and turns the CipherDB result into a DBResult. failedResult and
 * applyResult hand the task's own error and post-processing back to the task. The cipherDB field
 * is also set by the upgrade callback during open.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.android.cipherdb.CipherDBError;
import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherDBUpdateResult;
import com.taobao.android.cipherdb.ICipherDBUpgradeCallback;

import java.util.HashMap;

public class DBHandler {

    public interface IDBHandlerUpgradeCallback {
        void onUpgrade(DBHandler handler, int oldVersion, int newVersion);
    }

    CipherDB cipherDB;



    private DBHandler(){

    }

    public static DBHandler open(final IDBHandlerUpgradeCallback callback, String workPath, int version, String password) throws AliDBException {
        final DBHandler dbHandler = new DBHandler();
        CipherDB cipherDB = null;
        // A null password uses the CipherDB constructor without a password argument; any other
        // value uses the password constructor.
        if(null == password){
            cipherDB = new CipherDB(workPath, version);
        }else{
            cipherDB = new CipherDB(workPath, version, password);
        }
        // The handler passed to onUpgrade has cipherDB set from the upgrade callback; otherwise
        // it is assigned only after initialize succeeds.
        CipherDBError error = cipherDB.initialize(131078, new ICipherDBUpgradeCallback() {
            @Override
            public void onUpgrade(CipherDB cipherDB, int oldVersion, int newVersion) {
                dbHandler.cipherDB = cipherDB;
                callback.onUpgrade(dbHandler, oldVersion, newVersion);
            }
        });
        if (error != null && error.code != 0) {
            // Only code -8 gets its message replaced. Any non-zero code is reported under "Init"
            // and thrown, while a null error or code 0 counts as success.
            if(-8 == error.code){
                error.message = "The AliVfsDB new version is lower than the old version";
            }
            DBStats.report("Init", new DBError(error.code, error.message), null);
            throw new AliDBException(error.code, error.message);
        }
        dbHandler.cipherDB = cipherDB;
        return dbHandler;
    }

    public boolean isValid() {
        // Any non-null error from getError makes the handler invalid, whatever its code, unlike
        // open, which accepts code 0.
        if (cipherDB != null) {
            CipherDBError err = cipherDB.getError();
            if (null != err) {
                return false;
            }
        }
        return true;
    }

    public DBResult failedResult(DBTask task) {
        DBError error = task.getError();
        return new DBResult(error);
    }

    public DBResult executeTask(DBTask task) {
        DBResult sqlResult;
        DBStats.startTiming();
        double startTime = DBStats.now();
        // Stats are reported only for successful statements. The cost is the difference between
        // two DBStats.now() readings taken around the chosen path.
        if (task.isQuery) {
            sqlResult = querySql(task);
        } else {
            sqlResult = updateSql(task);
        }

        if (null == sqlResult.error) {
            double endTime = DBStats.now();
            double cost = endTime - startTime;
            HashMap<String, Double> doubleStat = new HashMap<>();
            doubleStat.put("SQLCost", cost);
            HashMap<String, String> dimensions = new HashMap<>();
            if (!task.isQuery) {
                dimensions.put("Operation", "Update");
            } else {
                dimensions.put("Operation", "Query");
            }
            DBStats.report("CipherDBStat", dimensions, doubleStat);
        }

        return sqlResult;
    }

    public DBResult applyResult(DBTask task, DBResult sqlResult) {
        return task.process(sqlResult);
    }

    private DBResult querySql(DBTask task) {
        CipherDBQueryResult queryResult;
        if (null == task.args) {
            queryResult = cipherDB.query(task.sql);
        } else {
            queryResult = cipherDB.query(task.sql, task.args);
        }
        // A null result maps to code -1 "General error". An error object with code 0 counts as
        // success, and its result set is wrapped.
        if (queryResult == null) {
            return new DBResult(new DBError(-1, "General error"));
        } else if (null != queryResult.error && 0 != queryResult.error.code) {
            return new DBResult(new DBError(queryResult.error.code, queryResult.error.message));
        }
        return new DBResult(null, new DBResultSet(queryResult.resultSet));
    }

    private DBResult updateSql(DBTask task) {
        CipherDBUpdateResult updateResult;
        if (null == task.args) {
            updateResult = cipherDB.update(task.sql);
        } else {
            updateResult = cipherDB.update(task.sql, task.args);
        }
        // Errors map the same way as in querySql, but success carries no result set.
        if (updateResult == null) {
            return new DBResult(new DBError(-1, "General error"));
        } else if (null != updateResult.error && 0 != updateResult.error.code) {
            return new DBResult(new DBError(updateResult.error.code, updateResult.error.message));
        }
        return new DBResult(null);
    }
}
