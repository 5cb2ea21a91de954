package org.belrifen.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ConsoleJPanel extends JPanel {

  //
  // application fields
  //
  private String appName;

  private ImageIcon image;

  private JButton button;

  private JCheckBox checkBox;

  private ServiceConsoleJFrame console 
        = null;

  /**
   * Creates new form ConsoleJPanel
   *
   * @param consoleName
   * @param console
   */
  public ConsoleJPanel(
        final String consoleName, ImageIcon image, int iconSize,
        ServiceConsoleJFrame console ) {
    // initComponents installs a GroupLayout; initialise then replaces it with a BorderLayout, so
    // it must run afterwards.
    initComponents();
    appName = consoleName;
    this.console = console;
    //
    // instantiate and add these programatically
    //
    initialise( image, iconSize );
  }

  private void initialise( ImageIcon image, int iconSize ) {
    setLayout( new BorderLayout() );
    //
    // make the image
    //
    this.image = image;
    //
    // set up the auto-hide check box
    //
    checkBox = new JCheckBox();
    // Sizes follow the icon: with iconSize 32 the check box is 36x32, the button 36x36 and the
    // panel 36x64.
    checkBox.setSize( new Dimension( iconSize+4, iconSize ));
    checkBox.setHorizontalAlignment( JCheckBox.CENTER );
    checkBox.setToolTipText( "Auto-hide" );
    //
    // create the button
    //    
    button = new JButton();
    button.setSize ( new Dimension (iconSize+4, iconSize+4 ));
    button.setIcon( this.image );
    //
    // add the actions to the button
    //
    button.addActionListener( new ActionListener() {
        // The check box state is read at click time and passed on as the auto-hide flag.
        public void actionPerformed( ActionEvent event )
        {
              //
              // bring up the gui for the selected service
              // 
              console.showServiceGui( appName, checkBox.isSelected() );
        }
    });
    button.addMouseListener( new MouseListener() {
        public void mouseClicked( MouseEvent event )
        {
  
        }
  
        public void mousePressed( MouseEvent event )
        {
  
        }
  
        public void mouseReleased( MouseEvent event )
        {
  
        }
  
        //
        // bring this app forward over all others 
        //
        public void mouseEntered( MouseEvent event )
        {
           // Hovering raises this app without needing a click.
           console.showThisApp( appName );
        }
  
        public void mouseExited( MouseEvent event )
        {
  
        }
    });
    //
    // add the button and check boxes
    //
    add( button, BorderLayout.NORTH );
    add( checkBox, BorderLayout.SOUTH );
    //
    // set the size...
    //
    setSize( new Dimension ( (iconSize + 4), iconSize*2 ));
  }

  /**
   * Overrides Component.getName, so it returns the console name rather than any name set through
   * setName.
   */
  public String getName() {
    return appName;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 300, Short.MAX_VALUE)
    );
  }
                         
}
