package com.cyvotia.app330374;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.module.AdModule;
import com.cyvotia.app330374.module.ApiCompatModule;
import com.cyvotia.app330374.module.ConfigModule;
import com.cyvotia.app330374.module.ConnectionStatus;
import com.cyvotia.app330374.module.DatabaseModule;
import com.cyvotia.app330374.module.FeedModule;
import com.cyvotia.app330374.module.FlurryModule;
import com.cyvotia.app330374.module.ImageCacheModule;
import com.cyvotia.app330374.module.MessageHandlerModule;
import com.cyvotia.app330374.module.ModuleLifecycle;
import com.cyvotia.app330374.module.NavigationModule;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.module.SessionModule;
import com.cyvotia.app330374.modules.SettingsModule;
import com.cyvotia.app330374.module.ViewSwitcherModule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton that owns every module. Lifecycle calls go to each enabled module in registration
 * order, and stop runs in reverse start order.
 */
public final class SystemManager implements ModuleLifecycle {
    /**
     * The instance is built when the class loads; modules are registered later, on the first
     * getInstance() call.
     */
    private static SystemManager instance = new SystemManager();

    /**
     * Keys are spaced by 10. The TreeMap sorts by key, but every loop walks serviceList, so call
     * order follows the register() calls and not the key values. loggerKey is public and not final;
     * changing it after registration makes getLogger() look up a different key.
     */
    public static int loggerKey = 10;
    private static int settingsKey = 20;
    private static int configurationKey = 30;
    private static int apiCompatKey = 40;
    private static int imageLoaderKey = 50;
    private static int messageHandlersKey = 60;
    private static int navigationKey = 70;
    private static int adsKey = 80;
    private static int flurryKey = 90;
    private static int viewSwitcherKey = 100;
    private static int sessionKey = 110;
    private static int connectionStatusKey = 120;
    private static int databaseKey = 130;
    private static int feedsKey = 140;

    /**
     * Map of all services in the system. This references all the services by their designated keys.
     */
    private Map services = new TreeMap(); //Map<Integer, ModuleLifecycle>

    /**
     * List of all the services in creation order. I.E. The first entry in the list is the first service started and last
     * entry in the list is the last service started.
     */
    private List serviceList = Collections.synchronizedList(new LinkedList()); //List<ModuleLifecycle>

    /**
     * List of all of the services in reversed order. I.E. The last entry in the list is the first service started and
     * first entry in the list is the last service started.
     */
    private List reverseServiceList = Collections.synchronizedList(new LinkedList()); //List<ModuleLifecycle>

    /**
     * Flag denoting whether or not this manager is initialized. While it is not set, getInstance() registers
     * the services.
     */
    private boolean initialized = false;

    /**
     * Private constructor used for establishing a single instance of this manager.
     */
    private SystemManager() {
    }

    /**
     * Registration order is start order. DatabaseModule (key 130) is registered sixth, so it
     * starts before MessageHandlerModule (key 60). After stop() resets the flag, the next call
     * registers new module instances.
     */
    public static SystemManager getInstance() {
        if(!instance.initialized) {
            instance.register(loggerKey, new ServiceModule());
            instance.register(settingsKey, new SettingsModule());
            instance.register(configurationKey, new ConfigModule());
            instance.register(apiCompatKey, new ApiCompatModule());
            instance.register(imageLoaderKey, new ImageCacheModule());
            instance.register(databaseKey, new DatabaseModule());
            instance.register(messageHandlersKey, new MessageHandlerModule());
            instance.register(navigationKey, new NavigationModule());
            instance.register(adsKey, new AdModule());
            instance.register(flurryKey, new FlurryModule());
            instance.register(viewSwitcherKey, new ViewSwitcherModule());
            instance.register(sessionKey, new SessionModule());
            instance.register(connectionStatusKey, new ConnectionStatus());
            instance.register(feedsKey, new FeedModule());
            // Set only after every module is registered, so later calls skip registration.
            instance.initialized = true;
        }
        return instance;
    }

    /**
     * The manager itself is always enabled; each module's own isEnabled() decides whether that
     * module is called.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Each getter casts whatever is registered under its key. Returns null if stop() has cleared
     * the map.
     */
    public final ServiceModule getLogger() {
        return (ServiceModule) getService(loggerKey);
    }

