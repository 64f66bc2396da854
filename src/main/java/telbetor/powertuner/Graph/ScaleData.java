/*
 * Stores one line segment as two 3D endpoints with a shared RGBA colour taken from GraphDefine.
 * The endpoints are set from axis maxima and minima and can be shifted afterward.
 */
package telbetor.powertuner.Graph;

import java.util.ArrayList;

public class ScaleData {
    public ScaleData(){
        vertex = new float[2][3];
        color = new float[2][4];
    }

    /**
     * Endpoint 0 gets the maxima and endpoint 1 the minima; z is negated, so a z maximum of 5 is
     * stored as -5.
     */
    public void initWithScale(float _xaxisMax, float _yaxisMax, float _zaxisMax,float _xaxisMin, float _yaxisMin, float _zaxisMin){

        vertex[0][0] = _xaxisMax;
        vertex[0][1] = _yaxisMax;
        vertex[0][2] = -_zaxisMax;
        vertex[1][0] = _xaxisMin;
        vertex[1][1] = _yaxisMin;
        vertex[1][2] = -_zaxisMin;

        createColor();
    }

    public float[][] getVertex(){ return vertex; }

    public float[][] getColor(){ return color; }

    private void createColor(){
        for(int i=0; i<2; i++){
            // Both endpoints get the same colour: RGB passed through GraphDefine.normalizeR, alpha
            // copied unchanged.
            ArrayList<Float> rgb = GraphDefine.normalizeR(GraphDefine.ScaleDataLineRGBA[0],
                    GraphDefine.ScaleDataLineRGBA[1], GraphDefine.ScaleDataLineRGBA[2]);
            color[i][0] = rgb.get(0);
            color[i][1] = rgb.get(1);
            color[i][2] = rgb.get(2);
            color[i][3] = GraphDefine.ScaleDataLineRGBA[3];
        }
    }

    /**
     * Moves both endpoints by the same x and z offsets and leaves y as set.
     */
    public void fixVertexAddX(float addX, float addZ){
        vertex[0][0] += addX;
        vertex[0][2] += addZ;
        vertex[1][0] += addX;
        vertex[1][2] += addZ;
    }

    public float[][] vertex;
    public float[][] color;
}
