package com.elrozo.virtual.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLUtils;
import android.os.Looper;
import android.widget.CompoundButton;

import com.elrozo.virtual.hook.HookEngine;
import com.faceunity.core.enumeration.CameraFacingEnum;
import com.valdera.jz.R;
import com.valdera.jz.floatview.LineMYFloatView;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z2.FaceBeautyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HookEngine.CameraHook.class, MeiyanCoreTest.TextureUploads.class})
public class MeiyanCoreTest {
    /** Records the size of each bitmap uploaded into a texture. */
    @Implements(GLUtils.class)
    public static class TextureUploads {
        static final List<String> uploads = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploads.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    private final SurfaceTexture texture = new SurfaceTexture(7);
    private final byte[] frame = new byte[640 * 480 * 3 / 2];
    private final List<byte[]> appFrames = new ArrayList<>();
    private final Camera.PreviewCallback appCallback = (data, camera) -> appFrames.add(data);
    private HookEngine engine;

    @Before
    public void setUp() {
        Reflect.onClass(MeiyanCore.class).set("gMeiyan", null);
        MeiYanManager.INSTANCE.state = 0;
        MeiYanManager.INSTANCE.setMirrorSwitch(false);
        CameraCallBackMamager.INSTANCE.hasPreviewCallback = true;
        TextureUploads.uploads.clear();
        Arrays.fill(frame, (byte) 100);
        engine = new HookEngine(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns one of the beauty float's switches on or off, as the user does. */
    private static void setSwitch(int switchId, boolean on) {
        CompoundButton button = new LineMYFloatView(RuntimeEnvironment.getApplication()).findViewById(switchId);
        if (button.isChecked() != on) {
            button.performClick();
        }
    }

    @Test
    public void appCallbackGetsTheProcessedMirroredFrameOnlyWhileTheFloatSwitchIsOn() throws Exception {
        setSwitch(R.id.sw_mirror, true);
        engine.startPreview(null, appCallback);
        idle();
        assertTrue(Reflect.on(engine.camera).get("mPreviewCallback") instanceof Proxy);

        setSwitch(R.id.sw_beauty, true);
        frame[0] = 0;
        engine.previewFrame(frame);
        byte[] processed = appFrames.get(0);
        assertNotEquals(100, processed[0]);
        // Mirrored: the row's first pixel ends it.
        assertNotEquals(processed[0], processed[639]);
        assertEquals(processed[0], processed[1]);
        assertEquals(100, frame[1]);

        setSwitch(R.id.sw_beauty, false);
        engine.previewFrame(frame);
        assertSame(frame, appFrames.get(1));
    }

    @Test
    public void eachWrappedCallbackGetsTheFramesOfItsOwnCamera() throws Exception {
        engine.startPreview(null, appCallback);
        List<byte[]> otherFrames = new ArrayList<>();
        new HookEngine(1).startPreview(null, (data, camera) -> otherFrames.add(data));
        engine.previewFrame(frame);
        assertEquals(1, appFrames.size());
        assertTrue(otherFrames.isEmpty());
    }

    @Test
    public void beautyIsSetUpForTheCameraFacing() throws Exception {
        engine.startPreview(null, appCallback);
        assertEquals(CameraFacingEnum.CAMERA_FRONT, Reflect.on(FaceBeautyManager.getInstance()).field("renderer").get("cameraFacing"));

        Reflect.onClass(MeiyanCore.class).set("gMeiyan", null);
        HookEngine other = new HookEngine(1);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        other.startPreview(null, appCallback);
        assertEquals(CameraFacingEnum.CAMERA_BACK, Reflect.on(FaceBeautyManager.getInstance()).field("renderer").get("cameraFacing"));
    }

    @Test
    public void ownCallbackIsInstalledOnlyWhenThereIsAPreviewTexture() throws Exception {
        engine.startPreview(null, null);
        assertFalse(MeiyanCore.get().isUsemycallback());
        assertNull(Reflect.on(engine.camera).get("mPreviewCallback"));

        Reflect.onClass(MeiyanCore.class).set("gMeiyan", null);
        HookEngine other = new HookEngine(1);
        other.startPreview(texture, null);
        assertTrue(MeiyanCore.get().isUsemycallback());
        setSwitch(R.id.sw_beauty, true);
        other.previewFrame(frame);
        // Processed in the camera's own buffer.
        assertSame(frame, MeiyanCore.get().mImg2);
        assertNotEquals(100, frame[0]);
    }

    @Test
    public void noPreviewCallbackIsReportedAfter50UpdatesAndTakenBack() throws Exception {
        engine.startPreview(texture, null);
        idle();
        engine.initTexture(texture, 7);
        for (int i = 0; i < 50; i++) {
            engine.updateTexImage(texture);
        }
        assertTrue(CameraCallBackMamager.INSTANCE.hasPreviewCallback);
        engine.updateTexImage(texture);
        assertFalse(CameraCallBackMamager.INSTANCE.hasPreviewCallback);

        engine.camera.setPreviewCallback(appCallback);
        assertTrue(CameraCallBackMamager.INSTANCE.hasPreviewCallback);
    }

    @Test
    public void smallFramesAreScaledTo1920x1088OnTextureUpdate() throws Exception {
        engine.startPreview(texture, null);
        idle();
        setSwitch(R.id.sw_beauty, true);
        engine.previewFrame(frame);
        engine.initTexture(texture, 7);
        engine.updateTexImage(texture);
        assertEquals(Arrays.asList("1920x1088"), TextureUploads.uploads);
    }

    @Test
    public void releasingTheCameraOrTheTextureClearsTheSession() throws Exception {
        engine.startPreview(texture, null);
        setSwitch(R.id.sw_beauty, true);
        engine.previewFrame(frame);
        engine.initTexture(texture, 7);
        engine.release();
        assertNull(MeiyanCore.get().mImg2);
        assertFalse(MeiyanCore.get().isUsemycallback());
        engine.updateTexImage(texture);
        assertTrue(TextureUploads.uploads.isEmpty());

        SurfaceTexture second = new SurfaceTexture(8);
        HookEngine other = new HookEngine(1);
        other.startPreview(second, null);
        other.previewFrame(frame);
        assertNotNull(MeiyanCore.get().mImg2);
        other.releaseTexture(second);
        assertNull(MeiyanCore.get().mImg2);
        assertFalse(MeiyanCore.get().isUsemycallback());
    }

    @Test
    public void exposureCompensationMapsAFractionOntoTheDeviceRange() {
        // Robolectric's camera ranges from -6 to 6.
        MeiyanCore.setExposureCompensation(engine.camera, 0.75f);
        assertEquals(3, engine.camera.getParameters().getExposureCompensation());
        MeiyanCore.setExposureCompensation(engine.camera, 0.1f);
        assertEquals(-4, engine.camera.getParameters().getExposureCompensation());
    }
}
