/*
 * Backs a drag-sortable grid of categories kept in the inherited data list. The grid asks
 * canReorder before moving a cell, and reorderItems then moves the item inside that list. In
 * my-circles mode two fixed categories are added first, so positions 0 and 1 stay put and never
 * offer deletion. In delete state, every reorderable cell shows a delete icon whose click hands
 * its position and category to the registered listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;

import java.util.List;

import org.askerov.dynamicgrid.DynamicGridAdapterInterface;

/*
 * 二级分类 GridView的Adapter
 */
public class CategoryGridAdapter extends DataListAdapter<Category> implements CategoryProvider,
		DynamicGridAdapterInterface {
	/** 我的圈子：前两个为默认类目（关注、热门），不可删除、不参与排序 */
	private boolean myCircles;
	/**
	 * When true, reorderable cells show their delete icon. It is switched by changeToDeleteState
	 * and changeToNormalState, and each switch redraws the grid.
	 */
	private boolean deleteState;
	private OnDragCategoryItemDeleteListener deleteListener;

	public CategoryGridAdapter(Context context, List<Category> objects) {
		super(context, objects);
	}

	public CategoryGridAdapter(Context context, boolean myCircles) {
		super(context);
		this.myCircles = myCircles;
		if (myCircles) {
			addDefaultCategory();
		}
	}

	public void setOnDragCategoryItemDeleteListener(OnDragCategoryItemDeleteListener listener) {
		deleteListener = listener;
	}

	public void addDefaultCategory() {
		// These ids and names are fixed, and because they are added first they occupy positions 0
		// and 1, which canReorder excludes.
		addData(category(39312L, context.getString(R.string.main_moment_title_company)));
		addData(category(39313L, context.getString(R.string.main_moment_title_teacher)));
		notifyDataSetChanged();
	}

	private static Category category(long id, String name) {
		Category category = new Category();
		category.id = id;
		category.name = name;
		return category;
	}

	public void add(Category category) {
		addDataAndNotify(category);
	}

	public void add(List<Category> categories) {
		addDataAndNotify(categories);
	}

	public void set(List<Category> categories) {
		setDataAndNotify(categories);
	}

	public void remove(Category category) {
		removeDataAndNotify(category);
	}

	public void clear() {
		clearDataAndNotify();
	}

	public void changeToDeleteState() {
		deleteState = true;
		notifyDataSetChanged();
	}

	public void changeToNormalState() {
		deleteState = false;
		notifyDataSetChanged();
	}

	@Override
	public boolean canReorder(int position) {
		// Outside my-circles mode nothing can move. Inside it, position 2 can move, for example,
		// but positions 0 and 1 cannot.
		return myCircles && position > 1;
	}

	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		// Removing first and then inserting at newPosition shifts the items in between. For
		// example, moving 2 to 4 in A B C D E gives A B D E C.
		getData().add(newPosition, getData().remove(originalPosition));
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_hot_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
		View delete = convertView.findViewById(R.id.iv_delete);
		// Visibility also goes through canReorder, so the two defaults never show a delete icon
		// even in delete state.
		delete.setVisibility(deleteState && canReorder(position) ? View.VISIBLE : View.GONE);
		// A fresh listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was built for.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteListener.onDragCategoryItemDelete(position, getItem(position));
			}
		});
		return convertView;
	}
}
