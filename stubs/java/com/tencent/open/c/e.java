// Stand-in for the QQ open SDK logger classes (not served) that com/tencent/open/c/l.java needs: e
// tells whether a level passes a threshold (levels are bits).
package com.tencent.open.c;

public class e {

    public static boolean a(int threshold, int level) {
        return (threshold & level) == level;
    }
}
