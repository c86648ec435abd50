/*
 * Binds a sectioned city list for a pinned-header list view in which the first three rows are
 * special. Row 0 shows the located city or a locating status, row 1 a grid of often-used cities
 * from preferences, and row 2 a grid of hot cities. Later rows each show one city under a letter
 * header. The section indexer decides which rows show an inline header and which state the pinned
 * header takes, and onScroll hands the first visible row to the list view. Every tap, whether on a
 * row or a grid cell, reaches the single OnCityItemClickListener as a plain city name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.City;
import com.nordavel.yuenr.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class CitySelectAdapter extends DataListAdapter<City> implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private static final int NUM_COLUMNS = 3;

	private SectionIndexerImpl sectionIndexer;

	/**
	 * Start row of each section, read once from the indexer in the constructor; getView uses it to
	 * find the last row of each section.
	 */
	private int[] sectionPositions;

	/**
	 * Only read and reset to -1 in getPinnedHeaderState; while it equals the asked position, the
	 * pinned header is hidden.
	 */
	private int selectedPosition = -1;

	/**
	 * Stays null when the preference holds no often-used cities, which hides both the header and
	 * the grid of row 1.
	 */
	private List<String> offenUseCities;

	private int pageBackground;

	/**
	 * Pixel width given to the located-city block in row 0, computed once in the constructor.
	 */
	private int cityItemWidth;

	/**
	 * Receives the tapped city's name, whether it came from row 0, a grid cell or a plain city
	 * row.
	 */
	public static interface OnCityItemClickListener {
		public void onCityItemClick(String content);
	}

	/**
	 * Optional; every click handler checks it for null, so taps made before a listener is set are
	 * dropped.
	 */
	private OnCityItemClickListener cityItemListener = null;

	public CitySelectAdapter(Context context, List<City> lists, SectionIndexerImpl indexer) {
		super(context, lists);
		sectionIndexer = indexer;
		sectionPositions = sectionIndexer.getPositions();
		String[] offenUseCity = YYApplication.getInstance().preferences.getOffenUseCity();
		if (offenUseCity != null) {
			offenUseCities = Arrays.asList(offenUseCity);
		}

		pageBackground = context.getResources().getColor(R.color.page_bg);

		// Subtracts the fixed horizontal spacings from the short screen side and splits the rest
		// over three columns with integer division; for example 1080 - 36 - 2 * 99 - 108 = 738
		// pixels gives 246 per item.
		cityItemWidth = (YYApplication.getInstance().screenShortSide - context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve)
				- context.getResources().getDimensionPixelSize(R.dimen.spacing_thirtythree) * 2
				- context.getResources().getDimensionPixelSize(R.dimen.spacing_thirtysix))
				/ NUM_COLUMNS;
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.cityItemListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated and its child views cached in a ViewHolder tag only when no
		// recycled view is passed in.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_select_city, null);
			holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
			holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
			holder.lbsLayout = convertView.findViewById(R.id.lbs_layout);
			holder.lbsText = (TextView) convertView.findViewById(R.id.lbs_text);
			holder.cityGrid = (GridView) convertView.findViewById(R.id.gridview);
			holder.offenUseGrid = (GridView) convertView.findViewById(R.id.offen_use_gridview);
			holder.rootView = convertView.findViewById(R.id.root);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.shadowView = convertView.findViewById(R.id.line_shadow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final City city = getData().get(position);
		// A row gets an inline header only when it is the first row of its section; rows 0 to 2
		// use fixed titles and the other rows use the city's letter.
		int section = sectionIndexer.getSectionForPosition(position);
		if (sectionIndexer.getPositionForSection(section) == position) {
			holder.headerText.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.headerText.setText(R.string.locate_city);
			} else if (position == 1) {
				holder.headerText.setText(R.string.often_use_city);
			} else if (position == 2) {
				holder.headerText.setText(R.string.hot_city);
			} else {
				holder.headerText.setText(city.letter);
			}
		} else {
			holder.headerText.setVisibility(View.GONE);
		}

		// Every branch sets the visibility of all its views, because a recycled view may come from
		// a row of another kind.
		if (position == 0) {
			holder.offenUseGrid.setVisibility(View.GONE);
			holder.cityGrid.setVisibility(View.GONE);

			// While locating, or after locating fails, the status shows as plain text; otherwise
			// the name appears in the clickable located-city block.
			if (city.name.equals(context.getString(R.string.locating)) || city.name.equals(context.getString(R.string.locate_fail))) {
				holder.lbsLayout.setVisibility(View.GONE);
				holder.itemText.setVisibility(View.VISIBLE);
				holder.itemText.setText(city.name);
			} else {
				holder.lbsLayout.setVisibility(View.VISIBLE);
				holder.itemText.setVisibility(View.GONE);
				holder.lbsText.setText(city.name);
			}

			// The width is written straight into the block's existing layout params object.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.lbsLayout.getLayoutParams();
			params.width = cityItemWidth;

			holder.lbsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cityItemListener != null) {
						cityItemListener.onCityItemClick(city.name);
					}
				}
			});
		} else if (position == 1) {
			holder.lbsLayout.setVisibility(View.GONE);
			holder.offenUseGrid.setVisibility(View.VISIBLE);
			holder.cityGrid.setVisibility(View.GONE);
			holder.itemText.setVisibility(View.GONE);
			// Overrides the header decision above, so a row 1 without often-used cities shows
			// nothing at all.
			if (offenUseCities == null) {
				holder.headerText.setVisibility(View.GONE);
				holder.offenUseGrid.setVisibility(View.GONE);
			} else {
				holder.headerText.setVisibility(View.VISIBLE);
				holder.offenUseGrid.setVisibility(View.VISIBLE);
				// A new grid adapter is built each time this row is bound.
				final HotCityAdapter cityAdapter = new HotCityAdapter(context, offenUseCities);
				holder.offenUseGrid.setAdapter(cityAdapter);

				holder.offenUseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (cityItemListener != null) {
							cityItemListener.onCityItemClick(cityAdapter.getItem(position));
						}
					}
				});
			}
		} else if (position == 2) {
			holder.lbsLayout.setVisibility(View.GONE);
			holder.offenUseGrid.setVisibility(View.GONE);
			holder.cityGrid.setVisibility(View.VISIBLE);
			holder.itemText.setVisibility(View.GONE);
			// Row 2's City carries every hot city name in one comma-separated name; for example
			// "A,B,C" gives three grid cells.
			final HotCityAdapter cityAdapter = new HotCityAdapter(context, Arrays.asList(city.name.split(",")));
			holder.cityGrid.setAdapter(cityAdapter);

			holder.cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (cityItemListener != null) {
						cityItemListener.onCityItemClick(cityAdapter.getItem(position));
					}
				}
			});
		} else {
			holder.lbsLayout.setVisibility(View.GONE);
			holder.offenUseGrid.setVisibility(View.GONE);
			holder.cityGrid.setVisibility(View.GONE);
			holder.itemText.setVisibility(View.VISIBLE);
			holder.itemText.setText(city.name);
			holder.itemText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cityItemListener != null) {
						cityItemListener.onCityItemClick(city.name);
					}
				}
			});
		}

		// The three top rows use the page background and hide both separators, while list rows get
		// a pressable selector background.
		if (position == 0 || position == 1 || position == 2) {
			holder.rootView.setBackgroundColor(pageBackground);

			holder.dividerView.setVisibility(View.GONE);
			holder.shadowView.setVisibility(View.GONE);
		} else {
			holder.rootView.setBackgroundResource(R.drawable.item_white_to_grey_selector);

			// 每个分组的最后一项显示阴影而不是分割线
			boolean lastInSection = false;
			// The loop starts at 1 because only the row just before a later section's start ends a
			// section. With starts {0,1,2,3,10}, row 9 gets the shadow and rows 4 to 8 get the
			// divider.
			for (int i = 1; i < sectionPositions.length; i++) {
				if (position == (sectionPositions[i] - 1)) {
					lastInSection = true;
					break;
				}
			}
			if (lastInSection) {
				holder.dividerView.setVisibility(View.GONE);
				holder.shadowView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
				holder.shadowView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView headerText;
		public TextView itemText;
		public TextView lbsText;
		public View lbsLayout;
		public GridView cityGrid;
		public GridView offenUseGrid;
		public View rootView;
		public View dividerView;
		public View shadowView;
	}

	// 返回值：0 隐藏，1 显示，2 被下一个分组顶起
	@Override
	public int getPinnedHeaderState(int position) {
		// A negative position hides the header.
		if (position < 0) {
			return 0;
		}

		int realPosition = position;
		if (selectedPosition != -1 && selectedPosition == realPosition) {
			return 0;
		}

		// Any other position clears the stored match, so the match hides the header only until a
		// different position is asked for.
		selectedPosition = -1;
		int section = sectionIndexer.getSectionForPosition(realPosition);
		// The code treats -1 as meaning there is no following section; otherwise the row just
		// before the next start returns 2, so a next start of 10 makes row 9 return 2.
		int nextSecPosition = sectionIndexer.getPositionForSection(section + 1);
		if (nextSecPosition != -1 && realPosition == nextSecPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		int section = sectionIndexer.getSectionForPosition(position);
		// The section title is looked up for every position but used only from row 3 on; rows 0 to
		// 2 take the same fixed titles that getView shows inline.
		String sectionName = sectionIndexer.getSections()[section];
		String headerName = "";
		if (position == 0) {
			headerName = context.getString(R.string.locate_city);
		} else if (position == 1) {
			headerName = context.getString(R.string.often_use_city);
		} else if (position == 2) {
			headerName = context.getString(R.string.hot_city);
		} else {
			headerName = sectionName;
		}

		TextView headerTextView = (TextView) headerView.findViewById(R.id.header_text);
		headerTextView.setText(headerName);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll events from other list types are ignored; a PinnedHeaderListView is given the
		// first visible row on every scroll.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
