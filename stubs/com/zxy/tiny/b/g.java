// Stand-in for Tiny (zxy image compression) (minified b.g = FileCallback): one compressed file (success, output path, failure cause).
package com.zxy.tiny.b;

public interface g extends c_2 {
    void a(boolean isSuccess, String outfile, Throwable t);
}
