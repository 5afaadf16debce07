/*
 * Maps top-level menu indexes 1 to 4 to the ClickEventEnum code of that menu, so 3 gives 1007
 * (E_TOOL). An unknown index gives E_NONE, which holds -1 for both values.
 */
package com.obnovan.libbeauty.entity;

public enum MenuEnum {
    E_NONE(-1, -1),
    E_BEAUTY(1, ClickEventEnum.E_BEAUTY.getIntValue()),
    E_BEAUTY_MAKEUP(2, ClickEventEnum.E_BEAUTY_MAKEUP.getIntValue()),
    E_TOOL(3, ClickEventEnum.E_TOOL.getIntValue()),
    E_BEAUTY_QUICKSET(4, ClickEventEnum.E_QUCIKSET.getIntValue());

    private int mIntValue;
    private int mClickValue;

    // 映射 value到制定枚举类，如果实在找不到，返回 E_NONE
    public static MenuEnum mapIntToValue(final int value) {
        // Looks up by index only, so passing a click code such as 1000 returns E_NONE.
        for (MenuEnum enu : MenuEnum.values()) {
            if (value == enu.getIntValue()) {
                return enu;
            }
        }

        return E_NONE;
    }

    MenuEnum(int value, int clickValue) {
        mIntValue = value;
        mClickValue = clickValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    public int getClickValue() {
        return mClickValue;
    }

    /**
     * Prints as "index:code", so E_BEAUTY gives "1:1000".
     */
    public String toString() {
        return String.valueOf(mIntValue) + ":" + String.valueOf(mClickValue);
    }

}
