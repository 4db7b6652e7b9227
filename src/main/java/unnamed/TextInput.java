package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Multi-tap entry for up to six characters. Repeated presses of one key cycle the character at the
 * cursor; 800 ms without a key, or a different key, commits it and moves on.
 */
public final class TextInput {

    /**
     * Indexed by activeKey 1 to 8; entry 0 is unused. The character written is keyBaseChars[k] +
     * charIndex, with charIndex running 0 to keyCharCounts[k]. So a count of 2 gives three
     * characters and 3 gives four.
     */
    private static int[] keyBaseChars = new int[] { 0, 65, 68, 71, 74, 77, 80, 84, 87 };
    private static int[] keyCharCounts = new int[] { 2, 2, 2, 2, 2, 2, 3, 2, 3 };
    
    
    private String title;
    private String text;
    private int maxLength;
    private byte fontId;
    private byte labelFont;
    private StringBuffer textBuffer;
    private long lastKeyTime;
    private long elapsed;
    private int cursorPos;
    private boolean multiTapActive = false;
    private boolean committed = true;
    private boolean keyPressed = false;
    private boolean cursorOn = true;
    private int charSpacing = 1;
    private int charWidth;
    private int lineHeight;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private Rect bounds;
    private long blinkAccum;
    private long blinkTicks;
    
    private Image bgImage;
    
    private int textX;
    private int textY;
    
    private int activeKey = -1;
    private int lastKey = -1;
    private int charIndex;
    
    
    /**
     * Constructor for the In-Game Text Input.
     * @param title      the title of the input (e.g. Player Name).
     * @param text       the default text for the variable.
     * @param maxLength  unused; the input always holds 6 characters.
     * @param fontId     unused; font 6 is always used.
     * @param bounds     the bounding (x,y,width,height) rectangle.
     */
    public TextInput(String title, String text, int maxLength, byte fontId, Rect bounds) {
        
        this.title = title;
        this.text = text;
        
        this.maxLength = 6;
        this.fontId = 6;
        this.bounds = bounds;
        
        textBuffer = new StringBuffer(6);
        //Default
        if (this.text == null) {
            textBuffer.append("");
            this.text = "";
        }
        else {
            textBuffer.append(this.text);
            cursorPos = Math.min(this.text.length(), this.maxLength);
        }
        textBuffer.setLength(6);
        
        
        // Calculate title and edit field heights
        charWidth = BitmapFont.getCharWidth('W', this.fontId);
        lineHeight = BitmapFont.getFontHeight(this.fontId);
        
        // E.g. a 10-pixel 'W' gives (10 + 1) * 6 = 66 pixels wide. The height is 1.5 lines: 15 for
        // a 10-pixel font.
        boxWidth = (charWidth + charSpacing) * this.maxLength;
        boxHeight = lineHeight + (lineHeight / 2);
        
        // Calculate the text box dimensions
        boxX = this.bounds.x + ((bounds.width - boxWidth) / 2);
        boxY = this.bounds.y + ((bounds.height - boxHeight) / 2);
        
        // The box is centred before bounds grow, so a too-small bounds puts it left of or above
        // bounds.x/y. The caller's Rect is widened in place.
        if (bounds.width < boxWidth) {
            bounds.width = boxWidth;
        }
        if (bounds.height < boxHeight) {
            bounds.height = boxHeight;
        }
        
        labelFont = 6;
        bgImage = ImageLoader.load(ImageLoader.NAME_BACKGROUND, 1);
    
        multiTapActive = false;
        keyPressed = false;
        committed = true;
        cursorOn = true;
    }

    
    
    /**
     * Paint method, should be called by the Canvas paint method.
     * @param g  the generic Graphics object.
     */
    public final void paint(Graphics g) {
        
        // Draw the entire background
        if (bgImage != null) {
            g.drawImage(bgImage, 0, 0, 0);
        }
        else {
            g.setColor(0x576A79);
            g.fillRect(bounds.x, bounds.y, bounds.width, 50);
            Util.drawGradient(g, 0xFF576A79, 0xFF004E98, bounds.x, bounds.y + 50, bounds.width, bounds.height - 50, 0);
        }
        
        // Draw edit box
        g.setColor(0x5B83A4);        
        g.fillRect(boxX - 5, boxY - 5, boxWidth + 10, boxHeight + 10);        
        
        g.setColor(0x576A79);        
        g.fillRect(boxX - 2, boxY - 2, boxWidth + 4, boxHeight + 4);
        
        g.setColor(0xFFFFFF);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        
        // Draw the title and edit contents
        if (title != null) {
            // Centred on a 240-pixel width, independent of bounds.
            BitmapFont.drawText(g, title, (240 - BitmapFont.getTextWidth(title, labelFont)) / 2, 30, labelFont);
        }
        
        // Empty text is centred as one character wide so the cursor sits mid-box.
        if (text.equals("")) {
            textX = boxX + ((boxWidth - charWidth) / 2);
        }
        else {
            textX = boxX + ((boxWidth - BitmapFont.getTextWidth(text, fontId)) / 2);
        }
        textY = boxY + ((boxHeight - lineHeight) / 2);

        BitmapFont.drawText(g, text, textX, textY, fontId);
        
        // textX now points just past the text, where the cursor goes.
        textX += BitmapFont.getTextWidth(text, fontId);
        
        // Draw blinking insertion point
        if (!multiTapActive && cursorPos < maxLength) {
            // Hidden while a character is pending and once all six places are committed.
            if (cursorOn) {
                BitmapFont.drawText(g, "_", textX, textY, fontId);
            }
        }
    }
    
    
    
