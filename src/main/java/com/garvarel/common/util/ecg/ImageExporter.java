/*
 * Turns ECG data into one JPEG per lead and can also write each JPEG to disk. The String overloads
 * Base64-decode their input and hand it to the byte[] overloads. export(prefix, bytes) renders
 * through export(bytes) and then writes every image with savePicture, returning a map from lead to
 * file path. Rendering splits the bytes into fixed-size frames and draws them with a twelve-lead
 * drawer. A null input at any stage returns null instead of a map.
 */
package com.garvarel.common.util.ecg;

import com.garvarel.cloud.protocol.GStrongFrameECGGt1000Data;
import com.garvarel.common.util.ecg.painter.Constants;
import com.garvarel.common.util.ecg.painter.EcgGt1000DataDrawer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class ImageExporter implements IExporter {

    @Override
    public Map<String, String> export(String prefix, String data) {
        if (data == null || prefix == null) {
            return null;
        }
        // The decoded bytes go to the byte[] overload, which repeats the null checks.
        byte[] ecgData = Base64.decodeBase64(data);
        return this.export(prefix, ecgData);
    }

    @Override
    public Map<String, byte[]> export(String data) {
        if (data == null) {
            return null;
        }
        byte[] ecgData = Base64.decodeBase64(data);
        return this.export(ecgData);
    }

    @Override
    public Map<String, String> export(String prefix, byte[] data) {
        
        if(data == null || prefix == null){
            return null;
        }
        
        // picData is null when the drawer yields no pictures, and savePicture then passes that
        // null on.
        Map<String, byte[]> picData = this.export(data);
        
        return savePicture(prefix, picData);
    }
    
    
    /**
     * 从ECG数据中生成图片
     * @param data ECG数据
     * @return 返回<导联名, 图片>对
     */
    @Override
    public Map<String, byte[]> export(byte[] data) {
        // Data is cut into whole 12000-byte frames. Trailing bytes that do not fill a frame are
        // ignored, so 30000 bytes give 2 frames. Null data gives null.
        if (data == null) {
            return null;
        }
        int frameSize = Constants.FRAMESIZE_TWELVE;
        List<Map<String, byte[]>> result = null;
        int frameCount = data.length / frameSize;
        List<GStrongFrameECGGt1000Data > frames = new ArrayList<GStrongFrameECGGt1000Data>(frameCount);
        for(int i=0; i<frameCount; i++) {
            GStrongFrameECGGt1000Data frame = new GStrongFrameECGGt1000Data();
            // Frame i is read from offset i * 12000, so frame 1 covers bytes 12000 to 23999.
            frame.decode(data, i*frameSize, frameSize);
            frames.add(frame);
        }
        EcgGt1000DataDrawer jpgPainter = new EcgGt1000DataDrawer(Constants.LEADTYPE_TWELVE);
        result = jpgPainter.buildPicture(frames);
        // Only the first picture map is returned; any further maps in the list are dropped.
        if(result != null && result.size() >=1 ) {
            return result.get(0);
        }
        return null;
    }
    
    /**
     * Java overload resolution picks this method for a Map argument and the boolean overload below
     * for a byte[] argument.
     */
    private Map<String, String> savePicture(String prefix, Map<String, byte[]> data){
        if(data == null) {
            return null;
        }        
        Map<String, String> paths = new HashMap<String, String>();
        String path = null;
        for(Map.Entry<String, byte[]> entry : data.entrySet()){
            // A prefix "rec" and the lead key "aVR" give the file name "rec-aVR.jpg".
            path = prefix+"-"+entry.getKey()+".jpg";
            // A lead whose file could not be written gets no path.
            if (savePicture(path, entry.getValue())) {
                paths.put(entry.getKey(), path);
            }
        }
        
        return paths;
    }
    
    /**
     * try-with-resources closes the stream on every path. Any IOException, including
     * FileNotFoundException, is printed and reported as false.
     */
    private boolean savePicture(String path, byte[] data ){
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return false;
    }
}
