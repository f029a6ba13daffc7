package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (social platforms; plain stand-in, no network): getPlatform(name) returns one
 * Platform object per name, whose share() reports success to its listener.
 */
public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name) {
            };
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
