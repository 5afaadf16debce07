/*
 * Abstract base that lets subclasses implement BaseDownloadWorker's DownloadCallBack.
 */
package com.obnovan.libbeauty.tool.download;

import com.kaopu.download.BaseDownloadWorker;

public abstract class BaseDownloadCallBackImpl implements BaseDownloadWorker.DownloadCallBack {}
