package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

/**
 * A vector in 3 dimensional space.<br>
 * <br>
 * Works in the same manner as {@link fi.solnotec.math.Vector3f} except that the coordinates are
 * stored as floats.
 */

@SuppressWarnings("unused")
public class Vector3f2
{
    /**
     * The log tag is shared with Vector3f, so messages from both classes appear under the same
     * name.
     */
    private static final String TAG = "Vector3f";

    /** Output format used by toString() */
    public static final String FORMAT = "(% .4f, % .4f, % .4f)";

    /**
     * These constants are ordinary mutable instances; in-place methods such as set, add or
     * normalize called on them change the value for every user.
     */
    public static final Vector3f2 ZERO = new Vector3f2(0, 0, 0);

    public static final Vector3f2 UNIT_X = new Vector3f2(1, 0, 0);
    public static final Vector3f2 NEG_UNIT_X = new Vector3f2(-1, 0, 0);
    public static final Vector3f2 UNIT_Y = new Vector3f2(0, 1, 0);
    public static final Vector3f2 NEG_UNIT_Y = new Vector3f2(0, -1, 0);
    public static final Vector3f2 UNIT_Z = new Vector3f2(0, 0, 1);
    public static final Vector3f2 NEG_UNIT_Z = new Vector3f2(0, 0, -1);

    public float x;
    public float y;
    public float z;

    /** Constructs a vector of zero length */
    public Vector3f2()
    {
        x = y = z = 0;
    }

    /** Parses vector from a serialized string */
    public Vector3f2(String serialVector)
    {
        parse(serialVector);
    }

    /** Copies specified vector */
    public Vector3f2(Vector3f2 vec)
    {
        x = vec.x;
        y = vec.y;
        z = vec.z;
    }

    /**
     * Narrowing each coordinate to float can lose precision and turns values beyond the float
     * range into infinity.
     */
    public Vector3f2(Vector3f vec)
    {
        x = (float) vec.x;
        y = (float) vec.y;
        z = (float) vec.z;
    }

    /** Copies coordinates from specified vector by iterating x, y and z */
    public Vector3f2(float[] vector)
    {
        // Only the first three elements are read; a shorter array throws
        // ArrayIndexOutOfBoundsException and extra elements are ignored.
        x = vector[0];
        y = vector[1];
        z = vector[2];
    }

