/*
 * Constants shared by the graph code: index constants for vertex slots, axes and color channels,
 * enums that select vertex groups and color kinds, and RGBA color tables. GraphData sizes its
 * arrays from SixVertexMax, ColorName.A and AxisTypeSize and indexes them with the TwelveVertex,
 * AxisType and ColorName values, so changing any of these values changes that class's layout.
 */
package telbetor.powertuner.Graph;

import java.util.ArrayList;

//------------------------------------------------------------------------------
// Define GraphDefine class
//------------------------------------------------------------------------------
public class GraphDefine {


    //------------------------------------------------------------------------------
    // Define direction type
    //------------------------------------------------------------------------------
    public enum DirectionType {
        /**
         * Two values, Xdirection and Zdirection, for x and z; the y axis has no member.
         */
        Xdirection,
        Zdirection
    }


    //------------------------------------------------------------------------------
    // Define two vertex position
    //------------------------------------------------------------------------------
    public class TwoVertex {
        static public final int TwoVertex1 = 0;
        static public final int TwoVertex2 = 1;
        /**
         * TwoVertexMax is 2; createNormalVectorEx computes i*2+i to step through triangles three
         * slots at a time.
         */
        static public final int TwoVertexMax = TwoVertex2 + 1;
    }

    //------------------------------------------------------------------------------
    // Define six vertex position
    //------------------------------------------------------------------------------
    public class SixVertex {
        static public final int SixVertex1 = 0;
        static public final int SixVertex2 = 1;
        static public final int SixVertex3 = 2;
        static public final int SixVertex4 = 3;
        static public final int SixVertex5 = 4;
        static public final int SixVertex6 = 5;
        /**
         * SixVertexMax is 6; GraphData doubles it to get its 12 vertex rows.
         */
        static public final int SixVertexMax = SixVertex6 + 1;
    }

    //------------------------------------------------------------------------------
    // Define twelve vertex position
    //------------------------------------------------------------------------------
    public class TwelveVertex {
        /**
         * Zero-based slot indices 0 to 11; TwelveVertexMax is 12, and dividing it by 3 gives the
         * four triangles in createNormalVectorEx.
         */
        static public final int TwelveVertex1 = 0;
        static public final int TwelveVertex2 = 1;
        static public final int TwelveVertex3 = 2;
        static public final int TwelveVertex4 = 3;
        static public final int TwelveVertex5 = 4;
        static public final int TwelveVertex6 = 5;
        static public final int TwelveVertex7 = 6;
        static public final int TwelveVertex8 = 7;
        static public final int TwelveVertex9 = 8;
        static public final int TwelveVertex10 = 9;
        static public final int TwelveVertex11 = 10;
        static public final int TwelveVertex12 = 11;
        static public final int TwelveVertexMax = TwelveVertex12 + 1;
    }


    //------------------------------------------------------------------------------
    // Define axis type
    //------------------------------------------------------------------------------
    public class AxisType {
        /**
         * GetCross and GetNormalVector read and write only indices 0 to 2, so vectors must have at
         * least AxisTypeSize elements.
         */
        static public final int AxisTypeSize = 3;
        static public final int Xaxis = 0;
        static public final int Yaxis = 1;
        static public final int Zaxis = 2;
    }


    //------------------------------------------------------------------------------
    // Define color
    //------------------------------------------------------------------------------
    public enum ColorKind {
        MapDataColor,
        InterpolationDataColor0,
        InterpolationDataColor1,
        /**
         * createColorEx has no case for ScaleDataLineColor, so passing it leaves GraphData's
         * colors unchanged.
         */
        ScaleDataLineColor
    }
    /**
     * RGB is stored on a 0 to 255 scale and alpha on a 0 to 1 scale; createColorEx divides only
     * the first three entries by 255. These tables are public, static and not final, so any write
     * to them changes what later createColorEx calls read.
     */
    public static float[] MapDataRGBA                  = {44.0f, 82.0f, 60.0f, 1.0f};
    public static float[] InterpolationData0RGBA       = {168.0f, 239.0f, 175.0f, 1.0f};
    public static float[] InterpolationData1RGBA       = {144.0f, 255.0f, 101.0f, 1.0f};
    public static float[] ScaleDataLineRGBA            = {255.0f, 255.0f, 255.0f, 0.3f}; //white

    /**
     * Channel indices R=0, G=1, B=2 and A=3; A+1, which is 4, sizes each RGBA row.
     */
    public class ColorName {
        static public final int R = 0;
        static public final int G = R + 1;
        static public final int B = G + 1;
        static public final int A = B + 1;
    }
    /**
     * Returns a raw ArrayList of three boxed Floats, each channel divided by 255.0 and alpha left
     * out. For example, (255, 51, 0) gives [1.0, 0.2, 0.0]. Inputs are not clamped, so 510 gives
     * 2.0.
     */
    public static ArrayList normalizeR(float r, float g, float b) {

        ArrayList colorArrayList = new ArrayList();

        colorArrayList.add(r/255.0f);
        colorArrayList.add(g/255.0f);
        colorArrayList.add(b/255.0f);

        return colorArrayList;
    }


    //------------------------------------------------------------------------------
    // Define vertex position
    //------------------------------------------------------------------------------
    public enum VertexPositionEx {
        /**
         * CenterTest matches no case in GraphData's vertex switches, so a call with it changes
         * nothing.
         */
        LeftBottom,
        LeftTop,
        RightTop,
        RightBottom,
        LeftSide,
        RightSide,
        TopSide,
        BottomSide,
        Center,
        ALL,
        CenterTest
    }

    /**
     * Has the same names without Center and CenterTest; GraphData's vertex methods take
     * VertexPositionEx, not this type.
     */
    public enum VertexPosition {
        LeftBottom,
        LeftTop,
        RightTop,
        RightBottom,
        LeftSide,
        RightSide,
        TopSide,
        BottomSide,
        ALL
    }

    //------------------------------------------------------------------------------------------
    // Define scale factor
    //------------------------------------------------------------------------------------------
    public class ScaleFactor {
        /**
         * Index constants 0 and 1 for the x and z scale factors.
         */
        static public final int XaxisScaleFactor  = 0;
        static public final int ZaxisScaleFactor  = XaxisScaleFactor + 1;
    }
}
