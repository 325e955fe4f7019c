/*
 * Renders ECG frames as JPEG images, one per lead, on a single SWT image and GC that the
 * constructor creates and every picture reuses. buildPicture splits the frames into groups of ten,
 * and each group is sampled frame by frame through the inherited sampling and lead-derivation
 * methods into per-lead pixel rows. Each lead is then painted onto the shared canvas and encoded
 * at once, before the next lead overwrites it, so one painter must not build two pictures at the
 * same time. dispose releases the canvas once all pictures are built.
 */
package com.garvarel.common.util.ecg.painter;

import com.garvarel.cloud.protocol.GStrongFrameECGData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;

/**
 * 使用 <code>SWT</code> 将心电数据绘制为 JPEG 图片，请注意语句的先后顺序。
 */
public class EcgDataJpgPainter extends EcgDataPainter {

	private Image buffer;
	private GC gc;
	/**
	 * Set by a field initializer, so it is ready before either constructor sizes the image from
	 * it.
	 */
	private EcgPaintParameter parameter = generateParameter();
	/**
	 * Stays 0 under the no-argument constructor; only a value equal to Constants.LEADTYPE_TWELVE
	 * adds the V2 to V6 pictures.
	 */
	private byte leadType;

	public EcgDataJpgPainter() {
		buffer = new Image(null, parameter.canvasWidth,
				parameter.canvasHeight);
		gc = new GC(buffer);
	}
	public EcgDataJpgPainter(byte ldType) {
		buffer = new Image(null, parameter.canvasWidth,
				parameter.canvasHeight);
		gc = new GC(buffer);
		leadType = ldType;
	}

	/**
	 * Releases the image and GC made by the constructor; the painter cannot draw after this.
	 */
	public void dispose() {
		gc.dispose();
		buffer.dispose();
	}

	/**
	 * Layout: 100 px per frame and 40 px per mV give a canvas 1000 + 20 + 4 = 1024 px wide (ten
	 * frames, the 20 px calibration strip and a 4 px margin). It is 3.5 x 40 = 140 px high, and
	 * its midline at 70 px matches the zero line used by transAsPixValue.
	 */
	private EcgPaintParameter generateParameter() {
		EcgPaintParameter parameter = new EcgPaintParameter(25, 10);
		parameter.widthPerFrame = 100;
		parameter.heightPerMv = 40;
		parameter.canvasWidth = parameter.widthPerFrame * 10
				+ parameter.widthPerFrame / 5 + 4;
		parameter.canvasHeight = (int) (parameter.heightPerMv * 3.5f);
		return parameter;
	}

	/**
	 * Returns one lead-to-JPEG map per group of up to ten frames, in order, and an empty list
	 * gives an empty result. With 25 frames the groups are 1-10, 11-20 and 21-25, and those
	 * 1-based bounds become each caption's time range.
	 */
	public List<Map<String, byte[]>> buildPicture(List<GStrongFrameECGData> frames) {

		List<Map<String, byte[]>> result = new LinkedList<Map<String, byte[]>>();
		for (int i = 0; i < frames.size(); i += 10) {
			// Reaching the end takes the tail and stops, so 20 frames give exactly two groups and
			// never an empty third.
			if (i + 10 >= frames.size()) {
				result.add(buildPicturesPer10Sec(frames.subList(i, frames
						.size()), i + 1, frames.size()));
				break;
			}
			result.add(buildPicturesPer10Sec(frames.subList(i, i + 10), i + 1, i + 10));

		}

		return result;
	}

