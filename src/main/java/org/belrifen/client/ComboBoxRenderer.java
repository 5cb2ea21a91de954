package org.belrifen.client;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo items are Integer positions into three parallel lists (texts, images, imageFiles) that
 * must stay the same length.
 */
public class ComboBoxRenderer extends JLabel
        implements ListCellRenderer {
    
    private ArrayList texts, images, imageFiles;
    
    private JComboBox comboBox;
    
    public ComboBoxRenderer( JComboBox comboBox) {
        
        this.comboBox = comboBox;
        setOpaque(true);
        setHorizontalAlignment(LEADING);
        setVerticalAlignment(CENTER);
        
        texts = new ArrayList();
        images = new ArrayList();
        imageFiles = new ArrayList();
    }
    
    public void addNewEntry(
            String imageFile,
            ImageIcon image, String text) {
        
        // The three leading spaces pad the text away from the icon; getText and getIndex trim them
        // off again.
        texts.add( "   "+text );
        images.add( image );
        imageFiles.add( imageFile );
        
        // The new item's value is the count before adding, e.g. the third entry gets 2.
        // removeItemAt shrinks the lists and drops the last combo item, so values stay within them.
        int index = comboBox.getItemCount();
        comboBox.addItem( new Integer( index ) );
        comboBox.repaint();
        // Every add resets the selection to the first entry.
        comboBox.setSelectedIndex( 0 );
    }
    
    /*
     * This method finds the image and text corresponding
     * to the selected value and returns the label, set up
     * to display the text and image.
     */
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        //Get the selected index from the value.
        if ( value != null ) {
            
            // The value must be an Integer, or the cast throws.
            int intValue = ((Integer)value).intValue();
            
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            //Set the icon and text; an unknown index falls back to the first entry.
            if ( intValue >= texts.size() ) {
                intValue = 0;
            }
            ImageIcon icon = (ImageIcon)images.get(intValue);
            String text = (String)texts.get(intValue);
            
            if (icon != null) {
                setIcon(icon);
            }
            
            setText(text);
        }
        
        // The same label is returned and reconfigured for every cell.
        return this;
    }
    
    public int entries() {
        
        return texts.size();
    }
    
    public String getText( int i ) {
        
        String text = null;
        
        // Returns null when i is past the end.
        if ( texts.size() > i ) {
            
            text = String.valueOf( texts.get( i ) ).trim();
        }
        return text;
    }
    
    public String getImageFile( int i ) {
        
        String text = null;
        
        if ( imageFiles.size() > i ) {
            
            text = String.valueOf( imageFiles.get( i ) ).trim();
        }
        return text;
    }
    
    public int getIndex( String text ) {
        
        int oldIndex = -1;
        
        // The first match wins; -1 means no entry has that trimmed text.
        for ( int i = 0; oldIndex == -1 && i < texts.size(); i++ ) {
            
            if ( ((String)texts.get( i ) ).trim().equals( text ) ) {
                
                oldIndex = i;
            }
        }
        return oldIndex;
    }
    
    public void removeItemAt( int i ) {
        
        // An index past the end changes no list, but the repaint and selection reset still happen.
        if ( texts.size() > i ) {
            
            texts.remove( i );
            images.remove( i );
            imageFiles.remove( i );
            comboBox.removeItemAt( comboBox.getItemCount() - 1 );
        }
        
        comboBox.repaint();
        if ( comboBox.getItemCount() > 0 ) {
            comboBox.setSelectedIndex( 0 );
        }
    }
}
