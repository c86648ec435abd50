/*
 * Lists businesses in alphabetical sections, with a header that stays pinned while scrolling. The
 * SectionIndexerImpl given at construction maps positions to sections and back. getView uses it to
 * put a letter on each section's first row and a shadow on the row before each later section
 * start. getPinnedHeaderState and configurePinnedHeader use it to decide the pinned header's state
 * and label, and onScroll asks the PinnedHeaderListView to refresh that header. Item taps are
 * reported by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.view.PinnedHeaderListView;

import java.util.List;

public class BusinessAdapter extends DataListAdapter<Business> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {


    /**
     * getPinnedHeaderState compares against this value; -1 means none, and that method resets it
     * to -1 whenever it computes a state.
     */
    private int pinnedPosition = -1;
    private OnBusinessItemClickListener listener = null;
    private SectionIndexerImpl sectionIndexer;
    /**
     * Section start positions are fetched once in the constructor, and getView treats each entry
     * after the first as a section boundary.
     */
    private int[] positions;

    public BusinessAdapter(Context context, List<Business> datas, SectionIndexerImpl indexer) {
        super(context, datas);
        sectionIndexer = indexer;
        positions = sectionIndexer.getPositions();
    }

    public void setOnBusinessItemClickListener(OnBusinessItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BusinessHolder holder;
        if (convertView == null) {
            holder = new BusinessHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_select_business, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
            holder.line = convertView.findViewById(R.id.line);
            holder.shadow = convertView.findViewById(R.id.shadow);
            convertView.setTag(holder);
        }
        else {
            holder = (BusinessHolder) convertView.getTag();
        }

        Business item = getData().get(position);

        int section = sectionIndexer.getSectionForPosition(position);

        // The row at the start of its own section carries the header. In that case position 0
        // shows "#", and any other position shows the first pinyin letter upper-cased, so
        // "beijing" gives "B".
        if (sectionIndexer.getPositionForSection(section) == position) {
            if (position == 0) {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText("#");
            } else {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(item.pinyin.substring(0, 1).toUpperCase());

            }
            ViewHelper.goneView(holder.line);
            ViewHelper.goneView(holder.shadow);
        }
        else {
            holder.headerText.setVisibility(View.GONE);
            holder.itemText.setVisibility(View.VISIBLE);
        }

        // Marks the row just before each section start other than the first entry. With positions
        // {0, 5, 9}, rows 4 and 8 get the shadow and every other row gets the line.
        boolean lastItem = false;
        for (int i = 1; i < positions.length; i++) {
            if (position == positions[i] - 1) {
                lastItem = true;
                break;
            }
        }
        if (lastItem == true) {
            ViewHelper.showView(holder.shadow);
            ViewHelper.goneView(holder.line);
        }
        else {
            ViewHelper.showView(holder.line);
            ViewHelper.goneView(holder.shadow);
        }

        holder.itemText.setText(item.name);
        // The listener field is read at click time, so setting it after rows are bound still takes
        // effect; taps do nothing while it is null.
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBusinessItemClick(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is passed the first visible item; any other list is ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up by the next section header
        if (position < 0 || (this.pinnedPosition != -1 && this.pinnedPosition == position)) {
            return 0;
        }

        this.pinnedPosition = -1;

        int section = sectionIndexer.getSectionForPosition(position);
        // A -1 from the indexer means there is no next section. With sections starting at 0, 5 and
        // 9, position 4 returns 2 and position 3 returns 1; every position in the last section
        // returns 1.
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        int section = sectionIndexer.getSectionForPosition(position);
        // The pinned header shows the indexer's section title for the position, not the row's
        // pinyin letter.
        String title = sectionIndexer.getSections()[section];
        TextView headerText = (TextView) header.findViewById(R.id.header_text);
        headerText.setText(title);
    }

    public interface OnBusinessItemClickListener {
        void onBusinessItemClick(int position);
    }

    class BusinessHolder {
        public TextView headerText;
        public TextView itemText;
        public View line;
        public View shadow;
    }
}
