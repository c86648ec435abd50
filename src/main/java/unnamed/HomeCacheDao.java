/*
 * Stores a single HomeCache row through an ORMLite DAO from the shared DatabaseHelper; SQL errors
 * are printed and swallowed.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.nordavel.yuenr.home.model.HomeCache;

import java.sql.SQLException;
import java.util.List;

public class HomeCacheDao {
	private Dao<HomeCache, Integer> dao;

	public HomeCacheDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(HomeCache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 保存或更新 */
	public void save(HomeCache cache) {
		try {
			// Deleting all rows before the insert keeps exactly one row, so get returns the most
			// recent save or null if none.
			dao.delete(dao.queryForAll());
			dao.create(cache);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public HomeCache get() {
		try {
			List<HomeCache> list = dao.queryForAll();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
