package com.obnovan.libbeauty.util;

/**
 * 工具类
 */
public abstract class Utils {
}
