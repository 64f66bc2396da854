/*
 * Builds a flat width × height rectangle (2.5 by 1.0) as two triangles centred on the origin,
 * facing either the z or the x axis, and carries a Bitmap alongside it. Callers pick an
 * orientation with createVertex, then move the quad with fixVertexTargetAddX.
 */
package telbetor.powertuner.Graph;

import android.graphics.Bitmap;

public class ScaleValueData {

    public ScaleValueData(){
        width = 2.5f;
        height = 1.0f;
        // Twelve rows are allocated, but createVertex fills only rows 0 to 5; rows 6 to 11 stay at
        // zero.
        vertex = new float[12][3];
    }

    public float[][] getVertex(){
        return vertex;
    }

    /**
     * The triangles are rows 0-2 (bottom-left, bottom-right, top-left) and rows 3-5 (top-left,
     * bottom-right, top-right). For Zdirection the quad lies in the XY plane, with x from -1.25 to
     * 1.25 and y from -0.5 to 0.5. Xdirection uses the same corners in the YZ plane, with the
     * width along z.
     */
    public void createVertex(GraphDefine.DirectionType dType){
        switch (dType){

            case Zdirection:
                vertex[0][0] = -width / 2;
                vertex[0][1] = -height / 2;
                vertex[0][2] = 0.0f;
                vertex[1][0] = width / 2;
                vertex[1][1] = -height / 2;
                vertex[1][2] = 0.0f;
                vertex[2][0] = -width / 2;
                vertex[2][1] = height / 2;
                vertex[2][2] = 0.0f;

                vertex[3][0] = -width / 2;
                vertex[3][1] = height / 2;
                vertex[3][2] = 0.0f;
                vertex[4][0] = width / 2;
                vertex[4][1] = -height / 2;
                vertex[4][2] = 0.0f;
                vertex[5][0] = width / 2;
                vertex[5][1] = height / 2;
                vertex[5][2] = 0.0f;
                break;
            case Xdirection:
                vertex[0][0] = 0.0f;
                vertex[0][1] = -height / 2;
                vertex[0][2] = -width / 2;
                vertex[1][0] = 0.0f;
                vertex[1][1] = -height / 2;
                vertex[1][2] = width / 2;
                vertex[2][0] = 0.0f;
                vertex[2][1] = height / 2;
                vertex[2][2] = -width / 2;

                vertex[3][0] = 0.0f;
                vertex[3][1] = height / 2;
                vertex[3][2] = -width / 2;
                vertex[4][0] = 0.0f;
                vertex[4][1] = -height / 2;
                vertex[4][2] = width / 2;
                vertex[5][0] = 0.0f;
                vertex[5][1] = height / 2;
                vertex[5][2] = width / 2;
                break;
        }

    }

    public void fixVertexTargetAddX(float addX, int addY, float addZ){
        //TODO:軸によって加算するコードをかえるべき。
        for (int num = 0; num < 12; num++) {
            vertex[num][0] += addX;
            vertex[num][1] += addY;
            vertex[num][2] += addZ;
        }
    }

    float[][] vertex;
    public final float width;
    public final float height;
    public Bitmap textimage;
}
