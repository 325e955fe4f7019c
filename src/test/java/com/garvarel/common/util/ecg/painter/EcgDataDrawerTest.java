/*
 * Drives EcgDataDrawer with GStrong frames built by EcgFrames. Pictures come in groups of ten
 * frames, each group a map from lead name to image bytes, and resampling turns converter counts
 * into millivolts.
 */
package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvarel.cloud.protocol.GStrongFrameECGData;
import com.garvarel.common.util.ecg.EcgFrames;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EcgDataDrawerTest {

    @Test
    public void drawsFiveAndTwelveLeadFrames() {
        List<Map<String, byte[]>> five = new EcgDataDrawer(Constants.LEADTYPE_FIVE)
                .buildPicture(EcgFrames.gstrong(15, Constants.FRAMESIZE_FIVE, 2));
        // 15 frames make two groups, one of ten and one of five; a five-lead map has seven
        // pictures and no V2.
        assertEquals(2, five.size());
        assertEquals(7, five.get(0).size());
        assertFalse(five.get(0).containsKey("V2"));

        List<Map<String, byte[]>> twelve = new EcgDataDrawer(Constants.LEADTYPE_TWELVE)
                .buildPicture(EcgFrames.gstrong(10, 8000, 7));
        assertEquals(1, twelve.size());
        assertEquals(12, twelve.get(0).size());
    }

    @Test
    public void leadIIsDrawnFromLeadIData() {
        EcgDataDrawer drawer = new EcgDataDrawer(Constants.LEADTYPE_FIVE);
        Map<String, byte[]> flat = drawer.buildPicture(EcgFrames.gstrong(10, Constants.FRAMESIZE_FIVE, -1)).get(0);
        Map<String, byte[]> beatInII = drawer.buildPicture(EcgFrames.gstrong(10, Constants.FRAMESIZE_FIVE, 1)).get(0);
        // A spikeLead of 1 beats only lead II, so lead I's picture must match the flat one while
        // II's picture changes.
        assertArrayEquals(flat.get("I"), beatInII.get("I"));
        assertFalse(Arrays.equals(flat.get("II"), beatInII.get("II")));
    }

    @Test
    public void theTenthFrameIsOnThePicture() {
        List<GStrongFrameECGData> beatInTenth = EcgFrames.gstrong(9, Constants.FRAMESIZE_FIVE, -1);
        // This makes nine flat frames plus one with a V1 beat; a V1 picture that differs from an
        // all-flat group shows the tenth frame is drawn.
        beatInTenth.addAll(EcgFrames.gstrong(1, Constants.FRAMESIZE_FIVE, 2));
        EcgDataDrawer drawer = new EcgDataDrawer(Constants.LEADTYPE_FIVE);
        byte[] flat = drawer.buildPicture(EcgFrames.gstrong(10, Constants.FRAMESIZE_FIVE, -1)).get(0).get("V1");
        assertFalse(Arrays.equals(flat, drawer.buildPicture(beatInTenth).get(0).get("V1")));
    }

    @Test
    public void resamplingKeepsATroughAboveCount255() {
        short[] counts = new short[500];
        Arrays.fill(counts, (short) 2048);
        counts[3] = 1700;
        // The lead is flat at 2048 counts (0 mV) with one dip at sample 3; the first resampled
        // point must hold that dip, not the flat value around it.
        float[] mv = new EcgDataDrawer(Constants.LEADTYPE_FIVE)
                .sampleData(counts, new EcgDrawPainter.FrameSingleData(), new EcgDrawParameter(25, 5));
        // (1700 - 2048) / 819 is about -0.425 mV, at 819 counts per mV.
        assertEquals((1700 - 2048) / 819f, mv[0], 0.001f);
    }

    @Test
    public void mainPrintsTheTestImageSize() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main writes to System.out, so its output is captured here, and the stream is restored in
        // finally so later tests still print.
        System.setOut(new PrintStream(printed));
        try {
            EcgDataDrawer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The first whitespace-separated word that main prints must be a positive integer.
        assertTrue(Integer.parseInt(printed.toString().split("\\s+")[0]) > 0);
    }
}
