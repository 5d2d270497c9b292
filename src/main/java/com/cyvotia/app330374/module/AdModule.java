/*
 * Picks the ad provider named in the app config and forwards view creation and ad loading to it.
 * init registers providers under the keys debug, millennial and custom. It also decides once
 * whether ads are enabled: the ads.enabled setting must be true, the config must name a provider,
 * and the device must be connected. A provider name that matches no key makes createView return a
 * plain empty View and loadAd do nothing.
 */
package com.cyvotia.app330374.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.ads.AdCallback;
import com.cyvotia.app330374.ads.AdProvider;
import com.cyvotia.app330374.ads.custom.CustomAdProvider;
import com.cyvotia.app330374.ads.debug.DebugAdProvider;
import com.cyvotia.app330374.ads.millennial.MillennialAdProvider;
import com.cyvotia.app330374.util.Connectivity;
import com.cyvotia.app330374.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends Module {
    private final Map providers = new TreeMap();
    private boolean adsEnabled = true;

    @Override
    protected final boolean init(Context context) {
        providers.put("debug", new DebugAdProvider());
        providers.put("millennial", new MillennialAdProvider());
        providers.put("custom", new CustomAdProvider());
        // Computed only in init, so a later change in connectivity shows up in isAdsEnabled only
        // after the module is stopped and started again.
        adsEnabled = SystemManager.getInstance().getConfiguration().getSettings().getBoolean("ads.enabled") &&
                        !StringUtils.isNullString(SystemManager.getInstance().getConfiguration().getConfig().getAdProvider())
                        && Connectivity.isConnected(context);
        return true;
    }

    /* Get the provider for the provider type*/
    private AdProvider getProvider(String type) {
        return (AdProvider)providers.get(type);
    }

    /**
     * Neither this nor createView consults adsEnabled.
     */
    public final void loadAd(final View view, AdCallback adListener) {
        String adProvider = SystemManager.getInstance().getConfiguration().getConfig().getAdProvider();
        AdProvider ad = getProvider(adProvider);
        if (ad != null) {
            ad.loadAd(view, adListener);
        }
    }

    public final View createView(Activity activity) {
        String adProvider = SystemManager.getInstance().getConfiguration().getConfig().getAdProvider();
        AdProvider ad = getProvider(adProvider);

        return ad != null ? ad.createView(activity) : new View(activity);
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }
}
