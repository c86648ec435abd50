package unnamed;

/**
 * Encapsulates a point of interest in an image containing a barcode.
 */
public class PointF {
    private final float x;
    private final float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PointF) {
            PointF otherPoint = (PointF) other;
            // Exact float comparison; no tolerance is applied.
            return x == otherPoint.x && y == otherPoint.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Both coordinates' bit patterns feed in, so (1,2) and (2,1) usually hash differently.
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        // 25 is only the starting capacity; longer text still fits.
        return new StringBuilder(25).append('(').append(x).append(',').append(y).append(')').toString();
    }

    /**
     * Orders an array of three points as [A,B,C] such that [AC] is the longest side
     * (the diagonal), and A and C are swapped when the cross product of BC and BA
     * is negative.
     *
     * @param patterns array of three {@code PointF} def to order
     */
    public static void orderBestPatterns(PointF[] patterns) {

        // Find distances between patterns
        float zeroOneDistance = distance(patterns[0], patterns[1]);
        // Needs at least three non-null entries; only indices 0 to 2 are read or rewritten.
        float oneTwoDistance = distance(patterns[1], patterns[2]);
        float zeroTwoDistance = distance(patterns[0], patterns[2]);

        PointF pointA;
        PointF pointB;
        PointF pointC;
        // B is the point opposite the longest side; A and C will just be guesses at first
        if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
            // Ties go to the earliest branch because each test uses >=.
            pointB = patterns[0];
            pointA = patterns[1];
            pointC = patterns[2];
        } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
            pointB = patterns[1];
            pointA = patterns[0];
            pointC = patterns[2];
        } else {
            pointB = patterns[2];
            pointA = patterns[0];
            pointC = patterns[1];
        }

        // Use cross product to figure out whether A and C are correct or flipped.
        // This asks whether BC x BA has a positive z component, which is the arrangement
        // we want for A, B, C. If it's negative, then we've got it flipped around and
        // should swap A and C.
        if (crossProduct(pointA, pointB, pointC) < 0.0f) {
            // Example: (0,0),(1,0),(0,1) gives B=(0,0) and cross product -1, so the result is
            // [(0,1),(0,0),(1,0)].
            PointF temp = pointA;
            pointA = pointC;
            pointC = temp;
        }

        patterns[0] = pointA;
        patterns[1] = pointB;
        patterns[2] = pointC;
    }


    /**
     * @param pattern1 first pattern
     * @param pattern2 second pattern
     * @return distance between two points
     */
    public static float distance(PointF pattern1, PointF pattern2) {
        float xDiff = pattern1.x - pattern2.x;
        float yDiff = pattern1.y - pattern2.y;
        // Squares are taken in float before the double square root.
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Returns the z component of the cross product between vectors BC and BA.
     */
    private static float crossProduct(PointF pointA, PointF pointB, PointF pointC) {
        float xA = pointA.x;
        float yA = pointA.y;
        float xB = pointB.x;
        float yB = pointB.y;
        float xC = pointC.x;
        float yC = pointC.y;
        // Zero for collinear points, which leaves A and C unswapped.
        return (xC - xB) * (yA - yB) - (yC - yB) * (xA - xB);
    }

}