	/**
	 * All twelve leads are sampled for every frame, even when only seven are drawn. Each list
	 * gains one entry per frame, so a lead draws as one continuous strip.
	 */
	private Map<String, byte[]> buildPicturesPer10Sec(List<GStrongFrameECGData> frames, int s, int e) {
		Map<String, byte[]> pictures = new HashMap<String, byte[]>();
		List<FrameSingleData> singleDataI = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataII = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataIII = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV1 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV2 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV3 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV4 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV5 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV6 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvr = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvl = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvf = new LinkedList<FrameSingleData>();
		for (GStrongFrameECGData frame : frames) {
			FrameData data = sampleFrame(frame);
			singleDataI.add(data.dataI);
			singleDataII.add(data.dataII);
			singleDataIII.add(data.dataIII);
			singleDataV1.add(data.dataV1);
			singleDataV2.add(data.dataV2);
			singleDataV3.add(data.dataV3);
			singleDataV4.add(data.dataV4);
			singleDataV5.add(data.dataV5);
			singleDataV6.add(data.dataV6);
			singleDataAvr.add(data.dataAVR);
			singleDataAvl.add(data.dataAVL);
			singleDataAvf.add(data.dataAVF);
		}

		pictures.put("I", buildSinglePicture(singleDataI, "ECG I",s,e));
		pictures.put("II", buildSinglePicture(singleDataII, "ECG II",s,e));
		pictures.put("III", buildSinglePicture(singleDataIII, "ECG III",s,e));
		pictures.put("V1", buildSinglePicture(singleDataV1, "ECG V1",s,e));
		if(leadType == Constants.LEADTYPE_TWELVE){
			pictures.put("V2", buildSinglePicture(singleDataV2, "ECG V2",s,e));
			pictures.put("V3", buildSinglePicture(singleDataV3, "ECG V3",s,e));
			pictures.put("V4", buildSinglePicture(singleDataV4, "ECG V4",s,e));
			pictures.put("V5", buildSinglePicture(singleDataV5, "ECG V5",s,e));
			pictures.put("V6", buildSinglePicture(singleDataV6, "ECG V6",s,e));
		}
		pictures.put("aVR", buildSinglePicture(singleDataAvr, "ECG aVR",s,e));
		pictures.put("aVF", buildSinglePicture(singleDataAvf, "ECG aVF",s,e));
		pictures.put("aVL", buildSinglePicture(singleDataAvl, "ECG aVL",s,e));
		return pictures;

	}

	/**
	 * Repaints the whole shared canvas, so nothing of the previous lead survives, then returns the
	 * canvas as JPEG bytes.
	 */
	private byte[] buildSinglePicture(List<FrameSingleData> singleDataList, String name, int s, int e) {
		// 填充整体背景为白色
		gc.setBackground(SWTResourceManager.getColor(255, 255, 255));
		gc.fillRectangle(0, 0, parameter.canvasWidth, parameter.canvasHeight);

		// 绘制方格子
		initPaint();
		// Reset to black because the grid leaves its own pink as the foreground.
		gc
				.setForeground(SWTResourceManager.getColor(0,
						0, 0));


			// Calibration pulse: it rises heightPerMv (40 px, one mV) above the midline between x
			// 4 and 16 and ends at x 20, where the trace starts.
			int y0 = parameter.canvasHeight / 2;
			gc.drawLine(0, y0, 4, y0);
			gc.drawLine(4, y0, 4, y0 - parameter.heightPerMv);
			gc.drawLine(4, y0 - parameter.heightPerMv, 16, y0
					- parameter.heightPerMv);
			gc.drawLine(16, y0 - parameter.heightPerMv, 16, y0);
			gc.drawLine(16, y0, 20, y0);

			int p = 20;
			// The trace advances one pixel per sample from x 20, and ten frames of 100 samples end
			// at x 1019. The start is seeded at the pulse's end, so the first segment joins the
			// pulse to the first sample.
			Point previousPoint = new Point(20, y0);
			for (FrameSingleData singleData : singleDataList) {
				for (short value : singleData.buffer) {
					gc.drawPoint(p, value);
					if (previousPoint != null) {
						gc.drawLine(previousPoint.x, previousPoint.y, p, value);
					} else {
						previousPoint = new Point(p, value);
					}
					previousPoint.x = p;
					previousPoint.y = value;
					p++;
				}

			}
			gc.drawText(name+"  10mm/mV  25mm/s Time:"+s+"s-"+e+"s",10, 10);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageLoader loader = new ImageLoader();
		// Copy of the canvas taken now, because the next lead redraws the same image.
		loader.data = new ImageData[] { this.buffer.getImageData() };
		loader.save(bos, SWT.IMAGE_JPEG);
		byte[] bytes = bos.toByteArray();

		return bytes;
	}

