// Stand-in for Nokia's UI API FullCanvas, which no registry serves: a Canvas that covers the
// whole screen, and nothing else.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws on addCommand, but this stub keeps Canvas commands.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
