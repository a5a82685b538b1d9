package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.h_2;

import measurement.EventCallback;

/**
 * Thin wrapper that forwards each call unchanged to the measurement object given at construction.
 */
public class AnalyticsLogger  {

    final private h_2 measurement;


    public AnalyticsLogger(h_2 measurement) {
        this.measurement = measurement;
    }

    public void logEvent(String origin, String name, Bundle bundle) {
        measurement.q(origin, name, bundle);
    }

    public void addListener(AnalyticsListener btAnalyticsHandler) {
        measurement.k(btAnalyticsHandler);
    }


    public void setUserProperty(String origin, String name, Object value) {
        measurement.s(origin, name, value);
    }

    public final void setMeasurementEnabled(boolean enabled) {
         measurement.u(enabled);
    }

    /**
     * Marker type so that callers can register listeners without referring to EventCallback
     * directly.
     */
    public interface AnalyticsListener extends EventCallback {

    }




}
