// Stand-in for adbase.AdPlacementRequest of the ad core (not published): what the core asks an
// adapter to load: the ad network's app id, the placement (the network's code id) and its size.
package adbase;

public class AdPlacementRequest {
    private final String appId;
    private final String placementId;
    private final float width;
    private final float height;
    private final boolean customClose;

    public AdPlacementRequest(String appId, String placementId, float width, float height, boolean customClose) {
        this.appId = appId;
        this.placementId = placementId;
        this.width = width;
        this.height = height;
        this.customClose = customClose;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** True when the app closes the ad itself, so a dislike leaves the ad view in place. */
    public boolean isCustomClose() {
        return customClose;
    }
}
