package com.taobao.android.alivfsdb;

/**
 * One statement to run: its SQL and arguments, whether it is a query, the callback of its result,
 * and for an extension task (type set) the processor that rewrites its SQL and its result.
 */
public class DBTask {

    public interface Callback {
        void onExecDone(DBResult result);
    }

    public interface ExtCallback {
        void onExecDone(DBErrorResult result);
    }

    public final String sql;
    public final Object[] args;
    public final boolean isQuery;
    public String type;
    public ISQLExtProcessor processor;
    public Callback callback;
    public ExtCallback extCallback;
    public double startTime = DBStats.now();
    public double endTime;
    private DBError error;

    public DBTask(String sql, Object[] args, boolean isQuery) {
        this.sql = sql;
        this.args = args;
        this.isQuery = isQuery;
    }

    /** An extension task: the processor rewrites the SQL now and the result when it comes. */
    public DBTask(String type, ISQLExtProcessor processor, String sql, Object[] args, boolean isQuery) {
        this(processor.getSQL(sql), args, isQuery);
        this.type = type;
        this.processor = processor;
    }

    public boolean isExt() {
        return type != null;
    }

    /** An error found before the task ran (it then doesn't run). */
    public DBError getError() {
        return error;
    }

    public void setError(DBError error) {
        this.error = error;
    }

    public DBResult process(DBResult result) {
        if (processor != null && result.error == null) {
            result.extResult = processor.processResult(result);
        }
        return result;
    }
}
