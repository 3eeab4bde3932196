package com.taobao.fleamarket.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.taobao.fleamarket.push.PushMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Hand-written DAO for PushMessage rows in PUSH_MESSAGE, keyed by the Long date column.
 */
public class MessageDao extends AbstractDao<PushMessage, Long> {

	public static final String TABLENAME = "PUSH_MESSAGE";
	
	public MessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the indices used when reading. _date
        // is the primary key, so two messages with the same date collide on insert.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_MESSAGE' (" +
                "'_id' TEXT," + // 0: message_id
                "'_userId' TEXT," + // 1: userId
                "'_digest' TEXT," + // 2: digest
                "'_content' TEXT," + // 3: content
                "'_type' TEXT," + // 4: type
                "'_task' TEXT," + // 5: task
                "'_read' INTEGER," + // 6: read
                "'_date' LONG PRIMARY KEY);"); // 7: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

	@Override
	protected PushMessage readEntity(Cursor cursor, int offset) {
		// Here offset is the first column of the entity within the row. Each column is
		// null-checked so that SQL NULL becomes Java null.
		PushMessage entity = new PushMessage(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // digest
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // task
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // read
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // date
		);
		return entity;
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// Here offset is the first column of the entity within the row, and the key is at offset + 7 (_date).
		return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7); 
	}

	@Override
	protected void readEntity(Cursor cursor, PushMessage entity,
			int offset) {
		
		// As in readKey, offset is the first column of the entity and columns are read at offset + 0-7.
		entity.setMessage_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)); // message_id
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // userId
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // digest
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // content
        entity.setDigest(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // type
        entity.setTask(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // task
		entity.setRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6)); // read
		entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7)); // date
		
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, PushMessage object) {
		// Statement bindings are 1-based, so ordinal n binds at n+1, e.g. date ordinal 7 -> index
		// 8. Every getter must be non-null: bindString rejects null, and the Long/Integer values
		// are unboxed.
		stmt.clearBindings();
		stmt.bindString(1, object.getMessage_id());
		stmt.bindString(2, object.getUserId());
		// Content, type and digest go to columns 2-4 in the order that the PushMessage constructor
		// takes them, which is how both readEntity methods read them back.
		stmt.bindString(3, object.getContent());
		stmt.bindString(4, object.getType());
		stmt.bindString(5, object.getDigest());
		stmt.bindString(6, object.getTask());
		stmt.bindLong(7, object.getRead());
		stmt.bindLong(8, object.getDate());
	}

	@Override
	protected Long updateKeyAfterInsert(PushMessage object, long rowId) {
		// The key is the message date, not the SQLite rowId.
		return object.getDate();
	}

	@Override
	protected Long getKey(PushMessage object) {
		return object != null?object.getDate():null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	/**
	 * PushMessageManager uses these columnName values to build its queries.
	 */
	public static class Properties {
	    public final static Property Id = new Property(0, String.class, "message_id", false, "_id");
	    public final static Property USER_Id = new Property(1, String.class, "userId", false, "_userId");
	    public final static Property DIGEST = new Property(2, String.class, "digest", false, "_digest");
	    public final static Property CONTENT = new Property(3, String.class, "content", false, "_content");
	    public final static Property TYPE = new Property(4, String.class, "type", false, "_type");
	    public final static Property TASK = new Property(5, String.class, "task", false, "_task");
	    public final static Property READ = new Property(6, Integer.class, "read", false, "_read");
	    public final static Property DATE = new Property(7, Long.class, "date", true, "_date");
	}

}
