/*
 * Gives greenDAO DAOs a reflection-driven implementation. A subclass declares a nested Properties
 * class of public static Property fields, and getPropertyList loads them once and caches them.
 * createTable and dropTable build SQL from that list and the runtime class's simple name.
 * readEntity, bindValues and getKey map each property to the entity through setters or fields
 * found by reflection, indexed by the property ordinal. The entity type is the DAO class itself,
 * and subclasses supply only readKey.
 */
package com.taobao.fleamarket.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AbstractProxyDao<V> extends AbstractDao<AbstractProxyDao, V> {

	public AbstractProxyDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Cached property list, filled on the first getPropertyList call and reused after that.
	 */
	private List<Property> mProperties;
	
	/**
	 * The table name is the runtime subclass's simple name, so a subclass named FooDao uses the
	 * table 'FooDao'.
	 */
	public String getTableName(){
		return this.getClass().getSimpleName();
	}
	
	/**
	 * Looks up "<runtime class name>$Properties", so each concrete subclass needs its own nested
	 * Properties class. The list is assigned before the lookup, so if that class is missing or a
	 * field can't be read, the error is printed and the partial or empty list stays cached.
	 */
	public List<Property> getPropertyList(){
		if(mProperties == null) {
			Class c = null;
			try {
				mProperties = new ArrayList<Property>();
				c = Class.forName(this.getClass().getName()+"$Properties");
				Field[] fields = c.getDeclaredFields();
				for(Field field : fields) { 
				    // only public static fields of the nested Properties class
				    int modifier = field.getModifiers();
				    if((modifier & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC)){
				        // field.get(null) reads the static value, and fields that are not Property
				        // instances are skipped.
				        Object fieldContent = field.get(null);
				        if(fieldContent instanceof Property){
				            mProperties.add((Property) fieldContent);
				        }
				    }
				    
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return mProperties;
	}
	
	/**
	 * Columns follow the list order, and a type outside the five handled gets no type keyword. For
	 * example, a String property "_id" followed by a Long primary key "_date" gives CREATE TABLE
	 * IF NOT EXISTS 'FooDao' ('_id' TEXT, '_date' LONG PRIMARY KEY);
	 */
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append(constraint);
        sb.append("'").append(getTableName()).append("' (");
        for(int i = 0;i<getPropertyList().size();i++) {
        	Property property = getPropertyList().get(i);
	        sb.append("'").append(property.columnName).append("' ");
	        if(property.type.equals(String.class)){
	        	sb.append("TEXT");
	        }else if(property.type.equals(Integer.class)){
	        	sb.append("INTEGER");
	        }else if(property.type.equals(Long.class)){
	        	sb.append("LONG");
	        }else if(property.type.equals(Boolean.class)){
	        	// Boolean is declared INTEGER, but bindValues stores its text form.
	        	sb.append("INTEGER");
	        }else if(property.type.equals(Date.class)){
	        	sb.append("DATE");
	        }
	        // Every property marked primary key gets this clause.
	        if(property.primaryKey) {
	        	sb.append(" PRIMARY KEY");
	        }
			if(i!=getPropertyList().size()-1){
				sb.append(", ");
			}else{
				sb.append(");");
			}
        }
        db.execSQL(sb.toString());
    }
	
	public void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + getTableName()+ "'";
        db.execSQL(sql); 
    }
	
	@Override
	protected void readEntity(Cursor cursor,
			AbstractProxyDao entity, int offset) {
		try {
			for(Property property : getPropertyList()){
				// The setter name comes from the property name with its first letter upper-cased,
				// e.g. "userId" becomes setUserId. It is looked up as a public method taking the
				// boxed property.type.
				String methodName = "set"+property.name.substring(0, 1).toUpperCase()+property.name.substring(1);
				Method m = entity.getClass().getMethod(methodName, property.type);
				if(property.type.equals(String.class)){
					// Each value is read at offset + ordinal, so the row's column order must match
					// the ordinals.
					m.invoke(entity, cursor.getString(offset + property.ordinal));
				}else if(property.type.equals(Integer.class)){
					m.invoke(entity, Integer.valueOf(cursor.getInt(offset + property.ordinal)));
				}else if(property.type.equals(Long.class)){
					m.invoke(entity, cursor.getLong(offset + property.ordinal));
				}else if(property.type.equals(Boolean.class)){
					// Reads the text that bindValues wrote with toString(); Boolean.valueOf gives
					// false for anything but "true", ignoring case.
					m.invoke(entity, Boolean.valueOf(cursor.getString(offset + property.ordinal)));
				}else if(property.type.equals(Date.class)){
					// The pattern matches Date.toString() output, which is what bindValues stores,
					// so a date round-trips as text to the second.
					m.invoke(entity, new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(cursor.getString(offset + property.ordinal)));
				}
			}
		} catch (Exception e) {
			// Any reflection, cursor or parse failure is rethrown unchecked, so loading the entity
			// stops.
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		
	}

	@Override
	protected void bindValues(SQLiteStatement stmt,
			AbstractProxyDao entity) {
		// Clearing first leaves a property of an unhandled type bound as NULL rather than as a
		// value from an earlier row.
		stmt.clearBindings();
		try {
			for(Property property : getPropertyList()){
				// getDeclaredField finds only fields declared on the entity's runtime class, not
				// inherited ones; setAccessible allows private fields to be read.
				Field f = entity.getClass().getDeclaredField(property.name);
				f.setAccessible(true);
				if(property.type.equals(String.class)){
					// Statement parameters are 1-based, hence ordinal + 1: ordinal 0 binds
					// parameter 1.
					stmt.bindString(property.ordinal + 1,(String) f.get(entity));
				}else if(property.type.equals(Integer.class)){
					stmt.bindLong(property.ordinal + 1,(Integer) f.get(entity));
				}else if(property.type.equals(Long.class)){
					stmt.bindLong(property.ordinal + 1,(Long) f.get(entity));
				}else if(property.type.equals(Boolean.class)){
					stmt.bindString(property.ordinal + 1,f.get(entity).toString());
				}else if(property.type.equals(Date.class)){
					stmt.bindString(property.ordinal + 1,f.get(entity).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}


	@Override
	protected V updateKeyAfterInsert(AbstractProxyDao entity, long rowId) {
		// Ignores rowId and returns the key field value already on the entity.
		return getKey(entity);
	}

	@Override
	protected V getKey(AbstractProxyDao entity) {
		// Returns the value of the first primary-key property that can be read. If reading one
		// fails, the error is printed and the search goes on; the result is null for a null entity
		// or when no key is found.
		if(entity != null){
			for(Property property : getPropertyList()){
				if(property.primaryKey){
					try {
						Field f = entity.getClass().getDeclaredField(property.name);
						f.setAccessible(true);
						return (V)f.get(entity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	@Override
	protected abstract V readKey(Cursor cursor, int offset);

    /**
     * Eight columns with ordinals 0 to 7; only DATE, column "_date" of type Long, is marked as
     * primary key.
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
