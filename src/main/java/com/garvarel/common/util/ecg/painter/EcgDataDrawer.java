/*
 * Renders ECG frames as per-lead JPEG strips on a grid background. buildPicture splits the frames
 * into groups of up to ten. For each group, buildPicturesPer10Sec converts every frame into
 * per-lead pixel rows with sampleFrame, then draws one image per lead with buildSinglePicture. The
 * buffer and gc fields are replaced for each image and drawn on by initPaint, so initPaint is only
 * valid after buildSinglePicture has set them. leadType decides whether seven or twelve leads are
 * produced.
 */
package com.garvarel.common.util.ecg.painter;

import com.garvarel.cloud.protocol.GStrongFrameECGData;
import com.garvarel.common.util.ecg.IExporter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class EcgDataDrawer extends EcgDrawPainter {

    /**
     * The image and its graphics context are shared fields, reassigned by every buildSinglePicture
     * call.
     */
    private BufferedImage buffer;
    private Graphics2D gc;
    /**
     * Computed once per instance during field initialisation, before the constructor body runs.
     * Sampling, pixel conversion and drawing all read it.
     */
    private EcgDrawParameter parameter = generateParameter();
    
    /**
     * Only LEADTYPE_TWELVE adds V2 to V6; any other value yields the seven leads I, II, III, aVR,
     * aVL, aVF and V1.
     */
    private byte leadType ;
    
    public EcgDataDrawer(byte ldType){
        this.leadType = ldType;
    }
    
    /**
     * 根据4分纸产生绘图参数
     */
    private EcgDrawParameter generateParameter() {
        EcgDrawParameter parameter = new EcgDrawParameter(25, 5);
        // The canvas holds 10 frames of samples, a fifth of a frame as margin, and 3 px for the
        // left edge.
        parameter.canvasWidth = 10 * parameter.widthPerFrame + parameter.widthPerFrame / 5 + 3;
        // The height is three times heightPerMv, rounded up.
        parameter.canvasHeight = (int)Math.ceil(parameter.heightPerMv * 5 * 0.6f);

        return parameter;
    }


    /**
     * 绘制图片
     * 
     * @param frames
     *            数据帧
     */
    public List<Map<String, byte[]>> buildPicture(List<GStrongFrameECGData> frames) {
        List<Map<String, byte[]>> result = new LinkedList<Map<String, byte[]>>();
        // With 25 frames, the groups are 0-10 (labelled 1..10), 10-20 (11..20) and 20-25 (21..25).
        for (int i = 0; i < frames.size(); i+=10) {
            // The last group, short or exactly ten frames, is taken here and the loop ends. For 20
            // frames the second group is 10-20. An empty list gives an empty result.
            if(i+10>=frames.size()){
                result.add(buildPicturesPer10Sec(frames.subList(i, frames.size()), i+1,frames.size()));
                break;
            }
            result.add(buildPicturesPer10Sec(frames.subList(i, i + 10), i+1, i + 10));
        }
        return result;
    }
    
    /**
     * 创建一个10秒的心电图
     * @param frames
     * @param startIndex
     * @param endIndex
     */
    private Map<String, byte[]> buildPicturesPer10Sec(List<GStrongFrameECGData> frames, int startIndex, int endIndex){
        Map<String, byte[]> pictures = new HashMap<String, byte[]>();
        
        List<FrameSingleData>  singleDataI = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataII = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataIII = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataV1 = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataAvr = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataAvl = new LinkedList<FrameSingleData>();
        List<FrameSingleData>  singleDataAvf = new LinkedList<FrameSingleData>();
        // The V2 to V6 lists stay null unless the lead type is twelve; every later use is guarded
        // by the same check.
        List<FrameSingleData>  singleDataV2 = null;
        List<FrameSingleData>  singleDataV3 = null;
        List<FrameSingleData>  singleDataV4 = null;
        List<FrameSingleData>  singleDataV5 = null;
        List<FrameSingleData>  singleDataV6 = null;
        
        if(this.leadType == Constants.LEADTYPE_TWELVE) {
            singleDataV2 = new LinkedList<FrameSingleData>();
            singleDataV3 = new LinkedList<FrameSingleData>();
            singleDataV4 = new LinkedList<FrameSingleData>();
            singleDataV5 = new LinkedList<FrameSingleData>();
            singleDataV6 = new LinkedList<FrameSingleData>();
        }
        
        for(GStrongFrameECGData frame : frames) {
            // Each frame is sampled once and every lead is taken from the same FrameData, so all
            // lead lists keep frame order.
            FrameData data = sampleFrame(frame);
            singleDataI.add(data.dataI);
            singleDataII.add(data.dataII);
            singleDataIII.add(data.dataIII);
            singleDataV1.add(data.dataV1);
            singleDataAvr.add(data.dataAVR);
            singleDataAvl.add(data.dataAVL);
            singleDataAvf.add(data.dataAVF);
            
            if(this.leadType == Constants.LEADTYPE_TWELVE) {
                singleDataV2.add(data.dataV2);
                singleDataV3.add(data.dataV3);
                singleDataV4.add(data.dataV4);
                singleDataV5.add(data.dataV5);
                singleDataV6.add(data.dataV6);
            }
        }
        
        // The map ends up with 7 entries, or 12 for the twelve-lead type.
        pictures.put(IExporter.ECG_LEAD_I, buildSinglePicture(singleDataI, "ECG I", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_II, buildSinglePicture(singleDataII, "ECG II", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_III, buildSinglePicture(singleDataIII, "ECG III", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_V1, buildSinglePicture(singleDataV1, "ECG V1", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_AVR, buildSinglePicture(singleDataAvr, "ECG aVR", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_AVF, buildSinglePicture(singleDataAvf, "ECG aVF", startIndex, endIndex));
        pictures.put(IExporter.ECG_LEAD_AVL, buildSinglePicture(singleDataAvl, "ECG aVL", startIndex, endIndex));
        
        if(this.leadType == Constants.LEADTYPE_TWELVE) {
            pictures.put(IExporter.ECG_LEAD_V2, buildSinglePicture(singleDataV2, "ECG V2", startIndex, endIndex));
            pictures.put(IExporter.ECG_LEAD_V3, buildSinglePicture(singleDataV3, "ECG V3", startIndex, endIndex));
            pictures.put(IExporter.ECG_LEAD_V4, buildSinglePicture(singleDataV4, "ECG V4", startIndex, endIndex));
            pictures.put(IExporter.ECG_LEAD_V5, buildSinglePicture(singleDataV5, "ECG V5", startIndex, endIndex));
            pictures.put(IExporter.ECG_LEAD_V6, buildSinglePicture(singleDataV6, "ECG V6", startIndex, endIndex));
        }
        
        return pictures;
    }
    
    
    /**
     * @param singleDataList 
     * @param name 导联名称
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     * @return JPG图片数据
     */
    private byte[] buildSinglePicture(List<FrameSingleData> singleDataList, String name, int startIndex, int endIndex){
        
        // A fresh image is made per lead, so leads never draw over each other.
        this.buffer = new BufferedImage(parameter.canvasWidth, parameter.canvasHeight, BufferedImage.TYPE_INT_RGB);
        this.gc = buffer.createGraphics();
        gc.setBackground(Color.BLACK);
        gc.fillRect(0, 0, parameter.canvasWidth, parameter.canvasHeight);

        initPaint();
        gc.setColor(new Color(0, 0, 0));
        // The calibration pulse runs flat from x 0 to 3 at half height, rises by heightPerMv (one
        // mV), stays high up to x 12, drops, and runs flat to x 15.
        int y0 = parameter.canvasHeight / 2;
        gc.drawLine(0, y0, 3, y0);
        gc.drawLine(3, y0, 3, y0 - parameter.heightPerMv);
        gc.drawLine(3, y0 - parameter.heightPerMv, 12, y0 - parameter.heightPerMv);
        gc.drawLine(12, y0 - parameter.heightPerMv, 12, y0);
        gc.drawLine(12, y0, 15, y0);
        
        // The trace starts where the pulse ends. Each sample moves one pixel right, so ten frames
        // span 10 * widthPerFrame pixels.
        int xPos = 3 + 12;
        Point previousPoint = new Point(xPos, y0);
        // Lines join consecutive samples across frame boundaries. The first sample is joined to
        // the pulse end at (15, y0).
        for(FrameSingleData singleData : singleDataList){
            for(short value : singleData.buffer){
                gc.drawOval(xPos, value, 0, 0);
                if (previousPoint != null) {
                    gc.drawLine(previousPoint.x, previousPoint.y, xPos, value);
                } else {
                    previousPoint = new Point(xPos, value);
                }
                previousPoint.x = xPos;
                previousPoint.y = value;
                xPos++;
            }
        }
        gc.dispose();
        
        // 生成byte[]
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing fails, the stack trace is printed and whatever bytes were written,
            // possibly none, are returned.
            ImageIO.write(buffer, "jpg", bos);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        byte[] bytes = bos.toByteArray();
        
        return bytes;
    }

    /**
     * 采样一个数据帧
     * 
     * @param frame
     *            数据帧
     */
    private FrameData sampleFrame(GStrongFrameECGData frame) {
        FrameData frameData = new FrameData();
        // 算出I II III
        float[] floatI = sampleData(frame.getECGI(), frameData.dataI, parameter);
        float[] floatII = sampleData(frame.getECGII(), frameData.dataII, parameter);
        float[] floatIII = countIII(floatII, floatI);

        transAsPixValue(floatI, frameData.dataI);
        transAsPixValue(floatII, frameData.dataII);
        transAsPixValue(floatIII, frameData.dataIII);

        // 算出AVF AVR AVL
        float[] floatAVF = countAVF(floatII, floatIII);
        transAsPixValue(floatAVF, frameData.dataAVF);
        float[] floatAVR = countAVR(floatI, floatII);
        transAsPixValue(floatAVR, frameData.dataAVR);
        float[] floatAVL = countAVL(floatI, floatIII);
        transAsPixValue(floatAVL, frameData.dataAVL);
        
        
        float[] v1 = sampleData(frame.getECGV1(), frameData.dataV1, parameter);
        transAsPixValue(v1, frameData.dataV1);
        
        // For other lead types, the V2 to V6 fields of FrameData are never filled.
        if(this.leadType==Constants.LEADTYPE_TWELVE) {
            float[] v2 = sampleData(frame.getECGV2(), frameData.dataV2, parameter);
            transAsPixValue(v2, frameData.dataV2);
            
            float[] v3 = sampleData(frame.getECGV3(), frameData.dataV3, parameter);
            transAsPixValue(v3, frameData.dataV3);
            
            float[] v4 = sampleData(frame.getECGV4(), frameData.dataV4, parameter);
            transAsPixValue(v4, frameData.dataV4);
            
            float[] v5 = sampleData(frame.getECGV5(), frameData.dataV5, parameter);
            transAsPixValue(v5, frameData.dataV5);
            
            float[] v6 = sampleData(frame.getECGV6(), frameData.dataV6, parameter);
            transAsPixValue(v6, frameData.dataV6);
        }

        return frameData;
    }

    /**
     * 把电压值转换为像素值
     * @param votage 电压
     * @param standard
     */
    private void transAsPixValue(float[] votage, FrameSingleData standard) {
        // The row is replaced by a new widthPerFrame-long array. A voltage array of any other
        // length makes this throw IllegalArgumentException.
        standard.buffer = new short[parameter.widthPerFrame];
        if (votage.length != standard.buffer.length) {
            throw new IllegalArgumentException("length not equals");
        }

        for (int i = 0; i < votage.length; i++) {
            float votageValue = votage[i];
            int pixValue = Math.round(votageValue * parameter.heightPerMv);
            // Screen y grows downward, so voltage is subtracted from a baseline 1.8 mV below the
            // top. If heightPerMv were 10, then 0 mV maps to 18, 1 mV to 8, and -0.5 mV to 23.
            pixValue = (int) (parameter.heightPerMv * 1.8f) - pixValue;
            standard.buffer[i] = (short) pixValue;
        }
    }

    private void initPaint() {
        // 绘制4分纸背景
        for (int x = 0; x <= parameter.heightPer5MM * 10; x += parameter.heightPer5MM) {
            for (int y = 3; y < 15; y += 3) {
                gc.setColor(new Color(255, 223, 223));
                gc.drawLine(0, x + y, parameter.canvasWidth, x + y);
            }

            gc.setColor(new Color(255, 191, 191));
            gc.drawLine(0, x, parameter.canvasWidth, x);
        }

        // The left 15 px strip gets the darkest line at x 0 and faint lines at 3, 6, 9 and 12.
        for (int y = 0; y < 15; y += 3) {
            if (y == 0) {
                gc.setColor(new Color(255, 127, 127));
            } else {
                gc.setColor(new Color(255, 223, 223));
            }

            gc.drawLine(y, 0, y, parameter.canvasHeight);
        }

        // From x = heightPer5MM onward, blocks of five cells are drawn: faint lines every 3 px,
        // medium lines on the inner cell boundaries, and the darkest line at each block start, so
        // every fifth cell line is darkest.
        for (int i = parameter.heightPer5MM; i <= parameter.canvasWidth; i += parameter.heightPer5MM * 5) {
            for (int x = 0; x < parameter.heightPer5MM * 5; x += parameter.heightPer5MM) {
                for (int y = 3; y < 15; y += 3) {
                    gc.setColor(new Color(255, 223, 223));
                    gc.drawLine(i + x + y, 0, i + x + y, parameter.canvasHeight);
                }

                if (x > 0) {
                    gc.setColor(new Color(255, 191, 191));
                    gc.drawLine(i + x, 0, i + x, parameter.canvasHeight);
                }
            }

            gc.setColor(new Color(255, 127, 127));
            gc.drawLine(i, 0, i, parameter.canvasHeight);
        }
    }

    
    /**
     * Creates a 600x200 image that is never drawn on. It is encoded into memory and into a file
     * named after the current time in milliseconds. The second println prints the array object's
     * default string, not its bytes.
     */
    public static void writeTestImage() {
    	
    	BufferedImage buffer = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D gc = buffer.createGraphics();
        gc.setBackground(Color.BLACK);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	String fileName = System.currentTimeMillis() + ".jpg";
		String path = "c:/" + fileName;
    	File file = new File(path);
    	try {
			
			ImageIO.write(buffer, "jpg", bos);
			ImageIO.write(buffer, "jpg", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	byte [] data = bos.toByteArray();

    	System.out.println(data.length + "  ");
    	System.out.println(data);
    }
    
    /**
     * Runs only writeTestImage.
     */
    public static void main(String[] args) {
    	writeTestImage();
    }
}
