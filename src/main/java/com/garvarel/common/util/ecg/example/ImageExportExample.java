package com.garvarel.common.util.ecg.example;

import com.garvarel.common.util.ecg.ImageExporter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Example: reads a file of raw Gt1000 frames (12000 bytes each) and writes one JPEG per lead as
 * "<prefix>-<lead>.jpg". Arguments: the data file, then the prefix.
 */
public class ImageExportExample {

    public static void main(String[] args) throws IOException {
        // Reads the whole file into memory. Fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        byte[] data = Files.readAllBytes(Paths.get(args[0]));
        Map<String, String> paths = new ImageExporter().export(args[1], data);
        // Null means less than one frame. A prefix that cannot be written gives an empty map
        // instead.
        if (paths == null) {
            System.out.println("No picture: the file holds less than one frame.");
            return;
        }
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            System.out.println(entry.getKey() + " " + entry.getValue());
        }
    }
}
