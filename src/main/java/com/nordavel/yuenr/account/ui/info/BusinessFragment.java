/*
 * Lists the businesses of one district under letter sections, with a pinned header and a letter
 * bar, then saves the chosen place to the server. The business list and district are read from the
 * arguments. A background thread derives the sections from each business's pinyin initial and
 * posts message 0, and the handler builds the views on the fragment's thread. A tap calls
 * updatePlace. On success, city, district and business go back to the host activity with RESULT_OK
 * and it finishes.
 */
package com.nordavel.yuenr.account.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.LocationLetterView;
import com.nordavel.yuenr.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.BusinessAdapter;
import unnamed.SectionIndexerImpl;
import unnamed.UserApi;

public class BusinessFragment
    extends BaseHttpFragment
    implements BusinessAdapter.OnBusinessItemClickListener, LocationLetterView.OnLetterClickListener
{
    private PinnedHeaderListView listView;

    private LocationLetterView letterView;

    private BusinessAdapter adapter;

    private String city;

    private String districtName;

    private String businessName;

    /**
     * "#" at index 0, then each distinct uppercase pinyin initial in the order first seen.
     */
    private String sections[];

    /**
     * Rows per section, in the same order as sections; passed to SectionIndexerImpl.
     */
    private int sectionCounts[];

    private List<Business> businesses;

    private SectionIndexerImpl indexer;

    private View rootView;

    /**
     * All section labels joined together, so a letter's position equals its section index. For
     * example, sections {"#","A","C"} give "#AC", and indexOf("C") is 2.
     */
    private String sectionIndex = "";

    private District district;

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so setupViews runs
     * there and not on the worker thread.
     */
    private Handler updateHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                setupViews();
            }
        };
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = addContentView(inflater, R.layout.fragment_business);

        readArguments();
        // Arguments must be read first, because the worker thread reads businesses straight away.
        prepareSectionsAsync();

        return rootView;
    }

    private void prepareSectionsAsync()
    {
        new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
                    buildSections(businesses);

                    // The sections must be joined into sectionIndex before counting, since the
                    // count loop looks letters up in it.
                    concatSections();

                    sectionCounts = new int[sections.length];
                    // Entry 0 is counted alone in the "#" section, and the loop counts the rest by
                    // their initial. For example, businesses [x, "an", "bo", "ai"] give sections
                    // "#AB" and counts {1,2,1}.
                    sectionCounts[0] = 1;
                    for (int i = 1; i < businesses.size(); i++)
                    {
                        int index =
                                        sectionIndex.indexOf(businesses.get(i).pinyin.substring(0, 1).toUpperCase());
                        sectionCounts[index]++;
                    }

                    updateHandler.sendEmptyMessage(0);
                }
                catch (Exception e)
                {
                    // On any exception the message is never sent, so the list views are not set
                    // up.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void buildSections(List<Business> results)
    {
        List<String> sectionsList = new ArrayList<String>();
        // Starts at index 1, leaving entry 0 to the "#" section added below.
        for (int i = 1; i < results.size(); i++)
        {
            String section = results.get(i).pinyin.substring(0, 1).toUpperCase();
            if (!sectionsList.contains(section))
            {
                sectionsList.add(section);
            }
        }

        sectionsList.add(0, "#");
        sections = new String[sectionsList.size()];
        sectionsList.toArray(sections);
    }

    private void concatSections()
    {
        for (int i = 0; i < sections.length; i++)
        {
            sectionIndex += sections[i];
        }
    }

    public void onBusinessItemClick(int position)
    {
        // Position 0 chooses the district itself. It uses the located city when location info
        // exists, else the app's current city, and sends no business name.
        if (position != 0)
        {
            Business business = businesses.get(position);
            setLocation(((BaseViewActivity) getActivity()).getYYApplication().currentCity, district.name, business.name);
        }
        else
        {
            LocationInfo here = ((BaseHttpActivity) getActivity()).getYYApplication().locationInfo;
            setCityLocation(here == null ? ((BaseViewActivity) getActivity()).getYYApplication().currentCity : here.city,
                    district.name);
        }
    }

    public void onLetterClick(String letter)
    {
        if (letter != null)
        {
            // Maps the letter to its section through sectionIndex; a position of -1 means the
            // letter has no rows, so nothing scrolls.
            int index = sectionIndex.indexOf(letter);
            int position = indexer.getPositionForSection(index);
            if (position != -1)
            {
                listView.setSelection(position);
            }
        }
    }

    private void setupViews()
    {
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.listview);
        letterView = (LocationLetterView) rootView.findViewById(R.id.letterview);

        // The letter bar is hidden for lists of 20 or fewer.
        if (businesses.size() <= 20)
        {
            letterView.setVisibility(View.GONE);
        }
        indexer = new SectionIndexerImpl(sections, sectionCounts);
        adapter = new BusinessAdapter(getActivity(), businesses, indexer);
        adapter.setOnBusinessItemClickListener(this);
        listView.setAdapter(adapter);
        // The adapter also listens to scrolling, which the pinned-header list uses.
        listView.setOnScrollListener(adapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_select_city_header, listView, false));
        letterView.setOnLetterClickListener(this);
    }

    private void readArguments()
    {
        Bundle arguments = getArguments();
        businesses = (List<Business>) arguments.getSerializable("businesslist");
        district = (District) arguments.getSerializable("district");
    }

    /**
     * Saves the choice with updatePlace. It is sent back to the caller after an updatePlace success.
     */
    private void setLocation(String city, String dist, String business)
    {
        this.city = city;
        this.districtName = dist;
        this.businessName = business;
        savePlace();
    }

    private void setCityLocation(String city, String dist)
    {
        this.city = city;
        this.districtName = dist;
        this.businessName = null;
        savePlace();
    }

    /**
     * Latitude and longitude are sent as 0 when no location info is available.
     */
    private void savePlace()
    {
        LocationInfo here = YYApplication.getInstance().locationInfo;
        execute(UserApi.updatePlace(null, city, districtName, businessName, here == null ? 0 : here.latitude,
                here == null ? 0 : here.longitude), true);
    }

    @Override
    protected void onDataReceived(String url, Object data)
    {
        // Only a successful updatePlace closes the screen; other replies are ignored here.
        if (url.equals("http://api.app.example/app/u/updatePlace"))
        {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess())
            {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("business", businessName);
                intent.putExtra("district", districtName);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
