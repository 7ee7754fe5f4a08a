/*
 * Drives the navigation applet through its real event paths and checks the state it keeps. Each
 * test writes an outline into a temporary code base with start, launches NavBar inside a TestHost,
 * then sends presses and moves through the AWT event queue with mouse and press. Results are read
 * back from three places: the node tree via child and labels, the off-screen buffer via drawn, and
 * the host's record of shown documents. Row positions from y assume every entry above is one line
 * tall, so the outlines pressed by row avoid @ in labels.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job of the applet, each through a NavBar started by the test host. */
public class NavBarTest
{
        /**
         * A fresh folder per test, used by start as the applet's code base, so tests never share
         * outline files.
         */
        @Rule public TemporaryFolder tmp = new TemporaryFolder();

        /**
         * Alpha, Beta and Epsilon sit at the top with Gamma and Delta nested under Beta, and Delta
         * has no page reference. Rows are 0 Alpha, 1 Beta, 2 Epsilon while Beta is closed. Once
         * Beta is open they become 2 Gamma, 3 Delta and 4 Epsilon.
         */
        static final String OUTLINE = "<F1=SansSerif,12,plain>\n"
                        + "<1>Alpha<F1><a.html>\n"
                        + "<1>Beta<F1><b.html>\n"
                        + "<2>Gamma<F1><g.html>\n"
                        + "<2>Delta<F1>\n"
                        + "<1>Epsilon<F1><e.html>\n";

        TestHost host;
        JohnNav nav;

        /**
         * Disposes the host's frame so each test's window ends with it; a test that fails before a
         * host exists leaves host null.
         */
        @After public void close() { if (host != null) host.frame.dispose(); }

        /** Starts the applet on a code base holding outline as navText.txt and the shipped arrows. */
        void start(String outline, String... params) throws Exception
        {
                File dir = tmp.getRoot();
                Files.writeString(new File(dir, "navText.txt").toPath(), outline);
                // Files.copy refuses an existing target, so start can run at most once per test.
                for (String image : new String[] { "arrow.gif", "arrowp.gif" })
                        Files.copy(Path.of("site", image), new File(dir, image).toPath());
                host = new TestHost(dir, params);
                // nav is the panel that receives the mouse events and owns the buffer and
                // scrollbar the tests inspect.
                nav = host.bar.nav;
        }

        /**
         * The cast is needed because children is a raw Vector. A leaf's children is null, so
         * calling this on a leaf throws.
         */
        JohnNode child(JohnNode parent, int i) { return (JohnNode)parent.children.elementAt(i); }

        /**
         * Gives the children's labels in order in Vector.toString form, for example [Alpha, Beta,
         * Epsilon] for the shared outline's root.
         */
        String labels(JohnNode parent)
        {
                Vector labels = new Vector();
                for (int i = 0; i < parent.children.size(); ++i)
                        labels.addElement(child(parent, i).label);
                return labels.toString();
        }

        /** y inside the row-th visible one-line entry, in panel coordinates. */
        int y(int row) { return row * (child(nav.root, 0).textHeight + JohnNode.vgap) + 2; }

