package org.belrifen.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.meta.ServiceMeta;

/**
 * Draws the admin service as a fixed-size icon. It has a framed left panel with two grey bars and
 * a white right panel holding three green nodes joined by lines.
 */
public class AdminComponent extends ServiceComponent
{
	private static Logger logger = LoggerHandler.getLogger(AdminComponent.class.getName());
	
	static
	{
		logger.setDebug(false);
	}
	
    /** The constructor.
     * @param name The name of the service component.
     * @param serviceRepresentation The element that represents the service.
     * @param fontColour The colour of the text.
     * @param backgroundColour The colour of the background.
     * @param lineColour The colour of the lines.
     * @param zoomFactor The factor by which the component is to be zoomed.
     * @param mainGUI The main GUI's JPanel.
     */
	public AdminComponent(String name, ServiceMeta serviceRepresentation, Color fontColour, Color backgroundColour, Color lineColour, float zoomFactor, JPanel mainGUI) throws Exception
    {
        super(name, serviceRepresentation, null, fontColour, backgroundColour, lineColour, zoomFactor, null, mainGUI);
        
        // The drawing offsets below are hard-coded pixels sized for 70 x 48. With these values
        // size.width / 4 is 17 and size.width * 2 / 3 is 46, so the right panel starts at x + 21
        // and ends at x + 67. A different size would stretch the panels but leave the nodes where
        // they are.
        size = new Dimension(70, 48);
    }
    

    /** Draws the component.
     * @param g The graphics object.
     * @param leftMouseDown True if the left mouse button is down.
     */
    @Override
    protected void drawComponent(Graphics g, boolean leftMouseDown)
    {
       // The caller's colour is saved here and restored at the end, so painting this component
       // never changes the colour other code draws with.
       Color c = g.getColor();
       
       // fill the background of the component
       g.setColor(backgroundColour);
       // An arc of 0 gives square corners. The fill covers width x height pixels, while the
       // outline drawn next covers one pixel more on each axis.
       g.fillRoundRect(coords.x, coords.y, size.width, size.height, 0, 0);
       
       // draw the outline and the left-hand panel
       g.setColor(Color.BLACK);
       g.drawRoundRect(coords.x, coords.y, size.width, size.height, 0, 0);
       
       g.drawRoundRect(coords.x + 2, coords.y + 3, size.width / 4, size.height - 6, 0, 0);
       g.setColor(Color.LIGHT_GRAY);
       g.fillRoundRect(coords.x + 5, coords.y + 7, (size.width / 4) - 4, 15, 0, 0);
       g.fillRoundRect(coords.x + 5, coords.y + 27, (size.width / 4) - 4, 15, 0, 0);
       
       g.setColor(Color.BLACK);
       // Each grey bar gets a black line 5 pixels below its top and a white one 10 pixels below.
       // With width 70 the lines run from x + 7 to x + 14.
       g.drawLine(coords.x + 7, coords.y + 12, coords.x + 4 + (size.width / 4) - 7, coords.y + 12);
       g.setColor(Color.WHITE);
       g.drawLine(coords.x + 7, coords.y + 17, coords.x + 4 + (size.width / 4) - 7, coords.y + 17);
       g.setColor(Color.BLACK);
       g.drawLine(coords.x + 7, coords.y + 32, coords.x + 4 + (size.width / 4) - 7, coords.y + 32);
       g.setColor(Color.WHITE);
       g.drawLine(coords.x + 7, coords.y + 37, coords.x + 4 + (size.width / 4) - 7, coords.y + 37);
       
       g.setColor(Color.BLACK);
       g.drawRoundRect(coords.x + 4 + (size.width / 4), coords.y + 3, (size.width * 2 / 3), size.height - 6, 0, 0);
       
       // fill the right-hand panel
       g.setColor(Color.WHITE);
       
       g.fillRoundRect(coords.x + 6 + (size.width / 4), coords.y + 4, (size.width * 2 / 3) - 2, size.height - 8, 0, 0);
       
       // draw a small graph of connected nodes in the right-hand panel
       g.setColor(Color.BLACK);
       // Node x offsets are 11, 40 and 25 past the left panel, which is x + 28, x + 57 and x + 42
       // at width 70. All three stay inside the white panel, which runs from x + 22 to x + 67.
       g.drawRoundRect(coords.x + 11 + (size.width / 4), coords.y + 8, 5, 15, 0, 0);
       g.drawRoundRect(coords.x + 40 + (size.width / 4), coords.y + 8, 5, 15, 0, 0);
       g.drawRoundRect(coords.x + 25 + (size.width / 4), coords.y + 23, 5, 15, 0, 0);
       g.setColor(Color.GREEN);
       g.fillRoundRect(coords.x + 11 + (size.width / 4), coords.y + 8, 5, 15, 0, 0);
       g.fillRoundRect(coords.x + 40 + (size.width / 4), coords.y + 8, 5, 15, 0, 0);
       g.fillRoundRect(coords.x + 25 + (size.width / 4), coords.y + 23, 5, 15, 0, 0);
       
       g.setColor(Color.BLACK);
       // The lines run from the right edge of the first node (offset 16) to the left edge of the
       // second (offset 39) at y + 13. They reach the bottom node at y + 30, the middle of its 23
       // to 38 span.
       g.drawLine(coords.x + 16 + (size.width / 4), coords.y + 13, coords.x + 39 + (size.width / 4), coords.y + 13);
       g.drawLine(coords.x + 16 + (size.width / 4), coords.y + 13, coords.x + 25 + (size.width / 4), coords.y + 30);
       g.drawLine(coords.x + 31 + (size.width / 4), coords.y + 30, coords.x + 40 + (size.width / 4), coords.y + 13);
       
       g.setColor(c);
    }

    /** The admin component is always placed at a fixed position; the arguments are ignored. */
    @Override
    public void setLocation(int x, int y)
    {
        // The fixed point (10, 10) is stored as a new Point, so earlier callers never share or
        // move it.
        coords = new Point(10, 10);
    }
} // end class AdminComponent
