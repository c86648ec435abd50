/*
 * Lists the districts held by the application and passes taps to the host activity. The host must
 * implement DistrictSelectListener, and onAttach enforces this. The adapter also gets the current
 * city and location info from YYApplication.
 */
package com.nordavel.yuenr.account.ui.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.List;

import unnamed.DistrictAdapter;

public class DistrictFragment
    extends Fragment
    implements AdapterView.OnItemClickListener
{
    private DistrictSelectListener listener;

    private DistrictAdapter adapter;

    private List<District> districts;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host that does not implement the listener fails here with a ClassCastException
            // that names the activity.
            listener = (DistrictSelectListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + "must implement mItemClickListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_district, null);

        // The districts must be loaded before setupList, because the adapter is built from them.
        loadDistricts();
        setupList(rootView);

        return rootView;
    }

    private void setupList(View rootView)
    {
        ListView listView = (ListView) rootView.findViewById(R.id.locationList);

        adapter =
            new DistrictAdapter(getActivity(),
                                districts,
                                YYApplication.getInstance().currentCity,
                                YYApplication.getInstance().locationInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadDistricts()
    {
        districts = ((BaseViewActivity) getActivity()).getYYApplication().districts;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps are ignored while the list is null or empty. Otherwise the position is passed along
        // with the whole list.
        if (districts != null && districts.size() > 0)
        {
            listener.onItemClick(position, districts);
        }
    }

    /**
     * Valid only after onCreateView has created the adapter.
     */
    public int getType()
    {
        return adapter.getType();
    }

    /**
     * Must be implemented by the activity hosting this fragment.
     */
    public interface DistrictSelectListener
    {
        public void onItemClick(int index, List<District> districts);
    }
}
