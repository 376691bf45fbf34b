package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import ca.lanredex.flight.J2MEApp;

/**
 * The game core. One record class serves as several kinds of record (n: 3 the app, 1 the plane,
 * 2 the time layer, 30 the start entry; the screen is built by its own constructor), and the
 * static calls run them.
 */
public final class a {
    public static Thread[] s = new Thread[2];
    public static MIDlet k;
    public static J2MEApp x;
    public static a m;
    public static a j;
    public static a D;
    public static GameScreen C;
    public static Form f;
    public static boolean a;
    public static boolean g;
    public static Object e = new Object();

    // The game lock: which thread holds it and how many times it took it.
    private static Thread lockOwner;
    private static int lockDepth;

    public Object[] A = new Object[8];
    public int[] o = new int[3];
    public int n;
    public int B;
    public short v;
    public short h, i, l, q;

    public a(int n) {
        this.n = n;
        // On a 240 by 320 screen, the 16 px plane at 112,152 is centred at 120,160.
        if (n == 3) {
            a plane = new a(1);
            c((short)112, (short)152, (short)16, (short)16, plane);
            a layer = new a(2);
            c((short)4, (short)4, (short)48, (short)16, layer);
            A[0] = plane;
            A[2] = layer;
            A[4] = new Vector();
        } else if (n == 30) {
            ((Vector)m.A[4]).addElement(this);
        }
    }

    public a(int[] size, int slack) {
        int most = size[2];
        A[1] = size;
        // These are parallel lists indexed by rect: A[3] x, A[4] y, A[5] w, A[2] h, A[0] area.
        // size[2] caps their length.
        A[0] = new int[most];
        A[3] = new short[most];
        A[4] = new short[most];
        A[5] = new short[most];
        A[2] = new short[most];
        A[6] = new short[]{0, 0, (short)size[0], (short)size[1]};
        o[0] = -1;
        o[1] = slack;
        o[2] = 0;
    }

    /** Takes the game lock; the thread that holds it may take it again. */
    public static void c() {
        Thread current = Thread.currentThread();
        synchronized (e) {
            // A thread that already holds the lock passes straight through and only deepens the
            // count.
            while (lockOwner != null && lockOwner != current) {
                try {
                    e.wait();
                } catch (InterruptedException ignored) {
                }
            }
            lockOwner = current;
            lockDepth++;
        }
    }

    /** Lets go of the game lock once. */
    public static void d() {
        synchronized (e) {
            // Each c needs one d. Only the last d frees the lock and wakes the waiters.
            if (--lockDepth == 0) {
                lockOwner = null;
                e.notifyAll();
            }
        }
    }

    /** Queues a packed event for the loop; a full queue drops it. */
    public static void a(int key, int type, J2MEApp app) {
        c();
        if (app.eventCount < app.eventQueue.length) {
            // The type goes in the high word and the key in the low word. The mask stops a
            // negative key from filling the high word with ones. Type 1 and key 107 give
            // 4294967403.
            app.eventQueue[app.eventCount++] = ((long)type << 32) | (key & 0xFFFFFFFFL);
        }
        d();
    }

