package org.belrifen.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.belrifen.client.interfaces.FileInterface;

/**
 * Shows a script or document file for editing. OK writes any changes back to the file and hands
 * the path and the text to the module that opened it (fileOK); Cancel closes without either.
 */
public class ScriptJFrame extends JFrame {

    private static Logger logger = LoggerHandler.getLogger(ScriptJFrame.class.getName());

    static {
        logger.setDebug(false);
    }

    private FileInterface client;
    private String filePath;
    private String loadedText;
    private JTextArea jTextAreaScript;

    /**
     * @param client the module called back with the confirmed file
     * @param filePath the path of the file to show
     */
    public ScriptJFrame(FileInterface client, String filePath) throws Exception {
        this.client = client;
        this.filePath = filePath;
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));
        // A missing file opens an empty document, which OK then creates.
        loadedText = new File(filePath).exists() ? FileLoader.getInputStream(filePath) : "";
        jTextAreaScript.setText(loadedText);
        // setText can leave the caret at the end of the text. Moving it to 0 shows the top of the
        // file.
        jTextAreaScript.setCaretPosition(0);
        setLocationRelativeTo(null);
    }

    /** Saves a changed text to the file, then passes the file to the client and closes. */
    private void fileOK() {
        try {
            String text = jTextAreaScript.getText();
            // Unchanged text is not written back, so the file stays as it was. The client is
            // called all the same.
            if (!text.equals(loadedText)) {
                Files.write(new File(filePath).toPath(), text.getBytes(StandardCharsets.UTF_8));
                loadedText = text;
            }
            // This is only reached after a successful write. If the write fails, the window stays
            // open with the edited text and the client is not called.
            dispose();
            client.fileOK(filePath, text);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not save the file " + filePath + ".",
                    "Script File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "fileOK", null, e);
        }
    }

    private void initComponents() {
        // Closing the window acts like Cancel: nothing is saved and there is no callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Script: " + new File(filePath).getName());

        // 30 rows by 80 columns set the preferred size that pack() uses.
        jTextAreaScript = new JTextArea(30, 80);
        jTextAreaScript.setName("jTextAreaScript");
        jTextAreaScript.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jTextAreaScript.setTabSize(4);

        JButton jButtonOK = new JButton("OK");
        jButtonOK.setName("jButtonOK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileOK();
            }
        });
        JButton jButtonCancel = new JButton("Cancel");
        jButtonCancel.setName("jButtonCancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(jTextAreaScript), BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        pack();
    }
}