    /**
     * Update method, should be called by the Game Thread.
     * @param deltaTime  the delta time between updates.
     */
    public final void update(long deltaTime) {
        // Measured from the last key press, not from deltaTime. committed false means a
        // character is written but not yet committed.
        elapsed = System.currentTimeMillis() - lastKeyTime;
        
        // Timeout
        if (elapsed > 800 && multiTapActive && !committed) {
            if (cursorPos < maxLength) {
                cursorPos++;
                committed = true;
            }
            charIndex = 0;
            activeKey = -1;
            lastKey = -1;
            multiTapActive = false;
            keyPressed = false;
            committed = true;
            
            //update
            text = textBuffer.toString().trim();
        }
        // Another key
        else if (activeKey != -1 && activeKey != lastKey && keyPressed && !committed) {
            // A different key commits the pending character first, so the block below writes the
            // new key's character at the next position.
            if (cursorPos < maxLength) {
                cursorPos++;
                committed = true;
            }
            charIndex = 0;

            //update
            text = textBuffer.toString().trim();
        }
        
        // Change character
        if (activeKey != -1 && keyPressed) {
            // cursorPos can reach maxLength (6); this check keeps setCharAt inside the
            // six-character buffer.
            if (cursorPos < maxLength) {
                textBuffer.setCharAt(cursorPos, (char)(keyBaseChars[activeKey] + charIndex));
                
                if (keyPressed) {
                    // Advance the cycle for the next press of the same key, wrapping to 0 after
                    // the last character.
                    if (charIndex < keyCharCounts[activeKey]) {
                        charIndex++;
                    }
                    else {
                        charIndex = 0;
                    }
                    
                    // Marks a character as pending so the timeout and key-change branches can
                    // commit it.
                    committed = false;
                }
                
                //update
                text = textBuffer.toString().trim();
            }
            // Consume the key press
            keyPressed = false;
        }
        
        
        // Cursor blinking
        if (!multiTapActive && cursorPos < maxLength) {
            // Carries the remainder between calls: accum 250 plus delta 100 gives one tick and
            // leaves 50. Several ticks in one call still toggle only once.
            blinkTicks = (deltaTime + blinkAccum) / 300;
            blinkAccum += deltaTime - (blinkTicks * 300);
        
            if (blinkTicks > 0) {
                cursorOn = !cursorOn;
            }
        }
        
    }
    
    
    /**
     * Handles the multi-tap key input from the canvas key states.
     */
    public final void handleInput() {
        // Check key states
        try {
            // DEL
            if (GameCanvas.isKeyPressed(262144)) {
                // DEL blanks a pending character, or else steps back one place, and blanks the
                // buffer from there to the end. trim() drops those spaces from text.
                if (cursorPos > 0 && committed) {
                    //delete
                    cursorPos--;
                    committed = true;
                }
                // Clear everything from the cursor onwards
                for (int index = cursorPos; index < textBuffer.length(); index++) {
                    textBuffer.setCharAt(index, ' ');
                }
                
                activeKey = -1;
                lastKey = -1;
                multiTapActive = false;
                keyPressed = false;
                committed = true;

                cursorOn = true;
                
                //update
                text = textBuffer.toString().trim();
                
                // Each key is cleared once handled so one press is not read again next frame.
                GameCanvas.clearKey(262144);
            }
            // A-C
            else if (GameCanvas.isKeyPressed(128)) {
                // Keeping the previous key lets update tell a repeat of the same key from a
                // different one. Only the first matching key in this chain is handled per call.
                lastKey = activeKey;
                activeKey = 1;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(128);
            }
            // D-F
            else if (GameCanvas.isKeyPressed(256)) {
                lastKey = activeKey;
                activeKey = 2;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(256);
            }      
            // G-I
            else if (GameCanvas.isKeyPressed(512)) {
                lastKey = activeKey;
                activeKey = 3;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(512);
            }     
            // J-L
            else if (GameCanvas.isKeyPressed(1024)) {
                lastKey = activeKey;
                activeKey = 4;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(1024);
            }
            // M-O
            else if (GameCanvas.isKeyPressed(2048)) {
                lastKey = activeKey;
                activeKey = 5;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(2048);
            }      
            // P-S
            else if (GameCanvas.isKeyPressed(4096)) {
                lastKey = activeKey;
                activeKey = 6;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(4096);
            }
            // T-V
            else if (GameCanvas.isKeyPressed(8192)) {
                lastKey = activeKey;
                activeKey = 7;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(8192);
            }  
            // W-Z
            else if (GameCanvas.isKeyPressed(16384)) {
                lastKey = activeKey;
                activeKey = 8;
                multiTapActive = true;
                keyPressed = true;
                lastKeyTime = System.currentTimeMillis();
                GameCanvas.clearKey(16384);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * getter method for the value of the text input field.
     * @return the full string contained within the input field.
     */
    public final String getText() {
        // Trimmed buffer as of the last update or DEL. Before any key it is the constructor's text
        // as given, or "" for null.
        return text;
    }
}
