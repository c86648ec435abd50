/*
 * Base list adapter that keeps a list of items and serves getCount, getItem and a position-based
 * id from it, leaving getView to subclasses. Each mutator has a plain form that only edits the
 * list and an AndNotify form that then calls notifyDataSetChanged, so several plain edits can be
 * batched before a single notify. removeData(int) is the exception and notifies on its own. A list
 * handed in is kept by reference, not copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataListAdapter<T> extends BaseAdapter {

    public Context         context;
    public LayoutInflater  inflater;

    /**
     * Starts empty, so an adapter built without data reports a count of 0.
     */
    private List<T>        items = new ArrayList<T>();

    public DataListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DataListAdapter(Context context, List<T> dataSource) {
        this(context);
        // A null source keeps the empty default list rather than storing null.
        if (dataSource != null)
            items = dataSource;
    }

    public List<T> getData() {
        return items;
    }

    public void setDataAndNotify(List<T> dataSource) {
        setData(dataSource);
        notifyDataSetChanged();
    }

    public void setData(List<T> dataSource) {
        // Replaces the list by reference, so later edits through this adapter change the caller's
        // list.
        this.items = dataSource;
    }

    public void addDataAndNotify(List<T> dataSource) {
        addData(dataSource);
        notifyDataSetChanged();
    }

    public void addData(List<T> dataSource) {
        // Appends in order. Null elements inside the list are not filtered, unlike addData(T).
        items.addAll(dataSource);
    }

    public void addDataAndNotify(T data) {
        addData(data);
        notifyDataSetChanged();
    }

    public void addData(T data) {
        if (data != null) {
            items.add(data);
        }
    }

    public void addDataToHeaderAndNotify(T data) {
        addDataToHeader(data);
        notifyDataSetChanged();
    }

    public void addDataToHeader(T data) {
        // Null is ignored. Otherwise the item becomes position 0 and every existing item shifts
        // down by one.
        if (data != null) {
            if (items.isEmpty()) {
                items.add(data);
            } else {
                items.add(0, data);
            }
        }
    }

    public void addDataToHeaderAndNotify(List<T> dataSource) {
        addDataToHeader(dataSource);
        notifyDataSetChanged();
    }
    
    public void addDataToHeader(List<T> dataSource) {
        // A null or empty list changes nothing. Otherwise the block keeps its order at the front:
        // [c] plus [a, b] gives [a, b, c].
        if (dataSource != null && !dataSource.isEmpty()) {
            if (items.isEmpty()) {
                items.addAll(dataSource);
            } else {
                items.addAll(0, dataSource);
            }
        }
    }

    public void removeDataAndNotify(T data) {
        removeData(data);
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        if (data != null) {
            // Removes the first element that is equal by equals(); an absent item leaves the list
            // unchanged.
            items.remove(data);
        }
    }

    public void removeData(int pos) {
        // pos must be within 0..size−1, or List.remove throws IndexOutOfBoundsException.
        items.remove(pos);
        notifyDataSetChanged();
    }

    public void clearDataAndNotify() {
        clearData();
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after any insert or removal.
        return position;
    }
}
