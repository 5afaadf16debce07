// Stand-in for adbase.AdErrors of the ad core (not published): builds the errors an adapter reports.
package adbase;

public class AdErrors {

    public static AdError buildShowError(String format, String source, int code, String message) {
        return new AdError(code, format + " show error in " + source + ": " + message);
    }
}
