import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Разбивает текст на строки по ширине области и рисует его с обрезкой.
public final class TextWrapper {
    private int x;
    private int y;
    private int width;
    public int height;
    private int size;
    private int style;
    private int face;
    private int lineHeight;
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
        this.x = x;
        this.y = y;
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
        lines = new Vector(1);
        int pieceWidth = 0;
        int start = 0;
        int lineStart = 0;
        int lineWidth = 0;
        int end = s.length() + 1, newline = 0,
                segmentWidth = 0, cut = 0;
        lineHeight = buffer.getFont().getHeight();
        boolean scanning = true;
        offset = 0;
        // A leading space puts a separator before the first segment, so every segment runs from a
        // separator index to the next one.
        String text = " " + s;
        while (scanning) {
            int next = text.indexOf(" ", start + 1);
            newline = text.indexOf("\n", start + 1);
            if (newline >= 0 && (newline < next || next < 0)) {
                next = newline;
            }
            // indexOf gives -1 when nothing is found; a newline is taken only when one was found.
            // Any result at or before start ends the scan, with the rest of the string as the
            // last segment.
            if (next <= start) {
                next = end;
                scanning = false;
            }
            segmentWidth = buffer.getFont().stringWidth(text.substring(start, next));
            if ( (lineWidth + segmentWidth < width) &&
                 (!text.substring(start, start + 1).equals("\n"))) {
                lineWidth += segmentWidth;
                start = next;
            }
            else {
                lines.addElement(text.
                                 substring(lineStart, start));
                lineStart = start + 1;
                lineWidth = segmentWidth;
                if (segmentWidth <= width) {
                    start = next;
                }
                else {
                    //слово шире области: режем его по символам
                    cut = start;
                    // Example: a width of 50 with 8-pixel characters grows the piece to 7
                    // characters (56 px), then steps back to 6 (48 px) for the line.
                    while (lineWidth > width) {
                        for (pieceWidth = 0; pieceWidth < width;
                             pieceWidth = buffer.getFont().
                                     stringWidth(text.substring(lineStart, cut))) {
                            cut++;
                        }
                        cut--;
                        int cutWidth = buffer.getFont().
                                       stringWidth(text.substring(lineStart, cut));
                        lines.addElement(text.substring(lineStart, cut));
                        lineWidth -= cutWidth;
                        start = cut;
                        lineStart = cut;
                    }
                    lineWidth = 0;
                }
            }
        }
        lines.addElement(text.substring(lineStart, end));
        totalheight = lines.size() * lineHeight;
    }

    /**
     * Lines are anchored top-left, and drawing stops once the line offset passes height.
     */
    public final void draw() {
        buffer.setClip(x, y, width, height);
        int top = 0;
        buffer.setFont(Font.getFont(face,
                                    style, size));
        for (int j = 0; j < lines.size(); j++) {
            if (top + lineHeight > 0) {
                buffer.drawString(lines.elementAt(j).toString(),
                                  x + 1, y + top,
                                  Graphics.TOP | Graphics.LEFT);
            }
            top += lineHeight;
            if (top > height) {
                break;
            }
        }
        buffer.setClip(gclipx, gclipy, gclipw, gcliph);
    }
}
