/*
 * Renders ECG frames into JPG images, one image per lead for each group of up to ten frames.
 * buildPicture slices the frame list, and buildPicturesPer10Sec turns each frame into per-lead
 * pixel data through sampleFrame. In sampleFrame, sampleData fits raw samples to widthPerFrame
 * values and transAsPixValue turns those values into vertical pixel offsets. buildSinglePicture
 * then paints the grid, a 1 mV calibration pulse and the trace. The buffer and gc fields are
 * replaced on every buildSinglePicture call, and initPaint draws on whichever gc is current, so it
 * must run after gc is created.
 */
package com.garvarel.common.util.ecg.painter;

import com.garvarel.cloud.protocol.GStrongFrameECGGt1000Data;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Draws each lead as one JPG strip of up to 10 frames. Lead V2 to V6 are included only when
 * leadType is Constants.LEADTYPE_TWELVE.
 */
public class EcgGt1000DataDrawer extends EcgGt1000DrawPainter{

	private BufferedImage buffer;
	private Graphics2D gc;
	/**
	 * Built once when the field initializes, so every image from this drawer shares the same
	 * canvas size and scale.
	 */
	private EcgGt1000DrawParameter parameter = generateParameter();
	
	
	private byte leadType;
	
	public EcgGt1000DataDrawer(byte ldType) {
		this.leadType = ldType;
	}

	
	private EcgGt1000DrawParameter generateParameter(){
		EcgGt1000DrawParameter parameter = new EcgGt1000DrawParameter(25, 5);
		// Width fits ten frames side by side plus a fifth of a frame and 3 pixels; a widthPerFrame
		// of 75, for example, gives 750 + 15 + 3 = 768. Height is ceil(heightPerMv * 3), so the
		// mid-line has 1.5 mV of room above and below.
		parameter.canvasWidth = parameter.widthPerFrame * 10 + parameter.widthPerFrame/5 + 3;
		parameter.canvasHeight = (int) Math.ceil(parameter.heightPerMv*5*0.6f);
		return parameter;
	}
	
	
	
	/**
	 * 返回：<lead name,picture's buffer>
	 */
	public List<Map<String,byte[]>> buildPicture(List<GStrongFrameECGGt1000Data> frames){
		List<Map<String,byte[]>> result = new LinkedList<Map<String,byte[]>>();
		// Example with 23 frames: i = 0 gives frames 1 to 10, i = 10 gives 11 to 20, and at i = 20
		// the test 30 >= 23 takes the remaining 21 to 23 and stops.
		for (int i=0;i<frames.size();i=i+10){
			// The final slice is taken once fewer than 11 frames remain from i, so exactly 20
			// frames give two full slices; an empty list skips the loop and returns an empty
			// result.
			if((i+10)>=frames.size()){
				result.add(buildPicturesPer10Sec(frames.subList(i, frames.size()),
						i+1, frames.size()));
				break;
			}
			result.add(buildPicturesPer10Sec(frames.subList(i, i+10), i+1, i+10));
		}
		return result;
	}
	
	/**
	 * 每10秒构建一次图像
	 * @return 返回分导联的数据<导联文本，图像的字节数组>
	 */
	private Map<String,byte[]> buildPicturesPer10Sec(List<GStrongFrameECGGt1000Data> frames,int s,int e){
		Map<String,byte[]> pictures = new HashMap<String, byte[]>();
		/* 初始化分导联数据 */
		List<FrameSingleData> singleDataI = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataII = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataIII = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataV1 = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvr = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvl = new LinkedList<FrameSingleData>();
		List<FrameSingleData> singleDataAvf = new LinkedList<FrameSingleData>();
		// The V2 to V6 lists exist only for twelve-lead data and stay null otherwise, so every
		// later use of them sits behind the same leadType test.
		List<FrameSingleData> singleDataV2 = null;
		List<FrameSingleData> singleDataV3 = null;
		List<FrameSingleData> singleDataV4 = null;
		List<FrameSingleData> singleDataV5 = null;
		List<FrameSingleData> singleDataV6 = null;
		if(leadType==Constants.LEADTYPE_TWELVE){
			singleDataV2 = new LinkedList<FrameSingleData>();
			singleDataV3 = new LinkedList<FrameSingleData>();
			singleDataV4 = new LinkedList<FrameSingleData>();
			singleDataV5 = new LinkedList<FrameSingleData>();
			singleDataV6 = new LinkedList<FrameSingleData>();
		}
		
		/* 生成分导联数据 */
		for(GStrongFrameECGGt1000Data frame:frames){
			// List order follows frame order, which fixes the left-to-right order in which frames
			// are drawn.
			FrameData data = sampleFrame(frame);
			singleDataI.add(data.dataI);
			singleDataII.add(data.dataII);
			singleDataIII.add(data.dataIII);
			
			singleDataAvr.add(data.dataAVR);
			singleDataAvl.add(data.dataAVL);
			singleDataAvf.add(data.dataAVF);
			singleDataV1.add(data.dataV1);
			if(leadType==Constants.LEADTYPE_TWELVE){
				singleDataV2.add(data.dataV2);
				singleDataV3.add(data.dataV3);
				singleDataV4.add(data.dataV4);
				singleDataV5.add(data.dataV5);
				singleDataV6.add(data.dataV6);
			}
		}
		// Map keys are bare lead names while the label carries an "ECG " prefix; each call
		// repaints the shared buffer, so the images are encoded one after another.
		pictures.put("I", buildSinglePicture(singleDataI, "ECG I", s, e));
		pictures.put("II", buildSinglePicture(singleDataII, "ECG II", s, e));
		pictures.put("III", buildSinglePicture(singleDataIII, "ECG III", s, e));
		pictures.put("aVR", buildSinglePicture(singleDataAvr, "ECG aVR", s, e));
		pictures.put("aVF", buildSinglePicture(singleDataAvf, "ECG aVF", s, e));
		pictures.put("aVL", buildSinglePicture(singleDataAvl, "ECG aVL", s, e));
		pictures.put("V1", buildSinglePicture(singleDataV1, "ECG V1", s, e));
		if(leadType==Constants.LEADTYPE_TWELVE){
			pictures.put("V2", buildSinglePicture(singleDataV2, "ECG V2", s, e));
			pictures.put("V3", buildSinglePicture(singleDataV3, "ECG V3", s, e));
			pictures.put("V4", buildSinglePicture(singleDataV4, "ECG V4", s, e));
			pictures.put("V5", buildSinglePicture(singleDataV5, "ECG V5", s, e));
			pictures.put("V6", buildSinglePicture(singleDataV6, "ECG V6", s, e));
		}
		
		return pictures;
	}
	
