/*
 * Keeps up to ten search history entries, keyed by name. save refreshes the update_time of an
 * entry with the same name, or inserts a new one after removing the least recently updated entry
 * when ten already exist. getAll returns entries newest first by update_time, or null if the query
 * fails; clear deletes them all.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nordavel.yuenr.search.model.SearchHistory;

import java.sql.SQLException;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryDao {
	private Dao<SearchHistory, Integer> dao;

	public SearchHistoryDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(SearchHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void save(SearchHistory search) {
		try {
			SearchHistory existing = dao.queryBuilder().where().eq("name", search.name).queryForFirst();
			if (existing == null) {// 不存在
				List<SearchHistory> list = getAll();
				// getAll sorts by update_time descending, so the last element is the oldest. With
				// ten stored, it is deleted before the insert, keeping the count at ten.
				if (list != null && list.size() >= 10) {// 最多保存十个搜索历史
					dao.delete(list.get(list.size() - 1));// 删掉最后一个
				}
				dao.create(search);
			} else {
				// 更新
				UpdateBuilder<SearchHistory, Integer> ub = dao.updateBuilder();
				ub.where().eq("name", search.name);
				// Only update_time is written, so the stored entry's other columns keep their old
				// values and the new object's other fields are ignored.
				ub.updateColumnValue("update_time", System.currentTimeMillis());
				ub.update();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SearchHistory> getAll() {
		List<SearchHistory> list = null;
		try {
			QueryBuilder<SearchHistory, Integer> qb = dao.queryBuilder();
			qb.orderBy("update_time", false);
			list = dao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void clear() {
		try {
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
