/*
 * Lists country entries in lettered sections with a pinned header; each row shows a Chinese name
 * and its code prefixed with "+". The SectionIndexerImpl passed in maps positions to sections.
 * getView uses it for the per-section letter and the shadow before each section start, and
 * getPinnedHeaderState and configurePinnedHeader use it for the pinned header. onScroll drives
 * that header on a PinnedHeaderListView, and taps on the whole country layout are reported by
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.view.PinnedHeaderListView;

import java.util.List;

public class CountryAdapter extends DataListAdapter<CityEntry> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {


    private int pinnedPosition = -1;
    private OnCountryItemClickListener listener = null;
    private SectionIndexerImpl sectionIndexer;
    /**
     * Section start positions are read once in the constructor; every entry after the first marks
     * a boundary for the shadow logic in getView.
     */
    private int[] positions;

    public CountryAdapter(Context context, List<CityEntry> datas, SectionIndexerImpl indexer) {
        super(context, datas);
        sectionIndexer = indexer;
        positions = sectionIndexer.getPositions();
    }

    public void setOnCountryItemClickListener(OnCountryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CountryHolder holder;
        if (convertView == null) {
            holder = new CountryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_select_country, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
            holder.line = convertView.findViewById(R.id.line);
            holder.shadow = convertView.findViewById(R.id.shadow);
            holder.layoutCountry = convertView.findViewById(R.id.layout_country);
            holder.itemNumber = (TextView) convertView.findViewById(R.id.item_number);
            convertView.setTag(holder);
        }
        else {
            holder = (CountryHolder) convertView.getTag();
        }

        CityEntry item = getData().get(position);

        int section = sectionIndexer.getSectionForPosition(position);

        // The first row of each section shows the entry's letter upper-cased, so "c" becomes "C".
        // Other rows hide the header so a recycled row does not keep a stale letter.
        if (sectionIndexer.getPositionForSection(section) == position) {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(item.letter.toUpperCase());
            ViewHelper.goneView(holder.line);
            ViewHelper.goneView(holder.shadow);
        }
        else {
            holder.headerText.setVisibility(View.GONE);
        }

        // With positions {0, 3, 7}, rows 2 and 6 get the shadow and all others get the line. This
        // runs after the header branch, so it settles the final line and shadow state of every
        // row.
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


        holder.itemText.setText(item.chineseName);
        // For example, a code of 12 is shown as "+12".
        holder.itemNumber.setText("+" + item.code);
        // The listener is read when clicked, so it can be set after rows are bound; with none set,
        // taps are ignored.
        holder.layoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountryItemClick(position);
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
        // When there is no following section, getPositionForSection returns -1 and the state stays
        // 1. Otherwise the row just before the next section start gets 2, the pushed-up state.
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        int section = sectionIndexer.getSectionForPosition(position);
        // The title is taken from the indexer's section array, indexed by the section of the given
        // position.
        String title = sectionIndexer.getSections()[section];
        TextView headerText = (TextView) header.findViewById(R.id.header_text);
        headerText.setText(title);
    }

    public interface OnCountryItemClickListener {
        void onCountryItemClick(int position);
    }

    class CountryHolder {
        public TextView headerText;
        public TextView itemText;
        public View line;
        public View shadow;
        public View layoutCountry;
        public TextView itemNumber;
    }
}