    /** Constructs a vector with specified coordinates */
    public Vector3f2(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Copies coordinates of specified vector to this vector */
    public Vector3f2 set(Vector3f2 vec)
    {
        x = vec.x;
        y = vec.y;
        z = vec.z;
        return this;
    }

    /** Copies coordinates from specified vector by iterating x, y and z */
    public Vector3f2 set(float[] vector)
    {
        x = vector[0];
        y = vector[1];
        z = vector[2];
        return this;
    }

    /** Sets the coordinates of this vector */
    public Vector3f2 set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** Changes the length of this vector */
    public Vector3f2 setLength(double lengthTo)
    {
        // For a zero-length vector the factor is a division by zero, so the coordinates become NaN
        // or infinite. Example: (3, 4, 0) with lengthTo 10 gives factor 2 and (6, 8, 0).
        double scaleFactor = lengthTo / length();
        this.x *= scaleFactor;
        this.y *= scaleFactor;
        this.z *= scaleFactor;
        return this;
    }

    /** Normalizes this vector, that is, divides its coordinates by length().
     *  @return This vector
     */
    public Vector3f2 normalize()
    {
        // A zero-length vector gives 0/0 here, leaving every coordinate NaN; the clamping below
        // does not catch NaN because NaN > 1 is false.
        double len = length();
        this.x /= len;
        this.y /= len;
        this.z /= len;

        // Fix if result is slightly over 1 due to rounding error
        if (Math.abs(x) > 1)
        {
            // Keeping only the sign limits a unit-vector component to exactly 1 or -1, which keeps
            // acos and asin of the component defined.
            x = Math.signum(x);
        }
        if (Math.abs(y) > 1)
        {
            y = Math.signum(y);
        }
        if (Math.abs(z) > 1)
        {
            z = Math.signum(z);
        }
        return this;
    }

    /** Makes sure the length of this vector does not exceed length
     * @return This vector
     */
    public Vector3f2 clampLength(float length)
    {
        // A negative length leaves the vector unchanged; only zero and positive limits act.
        if (length > 0f)
        {
            // The factor is current length over the limit. Example: length 10 and limit 5 give
            // factor 2, so each coordinate is halved; a factor of 1 or less means the vector
            // already fits.
            float factor = (float) (length() / length);
            if (factor > 1.0f)
            {
                x /= factor;
                y /= factor;
                z /= factor;
            }
        }
        else if (length == 0f)
        {
            x = 0f;
            y = 0f;
            z = 0f;
        }
        return this;
    }

    /** Adds the specified vector to this one and changes this vector to hold the end result. */
    public Vector3f2 add(Vector3f2 vec)
    {
        this.x += vec.x;
        this.y += vec.y;
        this.z += vec.z;
        return this;
    }

    /** Sets this vector of the sum of the specified vectors. */
    public Vector3f2 setSum(Vector3f2 vec1, Vector3f2 vec2)
    {
        this.x = vec1.x + vec2.x;
        this.y = vec1.y + vec2.y;
        this.z = vec1.z + vec2.z;
        return this;
    }

    /** Sets this vector of the difference between the specified vectors */
    public Vector3f2 setDifference(Vector3f2 vec1, Vector3f2 vec2)
    {
        this.x = vec1.x - vec2.x;
        this.y = vec1.y - vec2.y;
        this.z = vec1.z - vec2.z;
        return this;
    }

    /** Adds specified vector multiplied by a scalar to this vector and changes this vector
     * to hold the end result. */
    public Vector3f2 addScaled(double k, Vector3f vec)
    {
        // The product is computed in double and narrowed once per coordinate.
        this.x += (float) (vec.x * k);
        this.y += (float) (vec.y * k);
        this.z += (float) (vec.z * k);
        return this;
    }

    /** Subtracts the specified vector from this one and changes this vector to hold the end result
     * @return This vector
     */
    public Vector3f2 subtract(Vector3f2 vec)
    {
        this.x -= vec.x;
        this.y -= vec.y;
        this.z -= vec.z;
        return this;
    }

    /** Multiplies all coordinates of this vector by the specified number and modifies this vector
     * @return This vector
     */
    public Vector3f2 scale(double number)
    {
        // Compound assignment computes in double and narrows back to float implicitly.
        this.x *= number;
        this.y *= number;
        this.z *= number;
        return this;
    }

    /** Divides all x, y, z coordinates of this vector by the specified number and modifies this vector
     * @return This vector
     */
    public Vector3f2 divide(double number)
    {
        this.x /= number;
        this.y /= number;
        this.z /= number;
        return this;
    }

    /** Replaces this vector with the cross product of this and specified vector
     * @return This vector
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public Vector3f2 crossWith(Vector3f2 vec)
    {
        // The original x and y are saved because x and y are overwritten before the later
        // components that still need them.
        float x0 = this.x;
        float y0 = this.y;

        this.x = y * vec.z - this.z * vec.y;
        this.y = this.z * vec.x - x0 * vec.z;
        this.z = x0 * vec.y - y0 * vec.x;
        return this;
    }

    /** Find the cross product of vec1 and vec2 and store the result in this vector.
     *  @return This (modified) vector
     */
    public Vector3f2 setCross(Vector3f2 vec1, Vector3f2 vec2)
    {
        // Results go to temporaries first so this vector may also be vec1 or vec2 without
        // corrupting the inputs mid-calculation.
        float x1 = vec1.y * vec2.z - vec1.z * vec2.y;
        float y1 = vec1.z * vec2.x - vec1.x * vec2.z;
        this.z = vec1.x * vec2.y - vec1.y * vec2.x;
        this.x = x1;
        this.y = y1;
        return this;
    }

    /** Rotates this vector 90 degrees around the Y axis in place */
    public Vector3f2 rotateY90()
    {
        // Rotating (1, 0, 0) gives (0, 0, -1); (0, 0, 1) gives (1, 0, 0).
        float x2 = this.x;
        this.x = this.z;
        this.z = -x2;
        return this;
    }

    /** Rotates this vector -90 degrees around the Y axis in place */
    public Vector3f2 rotateYMinus90()
    {
        float x2 = this.x;
        this.x = -this.z;
        this.z = x2;
        return this;
    }

    /** Rotates this vector 90 degrees around the X axis in place */
    public Vector3f2 rotateX90()
    {
        // Rotating (0, 1, 0) gives (0, 0, 1); (0, 0, 1) gives (0, -1, 0).
        float y2 = this.y;
        this.y = -this.z;
        this.z = y2;
        return this;
    }

    /** Rotates this vector -90 degrees around the X axis in place */
    public Vector3f2 rotateXMinus90()
    {
        float y2 = y;
        y = z;
        z = -y2;
        return this;
    }

    /** Transform the specified vector by applying the specified Matrix to it and store the result in this vector.
     *  @return This vector
     */
    public Vector3f2 setTransformed(Matrix3 matrix, Vector3f2 vec)
    {
        // The matrix is read row by row from a 9-element array. x and y are held in locals so that
        // vec may be this same vector.
        float Xm = matrix.elements[0]*vec.x + matrix.elements[1]*vec.y + matrix.elements[2]*vec.z;
        float Ym = matrix.elements[3]*vec.x + matrix.elements[4]*vec.y + matrix.elements[5]*vec.z;
        this.z = matrix.elements[6]*vec.x + matrix.elements[7]*vec.y + matrix.elements[8]*vec.z;
        this.x = Xm;
        this.y = Ym;
        return this;
    }

    /** Transform the specified vector by applying the specified Matrix to it and store the result in result.
     *  @param result Resulting array of length 3
     *  @param matrix Transformation matrix, stored row-by-row
     *  @param vec3f Source vector array of length 3
     */
    public static void transform(float[] result, Matrix3 matrix, float[] vec3f)
    {
        // Temporaries let result and vec3f be the same array.
        float Xm = matrix.elements[0]*vec3f[0] + matrix.elements[1]*vec3f[1] + matrix.elements[2]*vec3f[2];
        float Ym = matrix.elements[3]*vec3f[0] + matrix.elements[4]*vec3f[1] + matrix.elements[5]*vec3f[2];
        result[2] = matrix.elements[6]*vec3f[0] + matrix.elements[7]*vec3f[1] + matrix.elements[8]*vec3f[2];
        result[0] = Xm;
        result[1] = Ym;
    }

    /** Transform the specified vector by applying the specified matrix array to it and store the result in result.
     *  @param result Resulting array of length 3
     *  @param m1 3x3 transformation matrix as a 9-element array, stored row-by-row
     *  @param m2 Source vector array of length 3
     */
    public static void multiply(float[] result, float[] m1, float[] m2)
    {
        // Temporaries let result and m2 be the same array.
        float Xm = m1[0] * m2[0] + m1[1] * m2[1] + m1[2] * m2[2];
        float Ym = m1[3] * m2[0] + m1[4] * m2[1] + m1[5] * m2[2];
        result[2] = m1[6] * m2[0] + m1[7] * m2[1] + m1[8] * m2[2];
        result[0] = Xm;
        result[1] = Ym;
    }

    /** Transform the specified vector by applying the transpose of the specified Matrix to it and store in this vector. */
    public void setTransformedTranspose(Vector3f2 vec, Matrix3 matrix)
    {
        // Using elements 0, 3, 6 multiplies by a column, which equals multiplying by the
        // transpose; for a rotation matrix this applies the inverse rotation.
        float Xm = vec.x * matrix.elements[0] +
                   vec.y * matrix.elements[3] +
                   vec.z * matrix.elements[6];
        float Ym = vec.x * matrix.elements[1] +
                   vec.y * matrix.elements[4] +
                   vec.z * matrix.elements[7];
        this.z = vec.x * matrix.elements[2] +
                 vec.y * matrix.elements[5] +
                 vec.z * matrix.elements[8];
        this.x = Xm;
        this.y = Ym;
    }

    /** Transform the specified vector by applying the transpose of the specified params matrix to it and store the result in result.
     *  @param result Resulting array of length 3
     *  @param vec3f Source vector array of length 3
     *  @param params 3x3 transformation matrix, stored row-by-row
     */
    public static void transformTranspose(float[] result, float[] vec3f, Matrix3 params)
    {
        // Temporaries let result and vec3f be the same array.
        float Xm = vec3f[0] * params.elements[0] +
                   vec3f[1] * params.elements[3] +
                   vec3f[2] * params.elements[6];
        float Ym = vec3f[0] * params.elements[1] +
                   vec3f[1] * params.elements[4] +
                   vec3f[2] * params.elements[7];
        result[2] = vec3f[0] * params.elements[2] +
                    vec3f[1] * params.elements[5] +
                    vec3f[2] * params.elements[8];
        result[0] = Xm;
        result[1] = Ym;
    }

    /** Transform the specified 3D vector by applying the transpose of the specified params matrix array to it and store the result in result.
     *  @param result Resulting array of length 3
     *  @param vec3f Source vector array of length 3
     *  @param params 3x3 transformation matrix as a 9-element array, stored row-by-row
     */
    public static void multiplyTranspose(float[] result, float[] vec3f, float[] params)
    {
        // Temporaries let result and vec3f be the same array.
        float Xm = vec3f[0] * params[0] + vec3f[1] * params[3] + vec3f[2] * params[6];
        float Ym = vec3f[0] * params[1] + vec3f[1] * params[4] + vec3f[2] * params[7];
        result[2] = vec3f[0] * params[2] + vec3f[1] * params[5] + vec3f[2] * params[8];
        result[0] = Xm;
        result[1] = Ym;
    }

    /**
     * Exact comparison: a tiny non-zero value such as 1e-30 is not zero.
     */
    public boolean isZero()
    {
        return x == 0 && y == 0 && z == 0;
    }

    /** Returns coordinates of this vector as a 3 element array, with x, y and z in that order */
    public float[] toFloatArray()
    {
        return new float[] { this.x, this.y, this.z };
    }

    public double[] toDoubleArray()
    {
        return new double[] { this.x, this.y, this.z };
    }

    /** Returns a new vector that is the sum of this vector and the specified vector */
    public Vector3f2 plus(Vector3f2 v)
    {
        return new Vector3f2(this.x + v.x, this.y + v.y, this.z + v.z);
    }

    /** Returns a new vector that is this vector less the specified vector */
    public Vector3f2 minus(Vector3f2 v)
    {
        return new Vector3f2(this.x - v.x, this.y - v.y, this.z - v.z);
    }

    /** Returns a new vector that is this vector multiplied by number */
    public Vector3f2 times(double number)
    {
        return new Vector3f2(
                (float) (this.x * number),
                (float) (this.y * number),
                (float) (this.z * number));
    }

    /** Returns a new vector that is this vector divided by number */
    public Vector3f2 dividedBy(double number)
    {
        return new Vector3f2(
                (float) (this.x / number),
                (float) (this.y / number),
                (float) (this.z / number));
    }

    /** Find the length of this vector, ie, its distance from the origin, (0,0,0) */
    public double length()
    {
        // The squares are summed in float and only the root is taken in double, so very large
        // coordinates can overflow to infinity first.
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Returns a new vector with the direction of this vector and the specified length.
     *  Note however that the length may be very slightly
     *  different than the specified value because of rounding error. */
    public Vector3f2 withLength(float lengthTo)
    {
        // A zero-length vector yields NaN or infinite coordinates, as in setLength.
        double scaleFactor = lengthTo / length();
        return new Vector3f2(
                (float) (x * scaleFactor),
                (float) (y * scaleFactor),
                (float) (z * scaleFactor));
    }

    public double lengthSquared()
    {
        return x * x + y * y + z * z;
    }

    /** Find the dot product of this and specified vector.
     *  @return The result of the dot product, a single number
     */
    public double dot(Vector3f2 v)
    {
        return this.x * v.x + this.y * v.y + this.z * v.z;
    }

    /** Find the cross product of this and specified vector */
    public Vector3f2 cross(Vector3f2 v)
    {
        return new Vector3f2(
                this.y * v.z - this.z * v.y,
                this.z * v.x - this.x * v.z,
                this.x * v.y - this.y * v.x);
    }

    /** Find the angle between vector and this one
     *  @return Angle (in radians) between vector and this one.
     */
    public double angleTo(Vector3f2 vec)
    {
        // Either vector being zero gives NaN. Rounding can push the cosine slightly beyond [-1,
        // 1], which also makes acos return NaN.
        return Math.acos(dot(vec) / (length() * vec.length()));
    }

    /** Find shortest distance to specified point v2 (point is a vector from origin) */
    public double distanceTo(Vector3f2 v2)
    {
        // Returns the length of v2 - this, which is symmetric in the two points.
        return v2.minus(this).length();
    }

    /** Normalize this vector */
    public Vector3f2 normalized()
    {
        // Returns a new vector and leaves this one unchanged; unlike normalize, no clamping of
        // components is done.
        double len = length();
        return new Vector3f2(
                (float) (this.x / len),
                (float) (this.y / len),
                (float) (this.z / len));
    }

    /** Project this vector on vector b */
    public Vector3f2 projectOnto(Vector3f2 b)
    {
        // Example: (2, 3, 0) projected onto (4, 0, 0) gives factor 8 / 16 = 0.5 and the result (2,
        // 0, 0). A zero b gives NaN.
        return b.times(this.dot(b) / b.lengthSquared());
    }

    /** Rotate around specified vector
     *  @param axis The axis along which to rotate
     *  @param angle The angle of rotation in radians, positive counter-clockwise
     *  @return Rotated vector
     */
    public Vector3f2 rotateAroundAxis(Vector3f2 axis, /* in radians */ double angle)
    {
        // The axis is normalized into a new vector so the caller's axis is not modified; the
        // formula below assumes unit length.
        axis = axis.dividedBy(axis.length());

        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);
        double oneMinusCosAngle = 1 - cosAngle;

        final double xx = axis.x;   // axis is a unit vector
        final double yy = axis.y;
        final double zz = axis.z;
        final double xxC = xx * oneMinusCosAngle;
        final double zzC = zz * oneMinusCosAngle;

        // These are the rows of the Rodrigues rotation matrix for a unit axis, applied to this
        // vector.
        float newX = (float) (this.x * (xxC * xx + cosAngle) +
                              this.y * (xxC * yy - sinAngle * zz) +
                              this.z * (xxC * zz + sinAngle * yy));

        float newY = (float) (this.x * (xxC * yy + sinAngle * zz) +
                              this.y * (oneMinusCosAngle * yy * yy + cosAngle) +
                              this.z * (zzC  * yy - sinAngle * xx));

        float newZ = (float) (this.x * (xxC * zz - sinAngle * yy) +
                              this.y * (yy * zzC + sinAngle * xx) +
                              this.z * (zz * zzC + cosAngle));

        return new Vector3f2(newX, newY, newZ);
    }

    /** Rotate this vector around X axis
     *  @param angle The angle of rotation in radians, positive counter-clockwise
     *  @return A rotated copy of this vector (original keeps unchanged)
     */
    public Vector3f2 rotateX(/* in radians */ double angle)
    {
        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        return new Vector3f2(this.x,
                             (float) (this.y * cosAngle - this.z * sinAngle),
                             (float) (this.y * sinAngle + this.z * cosAngle));
    }

    /** Rotate this vector around Y axis
     *  @param angle The angle of rotation in radians, positive counter-clockwise
     *  @return A rotated copy of this vector (original keeps unchanged)
     */
    public Vector3f2 rotateY(/* in radians */ double angle)
    {
        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        // Example: rotating (1, 0, 0) by pi/2 gives about (0, 0, -1), matching rotateY90.
        return new Vector3f2((float) (this.x * cosAngle + this.z * sinAngle),
                              this.y,
                             (float) (this.x * -sinAngle + this.z * cosAngle));
    }

    /** Rotate this vector around Z axis
     *  @param angle The angle of rotation in radians, positive counter-clockwise
     *  @return A rotated copy of this vector (original keeps unchanged)
     */
    public Vector3f2 rotateZ(/* in radians */ double angle)
    {
        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        return new Vector3f2((float) (this.x * cosAngle - this.y * sinAngle),
                             (float) (this.x * sinAngle + this.y * cosAngle),
                             this.z);
    }

    @Override
    public Object clone()
    {
        return new Vector3f2(x, y, z);
    }

    /** Outputs the vector in a human-readable format */
    @Override
    public String toString()
    {
        // Locale.US makes the decimal separator a dot regardless of the device locale.
        return String.format(Locale.US, FORMAT, x, y, z);
    }

    public String toStringWithPrecision(int precision)
    {
        // No locale is given, so the device default locale decides the decimal separator here.
        return String.format("(% ." + precision + "f, % ." + precision + "f, % ." + precision + "f)", x, y, z);
    }

    /** Formats the vector using the specified output format */
    public String format(String outputFormat)
    {
        return String.format(outputFormat, x, y, z);
    }

    /**
     * Serializes the vector to a string. The coordinates are separated with a space. Use "parse" method
     * to read the string back to a vector.
     * @return The vector formatted as a string
     */
    public String serialize()
    {
        // Float.toString always uses a dot and round-trips exactly through Float.parseFloat, which
        // parse relies on.
        StringBuilder s = new StringBuilder();
        s.append(Float.toString(x)).append(" ");
        s.append(Float.toString(y)).append(" ");
        s.append(Float.toString(z));
        return s.toString();
    }

    /**
     * Parses vector from a serialized string. In case of error, an appropriate message is logged.
     * @param serial A vector as a string, with coordinates separated by a space
     */
    public void parse(String serial)
    {
        // Null throws NullPointerException. An empty string, or a field count other than 3, leaves
        // the coordinates unchanged.
        if (serial.length() != 0)
        {
            // Splitting on one space means repeated spaces produce empty fields, which then fail
            // to parse.
            String[] coordinates = serial.split(" ");
            if (coordinates.length == 3)
            {
                try
                {
                    // If a later field fails, the fields already parsed stay assigned, so the
                    // vector can be partly updated.
                    x = Float.parseFloat(coordinates[0]);
                    y = Float.parseFloat(coordinates[1]);
                    z = Float.parseFloat(coordinates[2]);
                }
                catch (NumberFormatException e)
                {
                    Log.e(TAG, Log.getStackTraceString(e));
                    return;
                }
            }
            else if (coordinates.length < 3)
            {
                Log.w(TAG, "Vector3f serial form contains too few data fields: " + coordinates.length);
            }
            else if (coordinates.length > 3)
            {
                Log.w(TAG, "Vector3f serial form contains too many data fields: " + coordinates.length);
            }
        }
    }

    /**
     * Reads a vector from a serialized string. If reuse is specified and is not null, the parsed values
     * are stored into the reuse vector and returned. Otherwise a new vector is created.
     * @param serialVector A string, with coordinates separated by a space
     * @param reuse An already existing vector, or null
     * @return The newly parsed vector, or the modified reuse vector
     * @see #parse(String)
     */
    public static Vector3f2 parseInto(String serialVector, Vector3f2 reuse)
    {
        if (reuse != null)
        {
            reuse.parse(serialVector);
        }
        else
        {
            // A new vector starts at zero, so a failed parse returns (0, 0, 0).
            reuse = new Vector3f2(serialVector);
        }
        return reuse;
    }
}
