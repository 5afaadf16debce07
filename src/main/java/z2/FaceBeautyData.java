package z2;

import com.faceunity.core.renderer.BeautyRenderer;

/**
 * The face beauty setting (0..1), saved under CfgUtils' folder.
 */
public class FaceBeautyData {
    private final BeautyRenderer renderer;
    /**
     * 0.5 until a saved value is read.
     */
    private float intensity = 0.5f;

    FaceBeautyData(BeautyRenderer renderer) {
        this.renderer = renderer;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void save() {
        // The file name is the simple class name, the same key that bindCurrentRenderer reads.
        CfgUtils.putFloat(getClass().getSimpleName(), intensity);
    }

    /**
     * Reads the saved setting, which another process may have changed, and applies it.
     */
    public void bindCurrentRenderer() {
        // Keeps the value in memory when no saved value can be read.
        intensity = CfgUtils.getFloat(getClass().getSimpleName(), intensity);
        renderer.setFaceBeauty(intensity);
    }
}
