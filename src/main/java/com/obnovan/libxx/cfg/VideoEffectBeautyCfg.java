/*
 * Builds, loads and saves the beauty-effect settings: skin, face shape, filter, hair dye, custom
 * makeup, brightness and tools. getLiveVideoEffectBeautyGetSaveCfg returns a store that reads
 * FileCfg first, falls back to SharePreCfg, and writes to both on save. Each create*List method
 * turns a stored or default info object into ordered UI items. The matching create*Info methods
 * read the levels back by fixed position, so both sides must keep the same order. Filter, hair and
 * makeup helpers load what was stored, rebuild defaults when it is missing or unusable, and keep
 * or persist the result; the slider helpers scale levels by 100.
 */
package com.obnovan.libxx.cfg;

import android.content.Context;
import android.util.Log;

import com.faceunity.entity.Effect;
import com.faceunity.entity.Filter;
import com.faceunity.entity.MakeupItem;
import com.obnovan.libxx.R;
import com.obnovan.libxx.bean.BeautyItemUiInfo;
import com.obnovan.libxx.bean.BrightnessInfo;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.FilterBeautyItemInfo;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyItemInfo;
import com.obnovan.libxx.bean.MakeUpUiInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyItemInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.entity.EffectEnum;
import com.obnovan.libxx.entity.FilterEnum;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and constants, so it keeps no state of its own; all persisted state
 * goes through an IVideoEffectBeautyGetSaveCfg.
 */
public class VideoEffectBeautyCfg {
    /**
     * Written into HairdresBeautyItemInfo.type by createHairBeatyItemInfos: HAIR_NORMAL for items
     * at or after dyeCount, HAIR_GRADIENT for items before it.
     */
    public static final int HAIR_NORMAL = 0;
    public static final int HAIR_GRADIENT = 1;

    /**
     * Returns a new stateless store on each call, so callers may create it freely. Every kind of
     * setting uses its own SharePreCfg.SP_VIDEO_EFFECT_* key for both the file copy and the
     * preference copy.
     */
    public static IVideoEffectBeautyGetSaveCfg getLiveVideoEffectBeautyGetSaveCfg() {
        return new IVideoEffectBeautyGetSaveCfg() {
            @Override
            public SkinBeautyInfo getSkinBeautyInfo(Context context) {
                // The file copy wins whenever FileCfg yields non-null; the preference copy is only
                // the fallback, so a stale file hides a newer preference value.
                SkinBeautyInfo skinBeautyInfo = FileCfg.getSkinBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_SKIN);
                if (skinBeautyInfo != null) {
                    Log.e("美颜取值", "sd");
                    return skinBeautyInfo;
                }

                // Reached only when the file copy is null; whatever SharePreCfg returns, including
                // null, goes straight to the caller.
                Log.e("美颜取值", "sharePre");
                return SharePreCfg.getSkinBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_SKIN);
            }

