/*
 * Builds fixed directory paths on external storage, each nested in the one above and ending with a
 * separator, so file names can be appended directly.
 */
package com.obnovan.libbeauty.cfg;

import android.os.Environment;

import java.io.File;

public abstract class FilePathCfg {
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "xyxx" + File.separatorChar;

    public static final String FILE_SOURCE_DIR = FILE_DIR + "source" + File.separatorChar;

    public static final String SOURCE_MAGIC_FACE_DIR = FILE_SOURCE_DIR + "magic_face" + File.separatorChar;

    public static final String SOURCE_XX_MAGIC_FACE_DIR = SOURCE_MAGIC_FACE_DIR + "xx" + File.separatorChar;
}
