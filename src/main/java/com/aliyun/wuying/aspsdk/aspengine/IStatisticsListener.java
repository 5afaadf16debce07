package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Receives the engine's statistics reports.
 */
public interface IStatisticsListener {
    void onStatisticsInfoUpdate(StatisticsInfo info);

    /**
     * One report, as the JSON text the engine produced.
     */
    class StatisticsInfo {
        /**
         * Kept as text; parsing the JSON is left to the listener.
         */
        public final String json;

        public StatisticsInfo(String json) {
            this.json = json;
        }
    }
}
