// Stand-in for the QQ open SDK logger classes (not served) that com/tencent/open/c/l.java needs: d
// holds the log levels; a = all of them, the default threshold.
package com.tencent.open.c;

public class d {
    public static int a = 63;
}
