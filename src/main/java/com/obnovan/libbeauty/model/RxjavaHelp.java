package com.obnovan.libbeauty.model;

import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import z1.ban;
import z1.cci;

/**
 * Shared scheduler for subscription work.
 */
public class RxjavaHelp {
    /**
     * Up to 50 pooled threads, all named "network", created once at class load and never shut
     * down.
     */
    public static ban subscribeOnSchedule = cci.from(Executors.newFixedThreadPool(50, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "network");
        }
    }));

    public static ban getSubscribeOnSchedule() {
        return RxjavaHelp.subscribeOnSchedule;
    }
}
