package org.belrifen.model;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Class used by the MethodEditor inside the ComboBoxes.
 * Used by the MethodEditor; Presents one element of the
 * ComboBoxes.
 *
 */

public class ComboBoxInfo {
   public String text;
   public ImageIcon image;

   /**
    * image is null if createImageIcon fails, so renderers must cope with a missing icon.
    */
   public ComboBoxInfo(String text, String filename) {
      this.text = text;
      image = createImageIcon(filename);
   }

   /**
    * Scaling with -1 for both sizes keeps the source width and height. Any exception yields null
    * instead of an icon.
    */
   public static ImageIcon createImageIcon(String filename) {
      try{
	      Image img = Toolkit.getDefaultToolkit().getImage(filename);
	      return new ImageIcon(img.getScaledInstance(-1,-1,Image.SCALE_DEFAULT));
	   } catch (Exception e) {
	      return null;
	   }
   }
}
