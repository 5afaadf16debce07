package z2;

import com.faceunity.core.enumeration.CameraFacingEnum;
import com.faceunity.core.renderer.BeautyRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide beauty pipeline: the renderer and its settings, FaceBeautyData and
 * LightMakeupData, which setup registers under their simple class names.
 */
public class FaceBeautyManager {
    private static FaceBeautyManager instance;
    /**
     * One renderer for the whole process, made together with the manager.
     */
    private final BeautyRenderer renderer = new BeautyRenderer();
    private final Map<String, Object> faceBeautyDataFactory = new HashMap<>();

    /**
     * Synchronized so that two threads cannot each create a manager.
     */
    public static synchronized FaceBeautyManager getInstance() {
        if (instance == null) {
            instance = new FaceBeautyManager();
        }
        return instance;
    }

    /**
     * Sets the renderer up and applies the saved settings to it.
     */
    public void setup(boolean createGL) {
        renderer.setup(createGL);
        // Registered only on the first setup, so later setups keep the objects the float already
        // holds and only reapply the saved values.
        if (faceBeautyDataFactory.isEmpty()) {
            faceBeautyDataFactory.put(FaceBeautyData.class.getSimpleName(), new FaceBeautyData(renderer));
            faceBeautyDataFactory.put(LightMakeupData.class.getSimpleName(), new LightMakeupData(renderer));
        }
        ((FaceBeautyData) faceBeautyDataFactory.get(FaceBeautyData.class.getSimpleName())).bindCurrentRenderer();
        ((LightMakeupData) faceBeautyDataFactory.get(LightMakeupData.class.getSimpleName())).bindCurrentRenderer();
    }

    /**
     * The renderer keeps all its GL state in its context, so this is a full release; setup makes
     * it again.
     */
    public void releaseEGLContext() {
        // Does the same as release.
        renderer.release();
    }

    public void setCameraFacing(CameraFacingEnum cameraFacing) {
        renderer.setCameraFacing(cameraFacing);
    }

    public void setOutputMatrix(boolean mirror) {
        renderer.setMirror(mirror);
    }

    /**
     * Processes the NV21 frame in place and returns it.
     */
    public byte[] onDrawFrameDualInput(byte[] nv21, int width, int height) {
        byte[] out = renderer.renderNV21(nv21, width, height);
        // Copies nv21.length bytes back, so the renderer's output must be at least that long. For
        // example, 640x480 NV21 is 640*480*3/2 = 460800 bytes.
        System.arraycopy(out, 0, nv21, 0, nv21.length);
        return nv21;
    }

    /**
     * The same call as releaseEGLContext; setup has to run again before the next frame.
     */
    public void release() {
        renderer.release();
    }

    public Map<String, Object> getFaceBeautyDataFactory() {
        return faceBeautyDataFactory;
    }
}
