/*
 * Shows one list row per coin template, with its energy stone amount, its coin price on an
 * exchange button, and that button's enabled state. The balance from setRemainEnergyCoin is read
 * only inside getView, so rows already on screen keep their state until they are bound again.
 * Button taps pass the row's template to the listener set through setOnExchangeClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.CoinsTemplate;

import java.util.List;

/**
 * Lists exchange templates. A button is enabled only when its coin cost does not exceed the
 * remaining energy coins.
 */
public class EnergyStoneExchangeAdapter extends DataListAdapter<CoinsTemplate>{
	/**
	 * Starts at 0, so until it is set only templates costing 0 coins or less get an enabled
	 * button.
	 */
	private int remainEnergyCoins;
	private OnExchangeClickListener exchangeListener;

	public EnergyStoneExchangeAdapter(Context context, List<CoinsTemplate> data) {
		super(context, data);
	}
	
	public void setRemainEnergyCoin(int remainEnergyCoins) {
		this.remainEnergyCoins = remainEnergyCoins;
	}
	
	public void setOnExchangeClickListener(OnExchangeClickListener l) {
		exchangeListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.listitem_energy_stone_exchange, parent, false);
			holder.energyStoneText = (TextView)convertView.findViewById(R.id.tv_energy_stone);
			holder.exchangeButton = (Button)convertView.findViewById(R.id.btn_energy_coin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final CoinsTemplate coinsTemplate = getItem(position);
		// The money value is cast to int, which truncates: 9.9 is shown as "9".
		holder.energyStoneText.setText(context.getString(R.string.energy_stone_amount, String.valueOf((int)coinsTemplate.money)));
		holder.exchangeButton.setText(context.getString(R.string.energy_coin_amount, String.valueOf(coinsTemplate.coins)));
		
		// A template costing exactly the balance is enabled: 100 coins against 100 remaining.
		if(coinsTemplate.coins <= remainEnergyCoins) {
			ViewHelper.enableView(holder.exchangeButton);
		} else {
			ViewHelper.disableView(holder.exchangeButton);
		}
		
		// A new listener per bind captures this row's template; with no listener set, a tap does
		// nothing.
		holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(exchangeListener != null) {
					exchangeListener.exchangeEnergyStone(coinsTemplate);
				}
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView energyStoneText;
		Button exchangeButton;
	}

	
	/**
	 * 兑换点击监听器
	 *
	 */
	public static interface OnExchangeClickListener {
		public void exchangeEnergyStone(CoinsTemplate coinsTemplate);
		
	}

}
