/*
 * Wraps a message into lines with TextWrapper and shows them in a clipped window, with a line
 * pitch of font height plus lineGap. handleKeys sets a direction, update turns elapsed time into
 * whole pixels of scrollOffset clamped to 0..totalHeight - height, and paint draws the lines near
 * the window plus arrows below it. Lines starting with '~' use textFontSize. release comes last.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollText
{
	/**
	 * Fixed-point scroll rate, multiplied by the delta passed to update().
	 */
	private int scrollSpeed = Layout.delayMs;

	/**
	 * Fixed-point pixels not yet applied to scrollOffset; each update moves only the whole part.
	 */
	private int scrollFraction;

	private int scrollDirection;

	private String text;

	private String[] lines;

	private int lineGap = 6;

	private int x;

	private int y;

	int width;

	int height;

	private byte fontSize;

	byte textFontSize;

	private int textX;

	int scrollOffset;

	/**
	 * Index 0 is the left inset and index 1 the right inset; their sum narrows the wrap width.
	 */
	private int[] padding;

	public int alignment;

	private Image topArrow;

	private Image bottomArrow;

	private int firstLine;

	private int lastLine;

	private int lineCount;

	private int totalHeight;

	/**
	 * Here the width is the one passed and the height fits every line, so totalHeight equals height
	 * and the text never scrolls. x and y stay 0 until setPosition().
	 */
	public ScrollText(String message, byte textX0, int width0)
	{
		padding = new int[]
		{ 2, 2, 2, 2 };

		alignment = 1;
		loadArrows();
		width = width0;

		text = message;
		fontSize = 8;
		Vector wrappedLines = TextWrapper.wrap(text, fontSize, width - (padding[0] + padding[1]));
		lines = new String[wrappedLines.size()];
		wrappedLines.copyInto(lines);
		lineCount = lines.length;
		height = lines.length * (BitmapFont.getFontHeight(fontSize) + lineGap);
		totalHeight = height;
	}

	/**
	 * Here the caller fixes the window and totalHeight follows the wrapped text, so the text
	 * scrolls when it is taller than height.
	 */
	public ScrollText(String message, byte textX0, int x, int y, int width, int height)
	{
		this.padding = new int[]
		{ 2, 2, 2, 2 };
		alignment = 1;
		loadArrows();
		this.text = message;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.fontSize = 8;
		Vector wrappedLines = TextWrapper.wrap(text, fontSize, width - (padding[0] + padding[1]));
		lines = new String[wrappedLines.size()];
		wrappedLines.copyInto(this.lines);
		lineCount = this.lines.length;
		totalHeight = this.lines.length * (BitmapFont.getFontHeight(fontSize) + lineGap);
		textX = this.x;
	}

	private void loadArrows()
	{
		bottomArrow = ImageLoader.load(ImageLoader.DOWN_ARROW, 1);
		topArrow = ImageLoader.load(ImageLoader.UP_ARROW, 1);
	}

	public final void paint(Graphics g)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		// The clip limits drawing to the window; the caller's clip, saved above, is restored after
		// the loop.
		g.setClip(x, y, width, height);

		// Visible range with one spare line on each side: pitch 14, scrollOffset 30 and height 60
		// give firstLine 30 / 14 - 1 = 1 and lastLine 90 / 14 + 1 = 7, then both are clamped to
		// 0..lineCount.
		firstLine = scrollOffset / (BitmapFont.getFontHeight(fontSize) + lineGap) - 1;
		lastLine = (Math.abs(scrollOffset) + height) / (BitmapFont.getFontHeight(fontSize) + lineGap) + 1;
		if (lastLine > lineCount)
		{
			lastLine = lineCount;
		}
		if (firstLine < 0)
		{
			firstLine = 0;
		}

		for (int lineIdx = firstLine; lineIdx < lastLine; lineIdx++)
		{
			int lineXPos;
			switch (alignment)
			{
			case 0:
				lineXPos = textX;
				break;
			case 1:
				if (lines[lineIdx].length() != 0 && lines[lineIdx].charAt(0) == '~')
				{
					lineXPos = textX + padding[0] + (width - (padding[0] + padding[1]) - BitmapFont.getTextWidth(lines[lineIdx], textFontSize)) / 2;
					break;
				}
				else
				{
					lineXPos = textX + padding[0] + (width - (padding[0] + padding[1]) - BitmapFont.getTextWidth(lines[lineIdx], fontSize)) / 2;
					break;
				}
			case 2:
				lineXPos = textX + width - padding[1] - BitmapFont.getTextWidth(lines[lineIdx], fontSize);
				break;
			default:
				lineXPos = textX;
				break;
			}

			int lineYPos = y + lineIdx * (BitmapFont.getFontHeight(fontSize) + lineGap) - scrollOffset;
			if (lines[lineIdx].length() != 0 && lines[lineIdx].charAt(0) == '~')
			{
				BitmapFont.drawText(g, lines[lineIdx], lineXPos, lineYPos, textFontSize);
			}
			else
			{
				BitmapFont.drawText(g, lines[lineIdx], lineXPos, lineYPos, fontSize);
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);

		// Both arrows sit below the window: the up arrow 10 pixels under it while scrolled, and
		// the down arrow under that while more text remains.
		if (scrollOffset > 0)
		{
			g.drawImage(topArrow, x + (width - topArrow.getWidth()) / 2, y + height + 10, 0);
		}
		if (scrollOffset < totalHeight - height)
		{
			g.drawImage(bottomArrow, x + (width - topArrow.getWidth()) / 2, y + height + topArrow.getHeight() + 11, 0);
		}
	}

	public final void update(long delta)
	{
		// accumulate the scroll distance in fixed point, apply whole pixels only
		scrollFraction += FixedMath.mul(scrollSpeed, FixedMath.toFixed((int) delta));
		int deltaPixels;
		// Runs only once a whole pixel has built up and the text fills the window; a text shorter
		// than the window never scrolls and its fraction keeps growing.
		if ((deltaPixels = FixedMath.toInt(scrollFraction)) > 0 && height <= totalHeight)
		{
			scrollFraction = FixedMath.sub(scrollFraction, FixedMath.toFixed(deltaPixels));
			scrollOffset += deltaPixels * scrollDirection;
			// Clamping at either end also zeroes the direction until handleKeys() sets it again.
			if (scrollOffset <= 0)
			{
				scrollDirection = 0;
				scrollOffset = 0;
			}
			if (scrollOffset >= totalHeight - height)
			{
				scrollDirection = 0;
				scrollOffset = totalHeight - height;
			}
		}
	}

	/**
	 * Key bits 2 and 8192 raise scrollOffset, and bits 1 and 128 lower it. With
	 * no key held, scrolling stops.
	 */
	public final void handleKeys()
	{
		if (GameCanvas.isKeyHeld(2) || GameCanvas.isKeyHeld(8192))
		{
			scrollDirection = 1;
		}
		else if (GameCanvas.isKeyHeld(1) || GameCanvas.isKeyHeld(128))
		{
			scrollDirection = -1;
		}
		else
		{
			scrollDirection = 0;
		}
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		textX = x;
	}

	/**
	 * Returns both arrow images to ImageLoader and drops the lines, so paint() must not be called
	 * afterwards.
	 */
	public final void release()
	{
		bottomArrow = null;
		ImageLoader.releaseImage(ImageLoader.DOWN_ARROW, 1);
		topArrow = null;
		ImageLoader.releaseImage(ImageLoader.UP_ARROW, 1);
		lines = null;
	}
}
