/*
 * Checks the pixel scale and the SWT colours of the three drawing parameter classes. The colour
 * test needs a Display and a GC on a small image.
 */
package com.garvarel.common.util.ecg.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class DrawParameterTest {

    @Test
    public void pixelScaleFollowsMillimetresPerSecondAndPerMv() {
        EcgDrawParameter draw = new EcgDrawParameter(25, 10);
        // 25 mm/s gives 75 pixels per one-second frame, and 10 mm/mV gives 30 pixels, so these
        // asserts imply 3 pixels per millimetre; 50 mm/s below doubles the width to 150.
        assertEquals(75, draw.widthPerFrame);
        assertEquals(30, draw.heightPerMv);
        EcgGt1000DrawParameter gt1000 = new EcgGt1000DrawParameter(50, 10);
        assertEquals(150, gt1000.widthPerFrame);
        assertEquals(30, gt1000.heightPerMv);
        EcgPaintParameter paint = new EcgPaintParameter(25, 10);
        // At 10 mm/mV, 5 mm is half a millivolt, hence the factor of 2.
        assertEquals(2 * paint.heightPer5MM, paint.heightPerMv);

        paint.setDisplayAll();
        assertTrue(paint.displayI && paint.displayAVF && paint.displayV6);
    }

    @Test
    public void coloursComeFromTheGcDevice() {
        Display display = Display.getDefault();
        Image image = new Image(display, 10, 10);
        GC gc = new GC(image);
        try {
            EcgDrawParameter draw = new EcgDrawParameter(25, 5);
            EcgGt1000DrawParameter gt1000 = new EcgGt1000DrawParameter(25, 5);
            EcgPaintParameter paint = new EcgPaintParameter(25, 10);
            draw.initColor(gc);
            gt1000.initColor(gc);
            paint.initColor(gc);
            Color yellow = display.getSystemColor(SWT.COLOR_YELLOW);
            Color green = display.getSystemColor(SWT.COLOR_GREEN);
            assertEquals(yellow, draw.waveColor);
            assertEquals(100, gt1000.spliteLineColor.getRed());
            // assertSame passes only if both fields hold one Color instance, as
            // SWTResourceManager.getColor returns for equal RGB values.
            assertSame(paint.printSLColor, gt1000.printNetColor);

            // true switches to the record colours checked below, green lines on a black
            // background; false brings back the yellow guide line.
            draw.setRecordColor(gc, true);
            gt1000.setRecordColor(gc, true);
            paint.setRecordColor(gc, true);
            assertEquals(green, draw.waveGuideLineColor);
            assertEquals(green, gt1000.waveColor);
            assertEquals(green, paint.waveColor);
            assertEquals(display.getSystemColor(SWT.COLOR_BLACK), paint.backgroundColor);
            paint.setRecordColor(gc, false);
            assertEquals(yellow, paint.waveGuideLineColor);
        } finally {
            // GC and Image hold operating system resources that SWT frees only on dispose, so this
            // runs in finally even when an assert fails.
            gc.dispose();
            image.dispose();
        }
    }
}
