/*
 * Reads city, district and business-area rows from the local SQLite database "yiyi" and turns them
 * into model objects. Each public method opens the database itself, runs its query, copies the
 * cursor rows into a list, then closes the cursor and the database before returning, so no
 * connection is kept between calls. The district lookup first turns a city name into its id. It
 * then reads the area rows whose pid is that id, and for each district passes the still-open
 * database to getBusinessList, which reads the area rows whose pid is the district id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.common.model.City;
import com.nordavel.yuenr.common.model.District;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市接口
 */
public class CityRepository {

	/**
	 * Used only to open the database in each query method.
	 */
	private Context context;

	public CityRepository(Context context) {
		this.context = context;
	}

	/**
	 * Keeps only cities with hot above zero, ordered by hot ascending, so a city with hot 1 comes
	 * before one with hot 3; returns an empty list when none match.
	 */
	public List<City> getHotCityList() {
		List<City> cityList = new ArrayList<City>();
		SQLiteDatabase db = context.openOrCreateDatabase("yiyi", Context.MODE_PRIVATE, null);
		Cursor cs = db.query("city", new String[] { "id", "name", "pinyin", "short_pinyin", "letter", "hot", "sort" }, "hot>0",
				null, null, null, "hot asc");
		if (cs != null && cs.getCount() > 0) {
			while (cs.moveToNext()) {
				int id = cs.getInt(cs.getColumnIndex("id"));
				String name = cs.getString(cs.getColumnIndex("name"));
				String pinyin = cs.getString(cs.getColumnIndex("pinyin"));
				String short_pinyin = cs.getString(cs.getColumnIndex("short_pinyin"));
				String letter = cs.getString(cs.getColumnIndex("letter"));
				int hot = cs.getInt(cs.getColumnIndex("hot"));
				int sort = cs.getInt(cs.getColumnIndex("sort"));
				// The City constructor takes short_pinyin before pinyin, the same order used in
				// getAllCityListByLetterAsc.
				City city = new City(id, name, short_pinyin, pinyin, letter, hot, sort);
				cityList.add(city);
			}
		}
		cs.close();
		db.close();
		return cityList;
	}

