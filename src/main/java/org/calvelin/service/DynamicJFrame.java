package org.calvelin.service;

import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.calvelin.def.gui.MainGuiDef;

/**
 *  this class is a tailored version of the JFrame.
 *  it extends the JFrame in a way that it is possible
 *  to hide and unhide the Frame dynamically. Provide
 *  also some filtering and display features.
 */
public class DynamicJFrame extends JFrame {

  // true if the gui should be hidden after the mouse moves out
  private boolean hide= false;
  private int x = 0;
  private int y = 0;
  private int w = 0;
  private int h = 0;
  private String ID= "";
  protected MainGuiDef mainGui= null;
  protected Object syncOn= new Object ();

  public DynamicJFrame () {
    super ();
    initialise ();
  }

  public DynamicJFrame (GraphicsConfiguration configuration) {
    super (configuration);
    initialise ();
  }

  public DynamicJFrame (String title) {
    super (title);
    initialise ();
  }

  public DynamicJFrame (String title,
                        GraphicsConfiguration configuration) {
    super (title, configuration);
    initialise ();
  }

  private void initialise () {
    DynamicJFrame.this.setlocation ();
  }

  /**
   *  filter the parameter ArrayList and return a new ArrayList 
   *  containing only the elements which matched the filter parameter.
   *
   *  @param    filter     : filter string
   *  @param    fullList   : ArrayList to be filtered
   *  @return              : filtered ArrayList
   */
  public ArrayList filterList (String filter,
                               ArrayList fullList) {
    // Returns a new list in every case, so the caller may change the result without touching
    // fullList.
    ArrayList retVal;
    if ((filter == null) || (filter.equals (""))) {
      retVal= (ArrayList) fullList.clone ();
    } else {
      retVal= new ArrayList ();
      // Matching is a case-insensitive substring test on the trimmed item; every element must be a
      // String or the cast fails.
      filter= filter.toLowerCase ();
      for (int i= 0; i < fullList.size (); i++) {
        String item= (String) fullList.get (i);
        if (item.trim ().toLowerCase ().contains (filter))
          retVal.add (item);
      }
    }
    return retVal;
  }


  /**
   *  this is used to show/hide the Guis if the mouse moved
   *  out.
   *
   *  @param mX   x Position of the mouse
   *  @param mY   y Position of the mouse
   */
  public void showHide (int mX,
                        int mY) {
    // Inside the last known bounds the frame is shown and its bounds refreshed; outside, it is
    // hidden only when auto hide is on.
    if (DynamicJFrame.this.isInside (mX, mY)) {
      if (!DynamicJFrame.this.isVisible ())
        DynamicJFrame.this.setVisible (true);
      DynamicJFrame.this.setlocation ();
    } else if (hide && DynamicJFrame.this.isVisible ()) {
      DynamicJFrame.this.setVisible (false);
    }
  }


  /**
   *  stores the last known window position
   */
  private void setlocation () {
    // getLocationOnScreen throws if the frame is not showing, so bounds are only updated while
    // visible; otherwise the last known values are kept.
    if (DynamicJFrame.this.isVisible ()) {
      x= DynamicJFrame.this.getLocationOnScreen ().x;
      y= DynamicJFrame.this.getLocationOnScreen ().y;
      w= DynamicJFrame.this.getWidth ();
      h= DynamicJFrame.this.getHeight ();
    }
  }


  /**
   *  is the mouse inside the last known position of the
   *  visible GUI. This is used to avoid an hide if the
   *  mouse suddenly jumps to the Gui. It can be that the
   *  mouse has been dragged over the Gui and a
   *  mouseEntered will not happen but at the next
   *  mouseMoved we just jumped into the GUI an should not
   *  be hidden.
   *  @param mX mouse x position
   *  @param mY mouse y position
   */
  public boolean isInside (int mX,
                           int mY) {
    DynamicJFrame.this.setlocation ();
    // Edges count as inside, so the hit box is w+1 by h+1 pixels; before the frame is first shown
    // all values are 0 and only the point (0,0) matches.
    boolean retVal= ((mX >= x) && (mX <= x + w));
    if (retVal) retVal= ((mY >= y) && (mY <= y + h));
    return retVal;
  }


  /**
   *  return the last position the Frame has been
   */
  public Point getLastLocation () {
    // Returns the stored position, which may be stale while the frame is hidden.
    return (new Point (x, y));
  }


  /**
   *  Set the ID of the frame
   *  @param id     (String) -> the id
   */
  public void setID (String id) {
    ID= id;
  }


  /**
   *  return the ID of the Frame
   */
  public String getID () {
    return ID;
  }


  /**
   *  set the auto hide on
   *
   *  @param on  if false the frame is not hidden when the mouse moves out
   */
  public void setAutoHide (boolean on) {
    hide= on;
  }


  /**
   *  is the auto hide on
   */
  public boolean getAutoHide () {
    return hide;
  }


  /**
   *  Dispose the gui.
   */
  public void closeGui () {
      // Goes through the overridden dispose so auto hide is switched off too.
      DynamicJFrame.this.dispose();
  }
  
  
  // switches auto hide off before disposing
  @Override
  public void dispose () {
    // Cleared first so a later showHide cannot hide the disposed frame.
    hide= false;
    super.dispose ();
  }

}
