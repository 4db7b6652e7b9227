/*
 * Steps one sequence of a FrameSequence forward on wall-clock time. It tracks the position in the
 * sequence, the frame value the set maps that position to, and how many times the sequence has
 * wrapped. advance moves at most one frame per call, once the current frame's delay has passed.
 * draw, getFrameWidth and getFrameHeight all look up through the current sequence and frame value.
 * setSequence and reset rewind to the first frame and clear the loop count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationPlayer
{

    /**
     * Position within the current sequence; frameValue below is what frameSet returns for it, and
     * every draw, delay and size lookup uses that value rather than the position.
     */
    private int frame;
    private int frameValue;
    private int sequence;
    private FrameSequence frameSet;
    private long lastFrameTime;
    private int loopCount;

    public AnimationPlayer(final FrameSequence frameSet, final int frameW, final int frameH)
    {
        this.frameSet = frameSet;
        // force is true because sequence already starts at 0, and without it the rewind and the
        // first lookup would be skipped.
        setSequence(0, true);
        frame = 0;
        frameValue = frameSet.getFrame(0, frame);
    }

    public final void setSequence(final int sequence, final boolean force)
    {
        if (this.sequence != sequence || force)
        {
            this.sequence = sequence;
            frame = 0;
            frameValue = frameSet.getFrame(this.sequence, frame);
            loopCount = 0;
            System.currentTimeMillis();
        }
    }

    public final void loadImage(final Image sheet, final int index)
    {
        frameSet.setImage(sheet, index);
    }

    public final void reset()
    {
        frame = 0;
        frameValue = frameSet.getFrame(sequence, frame);
        loopCount = 0;
        lastFrameTime = 0l;
    }

    public final int getFrameValue()
    {
        return frameValue;
    }

    public final void draw(final Graphics g, final int x, final int y)
    {
        frameSet.draw(g, sequence, frameValue, x, y);
    }

    public final void advance()
    {
        // Needs more than one frame, a positive sequence delay, and more time since lastFrameTime
        // than the current frame's delay; after reset lastFrameTime is 0, so the next call with
        // the other two conditions met advances at once.
        if (frameSet.getFrameCount(sequence) > 1 && frameSet.getSequenceDelay(sequence) > 0 && System.currentTimeMillis() - lastFrameTime > frameSet.getFrameDelay(sequence, frameValue))
        {
            frame++;
            lastFrameTime = System.currentTimeMillis();
            // With 4 frames, advancing past position 3 puts frame back to 0 and raises loopCount
            // to 1.
            if (frame >= frameSet.getFrameCount(sequence))
            {
                frame = 0;
                loopCount++;
            }
            frameValue = frameSet.getFrame(sequence, frame);
        }
    }

    public final int getFrameWidth()
    {
        return frameSet.getFrameWidth(sequence, frameValue);
    }

    public final int getFrameHeight()
    {
        return frameSet.getFrameHeight(sequence, frameValue);
    }

    public final int getLoopCount()
    {
        return loopCount;
    }

    public final void release()
    {
        frameSet.release();
    }
}
