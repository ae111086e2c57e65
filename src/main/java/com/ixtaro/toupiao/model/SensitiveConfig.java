/*
 * Probability thresholds per subType. SensitiveResult flags a hit only when its probability
 * reaches the matching threshold.
 */
package com.ixtaro.toupiao.model;

public class SensitiveConfig {

    // subType 1
    public float bk = 0.7f;
    // subType 0、4、6、7、8
    public float ey = 1.0f;
    // subType 3
    public float zz = 1.0f;
    // subType 2
    public float sq = 0.7f;
    // subType 5
    public float rm = 0.7f;

}
