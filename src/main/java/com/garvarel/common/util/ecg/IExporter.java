/*
 * Exporters turn ECG data, given as a String or a byte[], into per-lead results keyed by the
 * lead-name constants below. The two overloads with a leading uri return a String per lead. The
 * other two return a byte[] per lead.
 */
package com.garvarel.common.util.ecg;

import java.util.Map;

public interface IExporter {
    
    /**
     * These twelve names are the map keys; EcgDataDrawer puts its per-lead JPEG bytes under them.
     */
    public static final String ECG_LEAD_I = "I";
    public static final String ECG_LEAD_II = "II";
    public static final String ECG_LEAD_III = "III";
    public static final String ECG_LEAD_AVR = "aVR";
    public static final String ECG_LEAD_AVL = "aVL";
    public static final String ECG_LEAD_AVF = "aVF";
    public static final String ECG_LEAD_V1 = "V1";
    public static final String ECG_LEAD_V2 = "V2";
    public static final String ECG_LEAD_V3 = "V3";
    public static final String ECG_LEAD_V4 = "V4";
    public static final String ECG_LEAD_V5 = "V5";
    public static final String ECG_LEAD_V6 = "V6";
    
    public Map<String, String> export(String uri, String data);
    
    public Map<String, byte[]> export(String data);
    
    public Map<String, String> export(String uri, byte[] data);
    
    public Map<String, byte[]> export(byte[] data);

}
