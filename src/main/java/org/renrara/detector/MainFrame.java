/*
 * Runs a Swing window that collects paths to user database files, parses them into LevelEntry
 * records and shows a filtered set of banned entries as text. Paths reach fileList through a
 * multi-select file chooser, or from a text file read one path per line. Load clears entryList,
 * calls fillList on each path in list order, then runs searchEmptyMacs, which writes the matches
 * into the results area. Export saves whatever that area currently holds. fileList, entryList and
 * the results text are the shared state: editing the list clears the shown text, but entryList
 * keeps its records until the next Load.
 */
package org.renrara.detector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public class MainFrame extends javax.swing.JFrame {

    /**
     * Raw model behind the visible list; each element is a path string. Load reads it in index
     * order, so paths are parsed in the order they were added.
     */
    DefaultListModel fileList = new DefaultListModel();
    /**
     * Parsed records from the last Load. It is cleared at the start of each Load, appended to by
     * fillList and read by searchEmptyMacs.
     */
    public LinkedList<LevelEntry> entryList;

    /**
     * initComponents must run first, because it creates the list that receives the model.
     */
    public MainFrame() {
        initComponents();
        list.setModel(fileList);
        entryList = new LinkedList<>();
    }

    /**
     * Builds every component, wires each button and menu item to its handler, and lays out the
     * list on the left and the results area on the right.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        list = new javax.swing.JList();
        btnListAdd = new javax.swing.JButton();
        btnListRemove = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        results = new javax.swing.JTextArea();
        btnLoad = new javax.swing.JButton();
        btnExport = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        menuAdd = new javax.swing.JMenuItem();
        menuRemove = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        menuQuit = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        menuAddFilelist = new javax.swing.JMenuItem();
        menuExport = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        menuLoad = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        menuAbout = new javax.swing.JMenuItem();

        // Closing the window ends the whole JVM, the same as the Quit menu item.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Detector");

        setResizable(false);

        jScrollPane1.setViewportView(list);

        btnListAdd.setText("+");
        btnListAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnListAddActionPerformed(evt);
            }
        });

        btnListRemove.setText("-");
        btnListRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnListRemoveActionPerformed(evt);
            }
        });

        results.setColumns(20);
        // A fixed-width font keeps the column layout of the formatted entries readable.
        results.setFont(new java.awt.Font("Courier New", java.awt.Font.PLAIN, 10));
        results.setRows(5);
        jScrollPane2.setViewportView(results);

        btnLoad.setText("Load");
        btnLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadActionPerformed(evt);
            }
        });

        btnExport.setText("Export");
        btnExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportActionPerformed(evt);
            }
        });

        jMenu1.setText("File");

        // Ctrl+A opens the same chooser as the + button; Ctrl+R removes like the - button.
        menuAdd.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
        menuAdd.setText("Add...");
        menuAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddActionPerformed(evt);
            }
        });
        jMenu1.add(menuAdd);

        menuRemove.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
        menuRemove.setText("Remove...");
        menuRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRemoveActionPerformed(evt);
            }
        });
        jMenu1.add(menuRemove);
        jMenu1.add(jSeparator1);

        // Alt+F4 is bound to Quit, which exits immediately.
        menuQuit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.ALT_MASK));
        menuQuit.setText("Quit");
        menuQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuQuitActionPerformed(evt);
            }
        });
        jMenu1.add(menuQuit);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");

        // Ctrl+F adds paths from a text file, Ctrl+E exports and Ctrl+L loads.
        menuAddFilelist.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.InputEvent.CTRL_MASK));
        menuAddFilelist.setText("Add Filelist...");
        menuAddFilelist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddFilelistActionPerformed(evt);
            }
        });
        jMenu2.add(menuAddFilelist);

        menuExport.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        menuExport.setText("Export...");
        menuExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExportActionPerformed(evt);
            }
        });
        jMenu2.add(menuExport);
        jMenu2.add(jSeparator2);

        menuLoad.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));
        menuLoad.setText("Load");
        menuLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLoadActionPerformed(evt);
            }
        });
        jMenu2.add(menuLoad);

        jMenuBar1.add(jMenu2);

        jMenu3.setText("Help");

        menuAbout.setText("About...");
        menuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAboutActionPerformed(evt);
            }
        });
        jMenu3.add(menuAbout);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        // Uses the swing-layout GroupLayout. The numbers are preferred pixel sizes: 42-pixel list
        // buttons, a 328 by 490 list, and a results pane that grows from 359 pixels wide.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(btnListAdd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnListRemove, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnExport, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnLoad, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 328, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 490, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(btnListAdd)
                            .add(btnListRemove)
                            .add(btnLoad)
                            .add(btnExport))))
                .addContainerGap())
        );
        // Sizes the frame to the preferred sizes above; with resizing turned off, that size is
        // final.
        pack();
    }

    private void btnListAddActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(true);
        // The extension filter matches any file ending in .db, and the chooser's default all-files
        // option stays available, so any file can still be picked.
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Jaymod User Database (user.db)", "db"));
        if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            for (File f : jf.getSelectedFiles()) {
                // Each selected file adds its full path; picking a path already in the list adds
                // it again, and Load then parses it twice.
                fileList.addElement(f.getPath());
            }
            // The shown results came from the earlier list, so they are cleared; entryList itself
            // stays as it was until Load runs again.
            results.setText("");
        }

    }

    private void btnListRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        // With nothing selected the index is -1, and the button does nothing.
        if (list.getSelectedIndex() >= 0) {
            int i = list.getSelectedIndex();
            fileList.remove(i);
            // Keeps a selection next to the removed row. With 3 items, removing index 2 leaves
            // size 2, so index 1 is selected. Removing the only item leaves size 0, so -1 is set
            // and the selection is cleared.
            list.setSelectedIndex(i == fileList.getSize() ? i - 1 : i);
            results.setText("");
        }
    }

    // lists every banned entry whose MAC address is all zeros
    private void searchEmptyMacs() {
        // Collects the matches first, so the loop below knows which entry is the last one.
        ArrayList<LevelEntry> resultList = new ArrayList<>();
        for (LevelEntry e : entryList) {
            if (e.isBanned() && e.getMac().equals("00:00:00:00:00:00")) {
                resultList.add(e);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Reads the platform line separator through a privileged action, so the text uses the same
        // line endings as the running system.
        String lineSeparator = java.security.AccessController.doPrivileged(
                new sun.security.action.GetPropertyAction("line.separator"));

        // A separator goes only between entries. Three matches give two separator blocks and none
        // after the last; with no matches the results area is set to empty text.
        for (int i = 0; i < resultList.size(); i++) {
            sb.append(resultList.get(i).getFormattedEntry());
            if (i < resultList.size() - 1) {
                sb.append(lineSeparator).append(lineSeparator);
                sb.append("########################################################");
                sb.append(lineSeparator).append(lineSeparator);
            }
        }
        results.setText(sb.toString());
    }

    private void btnLoadActionPerformed(java.awt.event.ActionEvent evt) {
        // Clearing first means each Load rebuilds the records from every listed path. If a later
        // file fails, records from earlier files stay in entryList, but the search is not run and
        // the results text is left unchanged.
        entryList.clear();
        try {
            if (fileList.getSize() > 0) {
                for (int i = 0; i < fileList.getSize(); i++) {
                    // Appending an empty string turns the raw model's Object element into the path
                    // String that fillList expects.
                    fillList(fileList.get(i) + "");
                }
                System.gc();
                // Runs only after every file has been parsed, so the results cover all listed
                // files together.
                searchEmptyMacs();
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Could not read file.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            // a failed Load is not reported as a success
            return;
        }
        // With no files listed it reports 0.
        JOptionPane.showMessageDialog(null, "Successfully read " + entryList.size() + " entries.",
                "Success", JOptionPane.INFORMATION_MESSAGE);
    }

    private void btnExportActionPerformed(java.awt.event.ActionEvent evt) {
        // Saves the results text exactly as shown, including any edits typed into the area.
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        // The txt filter only narrows what the chooser lists; the chosen name is used as typed,
        // with no extension added.
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Text File", "txt"));
        if (jf.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // This Commons IO overload writes with the platform default encoding and replaces
                // any existing file at that path.
                FileUtils.writeStringToFile(jf.getSelectedFile(), results.getText());
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Could not write to file.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    private void menuAboutActionPerformed(java.awt.event.ActionEvent evt) {
        new AboutDialog(this, true).setVisible(true);
    }

    private void menuQuitActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    private void menuAddActionPerformed(java.awt.event.ActionEvent evt) {
        // Each menu handler delegates to the matching button handler, so the menu and the button
        // always behave the same.
        btnListAddActionPerformed(evt);
    }

    private void menuRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        btnListRemoveActionPerformed(evt);
    }

    private void menuLoadActionPerformed(java.awt.event.ActionEvent evt) {
        btnLoadActionPerformed(evt);
    }

    private void menuExportActionPerformed(java.awt.event.ActionEvent evt) {
        btnExportActionPerformed(evt);
    }

    /**
     * Reads a plain text file in which each line is taken as one path.
     */
    private void menuAddFilelistActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Text File", "txt"));
        if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // readLines reads the whole file before the loop starts, so a read failure adds no
                // paths at all. Blank lines are added as empty entries, exactly as written.
                for (String s : FileUtils.readLines(jf.getSelectedFile())) {
                    fileList.addElement(s);
                }
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Could not read file.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
            // Runs even after a read error, so the results are cleared whenever this dialog is
            // confirmed.
            results.setText("");
        }

    }

    public static void main(String args[]) {
        // Builds and shows the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }

    /**
     * These components are created in initComponents and are null before it runs.
     */
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnListAdd;
    private javax.swing.JButton btnListRemove;
    private javax.swing.JButton btnLoad;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JList list;
    private javax.swing.JMenuItem menuAbout;
    private javax.swing.JMenuItem menuAdd;
    private javax.swing.JMenuItem menuAddFilelist;
    private javax.swing.JMenuItem menuExport;
    private javax.swing.JMenuItem menuLoad;
    private javax.swing.JMenuItem menuQuit;
    private javax.swing.JMenuItem menuRemove;
    /**
     * Holds the search output; Export reads its text, and list edits clear it.
     */
    private javax.swing.JTextArea results;

    // parses a Jaymod user database file and appends its entries to entryList
    public void fillList(String path) throws IOException {

        // FileReader decodes with the platform default charset. A missing or unreadable path
        // throws an IOException before any record is read.
        BufferedReader br = new BufferedReader(new FileReader(path));

        String guid;
        String timestamp;
        String ip;
        String mac;
        String name;
        String namex;
        int authlevel;
        // Starts empty, and each record sets it again, so an acl value never carries over from the
        // previous record.
        String acl = "";
        String greetingtext;
        String greetingaudio;
        String xpskills;
        String bantime;
        String banexpiry;
        String banreason;
        String banauthority;
        String banauthorityx;
        String mutetime;
        String muteexpiry;
        String mutereason;
        String muteauthority;
        String muteauthorityx;
        String line = "";

        // Each record is a fixed run of "key = value" lines: guid, timestamp, ip, mac, name,
        // namex, authLevel, an optional acl, greetingText, greetingAudio, xpSkills, then an
        // optional mute block and an optional ban block. Only blank and '#' lines between records
        // are skipped. Inside a record every line is taken by position, not by key.
        // closed in finally, so a record that ends the read with an exception leaves no open file
        try {
            while ((line = br.readLine()) != null) {
                if (line.length() == 0 || line.charAt(0) == '#') {
                    continue;
                }
                // A line whose key is authLevel, found where a record would start, is dropped and
                // is not read as a guid.
                if (line.split(" = ")[0].equals("authLevel")) {
                    continue;
                }
                // The exact-match check is needed for empty values: split drops trailing empty
                // strings, so "guid = " splits into one element and index 1 would not exist.
                if (line.equals("guid = ")) {
                    guid = "";
                } else {
                    // split keeps only the text between the first and second " = ". For example,
                    // "guid = abc" gives "abc".
                    guid = line.split(" = ")[1];
                }
                line = br.readLine();
                if (line.equals("timestamp = ")) {
                    timestamp = "";
                } else {
                    timestamp = line.split(" = ")[1];
                }
                line = br.readLine();
                if (line.equals("ip = ")) {
                    ip = "";
                } else {
                    ip = line.split(" = ")[1];
                }
                line = br.readLine();
                if (line.equals("mac = ")) {
                    mac = "";
                } else {
                    mac = line.split(" = ")[1];
                }
                line = br.readLine();
                if (line.equals("name = ")) {
                    name = "";
                } else {
                    // Free-text fields are cut by offset instead of split, so any " = " inside the
                    // value survives. "name = " is 7 characters, so "name = a = b" gives "a = b".
                    name = line.substring(7, line.length());
                }
                line = br.readLine();
                if (line.equals("namex = ")) {
                    namex = "";
                } else {
                    // "namex = " is 8 characters long, so the value starts at offset 8.
                    namex = line.substring(8, line.length());
                }
                line = br.readLine();
                if (line.equals("authLevel = ")) {
                    authlevel = 0;
                } else {
                    // The value must be a decimal integer; anything else makes parseInt throw
                    // NumberFormatException.
                    authlevel = Integer.parseInt(line.split(" = ")[1]);
                }
                line = br.readLine();
                // The acl line is optional. If present, it is consumed and the next line is read;
                // if absent, the line already read is treated as greetingText, so no extra read
                // happens.
                if (line.substring(0, 6).equals("acl = ")) {
                    if (line.equals("acl = ")) {
                        acl = "";
                    } else {
                        // "acl = " is 6 characters, so the value starts at offset 6.
                        acl = line.substring(6, line.length());
                    }
                    line = br.readLine();
                } else {
                    acl = "";
                }
                if (line.equals("greetingText = ")) {
                    greetingtext = "";
                } else {
                    // "greetingText = " is 15 characters (12 for the key plus 3 for the
                    // separator).
                    greetingtext = line.substring(15, line.length());
                }
                line = br.readLine();
                if (line.equals("greetingAudio = ")) {
                    greetingaudio = "";
                } else {
                    // "greetingAudio = " is 16 characters, and "xpSkills = " below is 11.
                    greetingaudio = line.substring(16, line.length());
                }
                line = br.readLine();
                if (line.equals("xpSkills = ")) {
                    xpskills = "";
                } else {
                    xpskills = line.substring(11, line.length());
                }
                // This line decides which optional block follows. The null check covers a file
                // that ends right after xpSkills.
                line = br.readLine();
                if (line != null && line.equals("banned = 1")) {
                    line = br.readLine();
                    if (line.equals("banTime = ")) {
                        bantime = "";
                    } else {
                        bantime = line.split(" = ")[1];
                    }
                    line = br.readLine();
                    if (line.equals("banExpiry = ")) {
                        banexpiry = "";
                    } else {
                        banexpiry = line.split(" = ")[1];
                    }
                    line = br.readLine();
                    if (line.equals("banReason = ")) {
                        banreason = "";
                    } else {
                        // Offsets match the key plus " = ": banReason gives 12, banAuthority 15
                        // and banAuthorityx 16.
                        banreason = line.substring(12, line.length());
                    }
                    line = br.readLine();
                    if (line.equals("banAuthority = ")) {
                        banauthority = "";
                    } else {
                        banauthority = line.substring(15, line.length());
                    }
                    line = br.readLine();
                    if (line.equals("banAuthorityx = ")) {
                        banauthorityx = "";
                    } else {
                        banauthorityx = line.substring(16, line.length());
                    }
                    // A ban with no mute. The constructor takes the ban fields before the mute
                    // fields, and the mute flag is false with five empty strings.
                    entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel,
                            acl, greetingtext, greetingaudio, xpskills, true, bantime, banexpiry,
                            banreason, banauthority, banauthorityx, false, "", "", "", "", ""));
                } else if (line != null && line.equals("muted = 1")) {
                    line = br.readLine();
                    if (line.equals("muteTime = ")) {
                        mutetime = "";
                    } else {
                        mutetime = line.split(" = ")[1];
                    }
                    line = br.readLine();
                    if (line.equals("muteExpiry = ")) {
                        muteexpiry = "";
                    } else {
                        muteexpiry = line.split(" = ")[1];
                    }
                    line = br.readLine();
                    if (line.equals("muteReason = ")) {
                        mutereason = "";
                    } else {
                        // Offsets again match the key plus " = ": muteReason gives 13,
                        // muteAuthority 16 and muteAuthorityx 17.
                        mutereason = line.substring(13, line.length());
                    }
                    line = br.readLine();
                    if (line.equals("muteAuthority = ")) {
                        muteauthority = "";
                    } else {
                        muteauthority = line.substring(16, line.length());
                    }
                    line = br.readLine();
                    if (line.equals("muteAuthorityx = ")) {
                        muteauthorityx = "";
                    } else {
                        muteauthorityx = line.substring(17, line.length());
                    }
                    // Reads one line past the mute block to check for a ban. If it is not "banned
                    // = 1", that line is dropped, and the outer loop reads the next one.
                    line = br.readLine();

                    if (line != null && line.equals("banned = 1")) {
                        line = br.readLine();
                        if (line.equals("banTime = ")) {
                            bantime = "";
                        } else {
                            bantime = line.split(" = ")[1];
                        }
                        line = br.readLine();
                        if (line.equals("banExpiry = ")) {
                            banexpiry = "";
                        } else {
                            banexpiry = line.split(" = ")[1];
                        }
                        line = br.readLine();
                        if (line.equals("banReason = ")) {
                            banreason = "";
                        } else {
                            banreason = line.substring(12, line.length());
                        }
                        line = br.readLine();
                        if (line.equals("banAuthority = ")) {
                            banauthority = "";
                        } else {
                            banauthority = line.substring(15, line.length());
                        }
                        line = br.readLine();
                        if (line.equals("banAuthorityx = ")) {
                            banauthorityx = "";
                        } else {
                            banauthorityx = line.substring(16, line.length());
                        }
                        // Both blocks are present, so both flags are true and all ten ban and mute
                        // strings are filled.
                        entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex,
                                authlevel, acl, greetingtext, greetingaudio, xpskills, true, bantime,
                                banexpiry, banreason, banauthority, banauthorityx, true,
                                mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    } else {
                        // Mute only: the ban flag is false and its five strings are empty.
                        entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex,
                                authlevel, acl, greetingtext, greetingaudio, xpskills, false, "", "",
                                "", "", "", true, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    }
                } else {
                    // No block followed xpSkills. The line read to check for one is dropped, and
                    // the loop moves on to the next record.
                    entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel,
                            acl, greetingtext, greetingaudio, xpskills, false, "", "", "", "", "",
                            false, "", "", "", "", ""));
                }
            }
        } finally {
            br.close();
        }
    }
}