	/**
	 * 构建图片
	 * @return JPG图像的字节数组
	 */
	private byte[] buildSinglePicture(List<FrameSingleData> singleDataList,
			final String name,
			int s,
			int e){
		// TYPE_INT_RGB has no alpha channel, so the image can be written as JPEG.
		buffer = new BufferedImage(parameter.canvasWidth,
				parameter.canvasHeight, BufferedImage.TYPE_INT_RGB);
		gc = buffer.createGraphics();

		
		gc.setBackground(Color.BLACK);
		gc.fillRect(0, 0, parameter.canvasWidth, parameter.canvasHeight);
		// 画网格
		initPaint();

		/* 画起始标准波形 */
		gc.setColor(new Color(0, 0, 0));
		// y0 is the 0 mV line. The pulse rises heightPerMv pixels above it (1 mV) and is 9 pixels
		// wide, from x 3 to x 12. Pulse and trace both use the black color set just above, since
		// nothing changes the color afterwards.
		int y0 = parameter.canvasHeight / 2;
		// 画直线
		gc.drawLine(0, y0, 3,y0);
		// 画方波
		gc.drawLine(3, y0, 3, y0 - parameter.heightPerMv);
		gc.drawLine(3, y0 - parameter.heightPerMv,
				12, y0 - parameter.heightPerMv);
		gc.drawLine(12, y0 - parameter.heightPerMv, 12, y0);
		// 画直线
		gc.drawLine(12, y0, 15, y0);
		
		// The trace starts at x = 15, just past the pulse, and advances one pixel per sample, so
		// ten frames fill 10 * widthPerFrame columns; previousPoint starts at the pulse's end so
		// the first segment joins onto it.
		int p = 15;
		Point previousPoint =new Point(15, y0);
		for(FrameSingleData singleData:singleDataList){
			

			for (final short value : singleData.buffer) {
				// Values were negated by transAsPixValue, so positive voltage moves up the image.
				int painterValue = y0 + value;

				// 画小圆点
                gc.drawOval(p, painterValue, 0, 0);
				// 画线
				if (previousPoint != null) {
					gc.drawLine(previousPoint.x, previousPoint.y, p,
							painterValue);
				 } else {
					previousPoint = new Point(p, painterValue);
				 }

				// Moving the point only after drawing makes each segment run from the previous
				// sample to the current one.
				previousPoint
						.setLocation(p, painterValue);

				p++;
			}

		}
		// Disposing gc releases the drawing context only; buffer keeps the pixels that are encoded
		// next.
		gc.dispose();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// On an IOException the stack trace is printed and whatever bytes the stream already
			// holds, possibly none, are returned.
			ImageIO.write(buffer, "jpg", bos);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		byte[] bytes = bos.toByteArray();
		return bytes;
	}
	
