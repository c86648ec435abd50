/*
 * Shows a map that either marks a point passed in the intent or finds the device's location so it
 * can be sent back as a result. onCreate initializes the map SDK, reads the intent, adds a title
 * button whose listener sends the location, and inflates the layout. It then builds the map and
 * registers for network-error broadcasts; readIntent must come first because initMap branches on
 * the coordinates. While locating, a fix is stored through setLocation, and finishWithLocation
 * returns its latitude, longitude and address through setResult. The lifecycle callbacks forward
 * to the map view and start or stop the location client.
 */
package com.nordavel.yuenr.message.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.CancelDialogListener;
import unnamed.LocationListener;
import unnamed.SendLocationListener;
import unnamed.ToastHelper;

public class BaiduMapActivity extends BaseViewActivity {
	private MapView mapView = null;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private BaiduSDKReceiver sdkReceiver;
	/**
	 * Created along with the activity, but registered on a location client only when startLocating
	 * runs.
	 */
	public LocationListener locationListener = new LocationListener(this, null);
	private BDLocation bdLocation = null;
	/*
	 * intent data
	 */
	private double latitude;
	private double longitude;

	// Accessors used by the location, dialog and send listeners
	public static BDLocation setLocation(BaiduMapActivity activity, BDLocation location) {
		activity.bdLocation = location;
		return location;
	}

	public static void finishWithLocation(BaiduMapActivity activity) {
		activity.sendResultAndFinish();
	}

	public static void showMarker(BaiduMapActivity activity, double lati, double longi) {
		activity.addMarker(lati, longi);
	}

	public static ProgressDialog getProgressDialog(BaiduMapActivity activity) {
		return activity.pd;
	}

	public static BDLocation getLocation(BaiduMapActivity activity) {
		return activity.bdLocation;
	}

	public static BaiduMap getBaiduMap(BaiduMapActivity activity) {
		return activity.baiduMap;
	}
	
	/**
	 * 构造广播监听类，监听网络异常广播
	 */
	public static class BaiduSDKReceiver extends BroadcastReceiver {
		final BaiduMapActivity activity;
		public BaiduSDKReceiver(BaiduMapActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the network-error action is registered, so any other action is ignored here.
			String s = intent.getAction();
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
				ToastHelper.showToast(R.string.network_error);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
		//注意该方法要再setContentView方法之前实现  
		SDKInitializer.initialize(getApplicationContext());
		
		readIntent();
		showTitleWithButton(getString(R.string.action_location), getString(R.string.action_send_location),
				new SendLocationListener(this));
		inflateContent(R.layout.activity_baidu_map);
		
		//初始化地图
		initMap();
		//注册 SDK 广播监听者
		registerSdkReceiver();
	}
	@Override
	protected void onPause() {
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
		// The client exists only after startLocating has run, which happens only when the intent
		// carried no coordinates.
		if (this.locationClient != null)
			this.locationClient.stop();
		super.onPause();
		// Clearing the fix means a new one must arrive through setLocation after resume before a
		// result can be built from it.
		bdLocation = null;
	}

	@Override
	protected void onResume() {
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
		if (this.locationClient != null)
			this.locationClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理  
		mapView.onDestroy();
		if (this.locationClient != null)
			this.locationClient.stop();
		// 取消监听网络异常广播
		unregisterReceiver(sdkReceiver);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	private void registerSdkReceiver() {
		// 构建 IntentFilter
		IntentFilter filter = new IntentFilter();
		// 注册 SDK 广播监听者
		filter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
		// 实例化 接受 SDK 广播消息的 BroadcastReceiver
		sdkReceiver = new BaiduSDKReceiver(this);
		// 注册 SDK 广播监听者
		registerReceiver(sdkReceiver, filter);
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.baidu_map);
		baiduMap = mapView.getMap();
		//设置地图缩放级别15  
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15f);
		baiduMap.setMapStatus(update);
		//设置地图是否允许响应长按事件，无论setGesture接口设置为false或true，都不影响该接口设置。  
		mapView.setLongClickable(true);
				
		// Both doubles default to 0 when the extras are missing. An intent without coordinates, or
		// with exactly 0,0, therefore starts locating; any other pair centres the map there and
		// marks it.
		if (latitude == 0 && longitude == 0) {
			//设置定位配置
			baiduMap.setMyLocationConfigeration
			(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

			startLocating();
		} else {
			LatLng latlng = new LatLng(latitude, longitude);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder().target(latlng).build()));
			addMarker(latitude, longitude);
		}
	}

	private void readIntent() {
		Intent i = this.getIntent();
		latitude = i.getDoubleExtra("latitude", 0);
		longitude = i.getDoubleExtra("longitude", 0);
	}
	
	private void addMarker(double lati, double longi) {
		LatLng point = new LatLng(lati, longi);
		// The point is converted from COMMON coordinates into the map's own system before marking,
		// so the marker lands where the map draws that place.
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(point);
		converter.from(CoordinateConverter.CoordType.COMMON);
		LatLng desLatLng = converter.convert();
		MarkerOptions options = new MarkerOptions()
		.position(desLatLng)
		.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka))
				.zIndex(4).draggable(true);
		baiduMap.addOverlay(options);
		// The camera then animates to the marker at zoom 17, closer than the initial zoom of 15
		// set in initMap.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom
				(desLatLng, 17f);
		baiduMap.animateMapStatus(update);
	}
	private ProgressDialog pd;
	private void startLocating() {
		// Touching outside does not dismiss the spinner dialog; a cancel, for example by Back,
		// goes to CancelDialogListener.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.common_getting_location));
		pd.setOnCancelListener(new CancelDialogListener(this));
		pd.show();
		// Starting the client is left to onResume, which runs after onCreate and calls start once
		// the client exists.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setScanSpan(30000); //定时定位，每隔30秒钟定位一次  
		option.setAddrType("all"); //返回位置，若设置引起位置查询  
		//将option设置到定位服务实例  
		locationClient.setLocOption(option);
	}

	private void sendResultAndFinish() {
		Intent i = this.getIntent();
		// Reads the fix stored by setLocation. The caller receives the launching intent itself,
		// with these extras added, as the result data.
		i.putExtra("latitude", bdLocation.getLatitude());
		i.putExtra("longitude", bdLocation.getLongitude());
		i.putExtra("address", bdLocation.getAddrStr());
		this.setResult(RESULT_OK, i);
		this.finish();
	}
}
