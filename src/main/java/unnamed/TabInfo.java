package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nordavel.yuenr.adapter.FragmentTabAdapter;

/**
 * One page of FragmentTabAdapter: the fragment class, its arguments and the last instance.
 */
public class TabInfo {
	public final Class<?> clazz;
	public final Bundle args;
	public Fragment fragment;

	public TabInfo(FragmentTabAdapter adapter, Class<?> clazz, Bundle args) {
		this.clazz = clazz;
		this.args = args;
	}
}
