package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 *    Defines a 3-dimensional vector and some related methods.
 */
public class Vector3f
{
    private static final String TAG = "Vector3f";

    public static final String FORMAT = "(% .4f, % .4f, % .4f)";
    /**
     * These constants are public mutable objects: calling a mutating method on one changes it for
     * every user.
     */
    public static final Vector3f ZERO       = new Vector3f(0, 0, 0);
    public static final Vector3f UNIT_X     = new Vector3f(1, 0, 0);
    public static final Vector3f NEG_UNIT_X = new Vector3f(-1, 0, 0);
    public static final Vector3f UNIT_Y     = new Vector3f(0, 1, 0);
    public static final Vector3f NEG_UNIT_Y = new Vector3f(0, -1, 0);
    public static final Vector3f UNIT_Z     = new Vector3f(0, 0, 1);
    public static final Vector3f NEG_UNIT_Z = new Vector3f(0, 0, -1);

    public double x;
    public double y;
    public double z;


    public Vector3f()
    {
        // This is the zero vector.
        this.x = this.y = this.z = 0.0;
    }

    public Vector3f(String serialString)
    {
        parseString(serialString);
    }

    public Vector3f(Vector3f other)
    {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public Vector3f(Vector3f2 other)
    {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public Vector3f(float[] values)
    {
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }

    public Vector3f(double[] values)
    {
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }

    public Vector3f(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public Vector3f set(Vector3f other)
    {
        x = other.x;
        y = other.y;
        z = other.z;
        return this;
    }

    public Vector3f set(float[] values)
    {
        x = values[0];
        y = values[1];
        z = values[2];
        return this;
    }

    public Vector3f set(double[] values)
    {
        x = values[0];
        y = values[1];
        z = values[2];
        return this;
    }

    public Vector3f set(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3f setLength(double newLength)
    {
        // A zero-length vector divides by zero here and every component becomes NaN.
        final double ratio = newLength / length();
        x *= ratio;
        y *= ratio;
        z *= ratio;
        return this;
    }

    /**
     * Normalizes vector to unit length.
     * If any of the components is greater than 1.0 in magnitude, the component will be set to its sign (+1 or -1).
     */
    public Vector3f normalize()
    {
        final double length = length();
        x /= length;
        y /= length;
        z /= length;
        // Rounding can push a component of a vector along one axis slightly past 1 in magnitude;
        // clamping keeps later acos or asin calls within their domain. A zero vector gives NaN
        // components, which these checks leave as NaN.
        if (Math.abs(x) > 1.0) x = Math.signum(x);
        if (Math.abs(y) > 1.0) y = Math.signum(y);
        if (Math.abs(z) > 1.0) z = Math.signum(z);
        return this;
    }

    public Vector3f clampLength(double maxLength)
    {
        if (maxLength > 0)
        {
            // Dividing by the ratio keeps the direction. For example, length 10 with maxLength 5
            // gives a ratio of 2, so every component is halved. A negative maxLength leaves the
            // vector unchanged.
            final double ratio = length() / maxLength;
            if (ratio > 1.0)
            {
                x /= ratio;
                y /= ratio;
                z /= ratio;
            }
        }
        else if (maxLength == 0)
        {
            x = y = z = 0;
        }
        return this;
    }

    public Vector3f add(Vector3f b)
    {
        x += b.x;
        y += b.y;
        z += b.z;
        return this;
    }

    /** Sets this vector to (a + b) and returns the reference to this vector. */
    public Vector3f setSum(Vector3f a, Vector3f b)
    {
        x = a.x + b.x;
        y = a.y + b.y;
        z = a.z + b.z;
        return this;
    }

    /** Sets this vector to (a - b) and returns the reference to this vector. */
    public Vector3f setDifference(Vector3f a, Vector3f b)
    {
        x = a.x - b.x;
        y = a.y - b.y;
        z = a.z - b.z;
        return this;
    }

    /** Sets this vector by scaling multiplying all components by a scalar. (a * k). */
    public Vector3f setScaled(double k, Vector3f a)
    {
        x = k * a.x;
        y = k * a.y;
        z = k * a.z;
        return this;
    }

    /** Adds a multiple of another vector <code>k * b</code> to this one and returns the result. */
    public Vector3f addScaled(double k, Vector3f b)
    {
        x += k * b.x;
        y += k * b.y;
        z += k * b.z;
        return this;
    }

    /** Subtracts another vector from this one and returns the result. */
    public Vector3f subtract(Vector3f b)
    {
        x -= b.x;
        y -= b.y;
        z -= b.z;
        return this;
    }

    /** Multiplies all components of this vector by a scalar k and returns the result. */
    public Vector3f scale(double k)
    {
        x *= k;
        y *= k;
        z *= k;
        return this;
    }

    /** Divides all components of this vector by a scalar k and returns the result. */
    public Vector3f divide(double k)
    {
        x /= k;
        y /= k;
        z /= k;
        return this;
    }

    /** Calculates cross product of this vector and another vector and sets this vector to the result and returns that. */
    public Vector3f cross(Vector3f b)
    {
        double x_ = this.x;
        double y_ = this.y;
        // The old x and y are saved because this.x is overwritten before y and z are computed from
        // it; z is read before it changes, so it needs no copy.
        this.x = y_ * b.z - this.z * b.y;
        this.y = this.z * b.x - x_ * b.z;
        this.z = x_ * b.y - y_ * b.x;
        return this;
    }

    /** Sets this vector to the cross product of the two given vectors and returns this vector. */
    public Vector3f setCross(Vector3f a, Vector3f b)
    {
        // x and y are held in locals until z is computed, so this works even when a or b is this
        // vector.
        double x = a.y * b.z - a.z * b.y;
        double y = a.z * b.x - a.x * b.z;
        this.z   = a.x * b.y - a.y * b.x;
        this.x = x;
        this.y = y;
        return this;
    }

    /** Rotates this vector by quaternion q. */
    public Vector3f rotate(Quaternion2 q)
    {
        final double a2 = q.w * q.w;
        final double b2 = q.w * q.x;
        final double c2 = q.w * q.y;
        final double d2 = q.w * q.z;
        final double e2 = q.x * q.x;
        final double f2 = q.x * q.y;
        final double g2 = q.x * q.z;
        final double h2 = q.y * q.y;
        final double i2 = q.y * q.z;
        final double j2 = q.z * q.z;

        // This is the rotation matrix of q applied to this vector. It rotates correctly only when
        // q has unit length; otherwise the result is also scaled by the squared norm of q.
        final double T_x = (a2 + e2 - j2 - h2) * x + (2 * f2 - 2 * d2) * y + (2 * g2 + 2 * c2) * z;
        final double T_y = (2 * f2 + 2 * d2) * x + (a2 - e2 + h2 - j2) * y + (2 * i2 - 2 * b2) * z;
        final double T_z = (2 * g2 - 2 * c2) * x + (2 * i2 + 2 * b2) * y +
                (a2 - e2 - h2 + j2) * z;
        // The components are assigned only after all three are computed, because each formula
        // reads the original x, y and z.
        x = T_x;
        y = T_y;
        z = T_z;
        return this;
    }

    /** Rotates direction (unit) vector v by quaternion q and result is set to this object. */
    public Vector3f setRotated(Quaternion2 q, Vector3f v)
    {
        final double a = q.w * q.w;
        final double b = q.w * q.x;
        final double c = q.w * q.y;
        final double d = q.w * q.z;
        final double e = q.x * q.x;
        final double f = q.x * q.y;
        final double g = q.x * q.z;
        final double h = q.y * q.y;
        final double i = q.y * q.z;
        final double j = q.z * q.z;

        // This is the same matrix as in rotate(), read from v, so v may be this vector.
        final double T_x = (a + e - h - j) * v.x + (2 * f - 2 * d) * v.y + (2 * g + 2 * c) * v.z;
        final double T_y = (2 * f + 2 * d) * v.x + (a - e + h - j) * v.y + (2 * i - 2 * b) * v.z;
        final double T_z = (2 * g - 2 * c) * v.x + (2 * i + 2 * b) * v.y + (a - e - h + j) * v.z;
        x = T_x;
        y = T_y;
        z = T_z;
        return this;
    }

    /** Rotates this vector by the conjugate (inverse) of quaternion q. */
    public Vector3f rotateInverse(Quaternion2 q)
    {
        final double a2 = q.w * q.w;
        final double b2 = q.w * q.x;
        final double c2 = q.w * q.y;
        final double d2 = q.w * q.z;
        final double e2 = q.x * q.x;
        final double f2 = q.x * q.y;
        final double g2 = q.x * q.z;
        final double h2 = q.y * q.y;
        final double i2 = q.y * q.z;
        final double j2 = q.z * q.z;

        // This is the transpose of the matrix in rotate(), which for a unit quaternion is the
        // inverse rotation.
        final double T_x = (a2 + e2 - j2 - h2) * x + (2 * f2 + 2 * d2) * y + (2 * g2 - 2 * c2) * z;
        final double T_y = (2 * f2 - 2 * d2) * x + (a2 - e2 + h2 - j2) * y + (2 * i2 + 2 * b2) * z;
        final double T_z = (2 * c2 + 2 * g2) * x + (2 * i2 - 2 * b2) * y +
                (a2 - e2 - h2 + j2) * z;
        x = T_x;
        y = T_y;
        z = T_z;
        return this;
    }

    /** Rotates direction (unit) vector v by the conjugate (inverse) of quaternion q and sets this object to the result. */
    public Vector3f setRotatedInverse(Quaternion2 q, Vector3f v)
    {
        final double a = q.w * q.w;
        final double b = q.w * q.x;
        final double c = q.w * q.y;
        final double d = q.w * q.z;
        final double e = q.x * q.x;
        final double f = q.x * q.y;
        final double g = q.x * q.z;
        final double h = q.y * q.y;
        final double i = q.y * q.z;
        final double j = q.z * q.z;

        // This is the transpose of the matrix in setRotated(); because it reads only v until the
        // end, v may be this vector.
        final double T_x = (a + e - j - h) * v.x + (2 * f + 2 * d) * v.y + (2 * g - 2 * c) * v.z;
        final double T_y = (2 * f - 2 * d) * v.x + (a - e + h - j) * v.y + (2 * i + 2 * b) * v.z;
        final double T_z = (2 * c + 2 * g) * v.x + (2 * i - 2 * b) * v.y + (a - e - h + j) * v.z;
        x = T_x;
        y = T_y;
        z = T_z;
        return this;
    }


    public boolean isZero()
    {
        return (x == 0 && y == 0 && z == 0);
    }

    public float[] toFloatArray()
    {
        return new float[] { (float)x, (float)y, (float)z };
    }

    public double[] toDoubleArray()
    {
        return new double[] { x, y, z };
    }

    public Vector3f plus(Vector3f b)
    {
        return new Vector3f(x + b.x, y + b.y, z + b.z);
    }

    public Vector3f minus(Vector3f b)
    {
        return new Vector3f(x - b.x, y - b.y, z - b.z);
    }

    public Vector3f times(double k)
    {
        return new Vector3f(k * x, k * y, k * z);
    }

    public Vector3f dividedBy(double k)
    {
        return new Vector3f(x / k, y / k, z / k);
    }

    public double length()
    {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3f withLength(double newLength)
    {
        double ratio = newLength / length();
        return new Vector3f(x * ratio, y * ratio, z * ratio);
    }
    
    public double lengthSquared()
    {
        return x * x + y * y + z * z;
    }

    public double dot(Vector3f b)
    {
        return x * b.x + y * b.y + z * b.z;
    }

    public Vector3f crossProduct(Vector3f b)
    {
        return new Vector3f(
                y * b.z - z * b.y,
                z * b.x - x * b.z,
                x * b.y - y * b.x);
    }

    public double angle(Vector3f b)
    {
        // The result lies in [0, pi] radians. It is NaN when either vector has zero length; the
        // cosine is clamped so rounding cannot push it past 1 in magnitude.
        final double cos = dot(b) / (length() * b.length());
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    public double distance(Vector3f b)
    {
        return b.minus(this).length();
    }

    public Vector3f normalized()
    {
        double length = length();
        return new Vector3f(x / length, y / length, z / length);
    }

    public Vector3f projectOnto(Vector3f b)
    {
        // The result lies along b, with length equal to the component of this vector along b. A
        // zero b gives NaN.
        return b.times(dot(b) / b.lengthSquared());
    }

    /**
     * Rotates vector around the axis of rotation given by the given rotation vector.
     * <p>
     * The rotation vector's length is defined to be equal to the rotation angle in radians,
     * and the rotation vector points along the rotation axis. For example, a rotation of
     * pi/2 radians around the z axis is given by the rotation vector
     * <blockquote>
     *     new Vector3f(0, 0, 1).setLength(pi/2) = (0, 0, pi/2).
     * </blockquote>
     */
    public Vector3f rotateByRotationVector(Vector3f rotationVector)
    {
        // A zero rotation vector has no axis, so the unrotated vector is returned as a new vector.
        double rotationAngle = rotationVector.length();
        if (rotationAngle == 0)
        {
            return new Vector3f(this);
        }
        Vector3f rotationAxis = rotationVector.dividedBy(rotationAngle);

        double sin = Math.sin(rotationAngle);
        double cos = Math.cos(rotationAngle);
        double t = 1.0 - cos;

        double x = rotationAxis.x;
        double y = rotationAxis.y;
        double z = rotationAxis.z;

        double tx = t * x;
        double tz = t * z;

        // Rodrigues' rotation formula written as a matrix product with the unit axis (x, y, z).
        // The result is a new vector, and this vector is not changed.
        double rx = this.x * (tx * x + cos) + this.y * (tx * y - sin * z) + this.z * (tx * z + sin * y);
        double ry = this.x * (tx * y + sin * z) + this.y * (t * y * y + cos) + this.z * (tz * y - sin * x);
        double rz = this.x * (tx * z - sin * y) + this.y * (sin * x + tz * y) + this.z * (cos + tz * z);
        
        return new Vector3f(rx, ry, rz);
    }

    /**
     * Rotates vector around the given rotation axis by the given angle.
     * Counter-clockwise rotations are given for positive angles,
     * and clockwise rotations for negative angles.
     */
    public Vector3f rotateAroundAxis(Vector3f rotationAxis, double angle)
    {
        // The axis is normalized here, so any nonzero length works; a zero axis gives NaN.
        rotationAxis = rotationAxis.dividedBy(rotationAxis.length());

        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double t = 1.0 - cos;

        double x = rotationAxis.x;
        double y = rotationAxis.y;
        double z = rotationAxis.z;

        double tx = t * x;
        double tz = t * z;

        // These are the same Rodrigues matrix terms as in rotateByRotationVector(), with the angle
        // given separately from the axis.
        double rx = this.x * (tx * x + cos) + this.y * (tx * y - sin * z) + this.z * (tx * z + sin * y);
        double ry = this.x * (tx * y + sin * z) + this.y * (t * y * y + cos) + this.z * (tz * y - sin * x);
        double rz = this.x * (tx * z - sin * y) + this.y * (sin * x + tz * y) + this.z * (cos + tz * z);

        return new Vector3f(rx, ry, rz);
    }

    public Vector3f rotateX(double angle)
    {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Right-handed rotation: for example, rotating (0, 1, 0) by pi/2 gives (0, 0, 1).
        return new Vector3f(x, y * cos - z * sin, y * sin + z * cos);
    }

    public Vector3f rotateY(double angle)
    {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Rotating (1, 0, 0) by pi/2 around y gives (0, 0, -1).
        return new Vector3f(x * cos + z * sin, y, -x * sin + z * cos);
    }

    public Vector3f rotateZ(double angle)
    {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        return new Vector3f(x * cos - y * sin, x * sin + y * cos, z);
    }


    @Override
    public Object clone()
    {
        return new Vector3f(x, y, z);
    }

    @Override
    public String toString()
    {
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, FORMAT, x, y, z);
    }

    /** Prints out this vector as a string with a specified number of decimals. */
    public String formatWithPrecision(int decimals)
    {
        // This uses the default locale, so the decimal separator can be a comma, unlike in
        // toString().
        return String.format("(% ." + decimals + "f, % ." + decimals + "f, % ." + decimals + "f)", x, y, z);
    }

    /** Prints out this vector using the given format. */
    public String format(String format)
    {
        return String.format(format, x, y, z);
    }

    public String toSerialString()
    {
        StringBuilder builder = new StringBuilder();
        // Double.toString output parses back exactly with Double.parseDouble, which makes the
        // round trip through parseString lossless.
        builder.append(Double.toString(x)).append(" ");
        builder.append(Double.toString(y)).append(" ");
        builder.append(Double.toString(z));
        return builder.toString();
    }

    public void parseString(String serialString)
    {
        // An empty string leaves the vector unchanged. A null string throws a
        // NullPointerException.
        if (serialString.length() != 0)
        {
            try
            {
                // Only single spaces separate fields: a double space creates an empty field, which
                // fails to parse or changes the field count.
                String[] parts = serialString.split(" ");
                if (parts.length == 3)
                {
                    // If y or z fails to parse, x has already been updated, so a bad string can
                    // leave the vector partly changed.
                    x = Double.parseDouble(parts[0]);
                    y = Double.parseDouble(parts[1]);
                    z = Double.parseDouble(parts[2]);
                }
                else if (parts.length < 3)
                {
                    // On a wrong field count, the vector keeps its previous values. From the
                    // String constructor these are zeros.
                    Log.w(TAG, "Vector3f serial form contains too few data fields: " + parts.length);
                }
                else if (parts.length > 3)
                {
                    Log.w(TAG, "Vector3f serial form contains too many data fields: " + parts.length);
                }
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public static Vector3f parse(String serialString, Vector3f reuse)
    {
        if (reuse != null)
        {
            // The reused vector keeps its old values whenever the string is empty or invalid.
            reuse.parseString(serialString);
        }
        else
        {
            reuse = new Vector3f(serialString);
        }
        return reuse;
    }
}
