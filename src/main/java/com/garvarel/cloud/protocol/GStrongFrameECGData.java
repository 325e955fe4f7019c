package com.garvarel.cloud.protocol;

import java.nio.ByteBuffer;

/**
 * One second of GStrong ECG data: 500 big-endian 16-bit samples per lead, lead after lead in the
 * order I, II, V1..V6. Samples are 12-bit converter counts (2048 is 0 mV, 819 counts are 1 mV).
 * A five-lead frame (3000 bytes) holds I, II and V1, a twelve-lead frame (8000 bytes) all eight;
 * leads that a frame does not hold stay 500 zero samples.
 */
public class GStrongFrameECGData {

    /**
     * Eight leads of 500 samples each, zero when created. Decode only overwrites the samples its
     * input reaches, so an object used again keeps the earlier values in the leads a shorter frame
     * leaves out.
     */
    private final short[][] leads = new short[8][500];

    public void decode(byte[] data, int offset, int length) {
        // ByteBuffer reads big-endian by default. An offset or length that falls outside data
        // throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
        for (short[] lead : leads) {
            // Stops when fewer than 2 bytes are left. A 3000-byte frame fills 1500 samples (I, II,
            // V1), and an odd trailing byte is ignored.
            for (int i = 0; i < lead.length && buffer.remaining() >= 2; i++) {
                lead[i] = buffer.getShort();
            }
        }
    }

    public short[] getECGI() { return leads[0]; }
    public short[] getECGII() { return leads[1]; }
    public short[] getECGV1() { return leads[2]; }
    public short[] getECGV2() { return leads[3]; }
    public short[] getECGV3() { return leads[4]; }
    public short[] getECGV4() { return leads[5]; }
    public short[] getECGV5() { return leads[6]; }
    public short[] getECGV6() { return leads[7]; }
}
