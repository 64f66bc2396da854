package telbetor.powertuner.Graph;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The pinch detector of GLViewEx: GLViewEx feeds it every touch event and reads the span change
 * (getCurrentSpan() - getPreviousSpan()) to zoom the graph.
 */
public class GLGestureDetector extends ScaleGestureDetector {

    public GLGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }
}
