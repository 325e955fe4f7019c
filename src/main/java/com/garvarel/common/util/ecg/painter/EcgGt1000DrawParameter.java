/*
 * Holds the settings an ECG painter reads while drawing: which of the twelve leads to show, pixel
 * scales for the time and voltage axes, canvas size, and a set of screen and print colors. The
 * constructor fixes the scales once, from a set resolution. initColor must be called with a live
 * GC before any color field is non-null, and setRecordColor later swaps only the wave and guide
 * colors. All fields are public and callers read or write them directly.
 */
package com.garvarel.common.util.ecg.painter;

import java.awt.AWTError;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcgGt1000DrawParameter {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Lead visibility flags all start false, so nothing is shown until a caller sets some of them
     * or calls setDisplayAll.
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
     * The constructor overwrites this default with 0, so no strip is reserved once an instance
     * exists.
     */
    public int statusHeight = 60;  // 底部预留信息栏高度

    /**
     * Pixels per 25 mm of time and per 5 mm of amplitude; both stay 0 until the constructor runs,
     * and the frame and per-mV sizes are whole multiples of them.
     */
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
     * Both arguments are integer-divided by 25 and 5 before scaling, so 60 counts as 2 units and
     * anything under 25 (or 5) gives a size of 0.
     */
    public EcgGt1000DrawParameter(int widthPerFrame,int heightPerMv) {
        double dpi = 0;
        try {
           // A failure here is only logged; in either case the value read is discarded below.
           dpi = Toolkit.getDefaultToolkit().getScreenResolution();
           logger.info("获取系统DPI：{}", dpi);
        } catch (AWTError awtError) {
            logger.error("系统获取Tookit失败", awtError);
        } catch (HeadlessException headlessException) {
            logger.error("系统获取显示器参数失败", headlessException);
        }
        // The scale is always computed from this fixed resolution, not the queried one.
        dpi = 85.3;
        // With 85.3, 85.3*25/25.4 = 83.96 truncates to 83, and minus 8 gives 75 px per 25 mm; the
        // height gives 16.79, truncated to 16, and minus 1 gives 15 px per 5 mm.
        widthPer25mm = (int) (dpi * 25 / 25.4) - 8;
        heightPer5MM = (int) (dpi * 5 / 25.4) - 1;
        // Example: arguments 50 and 10 give 75*2 = 150 px per frame and 15*2 = 30 px per mV.
        this.widthPerFrame = widthPer25mm * (widthPerFrame / 25);
        this.heightPerMv = heightPer5MM * (heightPerMv / 5);
        statusHeight = 0;
    }

    public void setDisplayAll() {
        displayV1 = true;
        displayV2 = true;
        displayV3 = true;
        displayV4 = true;
        displayV5 = true;
        displayV6 = true;
        displayI = true;
        displayII = true;
        displayIII = true;
        displayAVR = true;
        displayAVL = true;
        displayAVF = true;
    }

    /**
     * The display set uses a black background with a yellow wave; the print set uses a white
     * background with black wave and text. Gray shades come from SWTResourceManager, the rest from
     * the GC's device system colors.
     */
    public void initColor(GC gc) {
        backgroundColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        spliteLineColor = SWTResourceManager.getColor(100, 100, 100);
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
     * True switches to green for recording; false restores the yellow that initColor sets. No
     * other color changes.
     */
    public void setRecordColor(GC gc, boolean isRecord) {
        if (isRecord) {
            waveColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
            waveGuideLineColor = gc.getDevice().getSystemColor(SWT.COLOR_GREEN);
        } else {
            waveColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
            waveGuideLineColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
        }
    }
}
