/*
 * Base for table DAOs that holds the bound SQLite database and registers the DAO in a service
 * registry. The constructor requires this object to be an instance of the given class. It
 * registers under that class only when enabled, so disabled DAOs stay unregistered. Subclass
 * queries read the database field, which bindDatabase, createTable or dropTable set.
 */
package app.comm.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao implements TableHandler {
	
	public SQLiteDatabase database;
	public final boolean enabled;
	public final DelegatingRegistry<ServiceLocator> locator;

	/**
	 * Throws RuntimeException when this object is not an instance of clazz.
	 */
	public BaseDao(final Class<?> clazz, final boolean enabled) {
		this.enabled = enabled;
		this.locator = new DelegatingRegistry<ServiceLocator>(
				ServiceLocator.getInstance(), ServiceLocator.factory);
		if (clazz.isAssignableFrom(this.getClass())) {
			if (enabled) {
				this.locator.register((Class<BaseDao>) clazz, this);
				return;
			}
			return;
		} else {
			throw new RuntimeException("Invalid given class");
		}
	}

	public static void closeQuietly(final Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Any two instances of the same concrete class are equal whatever their state; hashCode
	 * matches by hashing only the class.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return true;
	}

	@Override
	public void bindDatabase(final SQLiteDatabase database) {
		this.database = database;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}
}
