/*
 * FixedMath values carry 12 fractional bits, so toFixed(3) is 3 × 4096 = 12288 and HALF is 0.5.
 * toInt rounds half away from zero: 1.5 gives 2, -1.5 gives -2, and one unit under 1.5 gives 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {

    private static final int HALF = 2048;

    @Test
    public void roundingGoesHalfAwayFromZero() {
        assertEquals(12288, FixedMath.toFixed(3));
        assertEquals(2, FixedMath.toInt(3 * HALF));
        assertEquals(-2, FixedMath.toInt(-3 * HALF));
        assertEquals(1, FixedMath.toInt(3 * HALF - 1));
    }

    @Test
    public void productsAndQuotientsKeepTheirSign() {
        assertEquals(FixedMath.toFixed(6), FixedMath.mul(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        // 1.5 × 2.5 = 3.75, which is 15 × HALF / 2 units.
        assertEquals(15 * HALF / 2, FixedMath.mul(3 * HALF, 5 * HALF));
        assertEquals(-15 * HALF / 2, FixedMath.mul(-3 * HALF, 5 * HALF));
        assertEquals(3 * HALF, FixedMath.div(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        assertEquals(-6 * 4096 / 10, FixedMath.div(-3 * HALF, 5 * HALF));
        // Quotients are cut toward zero: 50 / 1000 is 204.8 units of 1/4096 and comes out as 204,
        // and -0.6 is -2457.6 units, matching -6 × 4096 / 10 in integer division.
        assertEquals(204, FixedMath.div(50, 1000));
        assertEquals(HALF, FixedMath.sub(3 * HALF, 2 * HALF));
    }

    @Test(expected = ArithmeticException.class)
    public void aProductTooLargeForAnIntIsRefused() {
        // Each factor is just over 1000, so the product is over 1,000,000 × 4096, about 4.1e9
        // units, past Integer.MAX_VALUE.
        FixedMath.mul(FixedMath.toFixed(1000) + 1, FixedMath.toFixed(1000) + 1);
    }
}
