/*
 * Stands in for the browser around NavBar. As AppletStub it answers code base, document base and
 * parameter lookups from its fields. As AppletContext it loads images from URLs and records page
 * requests in shown for tests to compare. Its constructor returns only once the panel has its
 * graphics and buffer, and onAwt and waitFor let test threads read AWT state on the event thread.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The test's applet host: it gives NavBar its code base (a folder), its parameters and its images,
 * and records every showDocument call as "url target". It starts NavBar as a host does: stub set,
 * added to a shown Frame, init() called.
 */
class TestHost implements AppletStub, AppletContext
{
        /**
         * Serves as both code base and document base; a test may replace it after start.
         */
        URL codeBase;
        /**
         * getParameter returns null for any name not given.
         */
        Hashtable params = new Hashtable();
        Vector shown = new Vector();
        NavBar bar = new NavBar();
        Frame frame = new Frame();

        /** params are name, value pairs. */
        TestHost(File dir, String... params) throws Exception
        {
                codeBase = dir.toURI().toURL();
                // Pairs are read two at a time, so an odd count throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < params.length; i += 2)
                        this.params.put(params[i], params[i + 1]);
                // The stub is set before init so NavBar can read its parameters and code base
                // during init.
                bar.setStub(this);
                // A null layout keeps the 200 by 300 bounds given to the applet.
                frame.setLayout(null);
                frame.setSize(400, 500);
                bar.setBounds(0, 0, 200, 300);
                frame.add(bar);
                bar.init();
                frame.setVisible(true);
                // The graphics and buffer may be ready only after later events, so tests wait here
                // before sending any of their own.
                waitFor(() -> bar.nav.g != null && bar.nav.buffer != null);
        }

        /** Tests cond once on the AWT event thread, after the events queued so far. */
        static boolean onAwt(java.util.function.BooleanSupplier cond) throws Exception
        {
                boolean[] met = new boolean[1];
                // Flushes pending toolkit drawing before the check runs.
                Toolkit.getDefaultToolkit().sync();
                EventQueue.invokeAndWait(() -> met[0] = cond.getAsBoolean());
                return met[0];
        }

        /** Waits at most five seconds for cond. */
        static void waitFor(java.util.function.BooleanSupplier cond) throws Exception
        {
                for (int i = 0; !onAwt(cond); ++i)
                {
                        // 250 tries with a 20 ms sleep give the five seconds.
                        if (i == 250)
                                throw new AssertionError("timed out");
                        Thread.sleep(20);
                }
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return codeBase; }
        public URL getCodeBase() { return codeBase; }
        public String getParameter(String name) { return (String)params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) {}

        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
        public Applet getApplet(String name) { return null; }
        public Enumeration getApplets() { return new Vector().elements(); }
        /**
         * A request without a target is recorded with target _self.
         */
        public void showDocument(URL url) { showDocument(url, "_self"); }
        public void showDocument(URL url, String target) { shown.addElement(url + " " + target); }
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator getStreamKeys() { return null; }
}
