/*
 * Runs the application: the constructor and startOrResume fill static slots on unnamed.a, then
 * start a game thread whose run method shows GameScreen and loops every 10 ms. Lifecycle calls and
 * key handlers call unnamed.a.a with a key and a type, and run reads packed events from eventQueue
 * to pause or resume a clock kept in startTime and pausedAt. On each tick the loop then passes the
 * elapsed time on, repaints when asked and works through a queue of pending entries. destroyApp
 * ends the loop by setting destroyed.
 */
package ca.lanredex.flight;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class J2MEApp extends MIDlet implements Runnable, CommandListener {
    /**
     * Base of the clock. Elapsed time is measured from here, and resuming shifts it forward by the
     * paused span so that paused time is not counted.
     */
    public long startTime;
    public Thread gameThread;
    /**
     * Moment the clock stopped, or 0 while it runs. While it is nonzero, run passes the frozen
     * span pausedAt - startTime instead of live time.
     */
    public long pausedAt;
    public boolean resumePending;
    public boolean pausePending;
    public boolean stepPending;
    public boolean paused;
    public boolean showTime;
    /**
     * volatile so the game thread sees a set made by a lifecycle call on another thread; true ends
     * the run loop after its current pass.
     */
    public volatile boolean destroyed;
    /**
     * False while paused; it gates all of the per-tick timing, repaint and queue work in run.
     */
    public volatile boolean renderEnabled;
    /**
     * Holds up to 8 events as (type << 32) | key, oldest at index 0; eventCount is how many slots
     * are live.
     */
    public long[] eventQueue;
    public int eventCount;
    public int lastEvent;
    public boolean ready;
    /**
     * True only until run starts. This lets startOrResume create the thread once and keeps
     * pauseApp from acting before the loop exists.
     */
    public boolean canStart;
    public String formTitle;
    
    public J2MEApp() {
        ready = false;
        formTitle = "";
        eventQueue = new long[8];
        // Slot 1 holds the thread that built the MIDlet; slot 0 later gets the game thread.
        unnamed.a.s[1] = Thread.currentThread();
        renderEnabled = true;
        lastEvent = -1;
        canStart = true; // start run-state gate
        // GameScreen reaches this MIDlet through a.x to forward hideNotify and showNotify.
        unnamed.a.k = this;
        unnamed.a.x = this;
    }
    
    /**
     * Runs on every start and on every showNotify: it builds a ChoiceForm for this MIDlet, then
     * starts or resumes.
     */
    public final void startApp() {
        new ChoiceForm(this);
        startOrResume();
    }
    
    /**
     * The first call, while canStart is still true, creates the game thread and fills the static
     * slots it reads. The thread is started last, so run, and GameScreen's constructor reading
     * a.j, see those slots filled. Later calls send type 4, the resume case in run, but only when
     * paused or with a resume pending.
     */
    public final void startOrResume() {
        if (gameThread == null && canStart) {
            startTime = System.currentTimeMillis();
            gameThread = new Thread(this);
            unnamed.a.s[0] = gameThread;
            unnamed.a.m = new unnamed.a(3);
            unnamed.a.m.A[1] = this;
            unnamed.a.j = new unnamed.a(new int[]{240, 320, 16}, 78);
            unnamed.a.D = new unnamed.a(30);
            gameThread.start();
        }
        else if (resumePending || paused) {
            unnamed.a.a(-1, 4, this);
        }
    }
    
    /**
     * Acts only once the loop is running and the app is neither paused nor destroyed; type 2
     * matches the pause case in run's switch.
     */
    public void pauseApp() {
        if (!paused && !canStart && !destroyed) {
            pausePending = true;
            unnamed.a.a(-1, 2, this);
        }
    }
    
    /**
     * Setting destroyed first makes repeat calls do nothing; a.a(a.D) runs only while a.D.n equals
     * 30.
     */
    public void destroyApp(boolean conditional) {
        if (!destroyed) {
            destroyed = true;
            if (unnamed.a.D.n == 30) {
                unnamed.a.a(unnamed.a.D);
            }
        }
    }
    
    /**
     * Game thread body. Showing the screen and clearing canStart happen before the loop, so
     * pauseApp can act from then on.
     */
    public final void run() {
        unnamed.a.C = new GameScreen();
        unnamed.a.a = true;
        Display.getDisplay(this).setCurrent(unnamed.a.C);
        canStart = false;
        
        while (!destroyed) {
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
            }
            
            // Each section of a tick runs between a.c() and a.d(), the same pairing that paint and
            // commandAction use.
            unnamed.a.c();
            
            // Each queued event packs its type in the high word and its key in the low word
            while (eventCount > 0 && !unnamed.a.g) {
                // Example: type 1 with key 50 is stored as 0x0000000100000032, which decodes to
                // key 50 and type 1.
                long packed = eventQueue[0];
                int key = (int)(packed & 0xFFFFFFFFL);
                int type = (int)(packed >> 32);
                
                // Shift the remaining entries down one slot. With a single entry nothing needs
                // moving, because eventCount drops to 0.
                if (eventCount > 1) {
                    for (int i = 0; i < 7; i++) {
                        eventQueue[i] = eventQueue[i + 1];
                    }
                }
                eventCount--;
                
                // Types 0 and 1 match the values that GameScreen's keyPressed and keyReleased pass
                // to a.a. Any type other than 0, 1, 2 and 4 is dequeued and dropped.
                switch (type) {
                    case 0:
                        unnamed.a.a(key, unnamed.a.C);
                        continue;
                    case 1:
                        unnamed.a.b(key, unnamed.a.C);
                        continue;
                    case 4: {
                        stepPending = false;
                        if(paused) {
                            
                            // Resuming shifts startTime by the paused span, so elapsed time
                            // continues from where it stopped. Example: start 1000, paused at
                            // 5000, resumed at 8000 gives startTime 4000, so elapsed time at 8000
                            // is still 4000. With no recorded pause, the clock restarts from now.
                            if(pausedAt!= 0L) {
                                startTime= startTime+System.currentTimeMillis()-pausedAt;
                                pausedAt= 0L;
                            }
                            else {
                              startTime= System.currentTimeMillis();
                            }
                            
                            unnamed.a plane= (unnamed.a)unnamed.a.m.A[0];
                            unnamed.a.c(plane);
                            unnamed.a.a(false,plane);
                            unnamed.a layer= unnamed.a.b();
                            // showTime comes from the choice made in commandAction: index 0 gives
                            // 1 plus the extra a.b call, and any other index gives 0.
                            layer.v=(short)(showTime ? 1 : 0);
                            if(showTime) {
                                unnamed.a.b(layer);
                            }
                            try {
                                Thread.sleep(1L);
                            }
                            catch (InterruptedException e) {
                            }
                            paused=false;
                            renderEnabled=true;
                        }
                        continue;
                    }
                    case 2: {
                        // Freezes rendering and the clock. pausedAt is set only when not already
                        // set, so a second pause keeps the first stop time.
                        resumePending= false;
                        paused= true;
                        renderEnabled= false;
                        
                        if(pausedAt== 0L) {
                            pausedAt=System.currentTimeMillis();
                        }
                        unnamed.a plane= (unnamed.a)unnamed.a.m.A[0];
                        unnamed.a.c(plane);
                        unnamed.a.a(true,plane);
                        pausePending= true;
                        continue;
                    }
                
                
                }
            }

            // Clearing a.g here means a set flag stops draining only for the rest of this tick;
            // the remaining events wait for the next pass.
            unnamed.a.g=false;
            unnamed.a.d();
            if(renderEnabled) {
                unnamed.a.c();
                long timeMs;
                // Uses the frozen span when a stop time is recorded, otherwise live time since
                // startTime.
                if(pausedAt!=0L) {
                    timeMs=pausedAt-startTime;
                }
                else {
                    timeMs=System.currentTimeMillis()-startTime;
                }
                unnamed.a.a(timeMs,unnamed.a.C);
                unnamed.a.d();
                if(!destroyed) {
                    // Repaints only when a.a is set and a.j.o[2] counts at least one region. paint
                    // clears both, and serviceRepaints makes the paint finish before the loop goes
                    // on.
                    if(unnamed.a.a && unnamed.a.j.o[2]>0) {
                        unnamed.a.C.repaint();
                        unnamed.a.C.serviceRepaints();
                    }
                    unnamed.a.c();
                    Vector queue=(Vector) unnamed.a.m.A[4];
                    // Entries are handled head first and removed only when a.d reports them done.
                    // An unfinished head stops the pass, so later entries wait and their order is
                    // kept.
                    while(!queue.isEmpty()) {
                        unnamed.a loadCtx=(unnamed.a)queue.elementAt(0);
                        unnamed.a.e(loadCtx);
                        boolean done=unnamed.a.d(loadCtx);
                        if(done) {
                            queue.removeElement(loadCtx);
                        }
                        else {
                            break;
                        }
                    }
                    unnamed.a.d();
                }
            }
        }
    }
    
    /**
     * Reads the form's first item as a ChoiceGroup to set showTime, returns the display to the
     * game screen, and wakes one thread, if any, waiting on a.e's monitor.
     */
    public void commandAction(Command cmd, Displayable display) {
        Form form = (Form)display;
        ChoiceGroup group = (ChoiceGroup)form.get(0);
        showTime = group.getSelectedIndex() == 0;
        Display.getDisplay(this).setCurrent(unnamed.a.C);
        unnamed.a.c();
        synchronized (unnamed.a.e) {
            unnamed.a.e.notify();
        }
        unnamed.a.d();
    }

    /**
     * Ignores its argument and behaves like startOrResume.
     */
    public final void startAppBackup(J2MEApp app) {
        startOrResume();
    }
}
