/*
 * Loads the app settings and the bundled config.json at start. When the config.live.enabled
 * setting is on, it replaces that config with the one a LiveConfigLoader returns. The live loader
 * gets the base URL and app id from the bundled config, a FallbackDownloader built over an
 * HttpDownloader and a UrlDownloader, and a maximum age from config.max.life. getSettings and
 * getConfig return null before start and after stop.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.config.AppInfo;
import com.cyvotia.app330374.config.ConfigLoader;
import com.cyvotia.app330374.config.LiveConfigLoader;
import com.cyvotia.app330374.config.MenuModule;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.net.FallbackDownloader;
import com.cyvotia.app330374.net.HttpDownloader;
import com.cyvotia.app330374.net.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends Module {
    private Settings settings;
    private AppInfo config;
    private FallbackDownloader downloader;

    /**
     * Load the settings and the configuration, replacing it with the live one when enabled.
     * @param context
     * @throws IOException
     * @throws JSONException
     */
    @Override
    protected final boolean init(Context context) throws IOException, JSONException {
        // Work is skipped when both are already loaded, so a repeated init keeps the existing
        // values.
        if (config == null || settings == null) {
            settings = Settings.getInstance();
            settings.load(context);

            ConfigLoader loader = new ConfigLoader("config.json");
            config = loader.load(context);

            if (settings.getBoolean("config.live.enabled")) {
                // The bundled config must be loaded first, because the live loader is built from
                // its base URL and app id.
                String baseUrl = config.getBaseUrl();
                int appId = config.getAppId();
                LiveConfigLoader liveLoader = new LiveConfigLoader("config.json", baseUrl, appId);
                liveLoader.init(context);
                downloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                downloader.init(context);
                liveLoader.setDownloader(downloader);

                long maxLife = settings.getLong("config.max.life", -1L);
                liveLoader.setMaxLife(maxLife);
                config = liveLoader.load(context);
            }
        }

        return true;
    }

    @Override
    protected final void release(Context context) {
        settings = null;
        config = null;
        // The downloader exists only when live config was enabled at init, hence the null check.
        if (downloader != null) {
            downloader.release(context);
            downloader = null;
        }
    }

    public final AppInfo getConfig() {
        return config;
    }

    public final Settings getSettings() {
        return settings;
    }

    /**
     * The menu over the loaded config's sections.
     */
    public final MenuModule getMenu() {
        // A new MenuModule is built on each call from the current config, which is null while the
        // module is stopped.
        return new MenuModule(config);
    }
}
