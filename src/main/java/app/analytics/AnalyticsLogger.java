/*
 * Thin wrapper that forwards each call unchanged to the AppMeasurementSdk passed in: events, user
 * properties, the enabled switch and event listeners. It keeps no state besides that SDK reference
 * and adds no checks.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class AnalyticsLogger  {

    final private AppMeasurementSdk measurement;


    public AnalyticsLogger(AppMeasurementSdk measurement) {
        this.measurement = measurement;
    }

    public void logEvent(String origin, String name, Bundle bundle) {
        measurement.logEvent(origin, name, bundle);
    }

    /**
     * Only AnalyticsListener is accepted; because it is an OnEventListener, it is registered as
     * is.
     */
    public void addListener(AnalyticsListener listener) {
        measurement.registerOnMeasurementEventListener(listener);
    }


    public void setUserProperty(String origin, String name, Object value) {
        measurement.setUserProperty(origin, name, value);
    }

    public final void setMeasurementEnabled(boolean enabled) {
         measurement.setMeasurementEnabled(enabled);
    }

    /**
     * Marker type so that callers can register listeners without referring to
     * AppMeasurementSdk.OnEventListener directly.
     */
    public interface AnalyticsListener extends AppMeasurementSdk.OnEventListener {

    }




}
