/*
 * Maps makeup category indexes 0 to 9 to the ClickEventEnum code of that category's "none" entry,
 * so index 1 gives 440 (Makeup_LIPSTICK_NONE). An unknown index gives E_NONE, which holds -1 for
 * both values.
 */
package com.obnovan.libbeauty.entity;

public enum ConversionEnum {
    E_NONE(-1, -1),
    E_TYPE_CLICK1(0, ClickEventEnum.Makeup_FOUNDATION_NONE.getIntValue()),
    E_TYPE_CLICK2(1, ClickEventEnum.Makeup_LIPSTICK_NONE.getIntValue()),
    E_TYPE_CLICK3(2, ClickEventEnum.Makeup_BLUSHER_NONE.getIntValue()),
    E_TYPE_CLICK4(3, ClickEventEnum.Makeup_EYEBROW_NONE.getIntValue()),
    E_TYPE_CLICK5(4, ClickEventEnum.Makeup_EYE_SHADOW_NONE.getIntValue()),
    E_TYPE_CLICK6(5, ClickEventEnum.Makeup_EYE_LINER_NONE.getIntValue()),
    E_TYPE_CLICK7(6, ClickEventEnum.Makeup_EYELASH_NONE.getIntValue()),
    E_TYPE_CLICK8(7, ClickEventEnum.Makeup_HIGHLIGHT_NONE.getIntValue()),
    E_TYPE_CLICK9(8, ClickEventEnum.Makeup_SHADOW_NONE.getIntValue()),
    E_TYPE_CLICK10(9, ClickEventEnum.Makeup_EYE_PUPIL_NONE.getIntValue());

    private int mIntValue;
    private int mTransformValue;

    // 映射 value到制定枚举类，如果实在找不到，返回 E_NONE
    public static ConversionEnum mapIntToValue(final int value) {
        // Matches on the index, not on the transform value, so passing 440 returns E_NONE.
        for (ConversionEnum enu : ConversionEnum.values()) {
            if (value == enu.getIntValue()) {
                return enu;
            }
        }

        return E_NONE;
    }

    ConversionEnum(int value, int transformValue) {
        mIntValue = value;
        mTransformValue = transformValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    public int getTransformValue() {
        return mTransformValue;
    }

    /**
     * Prints the index and the code, as in "1:440".
     */
    public String toString() {
        return String.valueOf(mIntValue) + ":" + String.valueOf(mTransformValue);
    }
}
