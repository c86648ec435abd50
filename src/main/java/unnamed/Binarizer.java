package unnamed;

import com.google.zxing.NotFoundException;

/**
 * Base class for objects that turn the luminance data of a LuminanceSource into
 * 1-bit data. The binarization algorithm is implemented in subclasses.
 */
public abstract class Binarizer {

    /**
     * Set once in the constructor; every size query reads through to it.
     */
    private final LuminanceSource source;

    protected Binarizer(LuminanceSource source){
        this.source = source;
    }
    /**
     * Converts one row of luminance data to 1 bit data.
     *
     * @param y The row to fetch, which must be in [0, bitmap height)
     * @param row An optional out-variable for the output row
     * @return The array of bits for this row (true means black).
     * @throws NotFoundException if row could not be binarized
     */
    public abstract BitRow getBlackRow(int y,BitRow row) throws NotFoundException;
    /**
     * Converts a 2D array of luminance data to 1 bit data.
     * For callers which only examine one row of pixels at a time, see
     * {@link #getBlackRow(int, BitRow)}.
     *
     * @return The 2D array of bits for the image (true means black).
     * @throws NotFoundException if image can't be binarized to make a matrix
     */
    public abstract BitMatrix getBlackMatrix() throws NotFoundException;
    /**
     * Creates a new object with the same type as this Binarizer implementation.
     *
     * @param source The LuminanceSource this Binarizer will operate on.
     * @return A new concrete Binarizer implementation object.
     */
    public abstract Binarizer createBinarizer(LuminanceSource source);

    /**
     * Returns the stored reference; subclasses reach the luminance data only through it.
     */
    public LuminanceSource getLuminanceSource(){
        return source;
    }

    /**
     * Width and height always come from the source and are never cached here.
     */
    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }
}
