package com.umeng.cconfig;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for Umeng remote config: the values published on the console are read from the properties file named
 * by the system property "umeng.cconfig". No file or no key gives null. With auto update on, each read sees the
 * file as it is now; with it off, the values first read are kept.
 */
public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();
    private RemoteConfigSettings settings;
    private Properties values;

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public String getConfigValue(String key) {
        if (values == null || settings.autoUpdateModeEnabled) {
            values = new Properties();
            String file = System.getProperty("umeng.cconfig");
            if (file != null) {
                try (Reader reader = new FileReader(file)) {
                    values.load(reader);
                } catch (IOException e) {
                    values.clear();
                }
            }
        }
        return values.getProperty(key);
    }
}