    /** Key down: a direction sets the plane's heading, unless the plane is paused. */
    public static void a(int key, GameScreen screen) {
        a plane = (a)m.A[0];
        // A paused plane takes no new heading, but key ups in b still clear it.
        if (plane.B != 0) {
            return;
        }
        if (key == Canvas.UP || key == Canvas.DOWN) {
            // Screen y grows downward, so UP is -1.
            plane.o[1] = key == Canvas.UP ? -1 : 1;
        } else if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            plane.o[0] = key == Canvas.LEFT ? -1 : 1;
        }
    }

    /** Key up: a direction clears its axis of the heading. */
    public static void b(int key, GameScreen screen) {
        a plane = (a)m.A[0];
        if (key == Canvas.UP || key == Canvas.DOWN) {
            plane.o[1] = 0;
        } else if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            plane.o[0] = 0;
        }
    }

    /** Lets go of held keys. */
    public static void c(a plane) {
        plane.o[0] = 0;
        plane.o[1] = 0;
    }

    public static void a(boolean paused, a plane) {
        plane.B = paused ? 1 : 0;
        if (paused) {
            // What is behind the pause is unknown, so the next paint covers the whole screen.
            j.B = 0;
        }
    }

    /** Advances the game to timeMs: moves the plane and updates the time layer. */
    public static void a(long timeMs, GameScreen screen) {
        a plane = (a)m.A[0];
        // At o[2] 1200 and timeMs 1234 this gives 3 steps, and o[2] becomes 1230.
        int steps = (int)(timeMs - plane.o[2]) / 10;
        if (plane.o[0] == 0 && plane.o[1] == 0) {
            // Standing still: time passes without piling up moves for the next key.
            plane.o[2] = (int)timeMs;
        } else if (steps > 0) {
            // Keep the remainder, so the speed stays one pixel per 10 ms.
            plane.o[2] += steps * 10;
            // The plane stays wholly on screen: a width of 240 less 16 lets x run from 0 to 224.
            int newX = clamp(plane.h + plane.o[0] * steps, screen.getWidth() - plane.l);
            int newY = clamp(plane.i + plane.o[1] * steps, screen.getHeight() - plane.q);
            if (newX != plane.h || newY != plane.i) {
                // Marking the old rect and then the new one clears the old spot and draws the new
                // one.
                b(plane);
                plane.h = (short)newX;
                plane.i = (short)newY;
                b(plane);
            }
        }
        a layer = b();
        int seconds = (int)(timeMs / 1000);
        // The layer repaints only when it is shown and its second has changed.
        if (layer.v == 1 && seconds != layer.o[0]) {
            layer.o[0] = seconds;
            b(layer);
        }
    }

    private static int clamp(int value, int most) {
        return value < 0 ? 0 : value > most ? most : value;
    }

    /** The time layer. */
    public static a b() {
        return (a)m.A[2];
    }

    /** Marks a record's rect for repaint. */
    public static void b(a record) {
        b(record.h, record.i, record.l, record.q, j);
    }

    /** Adds a dirty rect; when the list is full the whole screen is redrawn instead. */
    public static void b(short x, short y, short w, short h, a screen) {
        int count = screen.o[2];
        // At capacity the rect is dropped, and B 0 asks for a full redraw.
        if (count == ((int[])screen.A[1])[2]) {
            screen.B = 0;
            return;
        }
        ((short[])screen.A[3])[count] = x;
        ((short[])screen.A[4])[count] = y;
        ((short[])screen.A[5])[count] = w;
        ((short[])screen.A[2])[count] = h;
        ((int[])screen.A[0])[count] = w * h;
        screen.o[2] = count + 1;
        a = true;
    }

    public static void c(short x, short y, short w, short h, a screen) {
        screen.h = x;
        screen.i = y;
        screen.l = w;
        screen.q = h;
    }

    /** Sets the screen's bounds and clips drawing to them. */
    public static void a(short x, short y, short w, short h, a screen) {
        c(x, y, w, h, screen);
        ((Graphics)screen.A[7]).setClip(x, y, w, h);
    }

    /** What is drawn: the app record. */
    public static a a() {
        return m;
    }

    /** Draws the app inside the screen's current bounds. */
    public static void a(a screen, a app) {
        Graphics graphics = (Graphics)screen.A[7];
        graphics.setColor(0x87CEEB);
        graphics.fillRect(screen.h, screen.i, screen.l, screen.q);
        a plane = (a)app.A[0];
        graphics.setColor(0x404040);
        graphics.fillRect(plane.h, plane.i, plane.l, plane.q);
        a layer = (a)app.A[2];
        if (layer.v == 1) {
            graphics.setColor(0x000000);
            graphics.drawString(String.valueOf(layer.o[0]), layer.h, layer.i, Graphics.TOP | Graphics.LEFT);
        }
        // B 1 clears the full-redraw mark that B 0 sets.
        screen.B = 1;
    }

    /** Runs a load entry: the start entry shows the choice form once. */
    public static void e(a entry) {
        if (entry.n == 30) {
            Display.getDisplay(k).setCurrent(f);
            // Setting n to 0 makes the entry run only once and makes d report it as done.
            entry.n = 0;
        }
    }

    /** True once the entry has run. */
    public static boolean d(a entry) {
        return entry.n != 30;
    }

    /** Takes a start entry that never ran out of the load queue. */
    public static void a(a entry) {
        c();
        ((Vector)m.A[4]).removeElement(entry);
        entry.n = 0;
        d();
    }
}
