/*
 * Tests the Detector window end to end through its real Swing components. start launches the
 * program once for the whole class and keeps the window, the file list and the results area in
 * static fields, so clearList has to empty the list before each test. Each test clicks buttons or
 * menu items by their text, answers the file chooser or message box that opens, and then checks
 * the list, the selection, the results text or the written file. File > Quit is tested in a child
 * JVM that runs this class's main.
 */
package org.renrara.detector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Drives the window that MainFrame.main opens as a user does: buttons and menu items are clicked,
 * and the file choosers and message dialogs they open are answered here.
 */
public class MainFrameTest {

    static final String SEP = System.getProperty("line.separator");
    /**
     * The text expected between two shown entries: a blank line, a row of hash signs, and another
     * blank line.
     */
    static final String DIVIDER = SEP + SEP
            + "########################################################" + SEP + SEP;

    /**
     * These are set once by start and shared by every test, because the one window stays open for
     * the whole class.
     */
    static JFrame frame;
    static JList list;
    static JTextArea results;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        MainFrame.main(new String[0]);
        // Polls up to 200 times at 50 ms, about 10 seconds, because the window may not be showing
        // yet when main returns. The loop stops once a showing frame titled "Detector" is found.
        for (int i = 0; i < 200 && frame == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Detector".equals(f.getTitle())) {
                    frame = (JFrame) f;
                }
            }
        }
        assertNotNull("the Detector window opens", frame);
        // With a null text, find returns the first JList and the first JTextArea met in
        // depth-first order.
        list = find(frame, JList.class, null);
        results = find(frame, JTextArea.class, null);
    }

    // each test starts with an empty file list
    @Before
    public void clearList() throws Exception {
        // The size is read once. Each pass selects the first item and clicks "-", so n passes
        // empty a list of n items.
        for (int n = list.getModel().getSize(); n > 0; n--) {
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
            SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "-")::doClick);
        }
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    public void startShowsWindow() {
        // Menu titles count as well, since find matches the text of any AbstractButton, and JMenu
        // is one.
        for (String text : new String[] {"+", "-", "Load", "Export", "File", "Edit", "Help"}) {
            assertTrue(text, find(frame, AbstractButton.class, text).isShowing());
        }
        assertTrue(list.isShowing() && results.isShowing());
    }

    @Test
    public void addListsEveryChosenFileAndClearsResults() throws Exception {
        SwingUtilities.invokeAndWait(() -> results.setText("old"));
        click("Add...");
        // choose asserts multi-selection whenever it is given more than one file, so this also
        // checks that the chooser allows it.
        choose(new File("/a/user.db"), new File("/b/user.db"));
        assertEquals(Arrays.asList("/a/user.db", "/b/user.db"), paths());
        assertEquals("", results.getText());
    }

    @Test
    public void removeKeepsSelectionInPlace() throws Exception {
        click("+");
        choose(new File("/a"), new File("/b"), new File("/c"));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        click("-");
        assertEquals(Arrays.asList("/a", "/c"), paths());
        // Trace: the list is [/a, /b, /c] with index 1 selected. Removing /b leaves [/a, /c], and
        // index 1 now points at /c.
        assertEquals(1, list.getSelectedIndex());
        // the last item removed: the selection moves to the new last one
        click("Remove...");
        assertEquals(Arrays.asList("/a"), paths());
        assertEquals(0, list.getSelectedIndex());
        // nothing selected: nothing changes
        SwingUtilities.invokeAndWait(() -> list.clearSelection());
        click("-");
        assertEquals(Arrays.asList("/a"), paths());
    }

    @Test
    public void addFilelistReadsOnePathALine() throws Exception {
        File filelist = tmp.newFile("files.txt");
        Files.write(filelist.toPath(), Arrays.asList("/a/user.db", "/b/user.db"));
        click("Add Filelist...");
        choose(filelist);
        assertEquals(Arrays.asList("/a/user.db", "/b/user.db"), paths());

        click("Add Filelist...");
        choose(new File(tmp.getRoot(), "missing.txt"));
        assertEquals("Could not read file.", message());
        assertEquals(2, list.getModel().getSize());
    }

    @Test
    public void loadShowsBannedEntriesWithEmptyMac() throws Exception {
        String zero = "00:00:00:00:00:00";
        List<String> db = new ArrayList<>(Arrays.asList("# user.db", ""));
        db.addAll(record("A", zero, "acl = +x", "banned = 1", "banTime = 1", "banExpiry = 2",
                "banReason = cheat = yes", "banAuthority = admin", "banAuthorityx = ^1admin"));
        db.addAll(record("B", "11:22:33:44:55:66", "banned = 1", "banTime = 1", "banExpiry = 2",
                "banReason = ", "banAuthority = ", "banAuthorityx = "));
        db.addAll(record("C", zero, "muted = 1", "muteTime = 3", "muteExpiry = 4",
                "muteReason = spam", "muteAuthority = mod", "muteAuthorityx = ^2mod",
                "banned = 1", "banTime = 5", "banExpiry = 6", "banReason = r",
                "banAuthority = a", "banAuthorityx = ax"));
        db.addAll(record("D", zero, "muted = 1", "muteTime = 3", "muteExpiry = 4",
                "muteReason = m", "muteAuthority = a", "muteAuthorityx = ax", "banned = 0"));
        db.addAll(record("E", zero, "banned = 0"));
        File userDb = tmp.newFile("user.db");
        Files.write(userDb.toPath(), db);

        click("+");
        choose(userDb);
        click("Load");
        // Five records, A to E, were written, and all of them are counted.
        assertEquals("Successfully read 5 entries.", message());
        // The limit of -1 keeps trailing empty parts, so two parts means exactly two entries and
        // no divider after the last one. Only A and C are shown: B's MAC is not all zeros, and D
        // and E have banned = 0.
        String[] shown = results.getText().split(DIVIDER, -1);
        assertEquals(2, shown.length);
        // A has no mute lines, so its mute fields come out as muted = 0 with empty values. Values
        // that contain " = ", as in the name and the reason, come back whole.
        assertEquals(String.join(SEP, "guid = A", "timestamp = 100", "ip = 10.0.0.1",
                "mac = " + zero, "name = ^3A = B", "namex = ", "authLevel = 2", "acl = +x",
                "greetingText = hi", "greetingAudio = ", "xpSkills = 0 0", "banned = 1",
                "banTime = 1", "banExpiry = 2", "banReason = cheat = yes",
                "banAuthority = admin", "banAuthorityx = ^1admin", "muted = 0", "muteTime = ",
                "muteExpiry = ", "muteReason = ", "muteAuthority = ", "muteAuthorityx = "),
                shown[0]);
        assertTrue(shown[1].startsWith("guid = C" + SEP));
        // C's file lists its mute lines before its ban lines, yet they are shown last, in the
        // formatted order.
        assertTrue(shown[1].endsWith("banAuthorityx = ax" + SEP + "muted = 1" + SEP
                + "muteTime = 3" + SEP + "muteExpiry = 4" + SEP + "muteReason = spam" + SEP
                + "muteAuthority = mod" + SEP + "muteAuthorityx = ^2mod"));

        // a path that can't be read: the error, and no success after it
        click("+");
        choose(new File(tmp.getRoot(), "missing.db"));
        click("Load");
        assertEquals("Could not read file.", message());
        // No dialog is still open after the error has been closed, so no success message followed
        // it.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing());
        }
    }

    // one user.db record: the fixed fields, then acl and/or the status lines given
    static List<String> record(String guid, String mac, String... rest) {
        List<String> lines = new ArrayList<>(Arrays.asList("guid = " + guid, "timestamp = 100",
                "ip = 10.0.0.1", "mac = " + mac, "name = ^3" + guid + " = B", "namex = ",
                "authLevel = 2"));
        // Example: when rest starts with "acl = +x", acl is 1, so that line goes right after
        // authLevel and the other lines come after xpSkills. When rest starts with "banned = 0",
        // acl is 0 and subList(0, 0) adds nothing. rest must hold at least one line.
        int acl = rest[0].startsWith("acl = ") ? 1 : 0;
        lines.addAll(Arrays.asList(rest).subList(0, acl));
        lines.addAll(Arrays.asList("greetingText = hi", "greetingAudio = ", "xpSkills = 0 0"));
        lines.addAll(Arrays.asList(rest).subList(acl, rest.length));
        // A blank line ends each record.
        lines.add("");
        return lines;
    }

    @Test
    public void exportWritesResults() throws Exception {
        // The results are set directly, so export is tested apart from Load.
        SwingUtilities.invokeAndWait(() -> results.setText("guid = A" + SEP + "mac = x"));
        File out = new File(tmp.getRoot(), "out.txt");
        click("Export");
        choose(out);
        assertEquals("guid = A" + SEP + "mac = x",
                new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset()));

        click("Export...");
        // A folder can't be written as a file, so this choice makes the export fail.
        choose(tmp.getRoot());
        assertEquals("Could not write to file.", message());
    }

    @Test
    public void aboutOpensModalDialogThatCloses() throws Exception {
        click("About...");
        JDialog about = dialog();
        assertTrue(about.isModal());
        assertTrue(find(about, JLabel.class, "Detector").isShowing());
        // The About dialog's only button is found by its type alone.
        SwingUtilities.invokeAndWait(find(about, AbstractButton.class, null)::doClick);
        assertFalse(about.isShowing());
    }

    @Test
    public void quitEndsTheProgram() throws Exception {
        // Starts this class's main in a new JVM with the same java binary and class path, because
        // Quit is expected to end the whole process, and inheritIO shows that process's output
        // here.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), getClass().getName())
                .inheritIO().start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        // The forced destroy removes a child that did not end within 60 seconds. The assert runs
        // before exitValue, which throws on a process that is still running, so a hang is reported
        // as "the program ends".
        p.destroyForcibly();
        assertTrue("the program ends", ended);
        assertEquals(0, p.exitValue());
    }

    // run by quitEndsTheProgram in its own JVM: start the program, then File > Quit
    public static void main(String[] args) throws Exception {
        start();
        click("Quit");
    }

    static List<Object> paths() {
        List<Object> paths = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Model elements are collected as Objects, and the tests compare them with lists of
            // path strings.
            paths.add(list.getModel().getElementAt(i));
        }
        return paths;
    }

    // clicks later, on the event thread, so a modal dialog it opens doesn't block the test
    static void click(String text) throws Exception {
        // invokeLater is needed because a modal dialog opened by doClick would make invokeAndWait
        // wait until that dialog closed.
        SwingUtilities.invokeLater(find(frame, AbstractButton.class, text)::doClick);
        // The empty task queues behind the click, and a modal dialog's event loop still runs it,
        // so this call returns once the click has run and any dialog is open.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void choose(File... files) throws Exception {
        JFileChooser chooser = find(dialog(), JFileChooser.class, null);
        // Several files can be chosen only when the chooser allows multi-selection.
        assertTrue(files.length == 1 || chooser.isMultiSelectionEnabled());
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        // Lets the events queued by the approval run, so the window has acted on the choice before
        // the test checks it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    // reads the message dialog that is showing, and closes it with its OK button
    static String message() throws Exception {
        JDialog dialog = dialog();
        // The message is read while the pane is still open, before OK closes it.
        Object text = find(dialog, JOptionPane.class, null).getMessage();
        SwingUtilities.invokeAndWait(find(dialog, AbstractButton.class, "OK")::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        return text.toString();
    }

    static JDialog dialog() throws InterruptedException {
        // Polls for up to about 10 seconds and returns the first showing JDialog it finds, so the
        // tests expect at most one dialog to be open.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showed");
    }

    // searches the component tree, menus included, by type and (when given) text
    static <T extends Component> T find(Component c, Class<T> type, String text) {
        // With a null text any component of the type matches. Otherwise only buttons, menus and
        // menu items included, and labels whose text is equal to it match.
        if (type.isInstance(c) && (text == null
                || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
                || c instanceof JLabel && text.equals(((JLabel) c).getText()))) {
            return type.cast(c);
        }
        List<Component> children = new ArrayList<>();
        // A JMenu keeps its items in its popup menu, not among its own components, so they are
        // added here.
        if (c instanceof JMenu) {
            children.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
        }
        if (c instanceof Container) {
            children.addAll(Arrays.asList(((Container) c).getComponents()));
        }
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        // The frame and the dialogs are the roots of every search here, so a miss there fails with
        // a message naming the type and text, while inner subtrees return null and the search goes
        // on.
        if (c instanceof Window) {
            throw new AssertionError("no " + type.getSimpleName() + " " + text);
        }
        return null;
    }
}