	/**
	 * The keyword becomes a substring pattern (for example "bei" becomes "%bei%") and is matched
	 * against name, pinyin or short pinyin. It is bound as a parameter rather than spliced into
	 * the SQL. Each matching row gives one name, even if several columns match, and names are
	 * sorted by letter.
	 */
	public List<String> getCityListByKeyword(String keyword) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = context.openOrCreateDatabase("yiyi", Context.MODE_PRIVATE, null);
		String pattern = "%" + keyword + "%";
		Cursor cs = db.query("city", new String[] { "name" }, "name like ? or pinyin like ? or short_pinyin like ?",
				new String[] { pattern, pattern, pattern }, null, null, "letter asc");
		if (cs != null && cs.getCount() > 0) {
			while (cs.moveToNext()) {
				String name = cs.getString(cs.getColumnIndex("name"));
				list.add(name);
			}
		}
		cs.close();
		db.close();
		return list;
	}

	/**
	 * Returns every city row sorted by letter, with no hot filter.
	 */
	public List<City> getAllCityListByLetterAsc() {
		List<City> cityList = new ArrayList<City>();
		SQLiteDatabase db = context.openOrCreateDatabase("yiyi", Context.MODE_PRIVATE, null);
		Cursor cs = db.query("city", new String[] { "id", "name", "pinyin", "short_pinyin", "letter", "hot", "sort" }, null,
				null, null, null, "letter asc");
		if (cs != null && cs.getCount() > 0) {
			while (cs.moveToNext()) {
				int id = cs.getInt(cs.getColumnIndex("id"));
				String name = cs.getString(cs.getColumnIndex("name"));
				String short_pinyin = cs.getString(cs.getColumnIndex("short_pinyin"));
				String pinyin = cs.getString(cs.getColumnIndex("pinyin"));
				String letter = cs.getString(cs.getColumnIndex("letter"));
				int hot = cs.getInt(cs.getColumnIndex("hot"));
				int sort = cs.getInt(cs.getColumnIndex("sort"));
				City city = new City(id, name, short_pinyin, pinyin, letter, hot, sort);
				cityList.add(city);
			}
		}
		cs.close();
		db.close();
		return cityList;
	}

	/**
	 * Returns null when cityName is empty, when no city has that name, or when the matching id is
	 * not positive. Returns a possibly empty list once a city is found.
	 */
	public List<District> getDistrictListWithBusiness(String cityName) {
		List<District> districtList = null;
		if (!StringUtils.isEmpty(cityName)) {
			List<District> districts = new ArrayList<District>();
			SQLiteDatabase db = context.openOrCreateDatabase("yiyi", Context.MODE_PRIVATE, null);
			// The name is trimmed before lookup, so " Beijing " and "Beijing" match the same row.
			Cursor cs = db.query("city", new String[] { "id" }, "name=?", new String[] { cityName.trim() }, null, null, null);
			if (cs != null && cs.getCount() > 0) {
				while (cs.moveToNext()) {
					int cityId = cs.getInt(cs.getColumnIndex("id"));
					// An id of zero or below counts as no city; both handles are closed before the
					// early return.
					if (cityId <= 0) {
						cs.close();
						db.close();
						return districtList;
					}
					// The city cursor is closed before cs is reassigned to the area cursor. In
					// the area table, districts have pid = city id and business areas have pid =
					// district id.
					cs.close();
					cs = db.query("area", new String[] { "id", "name", "pinyin", "short_pinyin", "sort", "pid" }, "pid=?",
							new String[] { "" + cityId }, null, null, "sort asc");
					if (cs != null && cs.getCount() > 0) {
						while (cs.moveToNext()) {
							District district = new District();
							district.id = cs.getInt(cs.getColumnIndex("id"));
							district.pid = cs.getInt(cs.getColumnIndex("pid"));
							district.name = cs.getString(cs.getColumnIndex("name"));
							district.shortName = cs.getString(cs.getColumnIndex("short_pinyin"));
							district.pinyin = cs.getString(cs.getColumnIndex("pinyin"));
							district.sort = cs.getInt(cs.getColumnIndex("sort"));
							// Runs while db is still open, so this call must come before the
							// db.close below.
							district.businessList = getBusinessList(db, district.id);
							districts.add(district);
						}
					}
					// Only the first city row with that name is used; cs now points at the area
					// cursor, so the outer loop must not step it again.
					break;
				}
				// Set only when the city query returned rows, so an unknown name leaves the result
				// null.
				districtList = districts;
			}
			// Closes whichever cursor cs now holds, which is the area cursor after the break.
			cs.close();
			db.close();
		}
		return districtList;
	}

	/**
	 * Returns null, not an empty list, when districtId is not positive or has no child rows. The
	 * caller owns db and closes it.
	 */
	private List<Business> getBusinessList(SQLiteDatabase db, int districtId) {
		List<Business> businessList = null;
		if (districtId > 0) {
			Cursor cs = db.query("area", new String[] { "id", "name", "pinyin", "short_pinyin", "sort", "pid" }, "pid=?",
					new String[] { "" + districtId }, null, null, "sort asc");
			if (cs != null && cs.getCount() > 0) {
				businessList = new ArrayList<Business>();
				while (cs.moveToNext()) {
					Business business = new Business();
					business.id = cs.getInt(cs.getColumnIndex("id"));
					business.pid = cs.getInt(cs.getColumnIndex("pid"));
					business.name = cs.getString(cs.getColumnIndex("name"));
					business.shortName = cs.getString(cs.getColumnIndex("short_pinyin"));
					business.pinyin = cs.getString(cs.getColumnIndex("pinyin"));
					business.sort = cs.getInt(cs.getColumnIndex("sort"));
					businessList.add(business);
				}
			}
			cs.close();
		}
		return businessList;
	}

}
