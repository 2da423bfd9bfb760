package com.belremex.android.util;

import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.StringUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

/**
 * Extends VCamera so that its static methods c, e and b can be called unqualified.
 */
public class NSPFFMpegUtil extends VCamera {
	/**
	 * 默认编码参数
	 * 
	 * @return
	 */
	public static String getEncodeOptions() {
		// Every option string starts with a space because it is appended directly to the command.
		return " -pix_fmt yuv420p -vcodec libx264 -profile:v baseline -preset ultrafast";
	}

	public static String getLogOptions() {
		// Depending on VCamera.c(), the log goes to stdout or to temp_ffmpeg.log under the path
		// from VCamera.e().
		if (VCamera.c())
			return " -d stdout -loglevel verbose";
		else
			return " -d \"" + VCamera.e() + "temp_ffmpeg.log\" -loglevel verbose";
	}

	/**
	 * 编码视频
	 * 
	 * @param mMediaObject
	 * @param output
	 */
	public static boolean encodeMediaObject(MediaObject mMediaObject, String output, int videoBitrate, boolean buildVideo) {
		boolean result = false;
		// Returns false without running ffmpeg when mMediaObject is null, StringUtils.b(output) is
		// true, or videoBitrate is 0 or less.
		if (mMediaObject != null && !StringUtils.b(output) && videoBitrate > 0) {

			StringBuffer buffer = new StringBuffer();

			buffer.append("ffmpeg");
			buffer.append(NSPFFMpegUtil.getLogOptions());
			// input audio
			buffer.append(" -f s16le -ar 44100 -ac 1 -i \"");
			// Audio input is raw signed 16-bit little-endian PCM at 44100 Hz, mono.
			buffer.append(mMediaObject.l());
			buffer.append("\"");
			// input video
			buffer.append(" -f rawvideo -s 480x480 -r 15 -pix_fmt rgba -i \"");
			// Raw RGBA frames must be exactly 480x480 at 15 fps. Video bitrate is videoBitrate
			// kbit/s, and -g 30 gives a keyframe every 2 s.
			buffer.append(mMediaObject.k());
			buffer.append("\"");
			// encode video
			buffer.append(NSPFFMpegUtil.getEncodeOptions());
			// bitrate
			buffer.append(" -b:v " + videoBitrate + "k -g 30");
			// encode aac
			buffer.append(" -acodec libfdk_aac " + "-ar 44100 -ac 1 -b:a 64k");
			// encode format
			buffer.append(" -f mp4 -movflags faststart");
			// set filter type
			{
				// Flips every output frame vertically.
				buffer.append(" -vf \"");
				buffer.append("vflip");
				buffer.append("\"");
			}
			// The output path is quoted so that a path containing spaces stays one argument.
			buffer.append(" \"");
			buffer.append(output);
			buffer.append("\"");

			// Only exit code 0 counts as success. On any other code, the full command string is
			// passed to b.
			if (UtilityAdapter.FFmpegRun("", buffer.toString()) == 0) {
				result = true;
			}

			// 执行失败
			if (!result)
				b(buffer.toString());
		}

		return result;
	}

	/**
	 * 截取视频
	 * 
	 * @param start
	 * @param last
	 * @param input
	 * @param output
	 */
	public static boolean cutVideo(int start, int last, String input, String output) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ffmpeg");
		buffer.append(" -ss ");
		buffer.append(String.valueOf(start));
		buffer.append(" -i \"");
		buffer.append(input);
		buffer.append("\"");
		// Streams are copied without re-encoding.
		buffer.append(" -vcodec copy -acodec copy ");
		buffer.append(" -t ");
		// The -t value is a duration, not an end time. For example, start 3 and last 10 copies 7
		// seconds starting at second 3.
		buffer.append(String.valueOf(last - start) + " \"");
		buffer.append(output);
		buffer.append("\"");

		boolean result = (0 == UtilityAdapter.FFmpegRun("", buffer.toString()));

		// 执行失败
		if (!result)
			b(buffer.toString());

		return result;
	}

	/**
	 * 合并视频,合并视频需要使用重编码
	 * 
	 * @param mMediaObject
	 * @param input
	 *            输入视频
	 * @param output
	 *            输出文件
	 */
	public static boolean mergeMediaFrames(MediaObject mMediaObject, String input, String output) {

		StringBuffer buffer = new StringBuffer();

		buffer.append("ffmpeg");
		// input video(.mp4)
		buffer.append(" -i \"");
		buffer.append(input);
		buffer.append("\"");
		// input raw video frames
		buffer.append(" -f rawvideo -s 480x480 -r 15 -pix_fmt rgba -i \"");
		// These frames must use the same size, rate and format as in encodeMediaObject.
		buffer.append(mMediaObject.k());
		buffer.append("\"");
		// encode video
		buffer.append(NSPFFMpegUtil.getEncodeOptions());
		// bitrate
		buffer.append(" -b:v " + mMediaObject.a() + "k -g 30");
		// encode aac
		buffer.append(" -acodec libfdk_aac " + "-ar 44100 -ac 1 -b:a 64k");
		// encode format
		buffer.append(" -f mp4 -movflags faststart");
		// set filter type
		{
			buffer.append(" -vf \"");
			buffer.append("vflip");
			buffer.append("\"");
		}
		buffer.append(" \"");
		buffer.append(output);
		buffer.append("\"");

		// Success means FFmpegRun returned 0. On failure, the command is passed to b.
		boolean result = (0 == UtilityAdapter.FFmpegRun("", buffer.toString()));

		// 执行失败
		if (!result)
			b(buffer.toString());

		return result;
	}
}
