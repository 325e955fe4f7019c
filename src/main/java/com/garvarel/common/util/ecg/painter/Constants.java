/*
 * Lead-type codes for the drawers, and per-layout frame sizes used to split raw ECG bytes.
 */
package com.garvarel.common.util.ecg.painter;

public class Constants {
    public static final byte LEADTYPE_FIVE = 1; // 5 导心电
    public static final byte LEADTYPE_TWELVE = 2; // 12导心电
    
    public static final Integer FRAMESIZE_FIVE = 3000;
    public static final Integer FRAMESIZE_TWELVE = 12000;
}
