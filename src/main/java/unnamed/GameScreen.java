/*
 * Full-screen canvas that the game thread shows and repaints. It maps raw key codes to game codes,
 * hands presses and releases to unnamed.a.a with types 0 and 1, and forwards visibility changes to
 * the MIDlet held in a.x as pause and start. Painting reads a list of rectangles kept in parallel
 * arrays on a.j and merges pairs whose joint bounding box adds little area. For each remaining
 * rectangle it then passes a clip to a.a and afterwards restores the saved clip. The list and a.a
 * are cleared at the end, so the next frame starts empty.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends FullCanvas {
    public short viewW;
    public short viewX;
    /**
     * Taken from a.j at construction, so a.j must already be set. paint hands it the view bounds,
     * and stores the Graphics in its A[7].
     */
    public a state;
    public long timer;
    /**
     * Raw codes that getGameAction maps to -9996 and -9997.
     */
    public int[] keyCodes = new int[2];
    public boolean initialized;
    public short viewY;
    public short viewH;
    
    public GameScreen() {
        keyCodes[0] = -6;  // KEY_CODE_LEFT_SOFTKEY
        keyCodes[1] = -7;  // KEY_CODE_RIGHT_SOFTKEY
        state = a.j;
    }
    
    public final void hideNotify() {
        a.x.pauseApp();
    }
    
    public final void showNotify() {
        a.x.startApp();
    }
    
    /**
     * Fixed size, reported whatever the device screen is.
     */
    public final int getWidth() { return 240; }
    public final int getHeight() { return 320; }
    
    /**
     * Digits, '#', '*', the four direction constants, 99999 and 99991 pass through unchanged; for
     * example keyCode 53 for '5' returns 53. Codes held in keyCodes map to -9996 and -9997, and
     * anything else goes to the platform lookup.
     */
    public final int getGameAction(int keyCode) {
        if ((keyCode >= '0' && keyCode <= '9') || 
            keyCode == '#' || keyCode == '*' ||
            keyCode == UP || keyCode == DOWN || keyCode == RIGHT || keyCode == LEFT || 
            keyCode == 99999) {
            return keyCode;
        }
        if (keyCode == 99991) {
            return keyCode;
        }
        if (keyCode == keyCodes[0]) {
            return -9996;
        }
        if (keyCode == keyCodes[1]) {
            return -9997;
        }
        int result;
        // The platform lookup can throw for an unknown code. The code then becomes
        // Integer.MAX_VALUE.
        try {
            result = super.getGameAction(keyCode);
        } catch (Exception e) {
            result = Integer.MAX_VALUE;
        }
        // A FIRE result becomes -9996 when the raw code is -5, the same value as keyCodes[0], and
        // 99999 otherwise. A raw -10 is forced to Integer.MAX_VALUE whatever the lookup returned.
        if (result == FIRE) {
            return (keyCode == -5) ? -9996 : 99999;
        }
        if (keyCode == -10) {
            result = Integer.MAX_VALUE;
        }
        return result;
    }
    
    public final void keyPressed(int keyCode) {
        // Type 0 marks a press; keyReleased sends the same mapped code with type 1.
        a.a(getGameAction(keyCode), 0, a.x);
    }
    
    public final void keyReleased(int keyCode) {
        a.a(getGameAction(keyCode), 1, a.x);
    }
    
    public final void paint(Graphics g) {
        a.c();
        
        int[] areas;
        int area;
        
        // Bounds are copied from a.j.A[6] once, on the first paint, and reused on every later
        // frame.
        if (!initialized) {
            short[] bounds = (short[])a.j.A[6];
            viewX = bounds[0];
            viewY = bounds[1];
            viewW = bounds[2];
            viewH = bounds[3];
            initialized = true;
        }
        
        a.c(viewX, viewY, viewW, viewH, state);
        // The Graphics for this paint is stored where the calls below can reach it through state.
        state.A[7] = g;
        
        a view = a.j;
        
        // Add a region covering the full width and height
        if (view.B == 0) {
            view.o[2] = 0;
            a.b((short)0, (short)0, (short)((int[])view.A[1])[0], (short)((int[])view.A[1])[1], view);
        }
        
        // Merge rect pairs whose bounding box adds at most o[1] area - O(n^2)
        areas = (int[])view.A[0];
        // Entry i uses A[3] for x, A[4] for y, A[5] for width and A[2] for height, with areas[i]
        // its stored area and o[2] the count. Example: (0,0,10,10) and (10,0,10,10) give a 20x10
        // box of area 200, so the extra area is 200 - 100 - 100 = 0 and they merge whenever o[1]
        // is at least 0.
        for (int i = 0; i < view.o[2] - 1; i++) {
            short x = ((short[])view.A[3])[i];
            short y = ((short[])view.A[4])[i];
            short w = ((short[])view.A[5])[i];
            short h = ((short[])view.A[2])[i];
            for (int j = i + 1; j < view.o[2]; j++) {
                short jx = ((short[])view.A[3])[j];
                short jy = ((short[])view.A[4])[j];
                short jw = ((short[])view.A[5])[j];
                short jh = ((short[])view.A[2])[j];
                short mx = x < jx ? x : jx;
                short my = y < jy ? y : jy;
                short mr = (short)(x + w);
                short jr = (short)(jx + jw);
                mr = mr > jr ? mr : jr;
                short mw = (short)(mr - mx);
                short mb = (short)(y + h);
                short jb = (short)(jy + jh);
                mb = mb > jb ? mb : jb;
                short mh = (short)(mb - my);
                area = mw * mh;
                int extraArea = area - areas[i] - areas[j];
                if (extraArea <= view.o[1]) {
                    ((short[])view.A[3])[i] = mx;
                    ((short[])view.A[4])[i] = my;
                    ((short[])view.A[5])[i] = mw;
                    ((short[])view.A[2])[i] = mh;
                    areas[i] = area;
                    // Later entries shift left over slot j and the count drops by one. j-- then
                    // makes the entry now in slot j be tested against the grown rectangle.
                    for (int k = j + 1; k < view.o[2]; k++) {
                        ((short[])view.A[3])[k - 1] = ((short[])view.A[3])[k];
                        ((short[])view.A[4])[k - 1] = ((short[])view.A[4])[k];
                        ((short[])view.A[5])[k - 1] = ((short[])view.A[5])[k];
                        ((short[])view.A[2])[k - 1] = ((short[])view.A[2])[k];
                        areas[k - 1] = areas[k];
                    }
                    // Reload the values of entry i so that further tests use the merged box.
                    x = ((short[])view.A[3])[i];
                    y = ((short[])view.A[4])[i];
                    w = ((short[])view.A[5])[i];
                    h = ((short[])view.A[2])[i];
                    view.o[2] = view.o[2] - 1;
                    j--;
                }
            }
        }
        
        // Draw once per merged rect, clipped to its intersection with the saved clip
        view.o[0] = 0;
        boolean hasRect = false;
        // Saves the clip fields h, i, l and q on entry. Each pass narrows them, and the saved
        // values are passed back to a.a after each rectangle.
        short entryX = view.h, entryY = view.i, entryW = view.l, entryH = view.q;
        do {
            short rx, ry, rw, rh;
            if (view.o[0] < view.o[2]) {
                int index = view.o[0];
                rx = ((short[])view.A[3])[index];
                ry = ((short[])view.A[4])[index];
                rw = ((short[])view.A[5])[index];
                rh = ((short[])view.A[2])[index];
                // Right and bottom edges are computed as int. Example: entry clip (0,0,240,320)
                // and rect (10,20,50,30) give h 10, i 20, l min(60,240) - 10 = 50 and q
                // min(50,320) - 20 = 30.
                int rectRight = rx + rw;
                int boundsRight = view.h + view.l;
                int rectBottom = ry + rh;
                int boundsBottom = view.i + view.q;
                if (rx > view.h) view.h = rx;
                if (ry > view.i) view.i = ry;
                view.l = (short)((rectRight < boundsRight ? rectRight : boundsRight) - view.h);
                view.q = (short)((rectBottom < boundsBottom ? rectBottom : boundsBottom) - view.i);
                view.o[0]++;
                hasRect = true;
            } else {
                hasRect = false;
            }
            if (!hasRect) break;
            
            // Intersects again with the saved entry clip, so the clip passed to a.a never reaches
            // outside it.
            short clipX = view.h, clipY = view.i;
            int entryRight = entryX + entryW;
            int clipRight = view.h + view.l;
            int entryBottom = entryY + entryH;
            int clipBottom = view.i + view.q;
            if (entryX > clipX) clipX = entryX;
            if (entryY > clipY) clipY = entryY;
            if (entryRight < clipRight) clipRight = entryRight;
            if (entryBottom < clipBottom) clipBottom = entryBottom;
            short clipW = (short)(clipRight - clipX);
            short clipH = (short)(clipBottom - clipY);
            // Passes the clip, then calls a.a(view, a.a()), then passes the saved entry clip back
            // before the next rectangle.
            a.a(clipX, clipY, clipW, clipH, view);
            a.a(view, a.a());
            a.a(entryX, entryY, entryW, entryH, view);
        } while (true);
        
        // Reset for next frame
        view.o[0] = -1;
        view.o[2] = 0;
        a.d();
        a.a = false;
    }
}
