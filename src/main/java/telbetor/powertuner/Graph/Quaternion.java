/*
 * Holds a quaternion as w, x, y, z floats, defaulting to the identity (1, 0, 0, 0). It combines
 * rotations by multiplying in place and writes the matching 4x4 rotation matrix into a caller's
 * array.
 */
package telbetor.powertuner.Graph;

public class Quaternion {

    private float w;
    private float x;
    private float y;
    private float z;

    public Quaternion() {
        w = 1;
        x = 0;
        y = 0;
        z = 0;
    }

    public Quaternion(float _w, float _x, float _y, float _z) {
        w = _w;
        x = _x;
        y = _y;
        z = _z;
    }

    public Quaternion(Quaternion _in) {
        w = _in.w;
        x = _in.x;
        y = _in.y;
        z = _in.z;
    }

    /**
     * Replaces this with the Hamilton product this × _in and returns this, so calls can be
     * chained.
     */
    public Quaternion multiply(Quaternion _in) {

        // The old components are copied first because w, x and y are overwritten before later
        // lines read them.
        Quaternion in = new Quaternion(this);

        w = in.w * _in.w - in.x * _in.x - in.y * _in.y - in.z * _in.z;
        x = in.w * _in.x + in.x * _in.w + in.y * _in.z - in.z * _in.y;
        y = in.w * _in.y - in.x * _in.z + in.y * _in.w + in.z * _in.x;
        z = in.w * _in.z + in.x * _in.y - in.y * _in.x + in.z * _in.w;

        return this;
    }

    void GetRotationMatrix(float[] _r) {

        // The layout is column-major: the first four entries are the first column of the usual
        // rotation matrix. The 1 - 2y² - 2z² diagonal form assumes a unit quaternion.
        float[] m = new float[]{
                1 - 2 * y * y - 2 * z * z, 2 * x * y + 2 * z * w, 2 * x * z - 2 * y * w, 0,
                2 * x * y - 2 * z * w, 1 - 2 * z * z - 2 * x * x, 2 * y * z + 2 * x * w, 0,
                2 * x * z + 2 * y * w, 2 * y * z - 2 * x * w, 1 - 2 * x * x - 2 * y * y, 0,
                0, 0, 0, 1
        };

        // Copies _r.length entries, so an array longer than 16 throws
        // ArrayIndexOutOfBoundsException and a shorter one gets only the leading entries.
        for (int i = 0; i < _r.length; i++) {
            _r[i] = m[i];
        }
    }
}
