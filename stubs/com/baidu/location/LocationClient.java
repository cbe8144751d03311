// Stand-in for Baidu location SDK 3.x LocationClient: start() reports once, on the main thread, the
// location of the system property aldevex.location ("latitude,longitude"; default Guangzhou).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is only stored, so scanSpan and the other settings change nothing, unlike the
	 * Baidu SDK, where scanSpan sets repeated location updates.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String[] s = System.getProperty("aldevex.location", "23.129100,113.264400").split(",");
		final BDLocation loc = new BDLocation();
		loc.setLatitude(Double.parseDouble(s[0].trim()));
		loc.setLongitude(Double.parseDouble(s[1].trim()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(loc);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
