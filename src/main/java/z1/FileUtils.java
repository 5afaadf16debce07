package z1;

public class FileUtils {

    /**
     * The text after the last dot of the last path segment, query and fragment left out, e.g.
     * "zip" for "http://host/a.zip?v=1"; "" when that segment has no dot.
     */
    public static String getFileSuffix(String path) {
        String name = path.replaceFirst("[?#].*", "");
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "a.b/c" gives "".
        return dot > name.lastIndexOf('/') ? name.substring(dot + 1) : "";
    }
}
