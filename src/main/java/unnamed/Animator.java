/*
 * Keeps a playback position into a shared FrameSequence. setAnimation or reset rewind it, advance
 * is polled every tick to step by wall-clock time, and draw and the size getters read the current
 * frame. Whenever frameIndex changes, frame is fetched again from getFrame, so the two stay in
 * step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Steps through one FrameSequence animation by wall-clock time and counts completed loops.
 */
public final class Animator
{
	private FrameSequence animations;

	private int animId;

	private int frame;

	private int frameIndex;

	private int loopCount;

	/**
	 * Starts at 0 and is zeroed by reset(), so the first advance() after either sees a huge
	 * elapsed time and steps at once.
	 */
	private long lastFrameTime;

	public Animator(FrameSequence animations, int animId, int frame)
	{
		this.animations = animations;
		setAnimation(0, true);
		this.frameIndex = 0;
		this.frame = this.animations.getFrame(0, this.frameIndex);
	}

	public final void setAnimation(int animId, boolean restart)
	{
		if (this.animId != animId || restart)
		{
			this.animId = animId;
			frameIndex = 0;
			frame = animations.getFrame(this.animId, frameIndex);
			loopCount = 0;
			System.currentTimeMillis();
		}
	}

	public final void loadImage(Image img, int sequence)
	{
		animations.setImage(img, sequence);
	}

	public final void reset()
	{
		frameIndex = 0;
		frame = animations.getFrame(animId, frameIndex);
		loopCount = 0;
		lastFrameTime = 0L;
	}

	public final int getFrame()
	{
		return frame;
	}

	public final void draw(Graphics g, int x, int y)
	{
		animations.draw(g, animId, frame, x, y);
	}

	public final void advance()
	{
		// A single-frame sequence or a zero sequence delay never moves. For the wrap, with 3
		// frames index 2 steps to 3, resets to 0, and loopCount rises by one.
		if (animations.getFrameCount(animId) > 1 && animations.getSequenceDelay(animId) > 0)
		{
			long elapsed = System.currentTimeMillis() - lastFrameTime;
			if (elapsed > animations.getFrameDelay(animId, frame))
			{
				frameIndex++;
				lastFrameTime = System.currentTimeMillis();
				if (frameIndex >= animations.getFrameCount(animId))
				{
					frameIndex = 0;
					loopCount++;
				}
				frame = animations.getFrame(animId, frameIndex);
			}
		}
	}

	public final int getFrameWidth()
	{
		return animations.getFrameWidth(animId, frame);
	}

	public final int getFrameHeight()
	{
		return animations.getFrameHeight(animId, frame);
	}

	public final int getLoopCount()
	{
		return loopCount;
	}

	public final void release()
	{
		animations.release();
	}
}