	/**
	 * 将一秒钟的数据按照配置的显示像素进行采样，每一个点为1/5 mv的正方形格子
	 */
	private FrameData sampleFrame(GStrongFrameECGData frame) {
		FrameData frameData = new FrameData();
		float[] floatI = sampleData(frame.getECGI(), frameData.dataI,
				parameter);
		float[] floatII = sampleData(frame.getECGII(), frameData.dataII,
				parameter);
		float[] floatIII = countIII(floatII, floatI);
		transAsPixValue(floatI, frameData.dataI);
		transAsPixValue(floatII, frameData.dataII);
		transAsPixValue(floatIII, frameData.dataIII);
		float[] floatAVF = countAVF(floatII, floatIII);
		transAsPixValue(floatAVF, frameData.dataAVF);
		float[] floatAVR = countAVR(floatI, floatII);
		transAsPixValue(floatAVR, frameData.dataAVR);
		float[] floatAVL = countAVL(floatI, floatIII);
		transAsPixValue(floatAVL, frameData.dataAVL);
		float []v1 = sampleData(frame.getECGV1(), frameData.dataV1,
				parameter);
		transAsPixValue(v1, frameData.dataV1);
		float []v2 = sampleData(frame.getECGV2(), frameData.dataV2,
				parameter);
		transAsPixValue(v2, frameData.dataV2);
		float []v3 = sampleData(frame.getECGV3(), frameData.dataV3,
				parameter);
		transAsPixValue(v3, frameData.dataV3);
		float []v4 = sampleData(frame.getECGV4(), frameData.dataV4,
				parameter);
		transAsPixValue(v4, frameData.dataV4);
		float []v5 = sampleData(frame.getECGV5(), frameData.dataV5,
				parameter);
		transAsPixValue(v5, frameData.dataV5);
		float []v6 = sampleData(frame.getECGV6(), frameData.dataV6,
				parameter);
		transAsPixValue(v6, frameData.dataV6);
		return frameData;
	}

	/**
	 * y = 70 - round(mV x 40), so 0 mV lands on the midline, +1 mV at y 30 and -1.65 mV at y 136.
	 * Input whose length is not widthPerFrame throws.
	 */
	private void transAsPixValue(float[] votage, FrameSingleData standard) {
		standard.buffer = new short[parameter.widthPerFrame];
		if (votage.length != standard.buffer.length) {
			throw new IllegalArgumentException("length not equals");
		}
		for (int i = 0; i < votage.length; i++) {
			int pixValue;
			float votageValue = votage[i];
			pixValue = Math.round(votageValue * parameter.heightPerMv);
			pixValue = (int) (parameter.heightPerMv * 1.75f)
					- pixValue;
			standard.buffer[i] = (short) pixValue;
		}
	}

	/**
	 * <p>
	 * 绘制坐标线
	 * </p>
	 */
	private void initPaint() {
		// Horizontal rules: a darker one every 20 px (0.5 mV) with four lighter ones 4 px apart
		// between them; x here is the vertical position.
		for (int x = 0; x <= parameter.canvasHeight; x += 20) {

			for (int y = 20 / 5; y < 20; y += 20 / 5) {
				gc.setForeground(SWTResourceManager.getColor(255, 223, 223));

				gc.drawLine(0, x + y, parameter.canvasWidth, x + y);
			}
			gc.setForeground(SWTResourceManager.getColor(255, 191, 191));

			gc.drawLine(0, x, parameter.canvasWidth, x);
		}
		for (int x = 0; x < 20; x += 20 / 5) {
			if (x == 0) {
				gc.setForeground(SWTResourceManager.getColor(255, 127, 127));

			} else {
				gc.setForeground(SWTResourceManager.getColor(255, 223, 223));
			}
			gc.drawLine(x, 0, x, parameter.canvasHeight);
		}
		// From x 20, each 100 px frame gets a dark rule at its start, medium rules every 20 px and
		// light rules every 4 px. The skip at y 0 leaves the frame start to the dark rule.
		for (int x = 20; x <= parameter.canvasWidth; x += parameter.widthPerFrame) {
			for (int y = 0; y < parameter.widthPerFrame; y += 20) {
				for (int p = 20 / 5; p < 20; p += 20 / 5) {
					gc.setForeground(SWTResourceManager.getColor(255, 223, 223));
					gc.drawLine(x + y + p, 0, x + y + p, parameter.canvasHeight);
				}
				if (y > 0) {
					gc.setForeground(SWTResourceManager.getColor(255, 191, 191));
					gc.drawLine(x + y, 0, x + y, parameter.canvasHeight);
				}
			}
			gc.setForeground(SWTResourceManager.getColor(255, 127, 127));

			gc.drawLine(x, 0, x, parameter.canvasHeight);
		}
	}

}
