/*
 * Builds the full beauty state of one preset from its saved JSON strings, filling each of five
 * parts (skin, face shape, filter, hair, makeup) only if that part is still null. For each part, a
 * non-empty JSON field is parsed; otherwise the object comes whole from the
 * IVideoEffectBeautyGetSaveCfg provider. Parsed skin, shape and makeup intensity values are passed
 * through VideoEffectBeautyCfg.seekValueToValue before use. Parsed filter and hair objects keep
 * their own fields but take their infos list from the provider. Makeup starts from a default map
 * and overlays the per-type choices read from MyMakeupParam, so calling parsData again leaves
 * already built parts as they are.
 */
package com.obnovan.libxx.bean;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.entity.MakeupItem;
import com.obnovan.libxx.R;
import com.obnovan.libxx.cfg.MakeupConfig;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.JsonUtil;
import com.obnovan.libxx.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class  XBeautyInfo {
    public SkinBeautyInfo skinBeautyInfo;
    public StyleBeautyInfo styleBeautyInfo;
    public FilterBeautyInfo filterBeautyInfo;
    public HairdresBeautyInfo hairdresBeautyInfo;
    /**
     * Makeup settings keyed by makeup type; the same integer keys are matched against
     * MakeUpCfgInfo.type and MakeupConfig.MAKEUP_ITEM_MAP in parsData.
     */
    public Map<Integer, MakeupCustomBeautyInfo> makeupInfoMap;
    /**
     * The My*Param strings below hold raw JSON that parsData turns into the matching object field
     * when that field is still null.
     */
    public String Name;
    public String ImageUrl;
    public String MySkinParam;
    public String MyBeautyParam;
    public String MyFilterParam;
    public String MyHairParam;
    /**
     * Only the makeupCfgList of the parsed object is read; its other fields are dropped.
     */
    public String MyMakeupParam;//类型为  XBeautyInfo
    /**
     * Replaced in parsData by the list parsed from MyMakeupParam, whenever the makeup map is built
     * from that string.
     */
    public List<MakeUpCfgInfo> makeupCfgList;


    /**
     * Each part is handled on its own, so the order of the five blocks does not matter; any
     * exception from JSON parsing or from the provider ends the call and leaves later parts null.
     */
    public void parsData(Context context, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) throws Exception {
        if (skinBeautyInfo == null) {
            if (!TextUtils.isEmpty(MySkinParam)) {
                skinBeautyInfo = (SkinBeautyInfo) JsonUtil.parsData(MySkinParam, SkinBeautyInfo.class);

                // The int cast truncates any fraction before conversion, so a stored 42.9 is
                // passed as 42.
                skinBeautyInfo.grind = VideoEffectBeautyCfg.seekValueToValue(R.string.bt_skin_06, (int) skinBeautyInfo.grind);//磨皮
                skinBeautyInfo.whiten = VideoEffectBeautyCfg.seekValueToValue(R.string.bt_skin_03, (int) skinBeautyInfo.whiten);//美白
                skinBeautyInfo.ruddy = VideoEffectBeautyCfg.seekValueToValue(R.string.bt_skin_02, (int) skinBeautyInfo.ruddy);//红润
                skinBeautyInfo.sharpen = VideoEffectBeautyCfg.seekValueToValue(R.string.beauty_box_sharpen, (int) skinBeautyInfo.sharpen);//锐化
                // Bright eye, teeth and every face shape value pass 0 as the first argument
                // instead of a string resource.
                skinBeautyInfo.brightEye = VideoEffectBeautyCfg.seekValueToValue(0, (int) skinBeautyInfo.brightEye);//亮眼
                skinBeautyInfo.tooth = VideoEffectBeautyCfg.seekValueToValue(0, (int) skinBeautyInfo.tooth);//白牙
            } else {
                // With no saved JSON the provider's stored object is used as is, with no value
                // conversion.
                skinBeautyInfo = iVideoEffectBeautyGetSaveCfg.getSkinBeautyInfo(context);
            }
        }

        if (styleBeautyInfo == null) {
            if (!TextUtils.isEmpty(MyBeautyParam)) {
                styleBeautyInfo = (StyleBeautyInfo) JsonUtil.parsData(MyBeautyParam, StyleBeautyInfo.class);

                styleBeautyInfo.thinFace = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.thinFace); //瘦脸
                styleBeautyInfo.vFave = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.vFave);//V脸
                styleBeautyInfo.narrowFave = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.narrowFave);//窄脸
                styleBeautyInfo.smallFace = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.smallFace);//小脸
                styleBeautyInfo.bigEye = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.bigEye);//大眼
                styleBeautyInfo.openEyes = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.openEyes);//开眼角
                styleBeautyInfo.distanceEye = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.distanceEye);//眼距
                styleBeautyInfo.angleEye = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.angleEye);//眼角度
                styleBeautyInfo.thinNose = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.thinNose);//瘦鼻
                styleBeautyInfo.longNose = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.longNose);//长鼻
                styleBeautyInfo.shapeMouth = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.shapeMouth);// 嘴形
                styleBeautyInfo.smileMouth = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.smileMouth);// 笑嘴
                styleBeautyInfo.coreShrinking = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.coreShrinking);// 小核
                styleBeautyInfo.chin = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.chin);//下巴
                styleBeautyInfo.forehead = VideoEffectBeautyCfg.seekValueToValue(0, (int) styleBeautyInfo.forehead); //额头
            } else {
                styleBeautyInfo = iVideoEffectBeautyGetSaveCfg.getStyleBeautyInfo(context);
            }
        }

        if (filterBeautyInfo == null) {
            if (!TextUtils.isEmpty(MyFilterParam)) {
                filterBeautyInfo = (FilterBeautyInfo) JsonUtil.parsData(MyFilterParam, FilterBeautyInfo.class);
                // The provider is called even when JSON exists, and its infos list replaces
                // whatever list the JSON held, keeping only the preset's own selection fields.
                filterBeautyInfo.infos = iVideoEffectBeautyGetSaveCfg.getFilterBeautyInfo(context).infos;
            } else {
                filterBeautyInfo = iVideoEffectBeautyGetSaveCfg.getFilterBeautyInfo(context);
            }
        }

        if (hairdresBeautyInfo == null) {
            if (!TextUtils.isEmpty(MyHairParam)) {
                hairdresBeautyInfo = (HairdresBeautyInfo) JsonUtil.parsData(MyHairParam, HairdresBeautyInfo.class);
                hairdresBeautyInfo.infos = iVideoEffectBeautyGetSaveCfg.getHairdresBeautyInfo(context).infos;
            } else {
                hairdresBeautyInfo = iVideoEffectBeautyGetSaveCfg.getHairdresBeautyInfo(context);
            }
        }

        if (makeupInfoMap == null) {
            if (!TextUtils.isEmpty(MyMakeupParam)) {
                // The default map is built first so that makeup types missing from the preset keep
                // their defaults after the overlay below.
                makeupInfoMap = VideoEffectBeautyCfg.createMakeupCustomBeautyMap(context,null);
                makeupCfgList = ((XBeautyInfo) JsonUtil.parsData(MyMakeupParam, XBeautyInfo.class)).makeupCfgList;
                if (!Utils.isCollectionEmpty(makeupCfgList)) {
                    if (makeupInfoMap != null && makeupInfoMap.size() > 0) {
                        // Index the preset entries by type; if two entries share a type, the later
                        // one wins, so entries for type 3 at positions 0 and 2 leave position 2 in
                        // the map.
                        Map<Integer, MakeUpCfgInfo> map = new HashMap<>();//形象变成map类型
                        for (MakeUpCfgInfo item : makeupCfgList) {
                            map.put(item.type, item);
                        }

                        MakeUpCfgInfo makeUpCfgInfo;
                        MakeupCustomBeautyInfo beautyInfo;
                        MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo;
                        MakeupItem item;
                        // Only types already in the default map are updated; preset entries whose
                        // type has no default entry are ignored.
                        for (Map.Entry<Integer, MakeupCustomBeautyInfo> entry : makeupInfoMap.entrySet()) {
                            int key = entry.getKey();
                            makeUpCfgInfo = map.get(key);
                            if (makeUpCfgInfo == null) {
                                continue;
                            }
                            beautyInfo = entry.getValue();
                            // The chosen item index is stored on the type and also selects which
                            // item entry gets the level and colour below.
                            beautyInfo.index = makeUpCfgInfo.itemIndex;
                            makeupCustomBeautyItemInfo = beautyInfo.info.get(makeUpCfgInfo.itemIndex);
                            // Intensity is converted the same way as the face shape values, with 0
                            // as the first argument.
                            makeupCustomBeautyItemInfo.level = VideoEffectBeautyCfg.seekValueToValue(0, makeUpCfgInfo.intensity);
                            makeupCustomBeautyItemInfo.colorIndex = makeUpCfgInfo.colorIndex;

                            item = MakeupConfig.MAKEUP_ITEM_MAP.get(key).get(makeUpCfgInfo.itemIndex);
                            // colorIndex picks one entry from that item's colour list, so
                            // colorIndex 2 takes the third list; with no item or an empty list,
                            // colors is null.
                            makeupCustomBeautyItemInfo.colors = item != null && !Utils.isCollectionEmpty(item.getColorList()) ? item.getColorList().get(makeUpCfgInfo.colorIndex) : null;
                        }
                    }
                }
            } else {
                // Without makeup JSON the whole map comes from the provider, and makeupCfgList is
                // left unchanged.
                makeupInfoMap = iVideoEffectBeautyGetSaveCfg.getMakeupCustomBeautyInfos(context);
            }
        }
    }
}
