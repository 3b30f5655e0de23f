/*
 * Integer helpers for distance checks, clamping and random damage, backed by one shared Random.
 */
package app.entity;

import java.util.Random;

public class MathUtil
{
    private static Random rng = new Random();
    
    public static int lengthSquared(int cx, int cy)
    {
        return cx * cx + cy * cy;
    }
    
    public static int square(int d)
    {
        return d * d;
    }
    
    // 整数平方根，逐位求解
    public static long isqrt(long x)
    {
        // Returns the floor of the square root, e.g. isqrt(39) = 6. bit starts at 2^62 and drops
        // two bits per round. Negative input never passes the comparison and yields 0.
        long num1 = 0L;
        long bit = 0x4000000000000000L;
        
        while(bit > 0L)
        {
            if(x >= num1 + bit)
            {
                x = x - (num1 + bit);
                num1 = (num1 >> 1) + bit;
            }
            else
            {
                num1 = (num1 >> 1);
            }
            bit >>= 2;
        }
        return num1;
    }
    
    public static int nextRandom()
    {
        // Shifting left and then unsigned right clears the sign bit, so the result is never
        // negative.
        return rng.nextInt() << 1 >>> 1;
    }
    
    public static int randomRange(int l, int r)
    {
        // Both bounds are included: (3, 7) gives a remainder 0..4 plus 3.
        return nextRandom() % (r - l + 1) + l;
    }
    
    public static int min(int x, int y)
    {
        return x < y ? x : y;
    }
    
    public static int max(int x, int y)
    {
        return x > y ? x : y;
    }
    
    public static int abs(int x)
    {
        return x < 0 ? - x : x;
    }
}
