/*
 * Checks that EcgDataJpgPainter groups frames by ten and returns JPEG bytes per lead for five-lead
 * and twelve-lead input.
 */
package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvarel.common.util.ecg.EcgFrames;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EcgDataJpgPainterTest {

    @Test
    public void drawsFiveAndTwelveLeadFramesWithSwt() {
        List<Map<String, byte[]>> five = new EcgDataJpgPainter(Constants.LEADTYPE_FIVE)
                .buildPicture(EcgFrames.gstrong(12, Constants.FRAMESIZE_FIVE, 0));
        // 12 frames give a full group and a group of two, and the short group still holds all
        // seven five-lead pictures.
        assertEquals(2, five.size());
        assertEquals(7, five.get(1).size());
        // 0xFF is the first byte of the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, five.get(0).get("I")[0]);

        List<Map<String, byte[]>> twelve = new EcgDataJpgPainter(Constants.LEADTYPE_TWELVE)
                .buildPicture(EcgFrames.gstrong(3, 8000, 7));
        assertEquals(12, twelve.get(0).size());
        assertTrue(twelve.get(0).containsKey("V6"));

        // The no-argument constructor gives no V2 picture, even for 8000-byte frames.
        assertFalse(new EcgDataJpgPainter().buildPicture(EcgFrames.gstrong(1, 8000, 0)).get(0).containsKey("V2"));
    }

    @Test
    public void captionCarriesTheFrameRange() {
        EcgDataJpgPainter painter = new EcgDataJpgPainter(Constants.LEADTYPE_FIVE);
        List<Map<String, byte[]>> twenty = painter.buildPicture(EcgFrames.gstrong(20, Constants.FRAMESIZE_FIVE, -1));
        // Groups 1-10 and 11-20 hold the same flat data, so only their captions differ.
        assertFalse(Arrays.equals(twenty.get(0).get("V1"), twenty.get(1).get("V1")));
        painter.dispose();
    }
}
