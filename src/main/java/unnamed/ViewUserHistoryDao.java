/*
 * Keeps a history of viewed users keyed by user_id, capped at twenty rows. save refreshes the
 * avatar and update_time of an existing entry, or else removes the least recently updated row when
 * twenty exist and inserts the new one. getAll lists entries newest first by update_time and
 * returns null if the query fails.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nordavel.yuenr.home.model.ViewUserHistory;

import java.sql.SQLException;
import java.util.List;

public class ViewUserHistoryDao {
	private Dao<ViewUserHistory, Integer> dao;

	public ViewUserHistoryDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(ViewUserHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void save(ViewUserHistory history) {
		try {
			ViewUserHistory existing = dao.queryBuilder().where().eq("user_id", history.userId).queryForFirst();
			if (existing == null) {// 不存在
				List<ViewUserHistory> list = getAll();
				// With twenty rows, the last one in getAll's descending order has the oldest
				// update_time and is deleted, so the count stays at twenty after the insert.
				if (list != null && list.size() >= 20) {
					dao.delete(list.get(list.size() - 1));// 删掉最旧的一个
				}
				dao.create(history);
			} else {
				// 更新
				UpdateBuilder<ViewUserHistory, Integer> ub = dao.updateBuilder();
				ub.where().eq("user_id", history.userId);
				// Only the avatar and update_time are written; the stored entry's other columns
				// keep their old values.
				ub.updateColumnValue("user_avatar", history.userAvatar);
				ub.updateColumnValue("update_time", System.currentTimeMillis());
				ub.update();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ViewUserHistory> getAll() {
		List<ViewUserHistory> list = null;
		try {
			QueryBuilder<ViewUserHistory, Integer> qb = dao.queryBuilder();
			qb.orderBy("update_time", false);// false降序：取最新的几条数据
			list = dao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
