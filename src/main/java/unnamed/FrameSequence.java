package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sequences of frames, each cut from one sheet whose frames lie side by side. A sequence plays
 * the frames its order lists; AnimationPlayer steps through them.
 */
public final class FrameSequence
{
    private Image[] sheets;
    private int[][] delays;
    private int[][] widths;
    private int[][] heights;
    private int[][] orders;
    private int[] sequenceDelays;
    private int count;

    public FrameSequence(final int capacity)
    {
        sheets = new Image[capacity];
        delays = new int[capacity][];
        widths = new int[capacity][];
        heights = new int[capacity][];
        orders = new int[capacity][];
        sequenceDelays = new int[capacity];
    }

    /**
     * Adds the next sequence. delays, widths and heights hold one entry per frame of the sheet;
     * order lists the frames the sequence plays.
     */
    public final void addFrames(final Image sheet, final int[] frameDelays, final int[] frameWidths, final int[] frameHeights, final int[] order)
    {
        if (count == sheets.length)
        {
            sheets = Util.expandImageArray(sheets, count);
            delays = Util.expandIntMatrix(delays, count);
            widths = Util.expandIntMatrix(widths, count);
            heights = Util.expandIntMatrix(heights, count);
            orders = Util.expandIntMatrix(orders, count);
            sequenceDelays = Util.expandIntArray(sequenceDelays, count);
        }
        sheets[count] = sheet;
        delays[count] = frameDelays;
        widths[count] = frameWidths;
        heights[count] = frameHeights;
        orders[count] = order;
        // The whole sequence's delay; 0 means it never steps.
        for (int i = 0; i < frameDelays.length; i++)
        {
            sequenceDelays[count] += frameDelays[i];
        }
        count++;
    }

    public final int getFrame(final int sequence, final int index)
    {
        return orders[sequence][index];
    }

    public final int getFrameCount(final int sequence)
    {
        return orders[sequence].length;
    }

    public final int getSequenceDelay(final int sequence)
    {
        return sequenceDelays[sequence];
    }

    public final int getFrameDelay(final int sequence, final int frame)
    {
        return delays[sequence][frame];
    }

    public final int getFrameWidth(final int sequence, final int frame)
    {
        return widths[sequence][frame];
    }

    public final int getFrameHeight(final int sequence, final int frame)
    {
        return heights[sequence][frame];
    }

    /**
     * Draws one frame with its top-left corner at (x, y), clipped to the frame; the caller's clip
     * is restored afterwards.
     */
    public final void draw(final Graphics g, final int sequence, final int frame, final int x, final int y)
    {
        int sheetX = 0;
        for (int i = 0; i < frame; i++)
        {
            sheetX += widths[sequence][i];
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, widths[sequence][frame], heights[sequence][frame]);
        g.drawImage(sheets[sequence], x - sheetX, y, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void setImage(final Image sheet, final int sequence)
    {
        sheets[sequence] = sheet;
    }

    public final void release()
    {
        for (int i = 0; i < sheets.length; i++)
        {
            sheets[i] = null;
        }
    }
}
