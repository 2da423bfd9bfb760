// Stand-in for the Baidu location SDK client (com.baidu.location.LocationClient): Android's LocationManager fixes,
// with the city from Android's Geocoder, delivered to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        public void onLocationChanged(Location location) {
            report(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void a(LocationClientOption option) {
        setLocOption(option);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (option.openGps || option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    /** start(): listens for fixes from the enabled providers. */
    public void h() {
        if (started || manager == null) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // A scan span under 1000 ms, 0 included, still gets repeated fixes every
                    // second in this stub, unlike the Baidu SDK, which then locates only once.
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
                }
            } catch (RuntimeException ignored) {
                // no permission or no such provider
            }
        }
    }

    /** requestLocation(): reports the latest known fix now, if there is one (new fixes follow while started). */
    public void d() {
        if (manager == null) {
            return;
        }
        // Only cached last-known fixes are reported here, the newest by time; no new fix is asked
        // for, unlike the Baidu SDK's requestLocation.
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (best != null) {
            report(best);
        }
    }

    /** stop() */
    public void i() {
        started = false;
        if (manager != null) {
            try {
                manager.removeUpdates(updates);
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void report(final Location location) {
        new Thread(new Runnable() {
            public void run() {
                Address address = null;
                if (option.needAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            address = found.get(0);
                        }
                    } catch (Exception ignored) {
                    }
                }
                final BDLocation result = new BDLocation(location, address);
                main.post(new Runnable() {
                    public void run() {
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                            listener.onReceiveLocation(result);
                        }
                    }
                });
            }
        }).start();
    }
}
