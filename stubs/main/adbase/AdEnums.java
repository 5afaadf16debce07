// Stand-in for adbase.AdEnums of the ad core (not published): the names the reports carry.
package adbase;

public class AdEnums {
    public enum Platform { TIKTOK }

    public enum Format { BANNER, FEED, INTERSTITIAL }

    public enum Action { AD, CLOSE }
}
