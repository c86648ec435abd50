/*
 * Lets the user pick a district, and then a business area within it, as their location, using two
 * fragments in one container. step records which list is showing. goBack, used by both the title
 * button and the back key, either returns from the business list to the district list or closes
 * the screen. A district's business areas come from the application's businessesByDistrict map and
 * are sorted on a background thread before the business fragment is added. A final choice goes
 * through setLocation to the updatePlace request, and on success onDataReceived returns the city,
 * district and business to the caller.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.UserApi;

public class EditDistrictActivity extends BaseHttpActivity implements DistrictFragment.DistrictSelectListener {
    private int step; // 0代表当前在选择行政区列表，1代表在选择商圈
    private FragmentManager fragmentManager;
    private BusinessFragment businessFragment;
    private DistrictFragment districtFragment;
    private final int allIndex = 0; // “全部”选项的位置
    private final int districtIndex = 1; // 第一个行政区选项的位置
    private String cityName; // 选中的城市名
    private String districtName; // 选中的区县名
    private String businessName; // 选中的商圈名
    private List<Business> businessList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithTextButton(getString(R.string.current_location), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goBack();
            }
        }, null, null);
        inflateContent(R.layout.activity_edit_district);
        initFragments();
    }

    private void initFragments() {
        step = 0;
        fragmentManager = getSupportFragmentManager();
        districtFragment = new DistrictFragment();
        fragmentManager.beginTransaction().replace(R.id.content, districtFragment).commit();
    }

    @Override
    public void onItemClick(final int position, final List<District> districtList) {
        // Row 0 is the "All" entry. It saves the application's located city, district and
        // business, but only when the district fragment's type is 2. For other types, tapping it
        // does nothing.
        if (position == allIndex) {
            if (districtFragment.getType() == 2) {
                setLocation(getYYApplication().locationInfo.city, getYYApplication().locationInfo.district,
                        getYYApplication().locationInfo.business);
            }
        } else {
            // Rows are shifted by one because of the "All" row at index 0. For example, position 3
            // selects districtList[2].
            final District selectedDistrict = districtList.get(position - 1);
            final List<Business> districtBusinesses = getYYApplication().businessesByDistrict.get(selectedDistrict);
            businessList = districtBusinesses;
            // A district with business areas opens the business list. A district without any is
            // saved at once with a null business name.
            if (districtBusinesses != null && districtBusinesses.size() > 0) {
                setTitleText(selectedDistrict.name);
                // 在后台线程排序商圈，然后显示商圈列表
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final List<Business> sortedList = sortBusinesses(districtBusinesses);
                        // sortBusinesses returns a fresh list, so adding the "All <district>" row
                        // at the top leaves the shared list in the application map unchanged.
                        sortedList.add(0, new Business(getString(R.string.all) + districtList.get(position - 1).name));
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // step is set on the UI thread together with adding the fragment,
                                // so goBack never sees step 1 without a business fragment.
                                step = 1;
                                businessFragment = new BusinessFragment();
                                Bundle arg = new Bundle();
                                arg.putSerializable("businesslist", (Serializable) sortedList);
                                arg.putSerializable("district", selectedDistrict);
                                businessFragment.setArguments(arg);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                // The district fragment is hidden rather than removed, so goBack
                                // can show it again with its state intact.
                                transaction.hide(districtFragment).add(R.id.content, businessFragment).commit();
                            }
                        });

                    }
                }).start();
            } else {
                setLocation(getYYApplication().currentCity, selectedDistrict.name, null);
            }
        }
    }


    /**
     * 将商圈按照首字母顺序排序
     * @return 排序后的list
     */
    private List<Business> sortBusinesses(List<Business> source) {
        // Sorting a copy keeps the caller's list in its original order.
        List<Business> sortedList = new ArrayList<Business>();
        sortedList.addAll(source);
        Collections.sort(sortedList, new Comparator<Business>() {
            @Override
            public int compare(Business business2, Business business1) {
                // Only the first pinyin letter, in upper case, is compared, so every pinyin must
                // be non-empty. For example, "beijing" and "anzhen" give 'B' - 'A' = 1, so beijing
                // sorts after. Collections.sort is stable, so names with the same initial keep
                // their original relative order.
                return business2.pinyin.substring(0, 1).toUpperCase().charAt(0)
                        - (business1.pinyin.substring(0, 1).toUpperCase().charAt(0));
            }
        });
        return sortedList;
    }

    private void goBack() {
        if (step == 0) {
            finish();
        } else if (step == 1) {
            // Going back removes the business fragment outright, because a new one is built on
            // every district tap, and then restores the district list and its title.
            step = 0;
            setTitleText(getString(R.string.current_location));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.remove(businessFragment).show(districtFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Saves the choice with updatePlace; the fields reach the caller through its result.
     */
    private void setLocation(String cityName, String districtName, String businessName) {

        // Stored because onDataReceived reads these fields when the updatePlace response arrives.
        // The country is always sent as null. The coordinates come from the application's located
        // position, or 0,0 when there is none.
        this.cityName = cityName;
        this.districtName = districtName;
        this.businessName = businessName;
        LocationInfo here = getYYApplication().locationInfo;
        loadPage(UserApi.updatePlace(null, cityName, districtName, businessName, here == null ? 0 : here.latitude,
                here == null ? 0 : here.longitude), R.string.processing);
    }


    @Override
    protected void onDataReceived(String url, Object data) {
        // Only the updatePlace response is handled here, and a failed response leaves the screen
        // open.
        if (url.equals("http://api.app.example/app/u/updatePlace")) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("district", districtName);
                intent.putExtra("city", cityName);
                intent.putExtra("business", businessName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
