/*
 * Holds one shared RxJava scheduler, backed by a fixed pool of 50 threads all named "network", for
 * callers to subscribe work on.
 */
package com.obnovan.libbeauty.model;

import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxjavaHelp {
    /**
     * Built when the class loads; the getter returns this same instance.
     */
    public static Scheduler subscribeOnSchedule = Schedulers.from(Executors.newFixedThreadPool(50, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "network");
        }
    }));

    public static Scheduler getSubscribeOnSchedule() {
        return RxjavaHelp.subscribeOnSchedule;
    }
}
