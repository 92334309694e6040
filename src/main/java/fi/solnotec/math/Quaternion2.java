package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * Quaternion with x, y, z, w components. Quaternion defines an orientation in 3D space.
 * Internally the components are stored as floating point numbers but the operations are often
 * done with doubles to get better accuracy.
 */
public class Quaternion2 {

    private static final String TAG = "Quaternion";

    /**
     * Argument order is w, x, y, z, so this is the no-rotation quaternion. The instance has public
     * mutable fields and is shared, so it must not be modified.
     */
    public static final Quaternion2 IDENTITY = new Quaternion2( 1, 0, 0, 0 );

    public float w, x, y, z;

    public static Quaternion2 parse( String quaternion, Quaternion2 result )
    {
        Quaternion2 res = result;
        // A null or empty string returns result unchanged, which may be null. Otherwise result is
        // filled in place, or a new quaternion is created when result is null.
        if( quaternion != null && quaternion.length() > 0 ) {
            if( result != null )
                result.setFromString( quaternion );
            else
                res = new Quaternion2( quaternion );
        }
        return res;
    }

    /**
     * Constructs a quaternion with components x=0, y=0, z=0, w=1
     */
    public Quaternion2() {
        w = 1;
        x = y = z = 0;
    }

    /**
     * Constructs a quaternion which is a copy of a given one
     */
    public Quaternion2( Quaternion2 quaternion ) {
        w = quaternion.w;
        x = quaternion.x;
        y = quaternion.y;
        z = quaternion.z;
    }

    /**
     * Constructs a quaternion by converting a 3x3 rotation matrix
     */
    public Quaternion2( Matrix3 matrix ) {
        setFromMatrix( matrix );
    }

    /**
     * Constructs a quaternion
     */
    public Quaternion2(float _w, float _x, float _y, float _z) {
        w = _w;
        x = _x;
        y = _y;
        z = _z;
    }

    /**
     * Constructs a quaternion
     */
    public Quaternion2(double _w, double _x, double _y, double _z) {
        w = (float)_w;
        x = (float)_x;
        y = (float)_y;
        z = (float)_z;
    }

    public Quaternion2(String quaternion )
    {
        setFromString( quaternion );
    }

    public static Quaternion2 rotationX( float p_radians )
    {
        // A rotation by an angle about an axis uses the half angle: w = cos(a/2), and the axis
        // component is sin(a/2). Example: pi/2 about X gives (0.7071, 0.7071, 0, 0).
        return new Quaternion2( (float)Math.cos( p_radians / 2 ), (float)Math.sin( p_radians / 2 ), 0, 0 );
    }
    public static Quaternion2 rotationY( float p_radians )
    {
        return new Quaternion2( (float)Math.cos( p_radians / 2 ), 0, (float)Math.sin( p_radians / 2 ), 0 );
    }
    public static Quaternion2 rotationZ( float p_radians )
    {
        return new Quaternion2( (float)Math.cos( p_radians / 2 ), 0, 0, (float)Math.sin( p_radians / 2 ) );
    }

    /**
     * Sets this quaternion to be a copy of a given one
     */
    public void set( Quaternion2 quaternion ) {
        w = quaternion.w;
        x = quaternion.x;
        y = quaternion.y;
        z = quaternion.z;
    }

    /**
     * Sets this quaternion to the components given
     */
    public void set(float _w, float _x, float _y, float _z) {
        w = _w;
        x = _x;
        y = _y;
        z = _z;
    }

