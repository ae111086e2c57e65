// Stand-in for the QQ open SDK logger classes (not served) that com/tencent/open/c/l.java needs: k
// is the log file configuration; a = the default one.
package com.tencent.open.c;

public class k {
    public static k a = new k();
}
