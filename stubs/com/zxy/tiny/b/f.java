// Stand-in for Tiny (zxy image compression) (minified b.f = FileBatchCallback): a batch of compressed files.
package com.zxy.tiny.b;

public interface f extends c_2 {
    void a(boolean isSuccess, String[] outfile);
}
