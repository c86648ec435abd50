/*
 * Linearly interpolates between two ARGB colours channel by channel, through one shared instance.
 */
package unnamed;

public class ColorEvaluator {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    /**
     * Both values must be Integers or the casts throw. For example, start 0xFF000000, end
     * 0xFFFFFFFF and fraction 0.5 give alpha 255 and each colour channel 0 + (int)(0.5*255) = 127,
     * which is 0xFF7F7F7F. Fraction 0 returns the start colour and fraction 1 returns the end
     * colour.
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = (Integer) startValue;
        int startA = (startColor >> 24) & 0xFF;
        int startR = (startColor >> 16) & 0xFF;
        int startG = (startColor >> 8) & 0xFF;
        int startB = startColor & 0xFF;

        int endColor = (Integer) endValue;
        int endA = (endColor >> 24) & 0xFF;
        int endR = (endColor >> 16) & 0xFF;
        int endG = (endColor >> 8) & 0xFF;
        int endB = endColor & 0xFF;

        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB)))) ;
    }
}
