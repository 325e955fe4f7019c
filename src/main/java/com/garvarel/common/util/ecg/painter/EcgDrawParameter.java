/*
 * Holds the layout sizes, lead visibility flags and SWT colors for an ECG painter. The constructor
 * converts millimetre-based frame width and gain into pixel counts using a fixed 85.3 DPI.
 * setDisplayAll turns on all twelve lead flags. Every color field starts null until initColor is
 * given a GC; after that, setRecordColor swaps only the wave and guide-line colors between the
 * live and record schemes.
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

public class EcgDrawParameter {
	private final Logger logger = LoggerFactory.getLogger(getClass());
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
	 * The only constructor resets this to 0, so the 60 is replaced during construction.
	 */
	public int statusHeight = 60;
	/**
	 * widthPer25mm and heightPer5MM are the pixel lengths of 25 mm and 5 mm at the fixed DPI;
	 * widthPerFrame and heightPerMv hold the constructor's scaled results, not its raw arguments.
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
	
	public EcgDrawParameter(int widthPerFrame, int heightPerMv) {
		double dpi = 0;
		try {
			// The screen DPI is read only to be logged; a missing toolkit or a headless display is
			// logged and construction continues, because the fixed value below replaces dpi in
			// every case.
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
			logger.info("获取系统DPI：{}", dpi);
		} catch (AWTError e) {
			logger.error("系统获取Tookit失败", e);
		} catch (HeadlessException e) {
			logger.error("系统获取显示器参数失败", e);
		}
		// 始终使用固定DPI，忽略系统返回值
		dpi = 85.3;

		// At 85.3 DPI, 85.3 * 25 / 25.4 = 83.96, truncated to 83, minus 8 gives 75 pixels per 25
		// mm; for height, 85.3 * 5 / 25.4 = 16.79, truncated to 16, minus 1 gives 15.
		widthPer25mm = (int) (dpi * 25 / 25.4) -8 ;
		heightPer5MM = (int) (dpi * 5 / 25.4) - 1;

		// Integer division counts whole 25 mm units: an argument of 25 gives 75 pixels, 50 gives
		// 150, and anything below 25 gives 0.
		this.widthPerFrame = widthPer25mm * (widthPerFrame / 25);
		// Integer division by 5 (heightPer5MM is pixels per 5 mm). For example, 5 gives 1, so 15
		// pixels per mV, and 10 gives 30; anything below 5 gives 0.
		this.heightPerMv = heightPer5MM * (heightPerMv / 5);
		statusHeight = 0;

	}
	
	
	public void setDisplayAll(){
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
	
	public void initColor(GC gc){
		// Named colors come from the GC's device; the custom RGB grays are obtained through
		// SWTResourceManager.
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
		
		clarityColor =  gc.getDevice().getSystemColor(SWT.COLOR_DARK_RED);
		
		// The print* fields form a second, white-background scheme alongside the black-screen
		// colors above.
		printBGColor = gc.getDevice().getSystemColor(SWT.COLOR_WHITE);
		printWaveColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
		printSLColor = SWTResourceManager.getColor(150, 150, 150);
		printNetColor = SWTResourceManager.getColor(150, 150, 150);
		printSubNetColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
		printTextColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
	}
	
	
	public void setRecordColor(GC gc,boolean isRecord){
		// 录像特殊处理
		if (isRecord) {
			waveColor = gc.getDevice().getSystemColor(
					SWT.COLOR_GREEN);
			waveGuideLineColor = gc.getDevice().getSystemColor(
					SWT.COLOR_GREEN);
		} else {
			waveColor = gc.getDevice().getSystemColor(SWT.COLOR_YELLOW);
			waveGuideLineColor = gc.getDevice().getSystemColor(
					SWT.COLOR_YELLOW);
		}
	}
}
