package z2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The folder the beauty settings live in, one small text file per setting.
 */
public class CfgUtils {
    private static File cfgFileDir;

    public static void setCfgFileDir(Context context) {
        cfgFileDir = new File(context.getFilesDir(), "meiyan");
        // Creates the folder if it is missing; an existing folder is left as it is.
        cfgFileDir.mkdirs();
    }

    public static void putFloat(String name, float value) {
        // Replaces the whole file with the value's text, so 0.35 is stored as "0.35".
        try (FileOutputStream out = new FileOutputStream(new File(cfgFileDir, name))) {
            out.write(Float.toString(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Returns def when the folder is not set yet or the setting was never saved or can't be read.
     */
    public static float getFloat(String name, float def) {
        File file = new File(cfgFileDir, name);
        if (cfgFileDir == null || !file.isFile()) {
            return def;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            // An empty file gives n of -1, which max clamps to 0. Parsing the empty text then
            // fails, and def is returned.
            int n = in.read(data);
            // trim lets the value stand with surrounding whitespace or a trailing newline.
            return Float.parseFloat(new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return def;
        }
    }
}
