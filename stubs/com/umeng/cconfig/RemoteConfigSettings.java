package com.umeng.cconfig;

/** Stand-in for Umeng remote config's settings (see UMRemoteConfig). */
public class RemoteConfigSettings {
    boolean autoUpdateModeEnabled;

    public static class Builder {
        private final RemoteConfigSettings settings = new RemoteConfigSettings();

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            settings.autoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return settings;
        }
    }
}
