/*
 * Runs one DBTask on a DBHandler as a Runnable. Whatever happens, it then reports stats and
 * delivers the result to the task's callback through a Runnable submitted to DBExecutor's
 * executor. The listener's onWorkDone signals that the connection is done with. For failed tasks
 * and updates it fires inside run, but for a successful query it fires only when the returned
 * result set is closed. Tasks flagged isExt also pass their result through applyResult and report
 * under SQLExt names.
 */
package com.taobao.android.alivfsdb;

import java.util.HashMap;

public class DbWorker implements Runnable {
    public interface IWorkListener {
        void onWorkDone(DBTask task, DBHandler dbHandler);
    }

    private DBTask task;
    private DBHandler connection;
    private IWorkListener listener;

    public DbWorker(DBTask task, DBHandler connection, IWorkListener listener) {
        this.task = task;
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void run() {
        DBResult result = null;
        try {
            // A task that already carries an error is not executed; that error becomes the result
            // and goes straight to the finally block.
            result = connection.failedResult(task);
            if (result.error == null) {
                result = connection.executeTask(task);
                // endTime is set only after execution. reportResult reads it only for successful
                // results, and every such result passed this line.
                task.endTime = DBStats.now();

                if (result.error == null && task.isQuery) {
                    // for queries the worker is released once the result set is closed
                    result.resultSet.addCloseListener(new IResultSetCloseListener() {
                        @Override
                        public void onResultSetClose() {
                            if (listener != null) {
                                listener.onWorkDone(task, connection);
                            }
                        }
                    });

                    if(task.isExt()){
                        result = connection.applyResult(task, result);
                    }
                    // Returning here still runs the finally block. Its first condition is false
                    // for a successful query, so onWorkDone is left to the close listener.
                    return;
                }
            }
        } catch (Exception e) {
            // The error code is taken from the exception object's hashCode and the message from
            // getMessage.
            result = new DBResult(new DBError(e.hashCode(), e.getMessage()));
        } finally {
            if (result.error != null || !task.isQuery) {
                if (listener != null) {
                    listener.onWorkDone(task, connection);
                }

                if(task.isExt()){
                    result = connection.applyResult(task, result);
                }
            }
            // Ext callbacks receive the result cast to DBErrorResult, so an ext result with an
            // error is rebuilt as one around the same error.
            if(task.isExt() && result.error != null){
                result = new DBErrorResult(result.error);
            }
            reportResult(task, result);
            // The anonymous Runnable can capture only effectively final variables, and result is
            // reassigned above, so it is copied first.
            final DBResult finalResult = result;
            DBExecutor.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // An ext task with an extCallback gets only that callback; task.callback is
                    // used otherwise.
                    if (task.isExt() && task.extCallback != null) {
                        task.extCallback.onExecDone((DBErrorResult) finalResult);
                    } else if (task.callback != null) {
                        task.callback.onExecDone(finalResult);
                    }
                }
            });
        }
    }

    private void reportResult(DBTask task, DBResult result) {
        // Non-ext tasks report under SQLUpdate, SQLQuery and SQLOperation with Type "SQL". Ext
        // tasks use the SQLExt names, pass task.type along and use it as the Type dimension.
        // Successful results of both kinds also report SQLCost = endTime - startTime under
        // AliVfsDBStat.
        if (task.isExt() == false) {
            if (result.error != null) {
                if (false == task.isQuery) {
                    DBStats.report("SQLUpdate", result.error, null);
                } else {
                    DBStats.report("SQLQuery", result.error, null);
                }
                DBStats.report("SQLOperation", result.error, null);
            } else {
                double cost = task.endTime - task.startTime;
                HashMap<String, Double> doubleStat = new HashMap<>();
                doubleStat.put("SQLCost", cost);
                HashMap<String, String> dimensions = new HashMap<>();
                dimensions.put("Type", "SQL");
                if (false == task.isQuery) {
                    dimensions.put("Operation", "Update");
                    DBStats.report("AliVfsDBStat", dimensions, doubleStat);

                    DBStats.report("SQLUpdate", null);
                } else {
                    dimensions.put("Operation", "Query");
                    DBStats.report("AliVfsDBStat", dimensions, doubleStat);

                    DBStats.report("SQLQuery", null);
                }
                DBStats.report("SQLOperation", null);
            }
        } else {
            if (result.error != null) {
                if (false == task.isQuery) {
                    DBStats.report("SQLExtUpdate", result.error, task.type);
                } else {
                    DBStats.report("SQLExtQuery", result.error, task.type);
                }
                DBStats.report("SQLExtOperation", result.error, task.type);
            } else {
                double cost = task.endTime - task.startTime;
                HashMap<String, Double> doubleStat = new HashMap<>();
                doubleStat.put("SQLCost", cost);
                HashMap<String, String> dimensions = new HashMap<>();
                dimensions.put("Type", task.type);
                if (false == task.isQuery) {
                    dimensions.put("Operation", "Update");
                    DBStats.report("AliVfsDBStat", dimensions, doubleStat);
                    DBStats.report("SQLExtUpdate", null);
                } else {
                    dimensions.put("Operation", "Query");
                    DBStats.report("AliVfsDBStat", dimensions, doubleStat);
                    DBStats.report("SQLExtQuery", null);
                }
                DBStats.report("SQLExtOperation", null);
            }
        }
    }
}