    /**
     * Sets this quaternion by from a 3x3 rotation matrix
     */
    public void setFromMatrix( Matrix3 matrix ) {
        double q0, q1, q2, q3 = 0.0;
        float a[] = matrix.elements;
        double t = a[0] + a[4] + a[8];
        // The trace branch is used only while the trace is clearly positive. Otherwise the largest
        // diagonal element picks the branch, which keeps s away from zero and avoids dividing by a
        // tiny square root.
        if (t > 0.00000001) {
            double s = Math.sqrt(t + 1);
            q0 = 0.5 * s;
            s = 0.5 / s;
            q1 = (a[7] - a[5]) * s;
            q2 = (a[2] - a[6]) * s;
            q3 = (a[3] - a[1]) * s;
        } else {
            // The largest diagonal element decides which component is computed from the square
            // root. The other three come from sums and differences of off-diagonal pairs, each
            // scaled by 0.5 / s.
            if (a[0] > a[4] && a[0] > a[8]) {
                double s = Math.sqrt(1 + a[0] - a[4] - a[8]);
                q0 = (a[7] - a[5]) * (0.5 / s);
                q1 = 0.5 * s;
                q2 = (a[1] + a[3]) * (0.5 / s);
                q3 = (a[2] + a[6]) * (0.5 / s);
            } else if (a[4] > a[8]) {
                double s = Math.sqrt(1 - a[0] + a[4] - a[8]);
                q0 = (a[2] - a[6]) * (0.5 / s);
                q1 = (a[1] + a[3]) * (0.5 / s);
                q2 = 0.5 * s;
                q3 = (a[5] + a[7]) * (0.5 / s);
            } else {
                double s = Math.sqrt(1 - a[0] - a[4] + a[8]);
                q0 = (a[3] - a[1]) * (0.5 / s);
                q1 = (a[2] + a[6]) * (0.5 / s);
                q2 = (a[5] + a[7]) * (0.5 / s);
                q3 = 0.5 * s;
            }
        }
        w = (float)q0;
        x = (float)q1;
        y = (float)q2;
        z = (float)q3;
        // Rounding to float and an imperfect rotation matrix can leave the length slightly off 1,
        // so the result is renormalized here.
        normalize();
    }

    /**
     * Inverts this quaternion.
     */
    public Quaternion2 invert() {
        // The conjugate is scaled by 1/|q| instead of 1/|q|^2. This equals the true inverse only
        // for unit quaternions. A zero quaternion gives an infinite factor and NaN components.
        double n = 1 / Math.sqrt(w * w + x * x + y * y + z * z);
        w *= n;
        x *= -n;
        y *= -n;
        z *= -n;

        return this;
    }

    /**
     * Sets this quaternion to be a product of two quaternions given
     */
    public Quaternion2 setProduct(Quaternion2 a, Quaternion2 b ) {
        // Results go into temporaries before any field is written, so a or b may be this
        // quaternion itself.
        float pw = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        float px = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        float py = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        float pz = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        w = pw;
        x = px;
        y = py;
        z = pz;

        return this;
    }

    /**
     * Multiplies this quaternion with a given quaternion to produce 'this' * 'b'.
     * This quaternion is replaced by the result
     */
    public Quaternion2 premultiply(Quaternion2 b ) {
        // This quaternion's components are copied first because each new component needs all four
        // old values. Writing w directly would corrupt the x, y and z formulas.
        float aw = w;
        float ax = x;
        float ay = y;
        float az = z;

        w = aw * b.w - ax * b.x - ay * b.y - az * b.z;
        x = aw * b.x + ax * b.w + ay * b.z - az * b.y;
        y = aw * b.y - ax * b.z + ay * b.w + az * b.x;
        z = aw * b.z + ax * b.y - ay * b.x + az * b.w;

        return this;
    }

    /**
     * Multiplies another quaternion with this quaternion to produce 'another' * 'this'.
     * Note that 'this' * 'another' != 'another' * 'this'!
     * The other quaternion is left unmodified and this quaternion is replaced by the result
     */
    public Quaternion2 multiply(Quaternion2 b ) {
        // The old values are kept for the same reason as in premultiply. Here the operand order is
        // b * this.
        float aw = w;
        float ax = x;
        float ay = y;
        float az = z;

        w = b.w * aw - b.x * ax - b.y * ay - b.z * az;
        x = b.w * ax + b.x * aw + b.y * az - b.z * ay;
        y = b.w * ay - b.x * az + b.y * aw + b.z * ax;
        z = b.w * az + b.x * ay - b.y * ax + b.z * aw;

        return this;
    }