    public final SettingsModule getSettings() {
        return (SettingsModule) getService(settingsKey);
    }

    public final ConfigModule getConfiguration() {
        return (ConfigModule) getService(configurationKey);
    }

    public final ApiCompatModule getApiCompat() {
        return (ApiCompatModule) getService(apiCompatKey);
    }

    public final ImageCacheModule getImageLoader() {
        return (ImageCacheModule) getService(imageLoaderKey);
    }

    public final MessageHandlerModule getMessageHandlers() {
        return (MessageHandlerModule) getService(messageHandlersKey);
    }

    public final NavigationModule getNavigation() {
        return (NavigationModule) getService(navigationKey);
    }

    public final AdModule getAds() {
        return (AdModule) getService(adsKey);
    }

    public final FlurryModule getFlurry() {
        return (FlurryModule) getService(flurryKey);
    }

    public final ViewSwitcherModule getViewSwitcher() {
        return (ViewSwitcherModule) getService(viewSwitcherKey);
    }

    public final ConnectionStatus getConnectionStatus() {
        return (ConnectionStatus) getService(connectionStatusKey);
    }

    public final DatabaseModule getDatabase() {
        return (DatabaseModule) getService(databaseKey);
    }

    public final FeedModule getFeeds() {
        return (FeedModule) getService(feedsKey);
    }

    /**
     * put() replaces an entry with the same key, but add() always appends, so a repeated key
     * leaves both modules in serviceList.
     */
    private void register(int key, ModuleLifecycle service) {
        services.put(key, service);
        serviceList.add(service);
        reverseServiceList.add(0, service);
    }

    /**
     * Returns null for a key that was never registered.
     */
    public final ModuleLifecycle getService(int serviceType) {
        return (ModuleLifecycle) services.get(serviceType);
    }

    /**
     * Method for starting all of the services managed by this system manager. This method will iterate through the list
     * of services and attempt to start each enabled service. If one of the services throws an exception on start, that
     * exception will be caught and reported.
     */
    @Override
    public final synchronized void start(Context context) {
        // The reverse list is rebuilt from serviceList on every start. register() keeps it too,
        // so stop() also reaches modules started one by one; Module.stop skips unstarted ones.
        reverseServiceList.clear();
        reverseServiceList.addAll(serviceList);
        Collections.reverse(reverseServiceList);

        // A module that throws is reported, and the modules after it still start.
        Iterator i = serviceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    ServiceModule.getLogger().info("Creating " + service.getClass().getSimpleName());
                    service.start(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        ServiceModule.getLogger().info("System Manager Created");

    }

    /**
     * Method for destroying all of the services managed by this system manager. This method will iterate through the
     * list of services in reverse order and attempt to destroy each enabled service. If one of the services throws an
     * exception on destroy, that exception will be caught and reported.
     */
    @Override
    public final synchronized void stop(Context context) {
        // Walks the reverse list, so the last module registered is the first one stopped.
        Iterator i = reverseServiceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    ServiceModule.getLogger().info("Destroying " + service.getClass().getSimpleName());
                    service.stop(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        // Clearing the map and list and resetting the flag makes the next getInstance() build
        // fresh modules.
        services.clear();
        serviceList.clear();
        reverseServiceList.clear();
        initialized = false;
        ServiceModule.getLogger().info("System Manager Destroyed");
    }

    /**
     * The activity callbacks follow registration order; an exception from one module is reported
     * and does not skip the others.
     */
    @Override
    public final synchronized void onActivityResume(Context appContext) {
        Iterator i = serviceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    service.onActivityResume(appContext);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void onActivityPause(Context appContext) {
        Iterator i = serviceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    service.onActivityPause(appContext);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void onActivityStart(Context appContext) {
        Iterator i = serviceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    service.onActivityStart(appContext);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void onActivityStop(Context appContext) {
        Iterator i = serviceList.iterator();
        while (i.hasNext()) {
            ModuleLifecycle service = (ModuleLifecycle) i.next();
            try {
                if (service.isEnabled()) {
                    service.onActivityStop(appContext);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

}
