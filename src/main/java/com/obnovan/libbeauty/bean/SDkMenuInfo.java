/*
 * Plain holder for one menu entry's type code, name and corner mark, filled by the constructor or
 * directly.
 */
package com.obnovan.libbeauty.bean;

public class SDkMenuInfo {
    public SDkMenuInfo() {
    }

    public SDkMenuInfo(int type, String name, String cornerMark) {
        Type = type;
        Name = name;
        CornerMark = cornerMark;
    }

    public int Type;
    public String Name;
    public String CornerMark;
}
