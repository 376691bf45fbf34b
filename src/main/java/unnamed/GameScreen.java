package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas with a fixed 240x320 size. It maps raw key codes to game codes and paints
 * through a list of rectangles.
 */
public final class GameScreen extends FullCanvas {
    public short viewW;
    public short viewX;
    public a state;
    public long timer;
    public int[] keyCodes = new int[2];
    public boolean initialized;
    public short viewY;
    public short viewH;
    
    public GameScreen() {
        keyCodes[0] = -6;  // KEY_CODE_LEFT_SOFTKEY
        keyCodes[1] = -7;  // KEY_CODE_RIGHT_SOFTKEY
        state = a.j;
    }
    
    /**
     * Losing visibility pauses the app. Regaining it goes through startApp, which queues a resume
     * when one is pending or the app is paused.
     */
    public final void hideNotify() {
        a.x.pauseApp();
    }
    
    public final void showNotify() {
        a.x.startApp();
    }
    
    public final int getWidth() { return 240; }
    public final int getHeight() { return 320; }
    
    public final int getGameAction(int keyCode) {
        // These codes pass through unchanged as their own game codes.
        if ((keyCode >= '0' && keyCode <= '9') || 
            keyCode == '#' || keyCode == '*' ||
            keyCode == 1 || keyCode == 6 || keyCode == 5 || keyCode == 2 || 
            keyCode == 99999) {
            return keyCode;
        }
        if (keyCode == 99991) {
            return keyCode;
        }
        // Soft keys are mapped before the platform lookup, because the lookup may not know them.
        if (keyCode == keyCodes[0]) {
            return -9996;
        }
        if (keyCode == keyCodes[1]) {
            return -9997;
        }
        int result;
        // The platform lookup can throw for an unknown code. The code then becomes 2147483647
        // (Integer.MAX_VALUE).
        try {
            result = super.getGameAction(keyCode);
        } catch (Exception e) {
            result = 2147483647;
        }
        // Canvas.FIRE (8) from key -5 becomes the same code as the left soft key. FIRE from any
        // other key becomes 99999.
        if (result == 8) {
            return (keyCode == -5) ? -9996 : 99999;
        }
        if (keyCode == -10) {
            result = 2147483647;
        }
        return result;
    }
    
    public final void keyPressed(int keyCode) {
        a.a(getGameAction(keyCode), 0, a.x);
    }
    
    public final void keyReleased(int keyCode) {
        a.a(getGameAction(keyCode), 1, a.x);
    }
    
    public final void paint(Graphics g) {
        a.c();
        
        int[] sizes;
        int area;
        
        // The view bounds are read only on the first paint and reused after that.
        if (!initialized) {
            short[] bounds = (short[])a.j.A[6];
            viewX = bounds[0];
            viewY = bounds[1];
            viewW = bounds[2];
            viewH = bounds[3];
            initialized = true;
        }
        
        a.c(viewX, viewY, viewW, viewH, state);
        state.A[7] = g;
        
        a game = a.j;
        
        // Add a region covering the full width and height
        if (game.B == 0) {
            game.o[2] = 0;
            a.b((short)0, (short)0, (short)((int[])game.A[1])[0], (short)((int[])game.A[1])[1], game);
        }
        
        // Merge rect pairs whose bounding box adds at most o[1] area - O(n^2)
        sizes = (int[])game.A[0];  // rect areas
        for (int i = 0; i < game.o[2] - 1; i++) {
            short x = ((short[])game.A[3])[i];
            short y = ((short[])game.A[4])[i];
            short w = ((short[])game.A[5])[i];
            short h = ((short[])game.A[2])[i];
            for (int j = i + 1; j < game.o[2]; j++) {
                short jx = ((short[])game.A[3])[j];
                short jy = ((short[])game.A[4])[j];
                short jw = ((short[])game.A[5])[j];
                short jh = ((short[])game.A[2])[j];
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
                int prevAreaVal = ((int[])game.A[0])[i];
                int jAreaVal = ((int[])game.A[0])[j];
                // Example: 10x10 rects at (0,0) and (10,0) have 100 area each, and their 20x10 box
                // has 200. The extra area is 0, so they merge whenever o[1] is 0 or more.
                int savedArea = area - prevAreaVal - jAreaVal;
                if (savedArea <= game.o[1]) {
                    ((short[])game.A[3])[i] = mx;
                    ((short[])game.A[4])[i] = my;
                    ((short[])game.A[5])[i] = mw;
                    ((short[])game.A[2])[i] = mh;
                    sizes[i] = area;
                    // Entries after j shift left by one and the count drops. The j-- makes the
                    // slot that now holds the next entry get tested against the grown rect i.
                    for (int k = j + 1; k < game.o[2]; k++) {
                        ((short[])game.A[3])[k - 1] = ((short[])game.A[3])[k];
                        ((short[])game.A[4])[k - 1] = ((short[])game.A[4])[k];
                        ((short[])game.A[5])[k - 1] = ((short[])game.A[5])[k];
                        ((short[])game.A[2])[k - 1] = ((short[])game.A[2])[k];
                        sizes[k - 1] = sizes[k];
                    }
                    x = ((short[])game.A[3])[i];
                    y = ((short[])game.A[4])[i];
                    w = ((short[])game.A[5])[i];
                    h = ((short[])game.A[2])[i];
                    game.o[2] = game.o[2] - 1;
                    j--;
                }
            }
        }
        
        // Draw once per merged rect, clipped to its intersection with the saved clip
        game.o[0] = 0;
        boolean hasRect = false;
        // These keep the bounds as they were at entry. Each pass intersects the current rect with
        // them before drawing.
        short ix = game.h, iy = game.i, iw = game.l, ih = game.q;
        do {
            short rx, ry, rw, rh;
            if (game.o[0] < game.o[2]) {
                int o0 = game.o[0];
                rx = ((short[])game.A[3])[o0];
                ry = ((short[])game.A[4])[o0];
                rw = ((short[])game.A[5])[o0];
                rh = ((short[])game.A[2])[o0];
                int rRight = rx + rw;
                int eRight = game.h + game.l;
                int rBot = ry + rh;
                int eBot = game.i + game.q;
                if (rx > game.h) game.h = rx;
                if (ry > game.i) game.i = ry;
                game.l = (short)((rRight < eRight ? rRight : eRight) - game.h);
                game.q = (short)((rBot < eBot ? rBot : eBot) - game.i);
                game.o[0]++;
                hasRect = true;
            } else {
                hasRect = false;
            }
            if (!hasRect) break;
            
            short pix = game.h, piy = game.i;
            int piRight = ix + iw;
            int curRight = game.h + game.l;
            int piBot = iy + ih;
            int curBot = game.i + game.q;
            if (ix > pix) pix = ix;
            if (iy > piy) piy = iy;
            if (piRight < curRight) curRight = piRight;
            if (piBot < curBot) curBot = piBot;
            // Width and height come out zero or negative when the rect lies outside the entry
            // bounds.
            short totalClip = (short)(curRight - pix);
            short totalExtent = (short)(curBot - piy);
            a.a(pix, piy, totalClip, totalExtent, game);
            a cf = a.a();
            a.a(game, cf);
            a.a(ix, iy, iw, ih, game);
        } while (true);
        
        // Reset for next frame
        game.o[0] = -1;
        game.o[2] = 0;
        a.d();
        a.a = false;
    }
}
