// Stand-in for Tiny (zxy image compression) (minified b.c = Callback): base of the compression callbacks.
package com.zxy.tiny.b;

public interface c_2 {
}
