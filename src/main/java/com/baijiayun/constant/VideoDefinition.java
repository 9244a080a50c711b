/*
 * Each constant pairs a fixed numeric type with the API key. from walks values() in declaration
 * order and returns the first match.
 */
package com.baijiayun.constant;

/**
 * The definitions a video is served in. The key is the one the player API uses in a video's
 * play_info; the type is the number the plug-in reports to JS.
 */
public enum VideoDefinition {
    Std(0, "low"), High(1, "high"), SuperHD(2, "superHD"), _720P(3, "720p"), _1080P(4, "1080p"), Audio(5, "audio");

    private final int type;
    private final String key;

    VideoDefinition(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    /** By key ("high"), name ("High") or type ("1"); null when none matches. */
    public static VideoDefinition from(String value) {
        for (VideoDefinition definition : values()) {
            // Key and name match case-insensitively, the type exactly; a null value matches
            // nothing. Example: "720P" matches _720P by its key, and "_720p" matches it by name.
            if (definition.key.equalsIgnoreCase(value) || definition.name().equalsIgnoreCase(value)
                    || String.valueOf(definition.type).equals(value)) {
                return definition;
            }
        }
        return null;
    }
}
