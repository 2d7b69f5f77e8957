/*
 * Finds the device's coarse position and turns it into an address, reporting the result through
 * the nested LocationListener. The lookup starts in the constructor. It picks an enabled low-power
 * provider, registers for updates and starts a Timer. Each second the Timer reads the provider's
 * last known location. When a location appears, getAdress reverse-geocodes it and calls onSuccess
 * or OnFail. If no location arrives within limitTime, it calls OnFail.
 */
package com.galvafen.gamedata.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取经纬度
 *
 */
public class LocationUtil implements android.location.LocationListener {

	
	private Context context;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * This is the number of milliseconds of polling allowed. With one tick per second, time
	 * reaches 11000 on the 11th tick, which is the first to exceed 10000, so failure comes after
	 * about 11 seconds.
	 */
	private int limitTime = 10000;
	public LocationUtil locationUtil;
	public final String Tag = LocationUtil.class.getSimpleName();
	
	
	/**
	 * The lookup starts during construction, so OnFail can be delivered before the constructor
	 * returns if no provider is enabled.
	 */
	public LocationUtil(Context context,LocationListener locationListener) {
		super();
		this.context = context;
		this.locationListener = locationListener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}
	
	/**
	 * 获取经纬度
	 */
	private void getLocation(){
		// 1. 定位坐标
        // 1.1 定位管理器
        // 1.2 定位服务提供者 - 卫星服务提供者 基站， wifi

        // 判断哪一个定位服务提供者
        // 1.3 创建定位条件
       Criteria criteria = new Criteria();
       criteria.setAccuracy(Criteria.ACCURACY_COARSE);
       criteria.setAltitudeRequired(false);
       criteria.setBearingRequired(false);
       criteria.setCostAllowed(true);
       criteria.setPowerRequirement(Criteria.POWER_LOW);
       criteria.setSpeedRequired(false);
       // Passing true restricts the choice to enabled providers; null means none is available.
       String provider = locationManager.getBestProvider(criteria, true);
       if(provider == null) {
    	   locationListener.OnFail();
    	   return;
       }
       locationManager.getLastKnownLocation(provider);
       // Zero time and distance ask for updates as often as possible. The overridden callbacks
       // below do nothing, so positions are read only through getLastKnownLocation in the timer.
       locationManager.requestLocationUpdates(provider, 0, 0, LocationUtil.this);
       // 1.4 开始定位
       // 时间间隔 距离间隔 定位监听

       // 每秒检查一次，超过limitTime仍未拿到位置则失败
       final Timer locationTimer = new Timer();
       // This final copy lets the anonymous TimerTask read the chosen provider.
       final String provider2 = provider;
       // The task first runs after 1 s and then every 1 s on the Timer's own thread, so listener
       // callbacks from here do not arrive on the UI thread.
       locationTimer.schedule(new TimerTask() {
			
			// Holds the elapsed milliseconds, raised by 1000 on each run.
			private int time;
			@Override
			public void run() {
				// Any exception in a run reports OnFail without cancelling the timer.
				try {
				time += 1000;
				android.location.Location location = locationManager.getLastKnownLocation(provider2);
				if(location != null){
					getAdress(location);
					locationTimer.cancel();
				}
				if(time > limitTime){
					locationTimer.cancel();
					locationListener.OnFail();
				}
				} catch (Exception e) {
					e.printStackTrace();
					locationListener.OnFail();
				}
			}
		}, 1000L, 1000L);
 
	}
	
	
	/*
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location lastKnownLocation) {
		
	}
	/*
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	/*
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	/*
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * 通过经纬度获取地址信息
	 * @param lastKnownLocation
	 */
	public void getAdress(Location lastKnownLocation){
		try {
			double latitude = lastKnownLocation.getLatitude();//纬度
		    double longitude = lastKnownLocation.getLongitude();//经度
		    // Address text is produced for the device's default locale.
		    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Asks for up to two addresses but reports only the first. With no result, or on an
			// exception, OnFail is called.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 2);
			if (addresses == null || addresses.size() ==0) {
				locationListener.OnFail();
				return;
			}
			Address address = addresses.get(0);
			if(address != null){
				locationListener.onSuccess(address);
			} else {
				locationListener.OnFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			locationListener.OnFail();
		}
	}
	
	/**
	 * onSuccess receives the first geocoded address. OnFail covers no provider, timeout, an empty
	 * geocoder result or an exception.
	 */
	public interface LocationListener {
		public abstract void OnFail();
		public abstract void onSuccess(Address address);
	}
}
