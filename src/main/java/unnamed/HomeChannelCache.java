package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table home_channel keeps the channel data as one string column.
 */
@DatabaseTable(tableName = "home_channel")
public class HomeChannelCache {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(columnName = "data")
	public String data;

	/**
	 * ORMLite needs this no-argument constructor to build rows read back.
	 */
	public HomeChannelCache() {
	}

	public HomeChannelCache(String data) {
		this.data = data;
	}
}