        void mouse(int id, int x, int y) throws Exception
        {
                // Click count 1, no modifiers, button 1. Its source is nav, so the panel's own
                // listeners see the event.
                MouseEvent e = new MouseEvent(nav, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
                // Dispatched on the event thread and waited for, so any state change is visible
                // once mouse returns.
                EventQueue.invokeAndWait(() -> nav.dispatchEvent(e));
        }

        void press(int x, int row) throws Exception { mouse(MouseEvent.MOUSE_PRESSED, x, y(row)); }

        /** Whether the off-screen buffer holds colour rgb in rows y0 to y1. */
        boolean drawn(int rgb, int y0, int y1) throws Exception
        {
                // Runs after all queued events, so drawing caused by earlier presses is already in
                // the buffer. The mask drops alpha before comparing, and y1 is exclusive.
                return TestHost.onAwt(() -> {
                        BufferedImage image = (BufferedImage)nav.buffer;
                        for (int y = y0; y < y1; ++y)
                                for (int x = 0; x < image.getWidth(); ++x)
                                        if ((image.getRGB(x, y) & 0xffffff) == rgb)
                                                return true;
                        return false;
                });
        }

        @Test public void startReadsParametersImagesAndTheShippedOutline() throws Exception
        {
                // Uses the site folder itself as code base, so the shipped outline and arrow
                // images are read. Colours given as parameters come back on the applet, the panel
                // and the rollover, while the others stay black.
                host = new TestHost(new File("site"), "bkColor", "#102030", "rolloverColor", "#00ff00");
                nav = host.bar.nav;
                assertEquals(new Color(0x102030), host.bar.getBackground());
                assertEquals(new Color(0x102030), nav.getBackground());
                assertEquals(Color.black, nav.getForeground());
                assertEquals(Color.green, JohnNode.roll);
                assertEquals(Color.black, JohnNode.fg);
                assertEquals(Color.black, JohnNode.selection);
                assertEquals(12, JohnNode.closed.getWidth(null));
                assertEquals(12, JohnNode.expand.getWidth(null));
                // The @ stays inside the stored label.
                assertEquals("[Welcome, Getting@Started, Reference, Examples, About]", labels(nav.root));
        }

        @Test public void outlineDefinesFontsNestsByIndentAndSplitsLabels() throws Exception
        {
                // F lines define numbered fonts, and the number in the leading brackets sets the
                // depth, so Two nests under One and Three under Two.
                start("<F1=Serif,12,plain>\n<F2=SansSerif,14,bolditalic>\n"
                                + "<1>One<F1><one.html>\n<2>Two@Lines<F2>< two.html >\n<3>Three<F1>\n<1>Four<F1><four.html>\n");
                assertEquals("[One, Four]", labels(nav.root));
                JohnNode one = child(nav.root, 0), two = child(one, 0), three = child(two, 0);
                assertEquals(new Font("Serif", Font.PLAIN, 12), one.font);
                // selfont is the bold form of the entry's font, even when that font is plain.
                assertEquals(new Font("Serif", Font.BOLD, 12), one.selfont);
                assertEquals(new Font("SansSerif", Font.BOLD | Font.ITALIC, 14), two.font);
                // The spaces around the page reference are trimmed.
                assertEquals("two.html", two.htmlPage);
                // A missing reference gives an empty page, and an entry without children keeps
                // null children rather than an empty vector.
                assertEquals("", three.htmlPage);
                assertNull(three.children);
                // Two lines: the next entry starts two text heights and one gap lower.
                Point next = two.draw(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), new Point());
                assertEquals(2 * two.textHeight + JohnNode.vgap, next.y);
        }

        @Test public void outlineSkipsMalformedLinesAndStopsAtAnException() throws Exception
        {
                // Several kinds of line are skipped: lines without a leading bracket, font lines
                // without = or with a bad size, and entries missing a closing bracket, a font or
                // the reference's end. The entry naming the undefined F9 stops parsing, so neither
                // Lost nor After is added.
                start("<F1=SansSerif,12,plain>\nno bracket\n<Fnoequals>\n<F2=SansSerif,x>\n<1>Good<F1><good.html>\n"
                                + "<1 no close\n<1>no font\n<1>open ref<F1\n<1>Kept<F1>\n<1>Lost<F9><lost.html>\n<1>After<F1>\n");
                assertEquals("[Good, Kept]", labels(nav.root));
                // A second file parsed into the same root appends to it; the bad depth x ends that
                // file too, so C is dropped.
                Files.writeString(tmp.newFile("more.txt").toPath(), "<F1=SansSerif,12,plain>\n<1>A<F1>\n<x>B<F1>\n<1>C<F1>\n");
                nav.parseFile("more.txt", host.bar);
                assertEquals("[Good, Kept, A]", labels(nav.root));
        }

