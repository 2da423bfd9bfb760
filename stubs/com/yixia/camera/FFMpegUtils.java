// Stand-in for the Yixia VCamera SDK transcoder (com.yixia.camera.FFMpegUtils): joins the recorded mp4 segments
// into the output file with Android's MediaExtractor/MediaMuxer (no re-encoding).
package com.yixia.camera;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.nio.ByteBuffer;

public class FFMpegUtils {
    /** Writes all parts of the object, in order, to output; true on success. */
    public static boolean a(MediaObject mediaObject, String output, int height, boolean unused) {
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            new File(output).delete();
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1, audioTrack = -1;
            long offsetUs = 0;
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (MediaObject.MediaPart part : mediaObject.p()) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(part.path);
                int[] map = new int[extractor.getTrackCount()];
                for (int t = 0; t < map.length; t++) {
                    MediaFormat format = extractor.getTrackFormat(t);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    map[t] = -1;
                    if (mime.startsWith("video/")) {
                        if (!started && videoTrack < 0) {
                            if (format.containsKey("rotation-degrees")) {
                                muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                            }
                            videoTrack = muxer.addTrack(format);
                        }
                        map[t] = videoTrack;
                    } else if (mime.startsWith("audio/")) {
                        if (!started && audioTrack < 0) {
                            audioTrack = muxer.addTrack(format);
                        }
                        map[t] = audioTrack;
                    }
                    if (map[t] >= 0) {
                        extractor.selectTrack(t);
                    }
                }
                if (!started) {
                    muxer.start();
                    started = true;
                }
                long lastUs = 0;
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    int track = map[extractor.getSampleTrackIndex()];
                    long timeUs = extractor.getSampleTime();
                    lastUs = Math.max(lastUs, timeUs);
                    info.set(0, size, offsetUs + timeUs, extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                    extractor.advance();
                }
                extractor.release();
                offsetUs += lastUs + 33000;
            }
            if (!started) {
                return false;
            }
            muxer.stop();
            return new File(output).length() > 0;
        } catch (Exception e) {
            android.util.Log.e("FFMpegUtils", "merge failed", e);
            return false;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
