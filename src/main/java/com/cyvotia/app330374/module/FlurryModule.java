/*
 * Sends session and error events to Flurry when the flurry.enabled setting is on. A session starts
 * on each activity resume and ends on pause. reportError sends only while a session is open. The
 * API key is read from the flurry.id setting and cached after its first non-null read.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.util.StackTraces;
import com.flurry.android.FlurryAgent;

public final class FlurryModule extends Module {
    private static final FlurryModule INSTANCE = new FlurryModule();
    private String apiKey = null;
    private boolean sessionStarted = false;

    @Override
    protected final boolean init(Context context) {
        getApiKey();
        return true;
    }

    public final void reportError(Throwable t) {
        if (isFlurryEnabled() && sessionStarted) {
            String desc = t.getMessage();
            desc = desc == null ? t.getClass().getSimpleName() : desc;
            String trace = StackTraces.getStackTraceString(t);
            // For example, a 1000-character trace keeps characters 0 to 254, and a null trace is
            // passed on as null.
            trace = trace != null && trace.length() > 255 ? trace.substring(0, 255) : trace; // cut the trace to 255 characters
            FlurryAgent.onError(desc, trace, t.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResume(Context context) {
        super.onActivityResume(context);

        // The enabled check runs on every call, so a change to the setting takes effect at the
        // next resume.
        if (isFlurryEnabled()) {
            ServiceModule.getLogger().info("Flurry start session");
            FlurryAgent.onStartSession(context, getApiKey());
            sessionStarted = true;
        }

    }

    @Override
    public final void onActivityPause(Context context) {
        super.onActivityPause(context);

        // sessionStarted keeps pause from ending a session that resume never started, for example
        // when Flurry was disabled at resume.
        if (isFlurryEnabled() && sessionStarted) {
            ServiceModule.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(context);
            sessionStarted = false;
        }

    }

    private final String getApiKey() {
        // A null result is not cached, so the setting is read again on the next call.
        if (apiKey == null) {
            apiKey = SystemManager.getInstance().getConfiguration().getSettings().getString("flurry.id");
        }

        return apiKey;
    }

    private static boolean isFlurryEnabled() {
        Settings settings = SystemManager.getInstance().getConfiguration().getSettings();
        // Null settings, as when the config is not loaded, count as disabled.
        return settings != null && settings.getBoolean("flurry.enabled");
    }
}
