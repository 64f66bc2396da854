/*
 * Shows a 3D graph of map data in a GL surface that is rotated by dragging and zoomed by pinching.
 * init must run before the view is shown: it sets up the GL context, hands the data and axis label
 * values to a GLRenderer, and seeds the model rotation. Touch events drive a scale detector for
 * zoom and a pair of quaternions for rotation. rotate writes the resulting orientation into the
 * shared GLES.mMMatrix, and because rendering is on demand each move calls requestRender.
 */
package telbetor.powertuner.Graph;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

public class GLViewEx extends GLSurfaceView {

    private float mPreviousX;
    private float mPreviousY;
    private float lastzoomincrement = 0.0f;
    public GLRenderer renderer;

    boolean isDoubleFinger = false;

    private GLGestureDetector gestureDetector;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener;


    /**
     * current_quaternion is the orientation at touch-down and target_quaternion is that
     * orientation plus the drag so far; ACTION_UP makes target the new current.
     */
    private Quaternion target_quaternion;
    private Quaternion current_quaternion;

    /**
     * Only the values inside the Y axis range survive convertYArray.
     */
    private final int[] YaxisDiplayNumber = {-10,-9,-8,-7,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10};
    private int[] XaxisDisplayNumber = {3000,6000,9000,12000};
    private final int[] ZaxisDisplayNumber = {80,60,40,20};


    public GLViewEx(Context context) {
        super(context);
    }

    public GLViewEx(Context context, AttributeSet attr) {
        super(context, attr);

    }

    /**
     * The EGL version and config must be set before setRenderer, which GLSurfaceView requires to
     * be called only once.
     */
    public void init(MapDataForGraph[] mapdata,
              int xMatrixCount,int zMatrixCount,
              int xAxisMax,int yAxisMax,int zAxisMax,
              int xAxisMin,int yAxisMin,int zAxisMin,
              int xAxisInterval,int yAxisInterval,int zAxisInterval,
              float initialZoom
              ){


        setEGLContextClientVersion(2);  //need this line to draw OpenGL2
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);


        renderer = new GLRenderer(graphscallback);
        renderer.initWithMapData(mapdata,
                xMatrixCount,zMatrixCount,
                xAxisMax,yAxisMax,zAxisMax,
                xAxisMin,yAxisMin,zAxisMin,
                xAxisInterval,yAxisInterval,zAxisInterval
        );



        renderer.scaleXaxisForText =  convertXZArray(XaxisDisplayNumber);
        renderer.scaleYaxisForText = convertYArray(YaxisDiplayNumber,yAxisMax,yAxisMin);
        renderer.scaleZaxisForText = convertXZArray(ZaxisDisplayNumber);
        renderer.setScaleFactorValueXaxis(500,5);

        renderer.InitializeExGraph();
        renderer.initializeScaleData();
        renderer.initializeScaleValueData();
        renderer.mZoom = initialZoom;
        scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener();
        gestureDetector = new GLGestureDetector(this.getContext(),scaleGestureListener);
        current_quaternion = new Quaternion();
        target_quaternion = new Quaternion();

        setRenderer(renderer);

        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


        GLES.mMMatrix = new float[] {0.999f,  0.004f, -0.034f, 0.0f,
                0.004f, 0.962f, 0.270f, 0.0f,
                0.034f, -0.270f, 0.962f, 0.0f,
                0.000f,  0.000f,  0.000f, 1.0f };

        target_quaternion.GetRotationMatrix(GLES.mMMatrix);
        // Applies the initial tilt: dy = -0.05 gives len 0.05, rad = 0.05π, a cosine term of about
        // 0.988 and an axis term of about 0.156.
        rotate(0.00f,-0.05f);
        // Makes the tilt the base that the first drag is measured from.
        current_quaternion = target_quaternion;
    }
    /**
     * Boxes each int into an untyped list in the same order.
     */
    private ArrayList convertXZArray(int[] N){
        ArrayList objects = new ArrayList();
        for(int i=0;i<N.length;i++){
            objects.add(N[i]);
        }
        return objects;
    }
    // keeps only the values within [min, max]
    private ArrayList convertYArray(int[] N,int max,int min){
        ArrayList objects = new ArrayList();
        for(int i=0;i<N.length;i++){
            // Both bounds are inclusive, so with max 5 and min -3 the kept labels are -3 to 5.
            if(!(N[i] > max)){
                if(!(N[i] < min)) {
                    objects.add(N[i]);
                }
            }
        }
        return objects;
    }

    private void rotate(float dx,float dy){

        // dx and dy are fractions of the view size, so a drag across the full width gives len 1
        // and rad π.
        float len = (float) Math.sqrt(dx * dx + dy * dy);

        // A zero-length drag is skipped, which also avoids dividing by zero.
        if (len != 0) {
            double rad = Math.PI * len;
            float invradlen = (float) Math.sin(rad) / len;
            // The axis (-dy, dx, 0) lies perpendicular to the drag in the screen plane.
            Quaternion eqRotation
                    = new Quaternion((float) Math.cos(rad),
                    -dy * invradlen,
                    dx * invradlen, 0.0f);

            // Multiplies onto current rather than target so that repeated moves do not accumulate.
            target_quaternion
                    = eqRotation.multiply(current_quaternion);
            target_quaternion.GetRotationMatrix(GLES.mMMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        gestureDetector.onTouchEvent(e);
        // The span change is divided by 250, so a pinch from 500 to 550 pixels gives 0.2 and
        // lowers mZoom by 0.2.
        float increment = (gestureDetector.getCurrentSpan() - gestureDetector.getPreviousSpan())/250;

        if (e.getPointerCount() > 1) {
            // Zoom changes only when the increment differs from the previous one by more than
            // 0.01.
            if(Math.abs(lastzoomincrement - increment) > 0.01){
                renderer.mZoom = renderer.mZoom - increment;
            }

        }
        lastzoomincrement = increment;

        float x = e.getX();
        // y is negated so that upward drags are positive.
        float y = -e.getY();

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE : {
                // rotation is measured from the touch-down point against the rotation at that time
                if (!isDoubleFinger){
                    // mPreviousX and mPreviousY are set only on ACTION_DOWN, so dx and dy are the
                    // total offset from touch-down.
                    float dx = x - mPreviousX;
                    float dy = y - mPreviousY;

                    float turnFactor = 1.00f;

                    dx = dx * turnFactor / getWidth();
                    dy = dy * turnFactor / getHeight();

                    rotate(dx,dy);

                }
                requestRender();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN :{
                // A second finger stops rotation until ACTION_UP clears the flag.
                isDoubleFinger = true;
                break;
            }

            case MotionEvent.ACTION_DOWN :{
                mPreviousX = x;
                mPreviousY = y;
                break;
            }

            case MotionEvent.ACTION_UP :{
                isDoubleFinger = false;
                // Commits the drag so the next touch starts from the rotated orientation.
                current_quaternion = target_quaternion;
                break;
            }
        }
        return true;
    }

    /**
     * The renderer's change callback does nothing here.
     */
    private GLRenderer.GraphCallback graphscallback = new GLRenderer.GraphCallback() {
        @Override
        public void OnChanged() {
        }
    };

}
