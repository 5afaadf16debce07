// Stand-in for adbase.AdError of the ad core (not published): an error code and its message,
// handed to AdEventCallback.
package adbase;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
