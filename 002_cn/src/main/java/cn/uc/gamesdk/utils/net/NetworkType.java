/*
 * Connection kinds with a lowercase name and a numeric code: -1 none, 0 unknown, 1 Wi-Fi, and 2 to
 * 5 matching the generation.
 */
package cn.uc.gamesdk.utils.net;

public enum NetworkType {
    NONE("none", -1), UNKNOWN("unknown", 0), WIFI("wifi", 1), G2("2g", 2), G3("3g", 3), G4("4g", 4), G5("5g", 5);

    private final String name;
    private final int code;

    NetworkType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
