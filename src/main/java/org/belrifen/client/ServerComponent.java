package org.belrifen.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;

/**
 * Draws a server of the network or server view as a tower box with three drive slots and a
 * status light: green for the local server, orange for a remote one. The services of the server
 * are linked to it like to any other component.
 */
public class ServerComponent extends ServiceComponent {

    /** The size of the box at factor 1 (the server panel). */
    private static final int SERVERWIDTH = 28;
    private static final int SERVERHEIGHT = 40;

    /** Whether this is the local server. */
    private boolean isLocalServer;

    /**
     * @param uuid the name shown next to the box
     * @param serviceMeta the meta of the server
     * @param backgroundColour the colour of the box
     * @param textColour the colour of the name
     * @param panelColour the colour of the panel
     * @param factor the scale of the box (1 on the server panel, 0.5 on the network panel)
     * @param parentComponent the parent component, null for a top-level server
     * @param drawPanel the panel drawn on
     * @param isLocalServer whether the server is the local one
     */
    public ServerComponent(String uuid, ServiceMeta serviceMeta, Color backgroundColour,
            Color textColour, Color panelColour, float factor,
            ServiceComponent parentComponent, JPanel drawPanel, boolean isLocalServer)
            throws Exception {
        super(uuid, serviceMeta, null, backgroundColour, textColour, panelColour, factor,
                parentComponent, drawPanel);
        this.isLocalServer = isLocalServer;
        // the network panel names a server by its handle's XML: show its address instead
        if (uuid != null && uuid.startsWith("<") && serviceMeta != null && serviceMeta.serviceUri != null) {
            message = " " + Handle.getURL(serviceMeta.serviceUri).replaceFirst("^[a-zA-Z]+://", "");
        }
        // The minimums keep small scales drawable. Factor 0.5 gives 14 by 20; factor 0.1 would
        // give 2 by 4 and is raised to 8 by 10.
        componentWidth = Math.max(8, (int) (SERVERWIDTH * factor));
        componentHeight = Math.max(10, (int) (SERVERHEIGHT * factor));
        size = new Dimension(componentWidth, componentHeight);
    }

    /**
     * @return the height of a server box on the server panel
     */
    public static int getServerHeight() {
        // This is unscaled: the height at factor 1, whatever factor an instance uses.
        return SERVERHEIGHT;
    }

    /** Draws the box, its slots, the status light and the name. */
    @Override
    protected void drawComponent(Graphics g, boolean inComponent) {
        // The caller's colour and font are restored at the end, so later drawing on the same
        // Graphics is unaffected.
        Color colour = g.getColor();
        Font font = g.getFont();
        int x = coords.x;
        int y = coords.y;
        int w = componentWidth;
        int h = componentHeight;

        g.setColor(backgroundColour);
        g.fillRect(x, y, w, h);
        g.setColor(Color.BLACK);
        g.drawRect(x, y, w, h);
        // three drive slots in the upper half
        int slotGap = Math.max(2, h / 8);
        for (int i = 1; i <= 3; i++) {
            g.drawLine(x + 3, y + i * slotGap, x + w - 3, y + i * slotGap);
        }
        // the status light in the lower part
        int light = Math.max(3, w / 5);
        g.setColor(isLocalServer ? Color.GREEN : Color.ORANGE);
        g.fillOval(x + (w - light) / 2, y + h - light - 3, light, light);

        g.setFont(new Font("SansSerif", Font.BOLD, 10));
        g.setColor(textColour);
        // Below 1 the name sits centred 11 pixels under the box. At 1 it sits to the right, with
        // its baseline 5 below the middle.
        if (factor < 1) {
            // the network panel's columns are narrow: the name goes centred under the box
            g.drawString(message, x + (w - g.getFontMetrics().stringWidth(message)) / 2, y + h + 11);
        } else {
            g.drawString(message, x + w + 2, y + h / 2 + 5);
        }

        g.setColor(colour);
        g.setFont(font);
        size = new Dimension(w, h);
    }
}
