package org.belrifen.log;

import javax.swing.JTextArea;

import org.jlog2.channel.LogChannel;

/**
 * Logger channel that logs the message to a JTextArea.
 *
 */

public class TextAreaChannel extends LogChannel {
   /**
    * Upper bound on the line count before the whole text area is cleared.
    */
   final static private int MAXLINES = 5000;

   private JTextArea logChannel;

  /**
   * Creates a TextAreaChannel that writes to a JTextArea
   * @param jTextArea JTextArea to be used for message/error logging.
   * @exception Exception if the log channel cannot be created
   */
  public TextAreaChannel(JTextArea jTextArea) throws Exception{
    super();
    // Runs before logChannel is assigned, so an override here must not use the text area; in this
    // class it does nothing.
    this.createLogChannel();
    logChannel = jTextArea;
  }

  /**
   * Creates the log channel
   */
  protected void createLogChannel() throws Exception{
    // not used here
  }


  /**
   * Writes logger messages to a JTextArea,
   * and appends it to actual JTextArea text.
   * @param message to be written to the JTextArea
   * @exception Exception if an error occurs
   */
  public void writeMessage(String message) throws Exception{
    if (logChannel.getLineCount() > MAXLINES)
      logChannel.setText("");
    // Each message goes after a leading newline, so the area starts with an empty first line and
    // no message ends with one.
    logChannel.append("\n" + message);
  }

  /**
   * Writes logger errors to a JTextArea
   * @param message to be written to the JTextArea
   * @exception Exception if an error occurs while trying to write to the JTextArea
   */
  public void writeError(String message) throws Exception{
    if (logChannel.getLineCount() > MAXLINES)
      logChannel.setText("");
    logChannel.append("\n" + message);
  }
}
