/*
 * Stores a single HomeChannelCache row through an ORMLite DAO taken from the shared
 * DatabaseHelper; SQL errors are printed and swallowed, so callers see no failure.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ConfigDao {
	private Dao<HomeChannelCache, Integer> dao;

	public ConfigDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(HomeChannelCache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 保存或更新 */
	public void save(HomeChannelCache cache) {
		try {
			// Clearing every row before the insert keeps the table at one row, so get always
			// returns the latest save.
			dao.delete(dao.queryForAll());// 清空
			dao.create(cache);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public HomeChannelCache get() {
		try {
			List<HomeChannelCache> list = dao.queryForAll();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
