import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Разбивает текст на строки по ширине области и рисует его с обрезкой.
public final class TextWrapper {
    private int SpriteX;
    private int SpriteY;
    private int width;
    public int height;
    private int size;
    private int style;
    private int face;
    private int Sprite_h;
    private int offset;
    private int totalheight;
    private Vector lines;
    private Graphics buffer;
    private int gclipx;
    private int gclipy;
    private int gclipw;
    private int gcliph;

    public final int getTextHeight() {
        return totalheight;
    }

    /**
     * Splits s into lines no wider than w in the given font and records the total height. The
     * height field is not set here; draw clips to whatever the caller assigned.
     */
    public final void layout(int x, int y, int w, int h,
                             int size, int style, int face,
                             Graphics g, String s) {
        SpriteX = x;
        SpriteY = y;
        width = w;
        this.size = size;
        this.style = style;
        this.face = face;
        buffer = g;
        // The caller's clip is saved so draw can restore it.
        gclipx = buffer.getClipX();
        gclipy = buffer.getClipY();
        gclipw = buffer.getClipWidth();
        gcliph = buffer.getClipHeight();
        buffer.setFont(Font.getFont(this.face,
                                    this.style, this.size));
        lines = null;
        lines = new Vector(1);
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        int i1 = s.length() + 1, j2 = 0,
                k2 = 0, l2 = 0;
        Sprite_h = buffer.getFont().getHeight();
        boolean flag = true;
        offset = 0;
        // A leading space puts a separator before the first segment, so every segment runs from a
        // separator index j to the next one.
        String s1 = " " + s;
        while (flag) {
            int i2 = s1.indexOf(" ", j + 1);
            j2 = s1.indexOf("\n", j + 1);
            if (j2 >= 0 && (j2 < i2 || i2 < 0)) {
                i2 = j2;
            }
            // indexOf gives -1 when nothing is found; a newline is taken only when one was found.
            // Any result at or before j ends the scan, with the rest of the string as the last
            // segment.
            if (i2 <= j) {
                i2 = i1;
                flag = false;
            }
            k2 = buffer.getFont().stringWidth(s1.substring(j, i2));
            if ( (l + k2 < width) &
                 (!s1.substring(j, j + 1).equals("\n"))) {
                l += k2;
                j = i2;
            }
            else {
                lines.addElement(s1.
                                 substring(k, j));
                k = j + 1;
                l = k2;
                if (k2 <= width) {
                    j = i2;
                }
                else {
                    //слово шире области: режем его по символам
                    l2 = j;
                    // Example: a width of 50 with 8-pixel characters grows the piece to 7
                    // characters (56 px), then steps back to 6 (48 px) for the line.
                    while (l > width) {
                        for (i = 0; i < width;
                             i = buffer.getFont().stringWidth(s1.substring(k, l2))) {
                            l2++;
                        }
                        l2--;
                        int j1 = buffer.getFont().
                                 stringWidth(s1.substring(k, l2));
                        lines.addElement(s1.substring(k, l2));
                        l -= j1;
                        j = l2;
                        k = l2;
                    }
                    l = 0;
                }
            }
        }
        lines.addElement(s1.substring(k, i1));
        totalheight = lines.size() * Sprite_h;
    }

    /**
     * Lines are anchored top-left, and drawing stops once the line offset passes height.
     */
    public final void draw() {
        buffer.setClip(SpriteX, SpriteY, width, height);
        int i = 0;
        buffer.setFont(Font.getFont(face,
                                    style, size));
        for (int j = 0; j < lines.size(); j++) {
            if (i + Sprite_h > 0) {
                buffer.drawString(lines.elementAt(j).toString(),
                                  SpriteX + 1, SpriteY + i,
                                  Graphics.TOP | Graphics.LEFT);
            }
            i += Sprite_h;
            if (i > height) {
                break;
            }
        }
        buffer.setClip(gclipx, gclipy, gclipw, gcliph);
    }
}
