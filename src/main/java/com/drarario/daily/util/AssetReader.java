/*
 * Reads a text file from the app's assets into one String through a thread-local StringBuilder,
 * closing the reader however the read ends.
 */
package com.drarario.daily.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import sg.bigo.common.IoUtils;
import sg.bigo.common.text.ThreadLocalStringBuilder;

public final class AssetReader {
    private static String readAssetToString(Context context, String filePath) {
        StringBuilder sb = ThreadLocalStringBuilder.getBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            String line = null;
            // readLine strips line terminators and none are added back, so lines are joined with
            // no separator.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read failure the text gathered so far is returned.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
        return sb.toString();
    }
}
