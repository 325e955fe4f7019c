/*
 * Checks how EcgGt1000DataDrawer groups decoded Gt1000 frames into pictures, and how it resamples
 * microvolt leads, including short and empty ones.
 */
package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvarel.cloud.protocol.GStrongFrameECGGt1000Data;
import com.garvarel.common.util.ecg.EcgFrames;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EcgGt1000DataDrawerTest {

    @Test
    public void drawsSevenOrTwelveLeadsPerGroupOfTenFrames() {
        List<GStrongFrameECGGt1000Data> frames = EcgFrames.decodeGt1000(EcgFrames.gt1000(25, 1));
        List<Map<String, byte[]>> five = new EcgGt1000DataDrawer(Constants.LEADTYPE_FIVE).buildPicture(frames);
        // 25 frames make groups of 10, 10 and 5; a five-lead group holds seven pictures, with aVL
        // but no V2.
        assertEquals(3, five.size());
        assertEquals(7, five.get(2).size());
        assertTrue(five.get(0).containsKey("aVL") && !five.get(0).containsKey("V2"));

        List<Map<String, byte[]>> twelve = new EcgGt1000DataDrawer(Constants.LEADTYPE_TWELVE).buildPicture(frames.subList(0, 20));
        assertEquals(2, twelve.size());
        assertEquals(12, twelve.get(1).size());
    }

    @Test
    public void resamplingTakesShortOrEmptyLeadsAndTroughsAbove255() {
        EcgGt1000DataDrawer drawer = new EcgGt1000DataDrawer(Constants.LEADTYPE_FIVE);
        EcgGt1000DrawParameter parameter = new EcgGt1000DrawParameter(25, 5);
        // Three samples are stretched over the frame width: point 0 is the first sample, 100, and
        // point 74 is the last sample, 300.
        float[] shortLead = drawer.sampleData(new short[] {100, 200, 300}, new EcgGt1000DrawPainter.FrameSingleData(), parameter);
        assertEquals(100, shortLead[0], 0f);
        assertEquals(300, shortLead[74], 0f);
        // An empty lead still gives an array, and its first point is 0.
        assertEquals(0, drawer.sampleData(new short[0], new EcgGt1000DrawPainter.FrameSingleData(), parameter)[0], 0f);

        short[] microvolts = new short[500];
        Arrays.fill(microvolts, (short) 1000);
        microvolts[3] = 700;
        // Gt1000 values are already microvolts, so the dip at sample 3 comes back as 700
        // unchanged, with no conversion from counts to mV.
        assertEquals(700, drawer.sampleData(microvolts, new EcgGt1000DrawPainter.FrameSingleData(), parameter)[0], 0f);
    }

    @Test
    public void noFramesGiveNoPictures() {
        // An empty frame list gives an empty list of pictures, not null.
        assertTrue(new EcgGt1000DataDrawer(Constants.LEADTYPE_TWELVE)
                .buildPicture(Collections.<GStrongFrameECGGt1000Data>emptyList()).isEmpty());
    }
}
