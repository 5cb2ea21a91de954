package org.belrifen.client;

import java.awt.Toolkit;

import javax.swing.JOptionPane;

/**
 * This start menu is used to manage how the supporting GUIs are opened and
 * loaded with the Main/Parent GUI. This menu provides the user with a couple
 * of options:
 * 
 * Main GUI  -> load Main/Parent GUI.
 * Load Soa  -> load the Organiser.
 */
public class StartMenuJFrame extends javax.swing.JDialog {

    private boolean menuSet;
    private Licas_ClientView mainGui;

    /** 
     * Initialise the display form.
     * @param mainGui the Main/Parent GUI.
     * @throws Exception Exceptions thrown on initialisation.
     */
    public StartMenuJFrame(Licas_ClientView mainGui) throws Exception {
        initComponents();
        
        // Set after initComponents, which shows no window, so the flag is ready before the dialog
        // can be shown or closed.
        menuSet = false;
        this.setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));
        this.setLocationRelativeTo(null);
        this.mainGui = mainGui;
    }

    /** Load the Main(parent) GUI. */
    public void loadMainGui() {
        try {
            mainGui.setVisible(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                        "Error: could not open the GUI: " + ex.getMessage(),
                        "Start Application Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // menuSet is set before dispose so that the overridden dispose closes only the dialog
            // and does not exit the JVM, even when opening the gui failed.
            menuSet = true;
            dispose();
        }
    }

    /** Load the Organiser. */
    public void loadSOA() {
        try {
        // The menu is hidden before loading starts, as the load can take time and may open dialogs
        // of its own.
        this.setVisible(false);
            // The service console is shown only when loadServerSOA returns true; the dialog closes
            // in either case.
            if(mainGui.loadServerSOA(false)) {
                //organiser has loaded, show the service console.
                mainGui.showServiceConsole();
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    "Error: could not open the Organiser: " + ex.getMessage(),
                    "Start Application Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Set in finally so a failed load still closes only the menu rather than ending the
            // application.
            menuSet = true;
            dispose();
        }
    }

    /*
     * Closes the dialog. If no menu option has been selected then the
     * application is terminated, exited.
     */
    @Override
    public void dispose() {
        // Any close without a chosen option, including the window close button through
        // DISPOSE_ON_CLOSE, ends the application.
        if (!menuSet) {
            System.exit(0);
        }
        super.dispose();
    }

    private void initComponents() {

        jPanelStartup = new javax.swing.JPanel();
        jButtonMainGui = new javax.swing.JButton();
        jButtonOrganiser = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Licas Menu");
        // Kept above other windows so the choice is made before anything else is used.
        setAlwaysOnTop(true);
        setResizable(false);

        jButtonMainGui.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/belrifen/client/resources/licasSm.png"))); // NOI18N
        jButtonMainGui.setToolTipText("Open Main GUI");
        jButtonMainGui.setPreferredSize(new java.awt.Dimension(75, 75));
        jButtonMainGui.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMainGuiActionPerformed(evt);
            }
        });

        jButtonOrganiser.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/belrifen/client/resources/loadSoaSm.png"))); // NOI18N
        jButtonOrganiser.setToolTipText("Load Services");
        jButtonOrganiser.setPreferredSize(new java.awt.Dimension(75, 75));
        jButtonOrganiser.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOrganiserActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelStartupLayout = new javax.swing.GroupLayout(jPanelStartup);
        jPanelStartup.setLayout(jPanelStartupLayout);
        jPanelStartupLayout.setHorizontalGroup(
            jPanelStartupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelStartupLayout.createSequentialGroup()
                .addComponent(jButtonMainGui, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOrganiser, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanelStartupLayout.setVerticalGroup(
            jPanelStartupLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jButtonOrganiser, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonMainGui, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelStartup, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelStartup, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonMainGuiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMainGuiActionPerformed
        loadMainGui();
    }//GEN-LAST:event_jButtonMainGuiActionPerformed

    private void jButtonOrganiserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOrganiserActionPerformed
        loadSOA();
    }//GEN-LAST:event_jButtonOrganiserActionPerformed

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonMainGui;
    private javax.swing.JButton jButtonOrganiser;
    private javax.swing.JPanel jPanelStartup;
    // End of variables declaration//GEN-END:variables
}
