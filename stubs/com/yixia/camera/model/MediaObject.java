// Stand-in for the Yixia VCamera SDK recording object (com.yixia.camera.model.MediaObject): plain fields, kept as JSON by Gson.
package com.yixia.camera.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaObject {
    private String key;
    /** Directory holding the parts, the merged mp4 and the .obj file. */
    private String dir;
    private int bitrate;
    private List<MediaPart> parts = new ArrayList<MediaPart>();

    public MediaObject(String key, String dir, int bitrate) {
        this.key = key;
        this.dir = dir;
        this.bitrate = bitrate;
    }

    /** Video bitrate in kbit/s. */
    public int a() {
        return bitrate;
    }

    /** Final mp4 path. */
    public String d() {
        return dir + File.separator + key + ".mp4";
    }

    /** Path of the .obj (JSON) file. */
    public String f() {
        return dir + File.separator + key + ".obj";
    }

    /** Total duration of all parts, in ms. */
    public int i() {
        int total = 0;
        for (MediaPart part : p()) {
            total += part.d();
        }
        return total;
    }

    /** Raw RGBA video path (ffmpeg input). */
    public String k() {
        return dir + File.separator + key + ".rgba";
    }

    /** Raw s16le audio path (ffmpeg input). */
    public String l() {
        return dir + File.separator + key + ".pcm";
    }

    /** Rebuilds transient state after Gson: no part is recording any more. */
    public void m() {
        if (parts == null) {
            parts = new ArrayList<MediaPart>();
        }
        for (MediaPart part : parts) {
            part.q = false;
        }
    }

    /** Deletes every file of this object. */
    public void o() {
        for (MediaPart part : p()) {
            a(part, true);
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        new File(dir).delete();
    }

    public List<MediaPart> p() {
        return parts;
    }

    /** Starts a new part file in the directory. */
    public MediaPart b() {
        new File(dir).mkdirs();
        MediaPart part = new MediaPart();
        part.path = dir + File.separator + key + "_" + parts.size() + "_" + System.currentTimeMillis() + ".mp4";
        part.q = true;
        part.start = System.currentTimeMillis();
        part.r = i();
        List<MediaPart> copy = new ArrayList<MediaPart>(parts);
        copy.add(part);
        parts = copy;
        return part;
    }

    /** Removes a part (copy on write, so callers may iterate p() meanwhile); true also deletes its file. */
    public void a(MediaPart part, boolean delete) {
        List<MediaPart> copy = new ArrayList<MediaPart>(parts);
        copy.remove(part);
        parts = copy;
        if (delete && part.path != null) {
            new File(part.path).delete();
        }
    }

    public static class MediaPart {
        /** Being recorded. */
        public boolean q;
        /** Start offset, end offset and duration in ms. */
        public int r, s, k;
        public String path;
        long start;

        /** Current duration in ms (still growing while recording). */
        public int d() {
            return q ? (int) (System.currentTimeMillis() - start) : k;
        }
    }
}
