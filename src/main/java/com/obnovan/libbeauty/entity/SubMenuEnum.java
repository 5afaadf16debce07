/*
 * Maps sub-menu tab indexes 1 to 7 to ClickEventEnum tab codes. The constants are not declared in
 * index order, but the lookup compares each value, so the order makes no difference. An unknown
 * index such as 0 or 8 returns E_NONE.
 */
package com.obnovan.libbeauty.entity;

public enum SubMenuEnum {
    E_NONE(-1, -1),
    E_TAB_SKIN(2, ClickEventEnum.E_TAB_SKIN.getIntValue()),
    E_TAB_STYLE(3, ClickEventEnum.E_TAB_STYLE.getIntValue()),

    E_TAB_FILTER(1, ClickEventEnum.E_TAB_FILTER.getIntValue()),
    E_TAB_MAKEUP(5, ClickEventEnum.E_TAB_MAKEUP.getIntValue()),
    E_TAB_HAIR(4, ClickEventEnum.E_TAB_HAIR.getIntValue()),

    /**
     * Uses the same click code, 1007, as MenuEnum.E_TOOL.
     */
    E_TAB_TOOL(6, ClickEventEnum.E_TOOL.getIntValue()),

    /**
     * Maps to 1006, the ClickEventEnum constant spelled E_QUCIKSET.
     */
    E_TAB_QUICKSET(7, ClickEventEnum.E_QUCIKSET.getIntValue());

    private int mIntValue;
    private int mClickValue;


    // 映射 value到制定枚举类，如果实在找不到，返回 E_NONE
    public static SubMenuEnum mapIntToValue(final int value) {
        for (SubMenuEnum enu : SubMenuEnum.values()) {
            if (value == enu.getIntValue()) {
                return enu;
            }
        }

        return E_NONE;
    }

    SubMenuEnum(int value, int clickValue) {
        mIntValue = value;
        mClickValue = clickValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    public int getClickValue() {
        return mClickValue;
    }

    public String toString() {
        return String.valueOf(mIntValue) + ":" + String.valueOf(mClickValue);
    }
}
