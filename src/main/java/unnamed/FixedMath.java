/*
 * Fixed-point arithmetic on ints with 12 fractional bits, so 4096 stands for 1 and 6144 for 1.5.
 * toFixed and toInt convert whole numbers in and out, and toInt rounds halves away from zero
 * through round, which itself calls div. mul and div work on magnitudes and apply the sign at the
 * end. They shift the operands right while either is at least 2^19, so the intermediate values
 * stay within 32 bits.
 */
package unnamed;

public abstract class FixedMath
{
    private static int SHIFT_BITS = 12;
    private static int GUARD_BITS = 4;
    private static int ONE = (1 << SHIFT_BITS);
    private static int FRACTION_MASK = ONE - 1;
    private static int EPSILON_LIMIT = 10000;
    private static int ZERO = 0;
    private static int PI = 12868;
    private static int[] LOOKUP_TABLE = new int[] { ONE, 11134, 30266, 82270, 223636 };

    /**
     * Returns GUARD_BITS, which is 4, whatever the argument.
     */
    public static int getGuardBits(final int n) {
        return FixedMath.GUARD_BITS;
    }

    /**
     * 6144 (1.5) plus 2048 is 8192, which shifts to 2; -6144 rounds its magnitude the same way and
     * gives -2.
     */
    public static int toInt(final int n) {
        if (n < FixedMath.ZERO) {
            return -(round(-n, 0) >> FixedMath.SHIFT_BITS);
        }
        return round(n, 0) >> FixedMath.SHIFT_BITS;
    }

    public static int toFixed(final int n) {
        return n << FixedMath.SHIFT_BITS;
    }

    private static int max(final int n, final int n2) {
        return (n >= n2) ? n : n2;
    }

    /**
     * Adds half of one toward the sign of n; div of fixed 5 by fixed 10 takes the whole-divisor
     * path and gives 20480 / 10 = 2048.
     */
    private static int round(final int n, final int n2) {
        int div = div(FixedMath.toFixed(5), FixedMath.toFixed(10));
        if (n < 0) {
            div = -div;
        }
        return n + div;
    }

    public static int mul(int i, int j) {
        boolean flag = false;
        int shift = FixedMath.SHIFT_BITS;
        int max = FixedMath.FRACTION_MASK;
        // Whole-number shortcut: mul(8192, 6144), 2 times 1.5, returns 2 * 6144 = 12288, which
        // stands for 3.
        if ((i & max) == 0) {
            return (i >> shift) * j;
        }
        if ((j & max) == 0) {
            return (j >> shift) * i;
        }
        if ((i < 0 && j > 0) || (i > 0 && j < 0)) {
            flag = true;
        }
        if (i < 0) {
            i = -i;
        }
        if (j < 0) {
            j = -j;
        }
        // Each pass halves both magnitudes and drops one fractional bit, and the later shift by
        // SHIFT_BITS - shift restores the scale.
        while (max(i, j) >= (1 << 31 - shift)) {
            i >>= 1;
            j >>= 1;
            max >>= 1;
            --shift;
        }
        // Sums four partial products: integer by integer, fraction by fraction, integer by
        // fraction and fraction by integer, each brought back to the current scale.
        int n = (((i >> shift) * (j >> shift)) << shift) + (((i & max) * (j & max)) >> shift) + (((i & ~max) * (j & max)) >> shift) + (((i & max) * (j & ~max)) >> shift);
        n <<= FixedMath.SHIFT_BITS - shift;
        // A negative sum here means the magnitude wrapped past 31 bits.
        if (n < 0) {
            throw new ArithmeticException("Overflow");
        }
        return flag ? (-n) : n;
    }

    public static int div(int j, int j2) {
        boolean flag = false;
        int shift = FixedMath.SHIFT_BITS;
        // A zero divisor passes the mask test below, and the integer division then throws
        // ArithmeticException.
        if (j2 == FixedMath.ONE) {
            return j;
        }
        // div(20480, 40960), 5 over 10, is 20480 / 10 = 2048, which stands for 0.5.
        if ((j2 & FixedMath.FRACTION_MASK) == 0) {
            return j / (j2 >> shift);
        }
        if ((j < 0 && j2 > 0) || (j > 0 && j2 < 0)) {
            flag = true;
        }
        if (j < 0) {
            j = -j;
        }
        if (j2 < 0) {
            j2 = -j2;
        }
        while (max(j, j2) >= (1 << 31 - shift)) {
            j >>= 1;
            j2 >>= 1;
            --shift;
        }
        // div(12288, 6144), 3 over 1.5, is (12288 << 12) / 6144 = 8192, which stands for 2.
        final int n = ((j << shift) / j2) << FixedMath.SHIFT_BITS - shift;
        return flag ? (-n) : n;
    }

    public static int sub(final int n, final int n2) {
        return n - n2;
    }
}