	/**
	 * Each lead is sampled before it is converted, because transAsPixValue reads the float array
	 * that sampleData returns; sampleData also sets the lead's baseline and thresholds. Lead III
	 * is read from the frame rather than derived, and V2 to V6 keep null buffers unless the data
	 * is twelve-lead.
	 */
	private FrameData sampleFrame(GStrongFrameECGGt1000Data frame){
		FrameData frameData = new FrameData();
		
		float[] floatI = sampleData(frame.getECGI(),
				frameData.dataI,parameter);
		float[] floatII = sampleData(frame.getECGII(),
				frameData.dataII,parameter);
		float[] floatIII = sampleData(frame.getECGIII(),
				frameData.dataIII,parameter);
		
		
		// 换算毫米值
		transAsPixValue(floatI,frameData.dataI);
		transAsPixValue(floatII,frameData.dataII);
		transAsPixValue(floatIII, frameData.dataIII);
		
		float[] floatAVF = sampleData(frame.getECGAVF(),
				frameData.dataAVF,parameter);
		// 换算毫米值
		transAsPixValue(floatAVF,frameData.dataAVF);

		float[] floatAVR = sampleData(frame.getECGAVR(),
				frameData.dataAVR,parameter);
		// 换算毫米值
		transAsPixValue(floatAVR,frameData.dataAVR);
		float[] floatAVL = sampleData(frame.getECGAVL(),
				frameData.dataAVL,parameter);
		// 换算毫米值
		transAsPixValue(floatAVL,frameData.dataAVL);
		float[] v1 = sampleData(frame.getECGV1(),
				frameData.dataV1,parameter);
		// 换算毫米值
		transAsPixValue(v1,frameData.dataV1);
		if(leadType==Constants.LEADTYPE_TWELVE){
			float[] v2 = sampleData(frame.getECGV2(),
					frameData.dataV2,parameter);
			// 换算毫米值
			transAsPixValue(v2,frameData.dataV2);
			float[] v3 = sampleData(frame.getECGV3(),
					frameData.dataV3,parameter);
			// 换算毫米值
			transAsPixValue(v3,frameData.dataV3);
			
			float[] v4 = sampleData(frame.getECGV4(),
					frameData.dataV4,parameter);
			// 换算毫米值
			transAsPixValue(v4,frameData.dataV4);
			float[] v5 = sampleData(frame.getECGV5(),
					frameData.dataV5,parameter);
			// 换算毫米值
			transAsPixValue(v5,frameData.dataV5);
			float[] v6 = sampleData(frame.getECGV6(),
					frameData.dataV6,parameter);
			// 换算毫米值
			transAsPixValue(v6,frameData.dataV6);
			
		}
		
		return frameData;
	}
	
	
	/**
	 * Input is treated as microvolts (divided by 1000 for mV) and scaled by heightPerMv pixels;
	 * the result is negated because image y grows downward. With heightPerMv 15, for example, 500
	 * gives 7.5, and Math.round(-7.5) gives -7. Arrays from sampleData always have widthPerFrame
	 * entries, so the length check holds for them.
	 */
	private void transAsPixValue(float[] votage,FrameSingleData standard){
		// 标准电压毫米值
		standard.buffer = new short[parameter.widthPerFrame];
		
		int length = votage.length;
		if (length != standard.buffer.length) {
			throw new IllegalArgumentException("length not equals");
		}
		for (int i = 0; i < length; i++) {
			float votageValue = votage[i];
			float pixValue = (votageValue * parameter.heightPerMv) / 1000;//1mv = 1000uv
			
			standard.buffer[i] = (short)Math.round(-pixValue);

		}
	}
	
	
	private void initPaint(){
		// 画网格
		for (int x = 0; x <= parameter.heightPer5MM * 10;
				x += parameter.heightPer5MM) {
			// The outer x is a y position, stepping one 5 mm square at a time for eleven major
			// lines. Minor lines sit at fixed 3-pixel offsets inside each square, so they split it
			// into fifths only when heightPer5MM is 15.
			for (int y = 3; y < 15; y += 3) {
				gc.setColor(new Color(255, 223, 223));
				gc.drawLine(0, x + y,
						parameter.canvasWidth, x + y);
			}
			gc.setColor(new Color(255, 191, 191));
			gc.drawLine(0, x, parameter.canvasWidth, x);
		}
		// Vertical lines for the first square, x 0 to 12, darkest at x 0; the block loop below
		// starts at heightPer5MM, so these columns are not drawn twice.
		for (int y = 0; y < 15; y += 3) {
			if (y == 0) {
				gc.setColor(new Color(255, 127, 127));
			} else {
				gc.setColor(new Color(255, 223, 223));
			}
			gc.drawLine(y, 0, y,
					parameter.canvasHeight);
		}
		// 确保不要重叠
		for (int i=parameter.heightPer5MM;
				i <= parameter.canvasWidth;
				i += parameter.heightPer5MM*5) {
			// Each outer step covers five squares starting at i. Minor lines are drawn in every
			// square, and medium lines between squares (x > 0 skips i itself). The darkest line at
			// i is drawn last so it lies on top, marking every fifth square.
			for (int x = 0; x < parameter.heightPer5MM * 5; 
					x += parameter.heightPer5MM) {
				 for (int y = 3; y < 15; y += 3) {
					 gc.setColor(new Color(255, 223, 223));
					 gc.drawLine(i + x + y, 0, i + x + y,
							 parameter.canvasHeight);
				 }
				 if(x>0){
					 gc.setColor(new Color(255, 191, 191));
					 gc.drawLine(i+x, 0,
							 i+x, parameter.canvasHeight);
				 }
	        }
			gc.setColor(new Color(255, 127, 127));
			gc.drawLine(i, 0, i,
					parameter.canvasHeight);
	    }
		
		
	}
}
