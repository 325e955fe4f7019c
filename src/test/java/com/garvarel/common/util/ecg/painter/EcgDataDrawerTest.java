package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertArrayEquals(flat.get("I"), beatInII.get("I"));
        assertFalse(Arrays.equals(flat.get("II"), beatInII.get("II")));
    }

    @Test
    public void mainPrintsTheTestImageSize() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            EcgDataDrawer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(Integer.parseInt(printed.toString().split("\\s+")[0]) > 0);
    }
}
