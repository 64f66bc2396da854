/*
 * Holds the drawing data for one patch made of four triangles around a shared centre point: twelve
 * vertex slots, an RGBA color per slot and a normal per slot. Callers set points with
 * createVertexEx, which stores z negated. They then shift points with editVertexEx or
 * fixVertexExAddX, choose a fill with createColorEx, and call createNormalVectorEx to derive one
 * unit normal per triangle from the current vertices. Each corner point sits in two slots and the
 * centre in four, so the position-based methods write every slot of a point together to keep the
 * triangles joined. All methods mutate the same three arrays, which the getters hand out directly.
 */
package telbetor.powertuner.Graph;

//------------------------------------------------------------------------------
// Define GraphData class
//------------------------------------------------------------------------------
public class GraphData {


    //------------------------------------------------------------------------------
    // Define member variable
    //------------------------------------------------------------------------------
    private float[][] vertexEx;
    /**
     * One RGBA row per vertex slot, row i matching vertexEx row i; initEx fills it with 1.0f and
     * createColorEx overwrites every row with a single color.
     */
    private float[][] colorsEx;
    /**
     * One xyz row per vertex slot; it stays at Java's default zeros until createNormalVectorEx
     * runs, and rows 3i to 3i+2 then share triangle i's normal.
     */
    private float[][] normalvectorEx;
    private float[][] colors;
    float xaxisValue;
    float yaxisValue;
    float zaxisValue;
    /**
     * SixVertexMax is 6, and the Ex arrays below use twice that, 12 rows, which equals
     * TwelveVertexMax so slot indices 0 to 11 are valid.
     */
    int SixVertexMax = GraphDefine.SixVertex.SixVertexMax;
    /**
     * ColorName.A is 3, so each color row has 4 entries in R, G, B, A order.
     */
    int RGBASize = GraphDefine.ColorName.A + 1;
    /**
     * Three columns for x, y and z at indices 0, 1 and 2, the same literal indices that
     * editVertexEx, createVertexEx and fixVertexExAddX write to.
     */
    int AxisTypeSize = GraphDefine.AxisType.AxisTypeSize;


    //------------------------------------------------------------------------------
    // Define GraphData
    //------------------------------------------------------------------------------
    public GraphData() {
        colors = new float[SixVertexMax][RGBASize];
        // Vertex and normal rows hold 3 floats each and color rows hold 4; all three arrays have
        // 12 rows so one slot index addresses matching data in each.
        vertexEx = new float[SixVertexMax * 2][AxisTypeSize];
        colorsEx = new float[SixVertexMax * 2][RGBASize];
        normalvectorEx = new float[SixVertexMax * 2][AxisTypeSize];
        // Without this step colorsEx would start as all zeros, alpha included, instead of opaque
        // white.
        initEx();
    }

    //------------------------------------------------------------------------------
    // Define initEx
    //------------------------------------------------------------------------------
    private void initEx() {
        // Puts every slot at the origin until createVertexEx sets it; normals computed in this
        // state come out as (0,0,0) because each triangle has zero area.
        for (int i = 0; i < SixVertexMax * 2; i++) {
            for (int j = 0; j < AxisTypeSize; j++) {
                vertexEx[i][j] = 0;
            }
        }

        // The default color is (1,1,1,1) in every slot, which createColorEx replaces except when
        // it is given ScaleDataLineColor.
        for (int i = 0; i < SixVertexMax * 2; i++) {
            for (int j = 0; j < RGBASize; j++) {
                colorsEx[i][j] = 1.0f;
            }
        }
    }


    //------------------------------------------------------------------------------
    // Define getter
    //------------------------------------------------------------------------------
    public float[][] getVertex() { return vertexEx; }
    /**
     * These return the internal arrays themselves, not copies, so a caller sees every later edit
     * and any write through a returned array changes this object's data directly.
     */
    public float[][] getColors() { return colorsEx; }
    /**
     * The normals reflect the vertices as they were at the last createNormalVectorEx call;
     * editVertexEx and fixVertexExAddX do not refresh them.
     */
    public float[][] getNormalVector() { return normalvectorEx; }

