/*
 * Wrapper whose single list carries the beauty template parameters.
 */
package com.obnovan.libbeauty.bean;

import com.obnovan.libxx.bean.XBeautyInfo;

import java.util.List;

public class XBeautListInfo {
    public List<XBeautyInfo> TemplateParamList;
}
