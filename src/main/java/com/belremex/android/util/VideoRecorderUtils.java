/*
 * Reads and writes a MediaObject as JSON with Gson, and recomputes the running offsets of its
 * parts after each load.
 */
package com.belremex.android.util;

import com.google.gson.Gson;
import com.belremex.log.Logger;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.Log;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

public class VideoRecorderUtils {
    /**
     * Returns null if any step throws, including a null read result or a null parse result,
     * because the exception is logged and swallowed.
     */
    public static MediaObject loadMedia(String path) {
        try {
            MediaObject object = null;
            String value = FileUtils.d(new File(path));
            object = new Gson().fromJson(value.toString(), MediaObject.class);
            object.m();
            updatePartOffsets(object);
            return object;
        } catch (Exception e) {
            if (e != null)
                Log.c("VCamera", "readFile", e);
        }
        return null;
    }

    /**
     * Lays the parts end to end. Each part's r is the sum of k over the parts before it, and s is
     * r plus its own k. For k values 2000 and 3000 the parts get r,s of 0,2000 and 2000,5000.
     */
    public static void updatePartOffsets(MediaObject media) {
        if (media != null && media.p() != null) {
            int totalDuration = 0;
            for (MediaObject.MediaPart part : media.p()) {
                part.r = totalDuration;
                part.s = part.r + part.k;
                totalDuration += part.k;
            }
        }
    }

    /**
     * Writes the object's JSON to the path from f() when StringUtils.c accepts that path, and
     * returns true only after the write. A null object, a rejected path or any exception gives
     * false.
     */
    public static boolean saveMedia(MediaObject mMediaObject) {
        try {
            if (mMediaObject != null && StringUtils.c(mMediaObject.f())) {
                FileOutputStream fos = new FileOutputStream(mMediaObject.f());
                try {
                    // getBytes uses the platform default charset, so reading the file back depends
                    // on the same charset.
                    fos.write(new Gson().toJson(mMediaObject).getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);

        }
        return false;
    }
}
