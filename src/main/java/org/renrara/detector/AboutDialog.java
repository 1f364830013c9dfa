/*
 * Builds a small dialog of fixed size that shows the program's name, a one-line description and a
 * Close button. The constructor passes the owner and the modality to JDialog. initComponents then
 * creates the widgets, lays them out and sizes the window with pack. Only after that is the dialog
 * positioned.
 */
package org.renrara.detector;

/**
 * Help > About: the program's name and what it does.
 */
public class AboutDialog extends javax.swing.JDialog {

    public AboutDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // centred over the main window once pack has given the dialog its size
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        // The widgets are created before the layout groups below are built, because those groups
        // refer to these fields.
        lblName = new javax.swing.JLabel();
        lblDescription = new javax.swing.JLabel();
        btnClose = new javax.swing.JButton();

        // Closing the dialog from its title bar disposes it, which is the same result as pressing
        // Close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        setResizable(false);

        lblName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        lblName.setText("Detector");

        lblDescription.setText("Lists every banned entry whose MAC address is all zeros.");

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All three widgets sit in one leading column between container gaps. The labels start at
        // its left edge and the button is aligned to its right edge, so the column is as wide as
        // the widest of the three.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblName)
                    .add(lblDescription)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, btnClose))
                .addContainerGap())
        );
        // From top to bottom: the name, a small related gap, the description, a larger unrelated
        // gap, then the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblName)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblDescription)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnClose)
                .addContainerGap())
        );
        // Sizes the window to the layout's preferred size, and setResizable(false) above keeps it
        // at that size.
        pack();
    }

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton btnClose;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblName;
}
