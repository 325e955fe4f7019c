/*
 * Checks that both frame decoders read big-endian shorts lead after lead from the given offset,
 * and that a short GStrong frame leaves its missing leads at zero.
 */
package com.garvarel.cloud.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class FrameDecodeTest {

    @Test
    public void gt1000FrameIsTwelveBigEndianLeadsFromTheOffset() {
        ByteBuffer buffer = ByteBuffer.allocate(4 + 12000);
        // Four filler bytes come before the frame, so a decode that ignored the offset would read
        // the filler as the first sample.
        buffer.putInt(-1);
        for (int lead = 0; lead < 12; lead++) {
            for (int i = 0; i < 500; i++) {
                // Each sample is lead * 1000 - i, so one value names both its lead and its index:
                // aVR is lead 3, so its index 7 holds 2993.
                buffer.putShort((short) (lead * 1000 - i));
            }
        }
        GStrongFrameECGGt1000Data frame = new GStrongFrameECGGt1000Data();
        frame.decode(buffer.array(), 4, 12000);
        assertEquals(0, frame.getECGI()[0]);
        assertEquals(1000 - 499, frame.getECGII()[499]);
        assertEquals(3000 - 7, frame.getECGAVR()[7]);
        assertEquals(6000, frame.getECGV1()[0]);
        assertEquals(11000 - 499, frame.getECGV6()[499]);
    }

    @Test
    public void fiveLeadGStrongFrameHoldsIIIAndV1AndZerosForTheRest() {
        ByteBuffer buffer = ByteBuffer.allocate(3000);
        for (int i = 0; i < 1500; i++) {
            // i / 500 is 0, 1 and 2 for leads I, II and V1, which gives 2048, 2049 and 2050.
            buffer.putShort((short) (2048 + i / 500));
        }
        GStrongFrameECGData frame = new GStrongFrameECGData();
        frame.decode(buffer.array(), 0, 3000);
        assertEquals(2048, frame.getECGI()[499]);
        assertEquals(2049, frame.getECGII()[0]);
        assertEquals(2050, frame.getECGV1()[499]);
        assertArrayEquals(new short[500], frame.getECGV2());
        assertArrayEquals(new short[500], frame.getECGV6());
    }
}
