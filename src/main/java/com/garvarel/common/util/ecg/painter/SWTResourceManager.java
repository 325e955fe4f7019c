package com.garvarel.common.util.ecg.painter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one SWT Color per RGB value, made on the current Display, so the painters and parameter
 * classes share their colours.
 */
public class SWTResourceManager {

    private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

    public static Color getColor(int r, int g, int b) {
        // The Color is made on Display.getCurrent(), so the first request for an RGB must come
        // from a UI thread. Shared colours stay cached, so callers must not dispose them.
        return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getCurrent(), rgb));
    }
}
