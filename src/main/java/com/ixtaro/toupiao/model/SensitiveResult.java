/*
 * Holds a content-moderation result parsed from JSON and decides whether it counts as sensitive,
 * using thresholds from the session's SensitiveConfig. The top-level conclusionType must be 2.
 * Then every data entry whose own conclusionType is 2 has its hits checked one by one against the
 * threshold for that entry's subType.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import app.vote.UserSession;

import java.util.List;

public class SensitiveResult {

    @SerializedName("conclusionType")
    public int conclusionType;
    @SerializedName("data")
    public List<SensitiveData> data;

    /**
     * {
     * "conclusionType":2,
     * "data":[{
     * "conclusionType":2,
     * "subType":0,
     * "hits":[{
     * "probability":0.95
     * }]
     * }]
     * }
     */
    public List<SensitiveData> getSensitiveData() {
        return data;
    }

    // 任一命中的概率达到对应 subType 的阈值时为 true
    public boolean hasSensitiveByCheckConfig() {
        List<SensitiveData> sensitiveDataList = getSensitiveData();
        // A top-level conclusionType other than 2, or a null or empty data list, means not
        // sensitive, and the config is never read.
        if (conclusionType != 2 || sensitiveDataList == null || sensitiveDataList.isEmpty())
            return false;
        // The first hit that reaches its threshold returns true, so a later hit below its own
        // threshold cannot clear it.
        boolean has;
        // Thresholds are fetched from UserSession on each call, so a changed config applies to the
        // next check.
        SensitiveConfig config = UserSession.getInstance().getSensitiveConfig();
        if (conclusionType == 2) {
            has = false;
            for (SensitiveData s : sensitiveDataList)
                for (SensitiveData.HitData h : s.getHitData()) {
                    // An entry whose own conclusionType is not 2 is passed over, whatever its hit
                    // probabilities.
                    if (s.conclusionType == 2) {
                        has = true;
                        switch (s.subType) {
                            case 0:
                            case 4:
                            case 6:
                            case 7:
                            case 8:
                                // The comparison is strict, so a probability equal to the
                                // threshold passes. With ey at 1.0, a hit of 0.95 fails and 1.0
                                // passes; with bk at 0.7, a subType 1 hit of 0.7 returns true.
                                if (h.probability < config.ey) {
                                    has = false;
                                    // continue applies to the inner hit loop, not to the switch,
                                    // so the next hit of the same entry is checked.
                                    continue;
                                }
                                break;
                            case 1:
                                if (h.probability < config.bk) {
                                    has = false;
                                    continue;
                                }
                                break;
                            case 2:
                                if (h.probability < config.sq) {
                                    has = false;
                                    continue;
                                }
                                break;
                            case 3:
                                if (h.probability < config.zz) {
                                    has = false;
                                    continue;
                                }
                                break;
                            case 5:
                                if (h.probability < config.rm) {
                                    has = false;
                                    continue;
                                }
                                break;
                            default:
                                // A subType with no case uses a fixed 0.7 rather than a config
                                // value.
                                if (h.probability < 0.7f) {
                                    has = false;
                                    continue;
                                }
                        }
                        return true;
                    } else {
                        has = false;
                    }
                }
        } else {
            has = false;
        }
        // Every path that sets has to true either returns or resets it, so reaching this line
        // yields false.
        return has;
    }

    /**
     * One category result: subType selects the threshold, and hits carry the probabilities.
     */
    public static class SensitiveData {
        @SerializedName("subType")// 返回的子类型
        public int subType;
        @SerializedName("conclusionType")// 审核结果标记
        public int conclusionType;
        @SerializedName("hits")
        public List<HitData> hits;// 命中的数据

        public static class HitData {
            @SerializedName("probability")// 命中的概率
            public float probability;
        }

        /**
         * @return List<HitData>
         */
        public List<HitData> getHitData() {
            return hits;
        }
    }
}
