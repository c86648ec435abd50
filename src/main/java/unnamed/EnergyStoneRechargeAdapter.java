/*
 * Shows coin templates as grid cells, each with its coin count and a price formatted by
 * TextFormatUtils2, and highlights the one selected cell. The selection starts at position 0 and
 * changes only through setClickedItemPosition, which stores the index without redrawing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.CoinsTemplate;

import java.util.List;

public class EnergyStoneRechargeAdapter extends DataListAdapter<CoinsTemplate>{
	private int selectedPosition = 0;

	public EnergyStoneRechargeAdapter(Context context, List<CoinsTemplate> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			
			// Inflating with a null parent means the layout params on the item layout's root are
			// not applied.
			convertView = inflater.inflate(R.layout.griditem_energy_stone_recharge, null);
			holder.coinsText = (TextView)convertView.findViewById(R.id.tv_coins);
			holder.moneyText = (TextView)convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		CoinsTemplate coinsTemplate = getItem(position);
		holder.coinsText.setText(String.valueOf(coinsTemplate.coins)+"能量石");
		holder.moneyText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(coinsTemplate.money))+"元");
		// Both branches set a background so a recycled cell loses the highlight when it moves to
		// an unselected position.
		if(selectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.gridview_item_selected_bg_shape);
			
		} else {
			convertView.setBackgroundResource(R.color.white);
			
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView coinsText;
		TextView moneyText;
	}
	
	/**
	 * No bounds check: an index outside the data highlights no cell, and the change shows only
	 * once cells are bound again.
	 */
	public void setClickedItemPosition(int position) {
		selectedPosition = position;
	}

}
