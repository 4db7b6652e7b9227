package unnamed;

/**
 * A thread that repaints the game canvas at a fixed rate.
 */
final class RenderThread extends Thread {

    // The Canvas of the game
    private final GameCanvas canvas;
    // Time measures
    private long lastFrameTime;
    // Time elapsed between frames
    private long frameDelta;


    /**
     * Create the game rendering thread.
     * @param canvas the canvas this thread repaints.
     */
    RenderThread(GameCanvas canvas) {
        this.canvas = canvas;
    }



    /**
     * Repaints the canvas every 50 ms while <code>loading</code> is true.
     */
    public final void run() {
        long currentTime = System.currentTimeMillis();

        // Runs only while GameCanvas.loading is true. An interrupt is printed and the loop goes
        // on.
        while (GameCanvas.loading) {
            // Refresh the canvas
            currentTime = System.currentTimeMillis();
            // check the time between frames
            frameDelta = (currentTime - lastFrameTime);
            // repaint only requests a paint. With the 50 ms sleep that is at most about 20 per
            // second. The first frameDelta is measured from 0.
            canvas.repaint();
            lastFrameTime = currentTime = System.currentTimeMillis();

            try {
                sleep(50L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
  
}
