package com.garvarel.common.util.ecg;

import com.garvarel.cloud.protocol.GStrongFrameECGData;
import com.garvarel.cloud.protocol.GStrongFrameECGGt1000Data;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds ECG frames as bytes, in the layouts the decoders read, with one beat per second.
 */
public class EcgFrames {

    /** Gt1000 data: 12 leads x 500 samples in microvolts; only spikeLead (0..11) beats. */
    public static byte[] gt1000(int frames, int spikeLead) {
        ByteBuffer buffer = ByteBuffer.allocate(frames * 12000);
        for (int f = 0; f < frames; f++) {
            for (int lead = 0; lead < 12; lead++) {
                for (int i = 0; i < 500; i++) {
                    // 1000 microvolts is the 1 mV spike. A spikeLead outside 0..11, such as -1,
                    // gives all-flat data.
                    buffer.putShort((short) (lead == spikeLead ? 1000 * beat(i) : 0));
                }
            }
        }
        return buffer.array();
    }

    public static List<GStrongFrameECGGt1000Data> decodeGt1000(byte[] data) {
        List<GStrongFrameECGGt1000Data> frames = new ArrayList<GStrongFrameECGGt1000Data>();
        // Only whole 12000-byte frames are decoded; trailing bytes are dropped.
        for (int offset = 0; offset + 12000 <= data.length; offset += 12000) {
            GStrongFrameECGGt1000Data frame = new GStrongFrameECGGt1000Data();
            frame.decode(data, offset, 12000);
            frames.add(frame);
        }
        return frames;
    }

    /**
     * GStrong frames of the given size (3000 or 8000 bytes) in converter counts; only spikeLead
     * (0 = I, 1 = II, 2 = V1, ...) beats, every other lead is flat at 0 mV.
     */
    public static List<GStrongFrameECGData> gstrong(int frames, int frameSize, int spikeLead) {
        List<GStrongFrameECGData> result = new ArrayList<GStrongFrameECGData>();
        for (int f = 0; f < frames; f++) {
            ByteBuffer buffer = ByteBuffer.allocate(frameSize);
            // Each lead takes 1000 bytes (500 x 2), so 3000 bytes gives 3 leads and 8000 gives 8.
            for (int lead = 0; lead < frameSize / 1000; lead++) {
                for (int i = 0; i < 500; i++) {
                    // 2048 counts is 0 mV and 819 counts is 1 mV, so a spike sample is 2867.
                    buffer.putShort((short) (2048 + (lead == spikeLead ? 819 * beat(i) : 0)));
                }
            }
            GStrongFrameECGData frame = new GStrongFrameECGData();
            frame.decode(buffer.array(), 0, frameSize);
            result.add(frame);
        }
        return result;
    }

    /** A 1 mV QRS-like spike at 0.3 s of each second. */
    private static int beat(int sample) {
        // Samples 146..154 at 500 per second, that is 0.292 s to 0.308 s.
        return Math.abs(sample - 150) < 5 ? 1 : 0;
    }
}
