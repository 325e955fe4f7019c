/*
 * Holds an ECG painter's drawing settings: lead visibility flags, pixel scales for time and
 * amplitude, canvas size, and screen and print colors. The constructor derives the scales from the
 * screen resolution and pixel dimensions reported by the AWT default toolkit. initColor must run
 * with a GC before the color fields are set. setRecordColor afterwards switches only the wave and
 * guide colors between green and yellow.
 */
package com.garvarel.common.util.ecg.painter;

import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public class EcgPaintParameter {
    /**
     * Every lead starts hidden; setDisplayAll turns all twelve on, and nothing here turns them off
     * again.
     */
    public boolean displayI = false;
    public boolean displayII = false;
    public boolean displayIII = false;
    public boolean displayAVR = false;
    public boolean displayAVL = false;
    public boolean displayAVF = false;
    public boolean displayV1 = false;
    public boolean displayV2 = false;
    public boolean displayV3 = false;
    public boolean displayV4 = false;
    public boolean displayV5 = false;
    public boolean displayV6 = false;

    /**
     * Reset to 0 by the constructor, so the 60 default never survives construction.
     */
    public int statusHeight = 60;  // 底部预留信息栏高度

    public int widthPer25mm = 0;
    public int heightPer5MM = 0;
    public int widthPerFrame = 0;
    public int heightPerMv = 0;

    public int canvasWidth;
    public int canvasHeight;

    public Color backgroundColor;
    public Color spliteLineColor;
    public Color netColor;
    public Color subNetColor;
    public Color heightScaleColor;
    public Color widthScaleColor;
    public Color waveColor;
    public Color middleLineColor;
    public Color waveGuideLineColor;
    public Color textColor;
    public Color clarityColor;

    public Color printBGColor;
    public Color printWaveColor;
    public Color printSLColor;
    public Color printNetColor;
    public Color printSubNetColor;
    public Color printTextColor;

    /**
     * Both arguments are integer-divided by 25 and 5 before scaling, so values under 25 and 5
     * yield a zero frame width or mV height.
     */
    public EcgPaintParameter(int widthPerFrame,int heightPerMv) {

        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();  // 1 MM=1/25.4 Inch

        int ww = Toolkit.getDefaultToolkit().getScreenSize().width;
        int hh = Toolkit.getDefaultToolkit().getScreenSize().height;

        // The resolution is scaled by the ratio of width to diagonal in pixels, then converted
        // from inches to 25 mm and 5 mm. Example at 1920x1080 and 96 dpi: the diagonal is about
        // 2202.9, 1920*96/2202.9 is about 83.67, times 25/25.4 is about 82.35, giving 82 px; times
        // 5/25.4 is about 16.47, giving 16 px.
        widthPer25mm = (int)((double)ww * dpi / Math.sqrt(ww * ww + hh * hh) * 25 / 25.4);
        heightPer5MM = (int)((double)ww * dpi / Math.sqrt(ww * ww + hh * hh) * 5 / 25.4);

        // With those scales, arguments 50 and 10 give 82*2 = 164 px per frame and 16*2 = 32 px per
        // mV.
        this.widthPerFrame = widthPer25mm * (widthPerFrame / 25);
        this.heightPerMv = heightPer5MM * (heightPerMv / 5);
        statusHeight = 0;
    }

    public void setDisplayAll() {
        this.displayV1 = true;
        this.displayV2 = true;
        this.displayV3 = true;
        this.displayV4 = true;
        this.displayV5 = true;
        this.displayV6 = true;
        this.displayI = true;
        this.displayII = true;
        this.displayIII = true;
        this.displayAVR = true;
        this.displayAVL = true;
        this.displayAVF = true;
    }

    /**
     * Every color field is null until this runs; gray shades come from SWTResourceManager and the
     * rest are system colors of the GC's device.
     */
    public void initColor(GC gc) {
        backgroundColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        this.spliteLineColor = SWTResourceManager.getColor(100, 100, 100);
        middleLineColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
        heightScaleColor = gc.getDevice().getSystemColor(SWT.COLOR_RED);
        widthScaleColor = gc.getDevice().getSystemColor(SWT.COLOR_RED);
        waveColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
        waveGuideLineColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
        textColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
        netColor = SWTResourceManager.getColor(50, 50, 50);
        subNetColor = SWTResourceManager.getColor(32, 32, 32);
        clarityColor = gc.getDevice().getSystemColor(SWT.COLOR_DARK_RED);

        printBGColor = gc.getDevice().getSystemColor(SWT.COLOR_WHITE);
        printWaveColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        printSLColor = SWTResourceManager.getColor(150, 150, 150);
        printNetColor = SWTResourceManager.getColor(150, 150, 150);
        printSubNetColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        printTextColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
    }

    /**
     * Leaves all other colors as initColor set them; false restores its yellow wave and guide
     * line.
     */
    public void setRecordColor(GC gc,boolean isRecord) {
        if (isRecord) {
            waveColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
            waveGuideLineColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
        } else {
            waveColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
            waveGuideLineColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
        }
    }
}
