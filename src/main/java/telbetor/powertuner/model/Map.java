/*
 * A small table of integer values with two integer axes; clone produces a fully independent copy.
 */
package telbetor.powertuner.model;

public class Map implements Cloneable {
    public final static int MAP_AXIS_COUNT = 4;
    /**
     * MAP_VALUE_COUNT equals MAP_AXIS_COUNT squared (4 × 4 = 16).
     */
    public final static int MAP_VALUE_COUNT = 16;
    public int[] Values;
    public int[] yAxis;
    public int[] xAxis;

    public Map() {
        Values = new int[MAP_VALUE_COUNT];
        yAxis = new int[MAP_AXIS_COUNT];
        xAxis = new int[MAP_AXIS_COUNT];

        for (int i = 0; i < MAP_VALUE_COUNT; i++) {
            Values[i] = 0;
        }
        yAxis[0] = 20;
        yAxis[1] = 40;
        yAxis[2] = 60;
        yAxis[3] = 80;
        xAxis[0] = 20;
        xAxis[1] = 50;
        xAxis[2] = 80;
        xAxis[3] = 100;
    }

    @Override
    public Map clone() throws CloneNotSupportedException {
        Map cloned = (Map) super.clone();

        cloned.Values = Values.clone();
        cloned.yAxis = yAxis.clone();
        cloned.xAxis = xAxis.clone();

        return cloned;
    }
}
