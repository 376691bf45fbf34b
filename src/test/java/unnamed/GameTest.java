/*
 * Starts the headless MicroEmulator host once with a resizable 240x320 device and the app class,
 * then drives the running game through the static fields and calls of a, as the host and the user
 * would. The tests run in name order and share one live game, so each depends on what the earlier
 * ones left: t2 starts play, t3 and t4 steer the plane, and t9 ends the loop, so it must stay
 * last. Checks that touch game state take the game lock with a.c() and give it back with a.d(), so
 * the game thread cannot change that state partway through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Starts the MIDlet once in the headless host and drives it as the host and the user do. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * Key codes passed straight to keyPressed; t5 shows that getGameAction maps LEFT_KEY to 2, the
     * value of Canvas.LEFT.
     */
    private static final int LEFT_KEY = -3;
    private static final int RIGHT_KEY = -4;

    @BeforeClass
    public static void startHost() {
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320",
                "ca.lanredex.flight.J2MEApp"});
        // Startup ends paused because the choice form covers the game screen.
        waitFor(() -> a.x != null && a.x.paused);
    }

    /**
     * Polls every 5 ms and fails once 5 seconds have passed without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static a plane() {
        return (a)a.m.A[0];
    }

    /**
     * Index 0 turns the time layer on and 1 turns it off; showNotify then does what the host does
     * when the canvas comes back into view.
     */
    private static void choose(int index) {
        ((ChoiceGroup)a.f.get(0)).setSelectedIndex(index, true);
        a.x.commandAction(null, a.f);
        a.C.showNotify();
        waitFor(() -> !a.x.paused);
    }

    @Test
    public void t1StartShowsTheChoiceFormOverThePausedGame() {
        assertSame(a.f, Display.getDisplay(a.x).getCurrent());
        assertTrue(a.x.gameThread.isAlive());
        // An empty load queue means the start entry has run and been taken out.
        assertTrue(((java.util.Vector)a.m.A[4]).isEmpty());
    }

    @Test
    public void t2ChoiceShowsOrHidesTheTimeLayer() {
        choose(1);
        assertSame(a.C, Display.getDisplay(a.x).getCurrent());
        assertEquals(0, a.b().v);
        a.C.hideNotify();
        waitFor(() -> a.x.paused);
        choose(0);
        assertEquals(1, a.b().v);
        // Waits until the layer's seconds count has moved, which shows it is updating.
        waitFor(() -> a.b().o[0] >= 1);
    }

    @Test
    public void t3SteerMovesThePlaneAndStopsOnReleaseAndAtTheEdge() throws Exception {
        short startX = plane().h, startY = plane().i;
        long pressedAt = System.currentTimeMillis();
        a.C.keyPressed(LEFT_KEY);
        Thread.sleep(300);
        a.C.keyReleased(LEFT_KEY);
        waitFor(() -> plane().o[0] == 0);
        long heldMs = System.currentTimeMillis() - pressedAt;
        short releasedX = plane().h;
        // The plane moves one pixel per 10 ms, so holding the key for 305 ms allows at most 31
        // pixels.
        assertTrue(releasedX < startX && startX - releasedX <= heldMs / 10 + 1);
        assertEquals(startY, plane().i);
        Thread.sleep(100);
        // Once released, the heading is zero, so waiting changes nothing.
        assertEquals(releasedX, plane().h);

        // Sets x under the lock so the game thread sees the change in one piece; 200 ms would move
        // 20 pixels, but the clamp stops the plane at 0.
        a.c();
        plane().h = 3;
        a.d();
        a.C.keyPressed(LEFT_KEY);
        Thread.sleep(200);
        assertEquals(0, plane().h);
        a.C.keyReleased(LEFT_KEY);
    }

    @Test
    public void t4PauseFreezesTimeAndIgnoresKeysUntilResume() throws Exception {
        a.C.keyPressed(RIGHT_KEY);
        waitFor(() -> plane().o[0] == 1);
        a.C.hideNotify();
        waitFor(() -> a.x.paused);
        short pausedX = plane().h;
        long gameTimeAtPause = a.x.pausedAt - a.x.startTime;
        // Pausing cleared the held heading and asked for a full redraw.
        assertEquals(0, plane().o[0]);
        assertEquals(0, a.j.B);

        a.C.keyPressed(LEFT_KEY);
        // The queued key has been handled, yet the heading stays 0 because a paused plane ignores
        // key down.
        waitFor(() -> a.x.eventCount == 0);
        Thread.sleep(300);
        assertEquals(0, plane().o[0]);
        assertEquals(pausedX, plane().h);

        a.C.showNotify();
        waitFor(() -> !a.x.paused);
        // Resuming moves startTime forward, so game time carries on from the pause instead of
        // jumping.
        assertTrue(System.currentTimeMillis() - a.x.startTime - gameTimeAtPause < 200);
        a.C.keyReleased(LEFT_KEY);
    }

    @Test
    public void t5GameActionsMapKeyCodes() {
        assertEquals('5', a.C.getGameAction('5'));
        assertEquals(1, a.C.getGameAction(1));
        assertEquals(99991, a.C.getGameAction(99991));
        assertEquals(-9996, a.C.getGameAction(-6));
        assertEquals(-9997, a.C.getGameAction(-7));
        assertEquals(-9996, a.C.getGameAction(-5));
        assertEquals(2, a.C.getGameAction(LEFT_KEY));
        assertEquals(Integer.MAX_VALUE, a.C.getGameAction(-10));
    }

    @Test
    public void t6QueueDropsEventsPastEight() {
        // The lock keeps the game thread from draining the queue during the loop; a.a takes the
        // same lock again, which works because it is reentrant, and the ninth key, 108, is
        // dropped.
        waitFor(() -> a.x.eventCount == 0);
        a.c();
        try {
            for (int key = 100; key < 109; key++) {
                a.a(key, 1, a.x);
            }
            assertEquals(8, a.x.eventCount);
            assertEquals((1L << 32) | 107, a.x.eventQueue[7]);
        } finally {
            a.d();
        }
    }

    @Test
    public void t7PaintMergesCloseDirtyRectsAndDrawsOnlyThem() {
        Image image = Image.createImage(240, 320);
        int[] pixel = new int[1];
        a.c();
        try {
            // With B at 1, paint redraws only the listed rects, and setting o[2] to 0 empties that
            // list.
            a.j.B = 1;
            a.j.o[2] = 0;
            // 2 px apart: the box adds 20 px, within the slack of 78, so the gap is drawn too.
            a.b((short)0, (short)60, (short)10, (short)10, a.j);
            a.b((short)12, (short)60, (short)10, (short)10, a.j);
            // 10 px apart: the box adds 100 px, so the gap stays as it was.
            a.b((short)100, (short)100, (short)10, (short)10, a.j);
            a.b((short)120, (short)100, (short)10, (short)10, a.j);
            a.C.paint(image.getGraphics());
            // (11,65) lies in the gap between the merged pair, so it has sky colour; (115,105)
            // lies in the unmerged gap and keeps the new image's white.
            image.getRGB(pixel, 0, 1, 11, 65, 1, 1);
            assertEquals(0x87CEEB, pixel[0] & 0xFFFFFF);
            image.getRGB(pixel, 0, 1, 125, 105, 1, 1);
            assertEquals(0x87CEEB, pixel[0] & 0xFFFFFF);
            image.getRGB(pixel, 0, 1, 115, 105, 1, 1);
            assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
            assertEquals(0, a.j.o[2]);
        } finally {
            a.d();
        }
    }

    @Test
    public void t9ExitEndsTheLoop() throws Exception {
        a.x.destroyApp(true);
        // Waits up to 2 seconds for the loop to end.
        a.x.gameThread.join(2000);
        assertFalse(a.x.gameThread.isAlive());
    }
}
