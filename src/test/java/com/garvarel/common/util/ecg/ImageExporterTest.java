/*
 * Exercises ImageExporter on raw and Base64 Gt1000 bytes. It checks one JPEG per lead name in
 * memory, and the same bytes written to "<prefix>-<lead>.jpg" files whose paths are returned.
 * Further cases cover where each lead is read from, the ten-frame limit, ignored partial frames,
 * and null results for null input or less than one frame.
 */
package com.garvarel.common.util.ecg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageExporterTest {

    /**
     * These are the twelve keys that both export forms must return; a HashSet is used so that key
     * order does not matter.
     */
    private static final Set<String> LEADS = new HashSet<String>(Arrays.asList("I", "II", "III", "aVR",
            "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportsOneJpegPerLeadFromRawAndBase64Data() {
        byte[] data = EcgFrames.gt1000(3, 0);
        Map<String, byte[]> pictures = new ImageExporter().export(data);
        assertEquals(LEADS, pictures.keySet());
        for (byte[] jpeg : pictures.values()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        // Base64 input must decode to the same bytes, so it must give an identical picture.
        Map<String, byte[]> fromBase64 = new ImageExporter().export(Base64.encodeBase64String(data));
        assertArrayEquals(pictures.get("I"), fromBase64.get("I"));
    }

    @Test
    public void exportWritesPrefixedFiles() throws Exception {
        String prefix = new File(folder.getRoot(), "ecg").getPath();
        byte[] data = EcgFrames.gt1000(2, 6);
        Map<String, String> paths = new ImageExporter().export(prefix, data);
        assertEquals(LEADS, paths.keySet());
        assertEquals(prefix + "-V1.jpg", paths.get("V1"));
        // The file written for a lead holds exactly the bytes that the in-memory export makes.
        assertArrayEquals(new ImageExporter().export(data).get("V1"), Files.readAllBytes(Paths.get(paths.get("V1"))));

        String prefix64 = new File(folder.getRoot(), "b64").getPath();
        Map<String, String> paths64 = new ImageExporter().export(prefix64, Base64.encodeBase64String(data));
        assertTrue(new File(paths64.get("aVF")).length() > 0);

        String unwritable = new File(folder.getRoot(), "missing/ecg").getPath();
        // The parent folder "missing" is never created, so no file can be written; the result is
        // then an empty map, not null.
        assertTrue(new ImageExporter().export(unwritable, data).isEmpty());
    }

    @Test
    public void eachLeadIsReadFromItsOwnPlaceInTheFrame() {
        // A spikeLead of -1 matches no lead, so every lead is flat.
        Map<String, byte[]> flat = new ImageExporter().export(EcgFrames.gt1000(2, -1));
        Map<String, byte[]> spikeInAvr = new ImageExporter().export(EcgFrames.gt1000(2, 3));
        for (String lead : LEADS) {
            // Only the aVR picture may differ from the flat one; a lead read from the wrong place
            // in the frame would change some other picture.
            assertEquals(lead, !lead.equals("aVR"), Arrays.equals(flat.get(lead), spikeInAvr.get(lead)));
        }
    }

    @Test
    public void onlyTheFirstTenFramesAreReturned() {
        byte[] eleven = EcgFrames.gt1000(11, 1);
        // 10 * 12000 bytes are the first ten whole frames, so the eleventh frame must not change
        // the picture.
        byte[] ten = Arrays.copyOf(eleven, 10 * 12000);
        assertArrayEquals(new ImageExporter().export(ten).get("II"), new ImageExporter().export(eleven).get("II"));
        // Trailing bytes that do not fill a frame are ignored.
        byte[] tenAndABit = Arrays.copyOf(eleven, 10 * 12000 + 500);
        assertArrayEquals(new ImageExporter().export(ten).get("II"), new ImageExporter().export(tenAndABit).get("II"));
    }

    @Test
    public void nullOrLessThanOneFrameGivesNull() {
        ImageExporter exporter = new ImageExporter();
        assertNull(exporter.export((String) null));
        assertNull(exporter.export("p", (String) null));
        assertNull(exporter.export(null, "AAAA"));
        assertNull(exporter.export("p", (byte[]) null));
        assertNull(exporter.export((byte[]) null));
        // 11999 bytes is one byte short of a 12000-byte frame.
        assertNull(exporter.export(new byte[11999]));
        String prefix = new File(folder.getRoot(), "short").getPath();
        assertNull(exporter.export(prefix, new byte[11999]));
        // Nothing may be written to disk when the result is null.
        assertFalse(new File(prefix + "-I.jpg").exists());
    }
}