        @Test public void drawingScrollbarAndScrolledPresses() throws Exception
        {
                // Top gets fifteen children plus Last after it, enough rows that opening Top makes
                // the scrollbar appear.
                String outline = "<F1=SansSerif,12,plain>\n<1>Top<F1><top.html>\n";
                for (int i = 0; i < 15; ++i)
                        outline += "<2>Item " + i + "<F1><" + i + ".html>\n";
                start(outline + "<1>Last<F1><last.html>\n");
                int h = child(nav.root, 0).textHeight;
                assertFalse(nav.vert.isVisible());
                assertTrue(drawn(0xa0a0a0, 2, 3));

                press(2, 0);
                assertTrue(nav.vert.isVisible());
                // Scrolling moves one text height per unit and three per block.
                assertEquals(h, nav.vert.getUnitIncrement());
                assertEquals(3 * h, nav.vert.getBlockIncrement());
                // The scrollbar takes width from the panel, and the buffer is rebuilt at the new size.
                TestHost.waitFor(() -> nav.getWidth() < 200 && nav.buffer != null && nav.buffer.getWidth(null) == nav.getWidth());
                assertTrue(drawn(0x505050, 2, 3));

                // Three rows in pixels, each a text height plus the gap. The adjustment event is
                // dispatched directly so the panel's listener runs with the new value.
                int value = 3 * (h + JohnNode.vgap);
                EventQueue.invokeAndWait(() -> {
                        nav.vert.setValue(value);
                        nav.vert.dispatchEvent(new AdjustmentEvent(nav.vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
                });
                assertFalse(drawn(0x505050, 2, 3));
                // Scrolled three rows, screen row 0 is Item 2, so text at x 30 opens 2.html in
                // target topic.
                press(30, 0);
                assertEquals("[" + host.codeBase + "2.html topic]", host.shown.toString());

                // Back at the top, a press on Top's left edge closes it and the scrollbar hides
                // again.
                EventQueue.invokeAndWait(() -> nav.vert.setValue(0));
                press(2, 0);
                assertFalse(nav.vert.isVisible());
        }

        @Test public void pressLeftOfAParentTogglesItsChildren() throws Exception
        {
                start(OUTLINE);
                JohnNode beta = child(nav.root, 1);
                // x 2 is left of Beta's text on row 1. Toggling shows and then hides both children
                // without opening any page.
                press(2, 1);
                assertTrue(child(beta, 0).visible && child(beta, 1).visible);
                press(2, 1);
                assertFalse(child(beta, 0).visible || child(beta, 1).visible);
                assertEquals(0, host.shown.size());
        }

        @Test public void pressOnTextOpensThePageAndMakesItCurrent() throws Exception
        {
                start(OUTLINE, "selectionColor", "#ff0000");
                JohnNode alpha = child(nav.root, 0), beta = child(nav.root, 1);
                // x 20 is on Alpha's text, which makes it current and draws it in the selection
                // colour.
                press(20, 0);
                assertTrue(alpha.currentPage);
                assertTrue(drawn(0xff0000, 0, y(1)));
                press(20, 1);
                assertTrue(beta.currentPage && !alpha.currentPage);
                // Pressing a parent's text opens its page but does not open its children.
                assertFalse(child(beta, 0).visible);
                // y(1) - 2 is the top of row 1, so only Alpha's row is checked.
                assertFalse(drawn(0xff0000, 0, y(1) - 2));

                press(2, 1);
                // Row 3 is now Delta, which has no page, so it does not become current and nothing
                // is recorded.
                press(30, 3);
                assertFalse(child(beta, 1).currentPage);
                // On Gamma, a leaf, even a press at x 2 opens the page.
                press(2, 2);
                assertTrue(child(beta, 0).currentPage && !beta.currentPage);
                // Each opened page is recorded as the code base plus the reference, with target
                // topic.
                assertEquals("[" + host.codeBase + "a.html topic, " + host.codeBase + "b.html topic, "
                                + host.codeBase + "g.html topic]", host.shown.toString());
        }

        @Test public void rolloverFollowsThePointerOverText() throws Exception
        {
                start(OUTLINE, "rolloverColor", "#00ff00");
                JohnNode alpha = child(nav.root, 0);
                // Moving over text sets the rollover flag, the hand cursor and the rollover
                // colour. At x 190, right of the text in the 200-wide panel, all three are reset.
                mouse(MouseEvent.MOUSE_MOVED, 20, y(0));
                assertTrue(alpha.rolledOver);
                assertEquals(Cursor.HAND_CURSOR, nav.getCursor().getType());
                assertTrue(drawn(0x00ff00, 0, y(1)));
                mouse(MouseEvent.MOUSE_MOVED, 190, y(0));
                assertFalse(alpha.rolledOver);
                assertEquals(Cursor.DEFAULT_CURSOR, nav.getCursor().getType());

                mouse(MouseEvent.MOUSE_MOVED, 20, y(2));
                // Leaving the panel clears the rollover of Epsilon, the entry last under the
                // pointer, and its colour leaves the buffer.
                mouse(MouseEvent.MOUSE_EXITED, 20, 400);
                assertFalse(child(nav.root, 2).rolledOver);
                assertFalse(drawn(0x00ff00, 0, 100));
        }

        @Test public void setSelectionMarksThePageUnderTheCodeBase() throws Exception
        {
                start(OUTLINE);
                // Replaced after start, which shows setSelection reads the code base when it is
                // called.
                host.codeBase = new java.net.URL("http://localhost:8000/");
                JohnNode gamma = child(child(nav.root, 1), 0);
                host.bar.setSelection("http://localhost:8000/g.html");
                assertTrue(gamma.currentPage);
                // A URL on another host and a page not in the outline both leave Gamma current, so
                // a miss does not clear the selection.
                host.bar.setSelection("http://example.com:8000/a.html");
                host.bar.setSelection("http://localhost:8000/none.html");
                assertTrue(gamma.currentPage);
                assertFalse(child(nav.root, 0).currentPage);
        }
}
