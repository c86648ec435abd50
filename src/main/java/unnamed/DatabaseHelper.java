package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nordavel.yuenr.home.model.HomeCache;
import com.nordavel.yuenr.home.model.ViewUserHistory;
import com.nordavel.yuenr.search.model.SearchHistory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database helper class used to manage the creation and upgrading of the database. This class also provides the
 * DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static volatile DatabaseHelper instance = null;

	/**
	 * The context from the first call is kept for the life of the process; contexts passed later
	 * are ignored.
	 */
	public static DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private Map<String, Dao> daoMap = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		// Schema version 4. Raising it makes onUpgrade run on existing installs.
		super(context, "yuenr", null, 4);
	}

	/**
	 * Returns a cached DAO for the class, creating it on first use.
	 */
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		// DAOs are cached by simple class name, so two classes with the same simple name would
		// share one DAO.
		String className = clazz.getSimpleName();

		if (daoMap.containsKey(className)) {
			dao = daoMap.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daoMap.put(className, dao);
		}
		return dao;
	}

	/**
	 * Creates the tables when the database is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, HomeCache.class);
			TableUtils.createTable(connectionSource, ViewUserHistory.class);
			TableUtils.createTable(connectionSource, SearchHistory.class);
			TableUtils.createTable(connectionSource, HomeChannelCache.class);
		} catch (SQLException e) {
			// Failures are only logged; the database still counts as created.
			e.printStackTrace();
		}
	}

	/**
	 * Creates the channel cache table on upgrade if it does not exist yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Upgrading adds only the HomeChannelCache table. Existing tables are left unchanged,
			// so column changes need their own step here.
			TableUtils.createTableIfNotExists(connectionSource, HomeChannelCache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		super.close();
		for (String key : daoMap.keySet()) {
			Dao dao = daoMap.get(key);
		}
	}
}
