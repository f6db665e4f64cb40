/*
 * init starts GPS and network update requests and a GPS status listener, then posts the showTime
 * poll on handler every 500 ms. Each poll reads, through getLocation, the last known location of
 * the best enabled fine provider. gpsStatusListener keeps sat_count current, and needToStop uses
 * sat_count and the poll count to decide whether to accept the location. The poll, the listener
 * and needToStop share counts, sat_count and bestLocation. When polling ends, all listeners are
 * removed and gotLocation is called once for that init.
 */
package com.torvador.android;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;

/**
 * Polls for a location every 500 ms until it is accurate enough or about 60 seconds of polls have
 * passed, then reports it once through LocationResult (null if none was found).
 */
public class MyLocation {
	public Context context;
	private LocationManager myLocationManager;
	/**
	 * Handler() binds to the looper of the thread that creates this object, so polls run there.
	 * That thread must have a looper, for example the UI thread.
	 */
	private Handler handler = new Handler();
	LocationResult locationResult;
	private int  counts = 0;
	private Location bestLocation = null;
	
	/**
	 * Number of satellites in view that ends polling early, once at least five polls have run.
	 */
	private static final int  min_gps_sat_count = 5;
	private static final int  iteration_timeout_step = 500;
    /**
     * Read once in init and used by needToStop for the whole run.
     */
    private boolean gps_enabled = false;	
    private int sat_count = 0;

	/**
	 * Get a Location object with best known coordinates
	 */
	public static Location getLocation(Context context) {
		String strLocationProvider = LocationManager.GPS_PROVIDER;
	    Location lastKnownLocation = null;
	 
	    try {
	        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	        Criteria criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_FINE);
	        criteria.setAltitudeRequired(false);
	        criteria.setBearingRequired(false);
	        criteria.setCostAllowed(true);
	        // With enabledOnly set to true, only providers that are switched on are chosen. Any
	        // exception in this block, including a missing permission, gives null, so callers see
	        // only a location or null.
	        strLocationProvider = lm.getBestProvider(criteria, true);
	        lastKnownLocation = lm.getLastKnownLocation(strLocationProvider);
	 
	        if (lastKnownLocation == null) {
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        lastKnownLocation = null;
	    }
	    return lastKnownLocation;
	}
	
	public void init(final Context context1, LocationResult result) {
		context = context1;
		locationResult = result;
		myLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		gps_enabled = myLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Resetting here lets the same object start a fresh run of up to 120 polls.
		bestLocation = null;
		counts = 0;
		
		// Zero minimum time and distance keep both providers active while polling, so the last
		// known location read by getLocation can refresh. Locations come from polling, not from
		// these listeners.
		myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
		    networkLocationListener);
		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
			    gpsLocationListener);
		myLocationManager.addGpsStatusListener(gpsStatusListener);
		
		// The first poll runs after 500 ms. Each later poll is posted by the poll itself.
		handler.postDelayed(showTime, iteration_timeout_step);
	}

	// polls for a location until it is good enough or the time runs out
	private Runnable showTime = new Runnable() {
		public void run() {
			boolean stopThread = false;
			counts++;

			// 120 polls of 500 ms is about 60 seconds. The limit ends polling even without a
			// location; then null is reported.
			if (counts > (120)) {
				stopThread = true;
			}

			// Each poll overwrites bestLocation, so the reported value is the one read on the last
			// poll.
			bestLocation = MyLocation.getLocation(context);
			// With no location yet, poll again. With a location, stop only when the limit is
			// reached or needToStop agrees; otherwise keep polling so that more satellites can be
			// seen. Example with GPS on and 6 satellites: polls 1 to 4 continue and poll 5
			// reports.
			if (bestLocation == null && !stopThread) {
				handler.postDelayed(this, iteration_timeout_step);
			} else {
				if (stopThread == true || needToStop()) {
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);
					
					// Cleared so that a later init does not start from the old satellite count.
					sat_count = 0;
					
					locationResult.gotLocation(bestLocation);
				} else
					handler.postDelayed(this, iteration_timeout_step);
			}
		}
	};

  public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
      public void onGpsStatusChanged(int event) {
          try {
      	      switch (event){
		          case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
		        	  // sat_count becomes the number of satellites listed in this status,
		        	  // recounted from zero on every status event.
		        	  GpsStatus status = myLocationManager.getGpsStatus(null);
		        	  Iterable<GpsSatellite> satellites = status.getSatellites();
		        	  sat_count = 0;
		        	  Iterator<GpsSatellite> satI = satellites.iterator();
		        	  while(satI.hasNext()){
		        		  GpsSatellite satellite = satI.next();
		        		  sat_count++;
		        	  }		          
		              break;
		      }
          }
          catch (Exception e)
        	  {
            	  e.printStackTrace();
            	  // After a failure, sat_count is set to 6, which meets min_gps_sat_count.
            	  // needToStop then returns true from the fifth poll on.
            	  sat_count = 6;
	          }
      }
  };
  
	/**
	 * Called only once a location exists. With GPS off, polling stops at once. With GPS on, it
	 * never stops before poll 5; after that it stops with five or more satellites, or from poll 40
	 * on with at least three. Example: 4 satellites stop at poll 40, and 2 satellites run to the
	 * 120-poll limit.
	 */
	private Boolean needToStop() {
		if (gps_enabled) {
			if (counts <= 4)
				return false;
			else {
				if (sat_count>=min_gps_sat_count || (counts>= 40 && sat_count >= 3))
				{
					return true;
				}
				else
					return false;
			}
		} else {
			return true;
		}
	}

	// callback for the resolved location
	public static abstract class LocationResult {

		public LocationResult() {
		}

		/**
		 * Called once per init on the handler's thread. The location is null when the poll limit
		 * ended the run without one.
		 */
		public abstract void gotLocation(Location location);
	}
	
	public final LocationListener gpsLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) { 
        }
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
    };
    
	public final LocationListener networkLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) { 
        }
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
    };

}
