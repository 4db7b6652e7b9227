/*
 * Collects a name of up to maxLength characters from key presses and draws it centred in a
 * bordered box with a blinking underscore cursor. The constructor sizes the box from the font
 * metrics and centres it on a 320 by 240 area. handleKeys edits name, update flips cursor
 * visibility on a 300 ms beat, and paint reads name and cursorVisible each frame. getName returns
 * the current text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntry implements Layout
{
	private String name = "";

	/**
	 * Caps the name length: it blocks appending in handleKeys and hides the cursor in paint once
	 * the cap is reached.
	 */
	private int maxLength = 6;

	private byte fontSize = 6; // initial font size

	private byte labelFontSize = 3; 

	private boolean cursorVisible;

	private int charSpacing = 1;

	private int charWidth;

	private int charHeight;

	private int boxX = 96; // initial x

	private int boxY = 120; // initial y

	private int boxWidth = 140;

	private int boxHeight = 30;

	/**
	 * Milliseconds left over below one 300 ms blink period, carried between update() calls.
	 */
	private long blinkTimer;

	/**
	 * Whole 300 ms periods found in the latest update(); any nonzero count toggles the cursor
	 * once.
	 */
	private long blinkTicks;

	/**
	 * Recomputed in every paint() from the current name width, so it follows each edit.
	 */
	private int cursorX;

	private int cursorY;

	private Image background = null;

	public NameEntry()
	{
		boxX = 96;
		boxY = 120;
		background = ImageCache.getImage(ImageCache.nameEntryBg, 1);
		charWidth = BitmapFont.charWidth('W', fontSize);
		charHeight = BitmapFont.fontHeight(fontSize);
		// The box fits maxLength characters as wide as 'W', plus spacing. With charWidth 10 that
		// is (10 + 1) * 6 = 66, and charHeight 12 gives boxHeight 12 + 6 = 18.
		boxWidth = (charWidth + charSpacing) * maxLength;
		boxHeight = charHeight + charHeight / 2;
		// Centres the box on a 320 by 240 area: with the sizes above, boxX = (320 - 66) / 2 = 127
		// and boxY = (240 - 18) / 2 = 111.
		boxX = (320 - boxWidth) / 2;
		boxY = (240 - boxHeight) / 2;
		cursorY = boxY + 8;
	}

	public final void paint(Graphics g)
	{
		g.drawImage(background, 0, 0, 0);
		// draw header text
		g.setColor(65280);
		BitmapFont.drawText(g, "ENTER YOUR NAME", (320 - BitmapFont.textWidth("ENTER YOUR NAME", labelFontSize)) / 2, 20, labelFontSize);
		// draw border rectangles
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
		// Two more outlines, 2 and 4 pixels further out, give a triple border around the box.
		g.drawRect(boxX - 2, boxY - 2, boxWidth + 4, boxHeight + 4);
		g.drawRect(boxX - 4, boxY - 4, boxWidth + 8, boxHeight + 8);
		// print name string
		BitmapFont.drawText(g, name, boxX + (boxWidth - BitmapFont.textWidth(name, fontSize)) / 2, boxY + 5, fontSize);
		// draw cursor
		cursorX = boxX + ((boxWidth - BitmapFont.textWidth(name, fontSize)) / 2 - 5) + BitmapFont.textWidth(name, fontSize);
		// cursorX is the name's start shifted 5 pixels left, plus the name width. With boxWidth 66
		// and a name 20 wide, the name starts at boxX + 23 and cursorX = boxX + 18 + 20 = boxX +
		// 38.
		if (name.length() < maxLength && cursorVisible)
		{
			BitmapFont.drawText(g, "_", cursorX, cursorY, fontSize);
		}
	}

	public final void update(long deltaTime)
	{
		// Adds the carried remainder to the new delta and takes whole periods: blinkTimer 250 plus
		// delta 100 gives 350 / 300 = 1 tick, and blinkTimer becomes 250 + 100 - 300 = 50.
		blinkTicks = (deltaTime + blinkTimer) / 300L;
		blinkTimer += deltaTime - blinkTicks * 300L;
		// Several periods in one call still toggle the cursor only once.
		if (blinkTicks > 0L)
		{
			cursorVisible = !cursorVisible;
		}
	}

	public final String getName()
	{
		return name;
	}

	public final void handleKeys()
	{
		// Each branch tests one key mask and appends one letter, A to Z or a space. The else-if
		// chain handles at most one key per call, the first matching mask wins, and a full name
		// ignores the key.
		if (GameScreen2.isPressed(0x100000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("A").toString();
			}
		}
		else if (GameScreen2.isPressed(8589934592L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("B").toString();
			}
		}
		else if (GameScreen2.isPressed(17179869184L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("C").toString();
			}
		}
		else if (GameScreen2.isPressed(34359738368L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("D").toString();
			}
		}
		else if (GameScreen2.isPressed(0x1000000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("E").toString();
			}
		}
		else if (GameScreen2.isPressed(0x400000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("F").toString();
			}
		}
		else if (GameScreen2.isPressed(0x800000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("G").toString();
			}
		}
		else if (GameScreen2.isPressed(0x8000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("H").toString();
			}
		}
		else if (GameScreen2.isPressed(0x10000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("I").toString();
			}
		}
		else if (GameScreen2.isPressed(0x20000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("J").toString();
			}
		}
		else if (GameScreen2.isPressed(0x40000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("K").toString();
			}
		}
		else if (GameScreen2.isPressed(0x80000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("L").toString();
			}
		}
		else if (GameScreen2.isPressed(0x100000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("M").toString();
			}
		}
		else if (GameScreen2.isPressed(0x200000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("N").toString();
			}
		}
		else if (GameScreen2.isPressed(0x400000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("O").toString();
			}
		}
		else if (GameScreen2.isPressed(0x800000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("P").toString();
			}
		}
		else if (GameScreen2.isPressed(0x1000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("Q").toString();
			}
		}
		else if (GameScreen2.isPressed(0x2000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("R").toString();
			}
		}
		else if (GameScreen2.isPressed(0x4000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("S").toString();
			}
		}
		else if (GameScreen2.isPressed(0x8000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("T").toString();
			}
		}
		else if (GameScreen2.isPressed(0x10000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("U").toString();
			}
		}
		else if (GameScreen2.isPressed(0x20000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("V").toString();
			}
		}
		else if (GameScreen2.isPressed(0x40000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("W").toString();
			}
		}
		else if (GameScreen2.isPressed(0x80000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("X").toString();
			}
		}
		else if (GameScreen2.isPressed(0x100000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("Y").toString();
			}
		}
		else if (GameScreen2.isPressed(0x200000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append("Z").toString();
			}
		}
		else if (GameScreen2.isPressed(0x2000000000000000L))
		{
			if (name.length() < maxLength)
			{
				name = new StringBuffer().append(name).append(" ").toString();
			}
		}
		else
		{
			// Either of these two masks deletes the last character; an empty name is left as it
			// is.
			if (GameScreen2.isPressed(0x4000000000000000L) || GameScreen2.isPressed(64L))
			{
				if (name.length() > 0)
				{
					name = name.substring(0, name.length() - 1);
				}
			}
		}
	}
}
