package com.garvarel.cloud.protocol;

import java.nio.ByteBuffer;

/**
 * One second of Gt1000 ECG data: 12 leads x 500 samples, lead after lead in the order I, II, III,
 * aVR, aVL, aVF, V1..V6. Each sample is a big-endian signed 16-bit value in microvolts.
 */
public class GStrongFrameECGGt1000Data {

    /**
     * 12 leads x 500 samples x 2 bytes is 12000 bytes per frame.
     */
    private final short[][] leads = new short[12][500];

    public void decode(byte[] data, int offset, int length) {
        // Big-endian is ByteBuffer's default order. The range must lie inside data or wrap throws.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
        for (short[] lead : leads) {
            // Short input fills the leads in order and leaves the rest as they were, which is zero
            // only on a new object.
            for (int i = 0; i < lead.length && buffer.remaining() >= 2; i++) {
                lead[i] = buffer.getShort();
            }
        }
    }

    public short[] getECGI() { return leads[0]; }
    public short[] getECGII() { return leads[1]; }
    public short[] getECGIII() { return leads[2]; }
    public short[] getECGAVR() { return leads[3]; }
    public short[] getECGAVL() { return leads[4]; }
    public short[] getECGAVF() { return leads[5]; }
    public short[] getECGV1() { return leads[6]; }
    public short[] getECGV2() { return leads[7]; }
    public short[] getECGV3() { return leads[8]; }
    public short[] getECGV4() { return leads[9]; }
    public short[] getECGV5() { return leads[10]; }
    public short[] getECGV6() { return leads[11]; }
}