            @Override
            public void saveSkinBeautyInfo(Context context, SkinBeautyInfo skinBeautyInfo) {
                // Writes the preference copy before the file copy, so both stores hold the same
                // object for the next read.
                SharePreCfg.putSkinBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_SKIN, skinBeautyInfo);
                FileCfg.putSkinBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_SKIN, skinBeautyInfo);
            }

            @Override
            public StyleBeautyInfo getStyleBeautyInfo(Context context) {
                StyleBeautyInfo styleBeautyInfo = FileCfg.getStyleBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_STYLE);
                if (styleBeautyInfo != null) {
                    Log.e("美颜取值", "sd");
                    return styleBeautyInfo;
                }
                Log.e("美颜取值", "sharePre");
                return SharePreCfg.getStyleBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_STYLE);
            }

            @Override
            public void saveStyleBeautyInfo(Context context, StyleBeautyInfo styleBeautyInfo) {
                SharePreCfg.putStyleBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_STYLE, styleBeautyInfo);
                FileCfg.putStyleBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_STYLE, styleBeautyInfo);
            }

            @Override
            public FilterBeautyInfo getFilterBeautyInfo(Context context) {
                FilterBeautyInfo filterBeautyInfo = FileCfg.getFilterBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_FILTER);
                if (filterBeautyInfo != null) {
                    Log.e("美颜取值", "sd");
                    return filterBeautyInfo;
                }
                Log.e("美颜取值", "sharePre");
                return SharePreCfg.getFilterBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_FILTER);
            }

            @Override
            public void saveFilterBeautyInfo(Context context, FilterBeautyInfo filterBeautyInfo) {
                SharePreCfg.putFilterBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_FILTER, filterBeautyInfo);
                FileCfg.putFilterBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_FILTER, filterBeautyInfo);
            }

            @Override
            public HairdresBeautyInfo getHairdresBeautyInfo(Context context) {
                // Uses the same file-first, preference-fallback order as the skin and style
                // getters, but logs nothing.
                HairdresBeautyInfo hairdresBeautyInfo = FileCfg.getHairdresBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_HAIEDRES);
                if (hairdresBeautyInfo != null) {
                    return hairdresBeautyInfo;
                }
                return SharePreCfg.getHairdresBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_HAIEDRES);
            }

            @Override
            public void saveHairdresBeautyInfo(Context context, HairdresBeautyInfo hairdresBeautyInfo) {
                SharePreCfg.putHairdresBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_HAIEDRES, hairdresBeautyInfo);
                FileCfg.putHairdresBeautyInfo(context, SharePreCfg.SP_VIDEO_EFFECT_HAIEDRES, hairdresBeautyInfo);
            }

            @Override
            public Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeautyInfos(Context context) {
                // A null map from the file falls back to preferences. An empty but non-null map is
                // returned as is; createMakeupCustomBeautyMap then treats it like null and builds
                // defaults.
                Map<Integer, MakeupCustomBeautyInfo> load = FileCfg.getMakeupCustomBeautyMapInfo(context, SharePreCfg.SP_VIDEO_EFFECT_MAKEUP_CUSTOM);
                if (load != null) {
                    return load;
                }
                return SharePreCfg.getMakeupCustomBeautyMapInfo(context, SharePreCfg.SP_VIDEO_EFFECT_MAKEUP_CUSTOM);
            }

            @Override
            public void saveMakeupCustomBeautyInfos(Context context, Map<Integer, MakeupCustomBeautyInfo> infos) {
                // Saves the whole map at once, so a caller that changes one entry must pass the
                // full map back to keep the others.
                SharePreCfg.putMakeupCustomBeautyMap(context, SharePreCfg.SP_VIDEO_EFFECT_MAKEUP_CUSTOM, infos);
                FileCfg.putMakeupCustomBeautyMap(context, SharePreCfg.SP_VIDEO_EFFECT_MAKEUP_CUSTOM, infos);
            }

            @Override
            public BrightnessInfo getBrightnessInfo(Context context) {
                BrightnessInfo brightnessInfo = FileCfg.getBrightnessInfo(context, SharePreCfg.SP_VIDEO_EFFECT_BRIGHTNESS);
                if (brightnessInfo != null) {
                    return brightnessInfo;
                }
                return SharePreCfg.getBrightnessInfo(context, SharePreCfg.SP_VIDEO_EFFECT_BRIGHTNESS);
            }

            @Override
            public void saveBrightnessInfo(Context context, BrightnessInfo brightnessInfo) {
                SharePreCfg.putBrightnessInfo(context, SharePreCfg.SP_VIDEO_EFFECT_BRIGHTNESS, brightnessInfo);
                FileCfg.putBrightnessInfo(context, SharePreCfg.SP_VIDEO_EFFECT_BRIGHTNESS, brightnessInfo);
            }

            @Override
            public ToolInfo getToolInfo(Context context) {
                ToolInfo toolInfo = FileCfg.getToolInfo(context, SharePreCfg.SP_VIDEO_EFFECT_TOOL);
                if (toolInfo != null) {
                    return toolInfo;
                }
                return SharePreCfg.getToolInfo(context, SharePreCfg.SP_VIDEO_EFFECT_TOOL);
            }

            @Override
            public void saveToolInfo(Context context, ToolInfo toolInfo) {
                SharePreCfg.putToolInfo(context, SharePreCfg.SP_VIDEO_EFFECT_TOOL, toolInfo);
                FileCfg.putToolInfo(context, SharePreCfg.SP_VIDEO_EFFECT_TOOL, toolInfo);
            }
        };
    }

    /**
     * 美型滚动条左滑极限值
     */
    public static int getSeekBarMinValue(int nameId) {

        // The listed shape items get -50 as the slider's lowest value, so their levels can go
        // below zero; every other item starts at 0. In createStyleBeautyList these ids are chin,
        // forehead, mouth, eye distance, eye angle, long nose and the item stored as
        // coreShrinking.
        if (nameId == R.string.bt_shape_07
                || nameId == R.string.bt_shape_08
                || nameId == R.string.bt_shape_10
                || nameId == R.string.bt_shape_12
                || nameId == R.string.bt_shape_13
                || nameId == R.string.bt_shape_14
                || nameId == R.string.bt_shape_15) {
            return -50;
        }

        return 0;
    }

    /**
     * With isDefaulValue true, the levels come from a freshly built SkinBeautyInfo. Otherwise they
     * come from the store, which must then return non-null, or reading config.grind throws.
     */
    public static List<BeautyItemUiInfo> createSkinBeautyList(Context context, boolean isDefaulValue, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        SkinBeautyInfo config;
        if (isDefaulValue) {
            config = new SkinBeautyInfo(); // 默认参数
        } else {
            config = iVideoEffectBeautyGetSaveCfg.getSkinBeautyInfo(context);
        }

        // The eight items are added in a fixed order that createSkinBeautyInfo reads back by index
        // 0 to 7. Inserting, removing or reordering an item here needs the same change there.
        List<BeautyItemUiInfo> infos = new ArrayList<>();
        BeautyItemUiInfo grind = new BeautyItemUiInfo();
        grind.level = config.grind;
        grind.nameId = R.string.bt_skin_06;
        grind.resid = R.drawable.select_bt_skin_grinding;

        BeautyItemUiInfo whiten = new BeautyItemUiInfo();
        whiten.level = config.whiten;
        whiten.nameId = R.string.bt_skin_03;
        whiten.resid = R.drawable.select_bt_skin_white;

        BeautyItemUiInfo ruddy = new BeautyItemUiInfo();
        ruddy.level = config.ruddy;
        ruddy.nameId = R.string.bt_skin_02;
        ruddy.resid = R.drawable.select_bt_skin_ruddy;

        BeautyItemUiInfo sharpen = new BeautyItemUiInfo();
        sharpen.level = config.sharpen;
        sharpen.nameId = R.string.beauty_box_sharpen;
        sharpen.resid = R.drawable.select_bt_skin_sharpen;

        BeautyItemUiInfo brightEye = new BeautyItemUiInfo();
        brightEye.level = config.brightEye;
        brightEye.nameId = R.string.bt_skin_05;
        brightEye.resid = R.drawable.select_bt_skin_eye;

        BeautyItemUiInfo tooth = new BeautyItemUiInfo();
        tooth.level = config.tooth;
        tooth.nameId = R.string.bt_skin_04;
        tooth.resid = R.drawable.select_bt_skin_tooth;

        BeautyItemUiInfo microPouch = new BeautyItemUiInfo();
        microPouch.level = config.microPouch;
        microPouch.nameId = R.string.beauty_micro_pouch;
        microPouch.resid = R.drawable.select_bt_skin_pouch;

        BeautyItemUiInfo microNasolabialFolds = new BeautyItemUiInfo();
        microNasolabialFolds.level = config.microNasolabialFolds;
        microNasolabialFolds.nameId = R.string.beauty_micro_nasolabial;
        microNasolabialFolds.resid = R.drawable.select_bt_skin_nasolabial;

        infos.add(grind);           // 磨皮
        infos.add(whiten);          // 美白
        infos.add(ruddy);           // 红润
        infos.add(sharpen);         // 锐化
        infos.add(brightEye);       // 亮眼
        infos.add(tooth);           // 美牙
        infos.add(microPouch);      // 眼袋
        infos.add(microNasolabialFolds);  // 法令纹
        return infos;
    }


    /**
     * Needs a list of at least eight items in createSkinBeautyList's order: index 0 is grind, 3 is
     * sharpen, 7 is microNasolabialFolds. A shorter list throws IndexOutOfBoundsException.
     */
    public static SkinBeautyInfo createSkinBeautyInfo(List<BeautyItemUiInfo> infos) {
        SkinBeautyInfo cfg = new SkinBeautyInfo();
        cfg.grind = infos.get(0).level;
        cfg.whiten = infos.get(1).level;
        cfg.ruddy = infos.get(2).level;
        cfg.sharpen = infos.get(3).level;
        cfg.brightEye = infos.get(4).level;
        cfg.tooth = infos.get(5).level;
        cfg.microPouch = infos.get(6).level;
        cfg.microNasolabialFolds = infos.get(7).level;
        return cfg;
    }

    /**
     * Same default-or-stored choice as createSkinBeautyList. It yields seventeen items whose
     * positions createStyleBeautyInfo depends on.
     */
    public static List<BeautyItemUiInfo> createStyleBeautyList(Context context, boolean isDefaulValue, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        StyleBeautyInfo config;
        if (isDefaulValue) {
            config = new StyleBeautyInfo();
        } else {
            config = iVideoEffectBeautyGetSaveCfg.getStyleBeautyInfo(context);
        }

        List<BeautyItemUiInfo> infos = new ArrayList<>();
        BeautyItemUiInfo thinFace = new BeautyItemUiInfo();
        thinFace.level = config.thinFace;
        thinFace.nameId = R.string.bt_shape_02;
        thinFace.resid = R.drawable.select_bt_shape_face_mini;

        BeautyItemUiInfo vFace = new BeautyItemUiInfo();
        // The StyleBeautyInfo fields vFave and narrowFave are spelled this way in the bean, and
        // createStyleBeautyInfo writes them back under the same names.
        vFace.level = config.vFave;
        vFace.nameId = R.string.bt_shape_03;
        vFace.resid = R.drawable.select_bt_shape_vface;

        BeautyItemUiInfo narrowFace = new BeautyItemUiInfo();
        narrowFace.level = config.narrowFave;
        narrowFace.nameId = R.string.bt_shape_04;
        narrowFace.resid = R.drawable.select_bt_shape_narrowface;

        BeautyItemUiInfo smallFace = new BeautyItemUiInfo();
        smallFace.level = config.smallFace;
        smallFace.nameId = R.string.bt_shape_05;
        smallFace.resid = R.drawable.select_bt_shape_smallface;

        BeautyItemUiInfo cheekBones = new BeautyItemUiInfo();
        cheekBones.level = config.cheekBones;
        cheekBones.nameId = R.string.beauty_box_cheekbones;
        cheekBones.resid = R.drawable.select_bt_shape_cheekbones;

        BeautyItemUiInfo lowerJaw = new BeautyItemUiInfo();
        lowerJaw.level = config.lowerJaw;
        lowerJaw.nameId = R.string.beauty_box_lower_jaw;
        lowerJaw.resid = R.drawable.select_bt_shape_jawbone;

        BeautyItemUiInfo bigEye = new BeautyItemUiInfo();
        bigEye.level = config.bigEye;
        bigEye.nameId = R.string.bt_shape_06;
        bigEye.resid = R.drawable.select_bt_shape_eye;

        BeautyItemUiInfo openEyes = new BeautyItemUiInfo();
        openEyes.level = config.openEyes;
        openEyes.nameId = R.string.beauty_micro_canthus;
        openEyes.resid = R.drawable.select_bt_shape_canthus;

        BeautyItemUiInfo distanceEye = new BeautyItemUiInfo();
        distanceEye.level = config.distanceEye;
        distanceEye.nameId = R.string.bt_shape_12;
        distanceEye.resid = R.drawable.select_bt_shape_eyedistance;

        BeautyItemUiInfo angle = new BeautyItemUiInfo();
        angle.level = config.angleEye;
        angle.nameId = R.string.bt_shape_13;
        angle.resid = R.drawable.select_bt_shape_eyeangle;

        BeautyItemUiInfo thinNose = new BeautyItemUiInfo();
        thinNose.level = config.thinNose;
        thinNose.nameId = R.string.bt_shape_09;
        thinNose.resid = R.drawable.select_bt_shape_nose;

        BeautyItemUiInfo longNose = new BeautyItemUiInfo();
        longNose.level = config.longNose;
        longNose.nameId = R.string.bt_shape_14;
        longNose.resid = R.drawable.select_bt_shape_longnose;

        BeautyItemUiInfo shapeMouth = new BeautyItemUiInfo();
        shapeMouth.level = config.shapeMouth;
        shapeMouth.nameId = R.string.bt_shape_10;
        shapeMouth.resid = R.drawable.select_bt_shape_mouth;

        BeautyItemUiInfo smileMouth = new BeautyItemUiInfo();
        smileMouth.level = config.smileMouth;
        smileMouth.nameId = R.string.bt_shape_16;
        smileMouth.resid = R.drawable.select_bt_shape_smileeye;

        BeautyItemUiInfo narrowRz = new BeautyItemUiInfo();
        // The item shown with bt_shape_15 reads and writes the coreShrinking field, not a field
        // named after the item.
        narrowRz.level = config.coreShrinking;
        narrowRz.nameId = R.string.bt_shape_15;
        narrowRz.resid = R.drawable.select_bt_shape_narrowrz;

        BeautyItemUiInfo chin = new BeautyItemUiInfo();
        chin.level = config.chin;
        chin.nameId = R.string.bt_shape_07;
        chin.resid = R.drawable.select_bt_shape_chin;

        BeautyItemUiInfo forehead = new BeautyItemUiInfo();
        forehead.level = config.forehead;
        forehead.nameId = R.string.bt_shape_08;
        forehead.resid = R.drawable.select_bt_shape_forehead;

        // The add order defines indexes 0 to 16: thinFace is 0, angle is 9, forehead is 16.
        infos.add(thinFace);// 瘦脸
        infos.add(vFace);// v脸
        infos.add(narrowFace);// 窄脸
        infos.add(smallFace);// 小脸
        infos.add(cheekBones);// 瘦颧骨
        infos.add(lowerJaw);// 瘦下颌骨
        infos.add(bigEye);// 大眼
        infos.add(openEyes);// 开眼睛
        infos.add(distanceEye);// 眼距
        infos.add(angle);// 眼角
        infos.add(thinNose);// 瘦鼻翼
        infos.add(longNose);// 长鼻
        infos.add(shapeMouth);// 瘦嘴唇
        infos.add(smileMouth);// 笑眼
        infos.add(narrowRz);// 瘦人中
        infos.add(chin);// 下巴
        infos.add(forehead);// 额头
        return infos;
    }

    /**
     * The indexes 0 to 16 must follow the add order in createStyleBeautyList.
     */
    public static StyleBeautyInfo createStyleBeautyInfo(List<BeautyItemUiInfo> infos) {
        // Each level goes back to the field it was read from. Example: the item at index 14
        // carries coreShrinking and is written back to cfg.coreShrinking.
        StyleBeautyInfo cfg = new StyleBeautyInfo();
        cfg.thinFace = infos.get(0).level;
        cfg.vFave = infos.get(1).level;
        cfg.narrowFave = infos.get(2).level;
        cfg.smallFace = infos.get(3).level;
        cfg.cheekBones = infos.get(4).level;
        cfg.lowerJaw = infos.get(5).level;

        cfg.bigEye = infos.get(6).level;
        cfg.openEyes = infos.get(7).level;
        cfg.distanceEye = infos.get(8).level;
        cfg.angleEye = infos.get(9).level;

        cfg.thinNose = infos.get(10).level;
        cfg.longNose = infos.get(11).level;
        cfg.shapeMouth = infos.get(12).level;
        cfg.smileMouth = infos.get(13).level;
        cfg.coreShrinking = infos.get(14).level;

        cfg.chin = infos.get(15).level;
        cfg.forehead = infos.get(16).level;
        return cfg;
    }

    /**
     * Delegates entirely to FilterEnum. The order of this list is the order used for filter
     * indexes and for the per-filter items in createFilterBeautyItemInfos.
     */
    public static List<Filter> createFilterBeatyList() {
        return FilterEnum.getFiltersByFilterType();
    }

    /**
     * Returns the stored filter state when it is usable. Otherwise it rebuilds one item per
     * filter, sets index 17 and saves the result through the same store before returning it.
     */
    public static FilterBeautyInfo createFilterBeautyInfo(Context context, List<Filter> filters, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        FilterBeautyInfo filterBeautyInfo = iVideoEffectBeautyGetSaveCfg.getFilterBeautyInfo(context);
        // Any one of three cases triggers a rebuild: nothing stored, a stored item list that is
        // empty, or a stored index that is not below filters.size(). Example: ten filters and a
        // stored index of 10 means a rebuild.
        if (filterBeautyInfo == null || Utils.isCollectionEmpty(filterBeautyInfo.infos) || filterBeautyInfo.index >= filters.size()) {
            // Reuses a stored object whose list or index was unusable and replaces only infos and
            // index, so its other fields are kept.
            if (filterBeautyInfo == null) {
                filterBeautyInfo = new FilterBeautyInfo();
            }
            filterBeautyInfo.infos = VideoEffectBeautyCfg.createFilterBeautyItemInfos(filters);
            filterBeautyInfo.index = 17;
            iVideoEffectBeautyGetSaveCfg.saveFilterBeautyInfo(context, filterBeautyInfo);
        }
        return filterBeautyInfo;
    }

    /**
     * Builds one item per filter, in the same order as filters, each named after its filter and
     * starting at level 0.29f. An empty filter list gives an empty result.
     */
    public static List<FilterBeautyItemInfo> createFilterBeautyItemInfos(List<Filter> filters) {
        List<FilterBeautyItemInfo> infos = new ArrayList<>();
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            Filter filter = filters.get(i);

            FilterBeautyItemInfo filterInfo = new FilterBeautyItemInfo();
            filterInfo.name = filter.getName();
            filterInfo.level = 0.29f;
            infos.add(filterInfo);
        }

        return infos;
    }

    /**
     * Puts every type-12 effect first, then the type-11 effects after removing the type-11 list's
     * first element. A type-11 list with no elements makes remove(0) throw.
     */
    public static List<Effect> createHairBeatyList() {
        List<Effect> normalList = EffectEnum.getEffectsByEffectType(11);
        List<Effect> gradientList = EffectEnum.getEffectsByEffectType(12);

        // Changes the list returned by EffectEnum in place before copying it, so the combined list
        // never contains that first type-11 effect.
        normalList.remove(0);
        List<Effect> effects = new ArrayList<>();
        effects.addAll(gradientList);
        effects.addAll(normalList);

        return effects;
    }

    /**
     * Same rebuild rule as createFilterBeautyInfo, but for hair. A rebuilt state gets
     * dyeCount-aware items from createHairBeatyItemInfos, starts at index 0 and is saved before it
     * is returned.
     */
    public static HairdresBeautyInfo createHairBeatyInfo(Context context, List<Effect> effects, int dyeCount, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        HairdresBeautyInfo hairdresBeautyInfo = iVideoEffectBeautyGetSaveCfg.getHairdresBeautyInfo(context);
        if (hairdresBeautyInfo == null || Utils.isCollectionEmpty(hairdresBeautyInfo.infos) || hairdresBeautyInfo.index >= effects.size()) {
            if (hairdresBeautyInfo == null) {
                hairdresBeautyInfo = new HairdresBeautyInfo();
            }
            hairdresBeautyInfo.infos = VideoEffectBeautyCfg.createHairBeatyItemInfos(effects, dyeCount);
            hairdresBeautyInfo.index = 0;
            iVideoEffectBeautyGetSaveCfg.saveHairdresBeautyInfo(context, hairdresBeautyInfo);
        }
        return hairdresBeautyInfo;
    }

    /**
     * Gives each effect position a type, a starting level and an index within its own group.
     * Example with dyeCount 3 and five effects: j=0 is gradient with level 0 and index 0; j=1 is
     * gradient, 0.5, index 0; j=2 is gradient, 0.5, index 1; j=3 is normal, 0.5, index 0; j=4 is
     * normal, 0.5, index 1.
     */
    public static List<HairdresBeautyItemInfo> createHairBeatyItemInfos(List<Effect> effects, int dyeCount) {
        List<HairdresBeautyItemInfo> list = new ArrayList<>();
        int size = effects.size();
        for (int j = 0; j < size; j++) {
            HairdresBeautyItemInfo item = new HairdresBeautyItemInfo();

            // The first dyeCount positions are treated as gradient, matching createHairBeatyList,
            // which places the type-12 effects first.
            if (j < dyeCount) {
                item.type = HAIR_GRADIENT;
                // Position 0 gets level 0 and index 0. Every later gradient position subtracts
                // one, so positions 0 and 1 both carry index 0.
                if (j == 0) {
                    item.level = 0;
                    item.index = 0;
                } else {
                    item.level = 0.5f;
                    item.index = j - 1;
                }
            } else {
                // Normal positions count from zero again by subtracting dyeCount.
                item.type = HAIR_NORMAL;
                item.level = 0.5f;
                item.index = j - dyeCount;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Counts the type-12 effects, which is the length of the leading block that
     * createHairBeatyList builds.
     */
    public static int getEffectsByEffectSize() {
        return EffectEnum.getEffectsByEffectType(12).size();
    }

    /**
     * Returns ten fixed makeup categories in display order, each with its drawable, a localized
     * name from context, and two int arguments that both run from 0 to 9 in list order.
     */
    public static List<MakeUpUiInfo> createMakeCustomBeatyList(Context context) {
        List<MakeUpUiInfo> list = new ArrayList<>();

        MakeUpUiInfo m1 = new MakeUpUiInfo(R.drawable.foundation_normal, context.getString(R.string.mu_foundation), 0, 0);
        MakeUpUiInfo m2 = new MakeUpUiInfo(R.drawable.lipstick_normal, context.getString(R.string.mu_lipstick), 1, 1);
        MakeUpUiInfo m3 = new MakeUpUiInfo(R.drawable.blusher_normal, context.getString(R.string.mu_blusher), 2, 2);
        MakeUpUiInfo m4 = new MakeUpUiInfo(R.drawable.eyebrow_normal, context.getString(R.string.mu_eyebrow), 3, 3);
        MakeUpUiInfo m5 = new MakeUpUiInfo(R.drawable.eye_shadow_normal, context.getString(R.string.mu_eyeshadow), 4, 4);
        MakeUpUiInfo m6 = new MakeUpUiInfo(R.drawable.eye_liner_normal, context.getString(R.string.mu_eyeliner), 5, 5);
        MakeUpUiInfo m7 = new MakeUpUiInfo(R.drawable.eyelash_normal, context.getString(R.string.mu_eyelash), 6, 6);
        MakeUpUiInfo m8 = new MakeUpUiInfo(R.drawable.highlight_normal, context.getString(R.string.mu_highlight), 7, 7);
        MakeUpUiInfo m9 = new MakeUpUiInfo(R.drawable.shadow_normal, context.getString(R.string.mu_shadow), 8, 8);
        MakeUpUiInfo m10 = new MakeUpUiInfo(R.drawable.contact_lens_normal, context.getString(R.string.mu_contactlens), 9, 9);

        list.add(m1);
        list.add(m2);
        list.add(m3);
        list.add(m4);
        list.add(m5);
        list.add(m6);
        list.add(m7);
        list.add(m8);
        list.add(m9);
        list.add(m10);
        return list;
    }

    /**
     * 创建美妆项列表
     * param resId MAKEUP_ITEM_MAP的key值
     */
    public static List<MakeupItem> createMakeCustomBeatyItemList(Context context, int resId) {
        // Calls MakeupConfig.initConfigs before reading MAKEUP_ITEM_MAP. The returned list is
        // whatever the map holds under resId, or null when the key is absent.
        MakeupConfig.initConfigs(context);
        return MakeupConfig.MAKEUP_ITEM_MAP.get(resId);
    }

    /**
     * Matches only when both names are equal. Null fields on item give false, but intensityName
     * and colorName must not be null, because equals is called on them.
     */
    public static boolean isMakeupCustomBeautyItemInfo(MakeupCustomBeautyItemInfo item, String intensityName, String colorName) {
        return intensityName.equals(item.intensityName) && colorName.equals(item.colorName);
    }

    /**
     * Prefers the stored map when a store is given and it returns a non-empty map. Otherwise it
     * builds a default entry for every key in MakeupConfig.MAKEUP_ITEM_MAP. The result is not
     * saved here.
     */
    public static Map<Integer, MakeupCustomBeautyInfo> createMakeupCustomBeautyMap(Context context, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        Map<Integer, MakeupCustomBeautyInfo> map = null;

        // A null store is allowed and leads straight to the default map.
        if (iVideoEffectBeautyGetSaveCfg != null) {
            map = iVideoEffectBeautyGetSaveCfg.getMakeupCustomBeautyInfos(context);
        }

        // Iterates MAKEUP_ITEM_MAP as it stands at this moment. In this class only
        // createMakeCustomBeatyItemList calls MakeupConfig.initConfigs, so an unfilled map gives
        // an empty result.
        if (map == null || map.size() == 0) {
            map = new HashMap<>();
            for (Map.Entry<Integer, List<MakeupItem>> entry : MakeupConfig.MAKEUP_ITEM_MAP.entrySet()) {
                List<MakeupCustomBeautyItemInfo> list = createMakeupCustomBeautyItemListInfo(entry.getValue());
                MakeupCustomBeautyInfo makeupCustomBeautyInfo = new MakeupCustomBeautyInfo();
                // Each default entry starts with index 0 and one item per MakeupItem, built by
                // createMakeupCustomBeautyItemListInfo.
                makeupCustomBeautyInfo.index = 0;
                makeupCustomBeautyInfo.info = list;
                map.put(entry.getKey(), makeupCustomBeautyInfo);
            }
        }

        return map;
    }

    /**
     * isFirst marks position 0 of a category. That item keeps its names but gets no colors and no
     * level set here. Every other item gets colorIndex 3, that color entry, and level 0.5f.
     */
    private static MakeupCustomBeautyItemInfo createMakeupCustomBeautyItemInfo(MakeupItem makeupItem, boolean isFirst) {
        MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo = new MakeupCustomBeautyItemInfo();
        List<double[]> colors = makeupItem.getColorList();
        // Color data is copied only when the MakeupItem has colors. Without them, colorName and
        // colors keep the bean's defaults even for items that are not first.
        if (!Utils.isCollectionEmpty(colors)) {
            makeupCustomBeautyItemInfo.colorName = makeupItem.getColorName();

            if (!isFirst) {
                // Reading entry 3 of the color list means a colored, non-first item must have at
                // least four color entries, or get throws.
                makeupCustomBeautyItemInfo.colorIndex = 3;
                makeupCustomBeautyItemInfo.colors = colors.get(makeupCustomBeautyItemInfo.colorIndex);
            }
        }
        // The intensity name is copied for every item, first or not, so
        // isMakeupCustomBeautyItemInfo can match on it.
        makeupCustomBeautyItemInfo.intensityName = makeupItem.getIntensityName();
        if (!isFirst) {
            makeupCustomBeautyItemInfo.level = 0.5f;
        }
        return makeupCustomBeautyItemInfo;
    }

    /**
     * Keeps the order of makeupItems, with only index 0 passed as isFirst. An empty input list
     * gives an empty result.
     */
    private static List<MakeupCustomBeautyItemInfo> createMakeupCustomBeautyItemListInfo(List<MakeupItem> makeupItems) {
        List<MakeupCustomBeautyItemInfo> values = new ArrayList<>();
        int size = makeupItems.size();
        for (int index = 0; index < size; index++) {
            MakeupItem makeupItem = makeupItems.get(index);
            values.add(createMakeupCustomBeautyItemInfo(makeupItem, index == 0));
        }
        return values;
    }

    /**
     * Returns the map's entry for resId when one exists, ignoring makeupItems. Otherwise it builds
     * an entry from makeupItems and stores it in map. It returns null when there is no entry and
     * makeupItems is null or empty.
     */
    public static MakeupCustomBeautyInfo createMakeupCustomBeautyInfo(List<MakeupItem> makeupItems, Map<Integer, MakeupCustomBeautyInfo> map, int resId) {
        MakeupCustomBeautyInfo makeupCustomBeautyInfo = map.get(resId);

        if (makeupCustomBeautyInfo == null) {
            if (!Utils.isCollectionEmpty(makeupItems)) {
                List<MakeupCustomBeautyItemInfo> list = new ArrayList<>();
                int size = makeupItems.size();
                for (int j = 0; j < size; j++) {
                    MakeupItem item = makeupItems.get(j);
                    list.add(createMakeupCustomBeautyItemInfo(item, j == 0));
                }
                makeupCustomBeautyInfo = new MakeupCustomBeautyInfo();
                makeupCustomBeautyInfo.index = 0;
                makeupCustomBeautyInfo.info = list;
                // Puts the new entry into the caller's map, so later lookups with the same resId
                // return this same object.
                map.put(resId, makeupCustomBeautyInfo);
            }
        }

        return makeupCustomBeautyInfo;
    }

    /**
     * Unlike createMakeupCustomBeautyInfo, always builds fresh defaults and overwrites any entry
     * for resId. makeupItems must not be null; an empty list stores an entry with no items.
     */
    public static MakeupCustomBeautyInfo resetMakeupCustomBeautyInfo(List<MakeupItem> makeupItems, Map<Integer, MakeupCustomBeautyInfo> map, int resId) {
        List<MakeupCustomBeautyItemInfo> list = new ArrayList<>();
        int size = makeupItems.size();
        for (int j = 0; j < size; j++) {
            MakeupItem item = makeupItems.get(j);
            list.add(createMakeupCustomBeautyItemInfo(item, j == 0));
        }
        MakeupCustomBeautyInfo makeupCustomBeautyInfo = new MakeupCustomBeautyInfo();
        makeupCustomBeautyInfo.index = 0;
        makeupCustomBeautyInfo.info = list;
        map.put(resId, makeupCustomBeautyInfo);
        return makeupCustomBeautyInfo;
    }

    /**
     * Turns a slider position into a level by dividing by 100 as a float. Example: -50 gives -0.5f
     * and 29 gives 0.29f. nameId does not change the result.
     */
    public static float seekValueToValue(int nameId, int seekValue) {
        return (float) seekValue / 100;
    }


    /**
     * Scales a level by 100 and truncates toward zero. Example: 0.5f gives 50, -0.5f gives -50 and
     * 0.257f gives 25, so a round trip through seekValueToValue can lose the part below 0.01.
     */
    public static int valueToSeekBarValue(int nameId, float value) {
        return (int) (value * 100);
    }
}
