/*
 * Holds one data point as three package-private floats for x, y and z, all assigned in the
 * constructor.
 */
package telbetor.powertuner.Graph;

//---------------------------------------------------------------------------------------------
// Define MapDataForGraph class
//---------------------------------------------------------------------------------------------
public class MapDataForGraph {

    //-----------------------------------------------------------------------------------------
    // Define member variable
    //-----------------------------------------------------------------------------------------
    float XaxisValue = 0;
    /**
     * The fields are declared in x, z, y order but the constructor takes x, y, z, so arguments
     * follow the parameter order; the 0 initializers are always replaced by the constructor.
     */
    float ZaxisValue = 0;
    float YaxisValue = 0;

    //-----------------------------------------------------------------------------------------
    // Define MapDataForGraph
    //-----------------------------------------------------------------------------------------
    public MapDataForGraph(float xaxisValue, float yaxisValue , float zaxisValue) {
        XaxisValue = xaxisValue;
        YaxisValue = yaxisValue;
        ZaxisValue = zaxisValue;
    }

}
