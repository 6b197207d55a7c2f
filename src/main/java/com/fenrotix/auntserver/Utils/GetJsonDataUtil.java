/*
 * Reads an asset file through a UTF-8 reader line by line and returns its whole text as one
 * string.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file from the assets.
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without their line breaks, so the text comes back as one run
                // of characters.
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // On a read or open failure the error is only printed, and whatever was read before it
            // is returned, which may be an empty string.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
