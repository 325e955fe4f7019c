package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvarel.cloud.protocol.GStrongFrameECGGt1000Data;
import com.garvarel.common.util.ecg.EcgFrames;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EcgGt1000DataDrawerTest {

    @Test
    public void drawsSevenOrTwelveLeadsPerGroupOfTenFrames() {
        List<GStrongFrameECGGt1000Data> frames = EcgFrames.decodeGt1000(EcgFrames.gt1000(25, 1));
        List<Map<String, byte[]>> five = new EcgGt1000DataDrawer(Constants.LEADTYPE_FIVE).buildPicture(frames);
        assertEquals(3, five.size());
        assertEquals(7, five.get(2).size());
        assertTrue(five.get(0).containsKey("aVL") && !five.get(0).containsKey("V2"));

        List<Map<String, byte[]>> twelve = new EcgGt1000DataDrawer(Constants.LEADTYPE_TWELVE).buildPicture(frames.subList(0, 20));
        assertEquals(2, twelve.size());
        assertEquals(12, twelve.get(1).size());
    }

    @Test
    public void noFramesGiveNoPictures() {
        assertTrue(new EcgGt1000DataDrawer(Constants.LEADTYPE_TWELVE)
                .buildPicture(Collections.<GStrongFrameECGGt1000Data>emptyList()).isEmpty());
    }
}