    /**
     * Adds the product of the given rotation and the vector (as a pure quaternion) to this quaternion
     */
    public Quaternion2 integrate(Quaternion2 rotation, Vector3f2 vector ) {
        double rw = rotation.w;
        double rx = rotation.x;
        double ry = rotation.y;

        double vx = vector.x;
        double vy = vector.y;
        double vz = vector.z;

        // Hamilton product of rotation with the pure quaternion (0, vector), added component-wise.
        // Any time step or half factor must already be folded into vector.
        double dx = rw * vx + ry * vz - rotation.z * vector.y;
        double dy = rw * vy - rx * vz + rotation.z * vector.x;
        double dz = rw * vz + rx * vy - ry * vx;
        double dw = -rx * vx - ry * vy - rotation.z * vector.z;

        // The sum is not renormalized. Repeated integration drifts in length unless normalize() is
        // called afterwards.
        w = (float)(w + dw);
        x = (float)(x + dx);
        y = (float)(y + dy);
        z = (float)(z + dz);
        return this;
    }

    /**
     * Adds the product of the vector (as a pure quaternion) and the given rotation to this quaternion
     */
    public Quaternion2 integrateFromVector(Vector3f2 vector, Quaternion2 rotation ) {
        double rw = rotation.w;
        double rx = rotation.x;
        double ry = rotation.y;

        double vx = vector.x;
        double vy = vector.y;
        double vz = vector.z;

        // The product here is (0, vector) * rotation. The cross-product terms have the opposite
        // sign to integrate(), which gives a different result.
        double dx = rw * vx + vector.y * rotation.z - vz * ry;
        double dy = rw * vy - vector.x * rotation.z + vz * rx;
        double dz = rw * vz + (vx * ry - vy * rx);
        double dw = -rx * vx - ry * vy - vector.z * rotation.z;

        w = (float)(w + dw);
        x = (float)(x + dx);
        y = (float)(y + dy);
        z = (float)(z + dz);
        return this;
    }

    /**
     * Adds the product of the given rotation and the vector (as a pure quaternion) to this quaternion
     */
    public Quaternion2 integrateD(Quaternion2 rotation, Vector3f vector ) {
        double rw = rotation.w;
        double rx = rotation.x;
        double ry = rotation.y;

        double vx = vector.x;
        double vy = vector.y;
        double vz = vector.z;

        double dx = rw * vx + ry * vz - rotation.z * vector.y;
        double dy = rw * vy - rx * vz + rotation.z * vector.x;
        double dz = rw * vz + rx * vy - ry * vx;
        double dw = -rx * vx - ry * vy - rotation.z * vector.z;

        w = (float)(w + dw);
        x = (float)(x + dx);
        y = (float)(y + dy);
        z = (float)(z + dz);
        return this;
    }

    /**
     * Adds the product of the vector (as a pure quaternion) and the given rotation to this quaternion
     */
    public Quaternion2 integrateDFromVector(Vector3f vector, Quaternion2 rotation ) {
        double rw = rotation.w;
        double rx = rotation.x;
        double ry = rotation.y;

        double vx = vector.x;
        double vy = vector.y;
        double vz = vector.z;

        double dx = rw * vx + vector.y * rotation.z - vz * ry;
        double dy = rw * vy - vector.x * rotation.z + vz * rx;
        double dz = rw * vz + (vx * ry - vy * rx);
        double dw = -rx * vx - ry * vy - vector.z * rotation.z;

        w = (float)(w + dw);
        x = (float)(x + dx);
        y = (float)(y + dy);
        z = (float)(z + dz);
        return this;
    }

