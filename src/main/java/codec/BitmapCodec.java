package codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapCodec {

    /**
     * Base64 编码的图片转为 Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Throws IllegalArgumentException when the text is not valid Base64.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Null comes back when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