    //------------------------------------------------------------------------------
    // Define edit vertex for double normal vector
    //------------------------------------------------------------------------------
    public void editVertexEx(GraphDefine.VertexPositionEx position, float tmpxaxis , float tmpyaxis , float tmpzaxis) {

        // Adds the offsets to the slots of the chosen point or points instead of replacing them,
        // so repeated calls accumulate. The z offset is added as given, not negated as
        // createVertexEx does; for example, slot 0 stored as z -2 by
        // createVertexEx(LeftBottom,0,0,2) becomes -1 after editVertexEx(LeftBottom,0,0,1). A null
        // position makes the enum switch throw NullPointerException.
        switch (position) {
            // The LeftBottom point fills slots 0 and 4: the first vertex of triangle 0 and the
            // second vertex of triangle 1. Moving only one of them would pull those two triangles
            // apart.
            case LeftBottom:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] += tmpzaxis;
                break;
            // The LeftTop point fills slots 1 and 10: the second vertex of triangle 0 and the
            // second vertex of triangle 3.
            case LeftTop:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] += tmpzaxis;
                break;
            // The RightTop point fills slots 11 and 7: the third vertex of triangle 3 and the
            // second vertex of triangle 2.
            case RightTop:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] += tmpzaxis;
                break;
            // The RightBottom point fills slots 6 and 5: the first vertex of triangle 2 and the
            // third vertex of triangle 1.
            case RightBottom:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] += tmpzaxis;
                break;
            // The centre fills slots 2, 3, 8 and 9, one in each of the four triangles (third,
            // first, third, first), so all four slots must move by the same amount.
            case Center:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][2] += tmpzaxis;
                break;
            // LeftSide shifts both left corners, the LeftTop slots 1 and 10 and the LeftBottom
            // slots 0 and 4, by the same offset.
            case LeftSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] += tmpzaxis;
                break;
            // RightSide shifts the RightBottom slots 5 and 6 together with the RightTop slots 7
            // and 11.
            case RightSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] += tmpzaxis;
                break;
            // TopSide shifts the LeftTop slots 1 and 10 and the RightTop slots 7 and 11.
            case TopSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] += tmpzaxis;
                break;
            // BottomSide shifts the LeftBottom slots 0 and 4 and the RightBottom slots 5 and 6.
            case BottomSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] += tmpzaxis;
                break;
            // ALL moves all twelve slots by one offset, which translates the whole patch without
            // changing its shape or normals; unlike fixVertexExAddX it also adds the y offset.
            case ALL:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] += tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] += tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] += tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] += tmpzaxis;
                break;
            // CenterTest has no case and lands here, so it leaves every slot unchanged.
            default:
                break;
        }
    }


    //------------------------------------------------------------------------------
    // Define create vertex for double normal vector
    //------------------------------------------------------------------------------
    public void createVertexEx(GraphDefine.VertexPositionEx position, float tmpxaxis , float tmpyaxis , float tmpzaxis) {

        // Overwrites the slots of the chosen point or points with (x, y, -z). For example,
        // createVertexEx(Center, 1, 5, 2) sets slots 2, 3, 8 and 9 to (1, 5, -2). The slot groups
        // match editVertexEx, and a null position throws NullPointerException.
        switch (position) {
            case LeftBottom:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] = tmpyaxis;
                // The z sign is flipped only here; editVertexEx and fixVertexExAddX add their z
                // offsets unchanged.
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] = -tmpzaxis;
                break;
            case LeftTop:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] = -tmpzaxis;
                break;
            case RightTop:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] = -tmpzaxis;
                break;
            case RightBottom:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] = -tmpzaxis;
                break;
            case Center:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][2] = -tmpzaxis;
                break;
            // LeftSide writes one identical point into both left corners, so the left edge
            // collapses to a single point until a later call separates them.
            case LeftSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] = -tmpzaxis;
                break;
            // RightSide likewise gives both right corners the same coordinates.
            case RightSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] = -tmpzaxis;
                break;
            // TopSide gives LeftTop and RightTop the same coordinates.
            case TopSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] = -tmpzaxis;
                break;
            // BottomSide gives LeftBottom and RightBottom the same coordinates.
            case BottomSide:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] = -tmpzaxis;
                break;
            // ALL puts every slot at one point, so each triangle has zero area and
            // createNormalVectorEx would produce (0,0,0) normals until the points are spread
            // apart.
            case ALL:
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] = -tmpzaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] = tmpxaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][1] = tmpyaxis;
                vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] = -tmpzaxis;
                break;
            // CenterTest keeps whatever coordinates the slots already held.
            default:
                break;
        }
    }


    //------------------------------------------------------------------------------------------
    // Define create color
    //------------------------------------------------------------------------------------------
    public void createColorEx(GraphDefine.ColorKind canvasType) {

        // Writes the same color into all 12 rows, 6 times 2, which matches colorsEx's row count.
        for (int i = 0; i < GraphDefine.SixVertex.SixVertexMax * 2; i++) {
            // Only three ColorKind values are handled; ScaleDataLineColor matches no case, so
            // colorsEx keeps its previous values. A null canvasType throws NullPointerException.
            switch (canvasType) {
                case MapDataColor:
                    // The RGB tables are on a 0 to 255 scale and become 0 to 1 here by float
                    // division; for example, MapDataRGBA's red 44 becomes 44/255, about 0.1725.
                    colorsEx[i][GraphDefine.ColorName.R] = GraphDefine.MapDataRGBA[GraphDefine.ColorName.R] / 255;
                    colorsEx[i][GraphDefine.ColorName.G] = GraphDefine.MapDataRGBA[GraphDefine.ColorName.G] / 255;
                    colorsEx[i][GraphDefine.ColorName.B] = GraphDefine.MapDataRGBA[GraphDefine.ColorName.B] / 255;
                    // Alpha is copied without scaling because the tables already hold it on a 0 to
                    // 1 scale.
                    colorsEx[i][GraphDefine.ColorName.A] = GraphDefine.MapDataRGBA[GraphDefine.ColorName.A];
                    break;
                // For example, green 239 becomes 239/255, about 0.937.
                case InterpolationDataColor0:
                    colorsEx[i][GraphDefine.ColorName.R] = GraphDefine.InterpolationData0RGBA[GraphDefine.ColorName.R] / 255;
                    colorsEx[i][GraphDefine.ColorName.G] = GraphDefine.InterpolationData0RGBA[GraphDefine.ColorName.G] / 255;
                    colorsEx[i][GraphDefine.ColorName.B] = GraphDefine.InterpolationData0RGBA[GraphDefine.ColorName.B] / 255;
                    colorsEx[i][GraphDefine.ColorName.A] = GraphDefine.InterpolationData0RGBA[GraphDefine.ColorName.A];
                    break;
                // For example, green 255 becomes exactly 1.0.
                case InterpolationDataColor1:
                    colorsEx[i][GraphDefine.ColorName.R] = GraphDefine.InterpolationData1RGBA[GraphDefine.ColorName.R] / 255;
                    colorsEx[i][GraphDefine.ColorName.G] = GraphDefine.InterpolationData1RGBA[GraphDefine.ColorName.G] / 255;
                    colorsEx[i][GraphDefine.ColorName.B] = GraphDefine.InterpolationData1RGBA[GraphDefine.ColorName.B] / 255;
                    colorsEx[i][GraphDefine.ColorName.A] = GraphDefine.InterpolationData1RGBA[GraphDefine.ColorName.A];
                    break;
            }
        }
    }


    //------------------------------------------------------------------------------
    // Define fix vertex
    //------------------------------------------------------------------------------
    public void fixVertexExAddX(float tmpxaxis , float tmpzaxis) {

        // Shifts every slot by tmpxaxis in x and tmpzaxis in z and leaves y alone. The shifts
        // accumulate across calls, and z is added as given rather than negated. For example, a
        // slot at (1, 5, -2) called with (0.5, 1) ends at (1.5, 5, -1).
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][0] += tmpxaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][0] += tmpxaxis;


        // Since every slot moves by the same amount, the triangles' shapes and so their normals
        // stay the same.
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex1][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex2][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex3][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex4][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex5][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex6][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex7][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex8][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex9][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex10][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex11][2] += tmpzaxis;
        vertexEx[GraphDefine.TwelveVertex.TwelveVertex12][2] += tmpzaxis;
    }


    //------------------------------------------------------------------------------
    // Define create normal vector
    //------------------------------------------------------------------------------
    public void createNormalVectorEx() {

        // four triangles of three vertices each
        for (int i = 0; i < GraphDefine.TwelveVertex.TwelveVertexMax / 3; i++) {

            float[] abVector;
            float[] acVector;
            float[] tmpVertex;
            float[] tmpNormalVectorEx;
            // index equals i*2+i, which is 3i: 0, 3, 6 and 9, the first slot of triangle i. Call
            // its slots A = index, B = index+1 and C = index+2.
            int index = i * GraphDefine.TwoVertex.TwoVertexMax + i;

            // For triangles 0 and 3 the first edge is C-B instead of B-A. Because (C-B)×(C-A) =
            // -(B-A)×(C-A), these two triangles get the opposite sign of normal from the formula
            // used for triangles 1 and 2.
            if ((i == 0) || (i == 3)) {
                abVector = new float[GraphDefine.AxisType.AxisTypeSize];
                abVector[GraphDefine.AxisType.Xaxis] = vertexEx[index + 2][GraphDefine.AxisType.Xaxis] - vertexEx[index + 1][GraphDefine.AxisType.Xaxis];
                abVector[GraphDefine.AxisType.Yaxis] = vertexEx[index + 2][GraphDefine.AxisType.Yaxis] - vertexEx[index + 1][GraphDefine.AxisType.Yaxis];
                abVector[GraphDefine.AxisType.Zaxis] = vertexEx[index + 2][GraphDefine.AxisType.Zaxis] - vertexEx[index + 1][GraphDefine.AxisType.Zaxis];
            } else {
                // Triangles 1 and 2 use edge B-A.
                abVector = new float[GraphDefine.AxisType.AxisTypeSize];
                abVector[GraphDefine.AxisType.Xaxis] = vertexEx[index + 1][GraphDefine.AxisType.Xaxis] - vertexEx[index + 0][GraphDefine.AxisType.Xaxis];
                abVector[GraphDefine.AxisType.Yaxis] = vertexEx[index + 1][GraphDefine.AxisType.Yaxis] - vertexEx[index + 0][GraphDefine.AxisType.Yaxis];
                abVector[GraphDefine.AxisType.Zaxis] = vertexEx[index + 1][GraphDefine.AxisType.Zaxis] - vertexEx[index + 0][GraphDefine.AxisType.Zaxis];
            }

            // All four triangles use C-A as the second edge.
            acVector = new float[GraphDefine.AxisType.AxisTypeSize];
            acVector[GraphDefine.AxisType.Xaxis] = vertexEx[index + 2][GraphDefine.AxisType.Xaxis] - vertexEx[index][GraphDefine.AxisType.Xaxis];
            acVector[GraphDefine.AxisType.Yaxis] = vertexEx[index + 2][GraphDefine.AxisType.Yaxis] - vertexEx[index][GraphDefine.AxisType.Yaxis];
            acVector[GraphDefine.AxisType.Zaxis] = vertexEx[index + 2][GraphDefine.AxisType.Zaxis] - vertexEx[index][GraphDefine.AxisType.Zaxis];


            // The cross product of the two edges is perpendicular to the triangle's plane and is
            // zero when the three slots coincide or lie on one line. For example, edges (1,0,0)
            // and (0,0,1) give (0,-1,0).
            tmpNormalVectorEx = GetCross(abVector, acVector);
            // Scales the vector to unit length, or to (0,0,0) for a degenerate triangle.
            tmpVertex = GetNormalVector(tmpNormalVectorEx);

            // The same normal goes to all three slots of the triangle, so each triangle is
            // flat-shaded and the centre's four slots can hold four different normals.
            for (int j = 0; j < 3; j++) {

                normalvectorEx[index + j][GraphDefine.AxisType.Xaxis] = tmpVertex[GraphDefine.AxisType.Xaxis];
                normalvectorEx[index + j][GraphDefine.AxisType.Yaxis] = tmpVertex[GraphDefine.AxisType.Yaxis];
                normalvectorEx[index + j][GraphDefine.AxisType.Zaxis] = tmpVertex[GraphDefine.AxisType.Zaxis];
            }
        }
    }


    //------------------------------------------------------------------------------
    // Define get cross
    //------------------------------------------------------------------------------
    public static float[] GetCross(float[] v1, float[] v2) {
        // Computes the right-handed cross product v1×v2 using the AxisType indices. Swapping the
        // arguments negates the result, and both inputs need at least three elements.
        float[] r = new float[GraphDefine.AxisType.AxisTypeSize];
        r[GraphDefine.AxisType.Xaxis] = (v1[GraphDefine.AxisType.Yaxis]*v2[GraphDefine.AxisType.Zaxis]) - (v1[GraphDefine.AxisType.Zaxis]*v2[GraphDefine.AxisType.Yaxis]);
        r[GraphDefine.AxisType.Yaxis] = (v1[GraphDefine.AxisType.Zaxis]*v2[GraphDefine.AxisType.Xaxis]) - (v1[GraphDefine.AxisType.Xaxis]*v2[GraphDefine.AxisType.Zaxis]);
        r[GraphDefine.AxisType.Zaxis] = (v1[GraphDefine.AxisType.Xaxis]*v2[GraphDefine.AxisType.Yaxis]) - (v1[GraphDefine.AxisType.Yaxis]*v2[GraphDefine.AxisType.Xaxis]);
        return r;
    }


    //------------------------------------------------------------------------------
    // Define get normal vector
    //------------------------------------------------------------------------------
    public static float[] GetNormalVector(float[] v) {

        float[] r = new float[GraphDefine.AxisType.AxisTypeSize];

        // Squared length, for example 3*3 + 4*4 + 0*0 = 25 for (3,4,0).
        float abs = v[GraphDefine.AxisType.Xaxis]*v[GraphDefine.AxisType.Xaxis] + v[GraphDefine.AxisType.Yaxis]*v[GraphDefine.AxisType.Yaxis] + v[GraphDefine.AxisType.Zaxis]*v[GraphDefine.AxisType.Zaxis];
        // The square root is computed in double and cast back, so (3,4,0) gives 5.
        abs = (float)Math.sqrt((double) abs);

        // A zero-length input gives (0,0,0) instead of NaN from 0/0. If the squares overflow
        // float, abs is infinity and each finite component becomes 0. For example, (3,4,0) divided
        // by 5 gives (0.6, 0.8, 0).
        r[GraphDefine.AxisType.Xaxis] = abs != 0 ? v[GraphDefine.AxisType.Xaxis]/abs : 0;
        r[GraphDefine.AxisType.Yaxis] = abs != 0 ? v[GraphDefine.AxisType.Yaxis]/abs : 0;
        r[GraphDefine.AxisType.Zaxis] = abs != 0 ? v[GraphDefine.AxisType.Zaxis]/abs : 0;

        // A new array is returned and v is not modified.
        return r;
    }

}
