/*
 * Builds a FrameSequence with capacity 1, so the second addFrames must grow every array. Sequence
 * 1's delay is the sum 5 + 5 + 5. Switching to sequence 1 shows frame 2 first, its order's first
 * entry, with that frame's 30 × 9 size. After reset, four advances 10 ms apart wrap around once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameSequenceTest {

    @Test
    public void aPlayerStepsThroughTheSequencesOrderAndCountsEachLoop() {
        FrameSequence frames = new FrameSequence(1);
        frames.addFrames(null, new int[] {5, 5, 5}, new int[] {10, 20, 30}, new int[] {8, 8, 9}, new int[] {0});
        frames.addFrames(null, new int[] {5, 5, 5}, new int[] {10, 20, 30}, new int[] {8, 8, 9}, new int[] {2, 0, 1});
        assertEquals(15, frames.getSequenceDelay(1));
        AnimationPlayer player = new AnimationPlayer(frames, 0, 0);

        // Sequence 0 plays only frame 0, so advancing keeps the value at 0.
        player.advance();
        assertEquals(0, player.getFrameValue());
        player.setSequence(1, true);
        assertEquals(2, player.getFrameValue());
        assertEquals(30, player.getFrameWidth());
        assertEquals(9, player.getFrameHeight());
        player.reset();
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            Phone.pause(10);
            player.advance();
            seen[i] = player.getFrameValue();
        }
        assertEquals("0,1,2,0", seen[0] + "," + seen[1] + "," + seen[2] + "," + seen[3]);
        assertEquals(1, player.getLoopCount());
    }
}