    public Vector3f2 getXAxis() {
        // First column of the rotation matrix, which is the image of the unit X axis. It is only a
        // proper unit vector if the quaternion has unit length.
        return new Vector3f2(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y));
    }

    public Vector3f getXAxisD() {
        return new Vector3f(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y));
    }

    public Vector3f2 getYAxis() {
        return new Vector3f2(2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x));
    }

    public Vector3f getYAxisD() {
        return new Vector3f(2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x));
    }

    public Vector3f2 getZAxis() {
        return new Vector3f2(2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y));
    }

    public Vector3f getZAxisD() {
        return new Vector3f(2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y));
    }

    public Vector3f2 getInverseXAxis() {
        // The signs of the w terms are flipped compared with getXAxis(), which gives the axis as
        // rotated by the conjugate, the inverse rotation for unit quaternions.
        return new Vector3f2(1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y));
    }

    public Vector3f getInverseXAxisD() {
        return new Vector3f(1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y));
    }

    public Vector3f2 getInverseYAxis() {
        return new Vector3f2(2 * (x * y + w * z), 1 - 2 * (x * x + z * z), 2 * (y * z - w * x));
    }

    public Vector3f getInverseYAxisD() {
        return new Vector3f(2 * (x * y + w * z), 1 - 2 * (x * x + z * z), 2 * (y * z - w * x));
    }

    public Vector3f2 getInverseZAxis() {
        return new Vector3f2(2 * (x * z - w * y), 2 * (y * z + w * x), 1 - 2 * (x * x + y * y));
    }

    public Vector3f getInverseZAxisD() {
        return new Vector3f(2 * (x * z - w * y), 2 * (y * z + w * x), 1 - 2 * (x * x + y * y));
    }

    /**
     * Returns the inverse of this quaternion as a new quaternion without modifying current quaternion
     */
    public Quaternion2 inverse() {
        // Same scaling as invert(): the conjugate is divided by the norm, not by the squared norm,
        // so the result matches the inverse only when the length is 1.
        double normSquared = w * w + x * x + y * y + z * z;
        double normalizer = (1 / Math.sqrt(normSquared));
        return new Quaternion2((float)(w * normalizer), (float)(-x * normalizer), (float)(-y * normalizer), (float)(-z * normalizer));
    }

    public float dot(Quaternion2 a ) {
        return w*a.w + x*a.x + y*a.y + z*a.z;
    }

    public Quaternion2 divide(Quaternion2 a) {
        if (a == null)
            return null;
        else {
            // The inverse is computed first and then multiplied by a on the right, giving
            // inverse(this) * a. Changing the order changes the result, because quaternion
            // multiplication is not commutative.
            Quaternion2 result = inverse();
            result.premultiply(a);
            return result;
        }
    }

    public Quaternion2 slerp(Quaternion2 a, float t) {
        double dot = dot(a);
        // Uses the absolute dot product so the interpolation follows the shorter arc. q and -q are
        // the same rotation, and the sign is restored on factor1.
        double absDot = Math.min(Math.abs(dot), 1.0);
        double theta = Math.acos(absDot);
        double sine = Math.sin(theta);
        if (sine == 0) {
            return blend(a, dot < 0 ? t - 1 : 1 - t, t);
        }
        return slerpWithAngles(a, t, theta, dot, sine);
    }

    /**
     * sine is a divisor. When theta is 0, for equal or opposite quaternions, both factors become
     * NaN. Callers that pass precomputed angles must keep them consistent with dot.
     */
    public Quaternion2 slerpWithAngles(Quaternion2 a, float t, double theta, double dot, double sine) {
        double factor1 = Math.sin((1 - t) * theta) / sine;
        // Flipping only this quaternion's weight is equivalent to interpolating toward -a, which
        // keeps the blend on the short path.
        if (dot < 0) {
            factor1 = -factor1;
        }
        double factor2 = Math.sin(t * theta) / sine;

        return blend(a, factor1, factor2);
    }

    public Quaternion2 blend(Quaternion2 a, double factor1, double factor2) {
        return new Quaternion2(w * factor1 + a.w * factor2,
                x * factor1 + a.x * factor2,
                y * factor1 + a.y * factor2,
                z * factor1 + a.z * factor2);
    }

    /**
     * Returns the conjugate of this quaternion as a new quaternion without modifying current quaternion
     */
    public Quaternion2 conjugate() {
        return new Quaternion2(w, -x, -y, -z);
    }

    /**
     * Multiplies this quaternion to another quaternion to produce 'this' * 'another'.
     * Note that 'this' * 'another' != 'another' * 'this'
     * This is left unmodified and new quaternion is produced as a result of multiplication
     */
    public Quaternion2 times(Quaternion2 b ) {
        float aw = w;
        float ax = x;
        float ay = y;
        float az = z;

        return new Quaternion2(aw * b.w - ax * b.x - ay * b.y - az * b.z,
                aw * b.x + ax * b.w + ay * b.z - az * b.y,
                aw * b.y - ax * b.z + ay * b.w + az * b.x,
                aw * b.z + ax * b.y - ay * b.x + az * b.w);
    }

    /**
     * Multiplies this quaternion to another quaternion to produce 'this' * 'another'.
     * Note that 'this' * 'another' != 'another' * 'this'
     * This is left unmodified and result is placed in given out parameter
     */
    public Quaternion2 multiplyInto(Quaternion2 b, Quaternion2 out)
    {
        if (out == null)
            out = new Quaternion2();

        float aw = w;
        float ax = x;
        float ay = y;
        float az = z;

        float pw = aw * b.w - ax * b.x - ay * b.y - az * b.z;
        float px = aw * b.x + ax * b.w + ay * b.z - az * b.y;
        float py = aw * b.y - ax * b.z + ay * b.w + az * b.x;
        // z is written to out before w, x and y, but only from the saved aw..az and from b. If out
        // is b, b.z is overwritten before the remaining products are formed. The pw..py
        // temporaries are already computed at that point, so they are unaffected.
        out.z = aw * b.z + ax * b.y - ay * b.x + az * b.w;
        out.w = pw;
        out.x = px;
        out.y = py;

        return out;
    }

    /**
     * Normalizes this quaternion by dividing all component by the length of the quaternion,
     * when its squared length differs noticeably from one.
     */
    public Quaternion2 normalize() {
        double norm2 = w * w + x * x + y * y + z * z;

        // Renormalizes only when the squared length is off from 1 by more than 0.005, so a nearly
        // unit quaternion is left as is. Example: a squared length of 1.004 is kept, while 1.01 is
        // divided by sqrt(1.01).
        if (Math.abs(norm2 - 1) > 0.005) {
            double normalizer = 1 / Math.sqrt(norm2);
            w *= normalizer;
            x *= normalizer;
            y *= normalizer;
            z *= normalizer;
        }
        return this;
    }

    @Override
    public String toString() {
        // "%2f" sets a minimum width of 2, not a precision, so the default six decimals are
        // printed. Locale.US keeps the decimal point a '.', which is what setFromString parses
        // back.
        return String.format(Locale.US, "%2f %2f %2f %2f", w, x, y, z);
    }

    public String toFormattedString( final int decimals ) {
        // The doubled percent signs survive the first format call. With decimals = 3 this produces
        // "%2.3f %2.3f %2.3f %2.3f", which is then applied to w, x, y and z.
        String format = "%%2.%df %%2.%df %%2.%df %%2.%df";
        String formatWithPrecision = String.format(Locale.US, format, decimals, decimals, decimals, decimals);
        return String.format(Locale.US, formatWithPrecision, w, x, y, z);
    }

    public void setFromString(String quaternion )
    {
        // quaternion must not be null. An empty string leaves the components unchanged.
        if( quaternion.length() > 0 )
        {
            // The string is split on single spaces in w x y z order. Any tokens beyond the fourth
            // are ignored, and repeated spaces yield empty slots that fail to parse.
            final String[] slots = quaternion.split( " " );
            if( slots.length >= 4 ) {
                // A token that does not parse is only logged. Fields assigned before the failure
                // keep their new values, so the quaternion may end up partly updated.
                try {
                    this.w = Float.parseFloat( slots[0] );
                    this.x = Float.parseFloat( slots[1] );
                    this.y = Float.parseFloat( slots[2] );
                    this.z = Float.parseFloat( slots[3] );

                } catch( Exception ex ) {
                    Log.w( TAG, Log.getStackTraceString( ex ) );
                }
            }
        }
    }

}
