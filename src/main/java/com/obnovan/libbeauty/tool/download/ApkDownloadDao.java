/*
 * Stores ApkDownloadInfo records keyed by String through DaoHelpImp, using
 * XyLiveOrmLiteOpenHelper, and shares one lazily created instance.
 */
package com.obnovan.libbeauty.tool.download;

import android.content.Context;

import com.cyjh.db.DaoHelpImp;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;

public class ApkDownloadDao extends DaoHelpImp<ApkDownloadInfo, String> {

    public ApkDownloadDao(Context context) {
        super(context, XyLiveOrmLiteOpenHelper.class, ApkDownloadInfo.class);
    }

    private static ApkDownloadDao instance;
    //唯一单例模式
    public static ApkDownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadDao(context);
        }

        return instance;
    }
}
