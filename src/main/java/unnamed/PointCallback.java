package unnamed;

/**
 * Callback which is invoked when a possible result point (significant point in
 * the barcode image such as a corner) is found.
 *
 */
public interface PointCallback {
    /**
     * Receives candidates as PointF, whose coordinates are final and cannot change afterwards.
     */
    void foundPossibleResultPoint(PointF point);
}
