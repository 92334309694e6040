package fi.solnotec.math;

import android.util.Log;

import java.util.Locale;

public class Quaternion
{
    private static final String TAG = "Quaternion";
    public static final Quaternion IDENTITY = new Quaternion(1, 0, 0, 0);

    public double real;
    public double imagX;
    public double imagY;
    public double imagZ;

    public static Quaternion fromString(String s, Quaternion result)
    {
        // A null or empty string returns result unchanged, which may be null.
        if(s != null && s.length() > 0) {
            if(result != null) {
                // An existing result is filled in place and returned, so the caller's object is
                // reused.
                result.setFromString(s);
            } else {
                result = new Quaternion(s);
            }
        }
        return result;
    }

    /**
     * The default constructor builds the identity rotation (1, 0, 0, 0).
     */
    public Quaternion() {
        real = 1;
        imagX = 0;
        imagY = 0;
        imagZ = 0;
    }

    public Quaternion(Quaternion q) {
        real = q.real;
        imagX = q.imagX;
        imagY = q.imagY;
        imagZ = q.imagZ;
    }

    public Quaternion(Matrix3 matrix) {
        setFromRotationMatrix(matrix);
    }

    public Quaternion(double r, double x, double y, double z) {
        real = r;
        imagX = x;
        imagY = y;
        imagZ = z;
    }

    /**
     * Fields start at 0, so a string that is empty or cannot be parsed leaves some or all
     * components at 0 rather than at the identity.
     */
    public Quaternion( String s )
    {
        setFromString(s);
    }

    public void set(Quaternion q) {
        real = q.real;
        imagX = q.imagX;
        imagY = q.imagY;
        imagZ = q.imagZ;
    }

    public void setComponents(double r, double x, double y, double z) {
        real = r;
        imagX = x;
        imagY = y;
        imagZ = z;
    }

    /**
     * Set this quaternion from a right-handed rotation matrix and normalize it.
     */
    public void setFromRotationMatrix(Matrix3 la) {
        // The matrix elements are read row-major: m[0], m[4] and m[8] form the diagonal. For the
        // identity matrix, tr = 3, s = 2 and real = 1, and every imaginary part comes out 0.
        double s, tr;
        double invS;
        float[] m = la.elements;

        tr = (m[0] + m[4] + m[8]);
        if (tr > 0.00000001) {
            s = Math.sqrt(tr+1.0);
            invS = 0.5 / s;
            real = 0.5 * s;
            imagX = ((m[7] - m[5]) * invS);
            imagY = ((m[2] - m[6]) * invS);
            imagZ = ((m[3] - m[1]) * invS);
        } else if ((m[0] > m[4]) && (m[0] > m[8])) {
            s = Math.sqrt(1.0f + m[0] - m[4] - m[8]);
            invS = 0.5 / s;
            real = ((m[7] - m[5]) * invS);
            imagX = 0.5 * s;
            imagY = ((m[1] + m[3]) * invS);
            imagZ = ((m[2] + m[6]) * invS);
        } else if (m[4] > m[8]) {
            s = Math.sqrt(1.0f - m[0] + m[4] - m[8]);
            invS = 0.5 / s;
            real = ((m[2] - m[6]) * invS);
            imagX = ((m[1] + m[3]) * invS);
            imagY = 0.5 * s;
            imagZ = ((m[7] + m[5]) * invS);
        } else {
            s = Math.sqrt(1.0f - m[0] - m[4] + m[8]);
            invS = 0.5 / s;
            real = ((m[3] - m[1]) * invS);
            imagX = ((m[2] + m[6]) * invS);
            imagY = ((m[7] + m[5]) * invS);
            imagZ = 0.5 * s;
        }
        // The branches can leave a small length error, because the float elements are mixed with
        // double maths. normalize() only rescales when that error is larger than its tolerance.
        normalize();
    }

    /**
     * Invert this quaternion and normalize it in one pass.
     * @return ref to this quaternion.
     */
    public Quaternion invert() {
        double magnitudeSqr = real * real + imagX * imagX + imagY * imagY + imagZ * imagZ;
        // The conjugate is scaled by 1/|q| rather than 1/|q|², so the result has unit length. For
        // q = (2, 0, 0, 0), scale = 0.5 and the result is (1, 0, 0, 0).
        double scale = 1 / Math.sqrt(magnitudeSqr);

        real *= scale;
        imagX *= -scale;
        imagY *= -scale;
        imagZ *= -scale;

        return this;
    }

    /**
     * Set this quaternion to product of {left} and {right} quaternion.
     * @return ref to this quaternion.
     */
    public Quaternion setToProduct(Quaternion left, Quaternion right) {
        // The products go into temporaries before any field is written, so left or right may be
        // this object.
        double newReal, newImagX, newImagY, newImagZ;
        newReal = left.real * right.real - left.imagX * right.imagX - left.imagY * right.imagY - left.imagZ
                * right.imagZ;
        newImagX = left.real * right.imagX + left.imagX * right.real + left.imagY * right.imagZ - left.imagZ
                * right.imagY;
        newImagY = left.real * right.imagY - left.imagX * right.imagZ + left.imagY * right.real + left.imagZ
                * right.imagX;
        newImagZ = left.real * right.imagZ + left.imagX * right.imagY - left.imagY * right.imagX + left.imagZ
                * right.real;
        real = newReal;
        imagX = newImagX;
        imagY = newImagY;
        imagZ = newImagZ;

        return this;
    }

    /**
     * Multiply this quaternion by argument {quat} quaternion: this = this x quat
     * @return ref to this quaternion.
     */
    public Quaternion multiply(Quaternion quat) {
        // Temporaries are needed because each new component reads all four old ones.
        double newReal, newImagX, newImagY, newImagZ;

        newReal = real * quat.real - imagX * quat.imagX - imagY * quat.imagY - imagZ * quat.imagZ;
        newImagX = real * quat.imagX + imagX * quat.real + imagY * quat.imagZ - imagZ * quat.imagY;
        newImagY = real * quat.imagY - imagX * quat.imagZ + imagY * quat.real + imagZ * quat.imagX;
        newImagZ = real * quat.imagZ + imagX * quat.imagY - imagY * quat.imagX + imagZ * quat.real;

        real = newReal;
        imagX = newImagX;
        imagY = newImagY;
        imagZ = newImagZ;

        return this;
    }

    /**
     * Multiply by argument {quat} quaternion: this = quat x this
     * @return ref to this quaternion.
     */
    public Quaternion premultiply(Quaternion quat) {
        double newReal, newImagX, newImagY, newImagZ;
        newReal = quat.real * real - quat.imagX * imagX - quat.imagY * imagY - quat.imagZ * imagZ;
        newImagX = quat.real * imagX + quat.imagX * real + quat.imagY * imagZ - quat.imagZ * imagY;
        newImagY = quat.real * imagY - quat.imagX * imagZ + quat.imagY * real + quat.imagZ * imagX;
        newImagZ = real * quat.imagZ + (imagY * quat.imagX + quat.real * imagZ - imagX * quat.imagY);

        real = newReal;
        imagX = newImagX;
        imagY = newImagY;
        imagZ = newImagZ;

        return this;
    }

    /**
     * Add product of {quat} and (argument) {vec} vector to this quaternion: this += quat x vec
     * @return ref to this quaternion.
     */
    public Quaternion multiplyByVector(Quaternion quat, Vector3f2 vec) {
        // vec is used as the pure quaternion (0, x, y, z). The product is added to the current
        // components instead of replacing them.
        double leftReal, leftImagX, leftImagY, leftImagZ;
        double rightX, rightY, rightZ;

        leftReal = quat.real;
        leftImagX = quat.imagX;
        leftImagY = quat.imagY;
        leftImagZ = quat.imagZ;

        rightX = vec.x;
        rightY = vec.y;
        rightZ = vec.z;

        // Compared with a full product, the terms that would multiply a zero real part of vec are
        // left out.
        real += (-leftImagX * rightX) + (-leftImagY * rightY) + (-leftImagZ * rightZ);
        imagX += (leftReal * rightX) + (leftImagY * rightZ) + (-leftImagZ * rightY);
        imagY += (leftReal * rightY) + (-leftImagX * rightZ) + (leftImagZ * rightX);
        imagZ += (leftReal * rightZ) + (leftImagX * rightY) + (-leftImagY * rightX);

        return this;
    }

    /**
     * Add product of (argument) {vec} vector and {quat} quaternion to this quaternion: this += vec x quat
     * @return ref to this quaternion.
     */
    public Quaternion premultiplyByVector(Vector3f2 vec, Quaternion quat) {
        // vec is the left operand here and is used as (0, x, y, z). The product is accumulated
        // into this object.
        double leftReal, leftImagX, leftImagY, leftImagZ;
        double rightX, rightY, rightZ;

        leftReal = quat.real;
        leftImagX = quat.imagX;
        leftImagY = quat.imagY;
        leftImagZ = quat.imagZ;

        rightX = vec.x;
        rightY = vec.y;
        rightZ = vec.z;

        real += (-rightX * leftImagX) + (-rightY * leftImagY) + (-rightZ * leftImagZ);
        imagX += (rightX * leftReal) + (rightY * leftImagZ) + (-rightZ * leftImagY);
        imagY += (-rightX * leftImagZ) + (rightY * leftReal) + (rightZ * leftImagX);
        imagZ += (leftReal * rightZ) + ((leftImagY * rightX) - (leftImagX * rightY));

        return this;
    }


    /**
     * Add product of {quat} and (argument) {vec} vector to this quaternion: this += quat x vec
     * @return ref to this quaternion.
     */
    public Quaternion multiplyByVectorD(Quaternion quat, Vector3f vec) {
        // This is the same accumulation as multiplyByVector, but it takes a Vector3f instead of a
        // Vector3f2.
        double leftReal, leftImagX, leftImagY, leftImagZ;
        double rightX, rightY, rightZ;

        leftReal = quat.real;
        leftImagX = quat.imagX;
        leftImagY = quat.imagY;
        leftImagZ = quat.imagZ;

        rightX = vec.x;
        rightY = vec.y;
        rightZ = vec.z;

        real += (-leftImagX * rightX) + (-leftImagY * rightY) + (-leftImagZ * rightZ);
        imagX += (leftReal * rightX) + (leftImagY * rightZ) + (-leftImagZ * rightY);
        imagY += (leftReal * rightY) + (-leftImagX * rightZ) + (leftImagZ * rightX);
        imagZ += (leftReal * rightZ) + (leftImagX * rightY) + (-leftImagY * rightX);

        return this;
    }

    /**
     * Add product of (argument) {vec} vector and {quat} quaternion to this quaternion: this += vec x quat
     * @return ref to this quaternion.
     */
    public Quaternion premultiplyByVectorD(Vector3f vec, Quaternion quat) {
        double leftReal, leftImagX, leftImagY, leftImagZ;
        double rightX, rightY, rightZ;

        leftReal = quat.real;
        leftImagX = quat.imagX;
        leftImagY = quat.imagY;
        leftImagZ = quat.imagZ;

        rightX = vec.x;
        rightY = vec.y;
        rightZ = vec.z;

        real += (-rightX * leftImagX) + (-rightY * leftImagY) + (-rightZ * leftImagZ);
        imagX += (rightX * leftReal) + (rightY * leftImagZ) + (-rightZ * leftImagY);
        imagY += (-rightX * leftImagZ) + (rightY * leftReal) + (rightZ * leftImagX);
        imagZ += (leftReal * rightZ) + ((leftImagY * rightX) - (leftImagX * rightY));

        return this;
    }

    /**
     * The X axis of the coordinate system this transform represents.
     */
    public Vector3f2 getAxisX() {
        // These are the first column of the rotation matrix of this quaternion. The formula is
        // only a rotation axis when the quaternion has unit length.
        return new Vector3f2((float) (1 - 2 * (imagY * imagY + imagZ * imagZ)), (float) (2 * (imagX * imagY + real * imagZ)), (float) (2 * (imagX * imagZ
                - real * imagY)));
    }

    /**
     * The X axis of the coordinate system this transform represents.
     */
    public Vector3f getAxisXAsDouble() {
        return new Vector3f(1 - 2 * (imagY * imagY + imagZ * imagZ), 2 * (imagX * imagY + real * imagZ), 2 * (imagX * imagZ
                - real * imagY));
    }

    /**
     * The Y axis of the coordinate system this transform represents.
     */
    public Vector3f2 getAxisY() {
        return new Vector3f2((float) (2 * (imagX * imagY - real * imagZ)), (float) (1 - 2 * (imagX * imagX + imagZ * imagZ)), (float) (2
                * (imagY * imagZ + real * imagX)));
    }

    /**
     * The Y axis of the coordinate system this transform represents.
     */
    public Vector3f getAxisYAsDouble() {
        return new Vector3f(2 * (imagX * imagY - real * imagZ), 1 - 2 * (imagX * imagX + imagZ * imagZ), 2
                * (imagY * imagZ + real * imagX));
    }

    /**
     * The Z axis of the coordinate system this transform represents.
     */
    public Vector3f2 getAxisZ() {
        return new Vector3f2((float) (2 * (imagX * imagZ + real * imagY)), (float) (2 * (imagY * imagZ - real * imagX)), (float) (1 - 2
                * (imagX * imagX + imagY * imagY)));
    }

    /**
     * The Z axis of the coordinate system this transform represents.
     */
    public Vector3f getAxisZAsDouble() {
        return new Vector3f(2 * (imagX * imagZ + real * imagY), 2 * (imagY * imagZ - real * imagX), 1 - 2
                * (imagX * imagX + imagY * imagY));
    }

    /**
     * The X axis of the inverse coordinate system this transform represents.
     */
    public Vector3f2 getInverseAxisX() {
        // The inverse axes are the rows of the same matrix, which is its transpose. Only the signs
        // of the real-part terms differ from getAxisX.
        return new Vector3f2((float) (1 - 2 * (imagY * imagY + imagZ * imagZ)), (float) (2 * (imagX * imagY - real * imagZ)), (float) (2 * (imagX * imagZ
                + real * imagY)));
    }

    /**
     * The X axis of the inverse coordinate system this transform represents.
     */
    public Vector3f getInverseAxisXAsDouble() {
        return new Vector3f(1 - 2 * (imagY * imagY + imagZ * imagZ), 2 * (imagX * imagY - real * imagZ), 2 * (imagX * imagZ
                + real * imagY));
    }

    /**
     * The Y axis of the inverse coordinate system this transform represents.
     */
    public Vector3f2 getInverseAxisY() {
        return new Vector3f2((float) (2 * (imagX * imagY + real * imagZ)), (float) (1 - 2 * (imagX * imagX + imagZ * imagZ)), (float) (2
                * (imagY * imagZ - real * imagX)));
    }

    /**
     * The Y axis of the inverse coordinate system this transform represents.
     */
    public Vector3f getInverseAxisYAsDouble() {
        return new Vector3f(2 * (imagX * imagY + real * imagZ), 1 - 2 * (imagX * imagX + imagZ * imagZ), 2
                * (imagY * imagZ - real * imagX));
    }

    /**
     * The Z axis of the inverse coordinate system this transform represents.
     */
    public Vector3f2 getInverseAxisZ() {
        return new Vector3f2((float) (2 * (imagX * imagZ - real * imagY)), (float) (2 * (imagY * imagZ + real * imagX)), (float) (1 - 2
                * (imagX * imagX + imagY * imagY)));
    }

    /**
     * The Z axis of the inverse coordinate system this transform represents.
     */
    public Vector3f getInverseAxisZAsDouble() {
        return new Vector3f(2 * (imagX * imagZ - real * imagY), 2 * (imagY * imagZ + real * imagX), 1 - 2
                * (imagX * imagX + imagY * imagY));
    }

    /**
     * @return copy of this inverted and normalized quaternion
     */
    public Quaternion getInverse()
    {
        // As in invert(), dividing by |q| instead of |q|² gives a unit-length inverse. This object
        // is left unchanged.
        double magnitudeSqr = real * real + imagX * imagX + imagY * imagY + imagZ * imagZ;
        double scale = 1 / Math.sqrt(magnitudeSqr);

        return new Quaternion(real * scale, imagX * -scale, imagY * -scale, imagZ * -scale);
    }

    /**
     * Calculate dot product of this and other quaternion: <this, other>
     * @return dot product
     */
    public double dot(Quaternion other) {
        return real * other.real + imagX * other.imagX + imagY * other.imagY + imagZ * other.imagZ;
    }

    /**
     * @return inverse of this multiplied by {quat}, or null if {quat} is null
     */
    public Quaternion inverseTimes( Quaternion quat )
    {
        Quaternion result;
        if( quat == null ) {
            result = null;
        } else {
            result = getInverse();
            result.multiply(quat);
        }
        return result;
    }

    /**
     * Spherical linear interpolation between two quaternions
     *
     * @param other quaternion
     * @param t     [0 .. 1]
     * @return new interpolated quaternion
     */
    public Quaternion slerp(Quaternion other, float t) {

        // Taking the absolute value of the dot product chooses the shorter arc, since q and -q
        // describe the same rotation.
        double theta = Math.acos(Math.min(1.0, Math.abs(dot(other))));
        double sinTheta = Math.sin(theta);

        // When the angle is zero the weights reduce to a linear blend.
        if (sinTheta == 0) {
            return weightedSum(other, dot(other) < 0 ? t - 1 : 1 - t, t);
        }

        Quaternion result = slerpWithAngle(other, t, theta, dot(other), sinTheta);

        return result;
    }

    // t = [0.0 ... 1.0], interpolation factor
    public Quaternion slerpWithAngle(Quaternion other, float t, double theta, double dot, double sinTheta) {

        // sinTheta is used as a divisor, so the caller must pass sin(theta) for the same theta.
        double s0 = Math.sin((1 - t) * theta) / sinTheta;
        double s1 = Math.sin(t * theta) / sinTheta;

        // A negative dot product means that other lies on the far hemisphere. Negating the weight
        // of this object matches the abs() used when theta was computed.
        if (dot < 0) {
            s0 = -s0;
        }

        return weightedSum(other, s0, s1);
    }

    /**
     * Linear combination of quaternions
     * @return leftScale * this + rightScale * other
     */
    public Quaternion weightedSum(Quaternion other, double leftScale, double rightScale )
    {
        // The result is a new object and is not normalized.
        return new Quaternion(real * leftScale + other.real * rightScale,
                              imagX * leftScale + other.imagX * rightScale,
                              imagY * leftScale + other.imagY * rightScale,
                              imagZ * leftScale + other.imagZ * rightScale );
    }

    public Quaternion conjugate()
    {
        return new Quaternion(real, -imagX, -imagY, -imagZ);
    }

    public Quaternion times(Quaternion quat)
    {
        return new Quaternion(real * quat.real - imagX * quat.imagX - imagY * quat.imagY - imagZ
                * quat.imagZ, real * quat.imagX + imagX * quat.real + imagY * quat.imagZ - imagZ
                * quat.imagY, real * quat.imagY - imagX * quat.imagZ + imagY * quat.real + imagZ
                * quat.imagX, real * quat.imagZ + imagX * quat.imagY - imagY * quat.imagX + imagZ
                * quat.real);
    }


    /**
     * Multiply this quaternion by {quat} and store the result in {qInOut}, which is created if null.
     * @return ref to quaternion containing result
     */
    public Quaternion multiplyInto(Quaternion quat, Quaternion qInOut) {
        double newReal, newImagX, newImagY;
        // A null qInOut gets a new identity quaternion before it is overwritten.
        if( qInOut == null ) {
            qInOut = new Quaternion();
        }

        // All reads of this and quat happen before any field of qInOut is assigned. That includes
        // line 493, which reads imagZ before writing it, so qInOut may be this or quat.
        newReal = real * quat.real - imagX * quat.imagX - imagY * quat.imagY - imagZ * quat.imagZ;
        newImagX = real * quat.imagX + imagX * quat.real + imagY * quat.imagZ - imagZ * quat.imagY;
        newImagY = real * quat.imagY - imagX * quat.imagZ + imagY * quat.real + imagZ * quat.imagX;
        qInOut.imagZ = real * quat.imagZ + imagX * quat.imagY - imagY * quat.imagX + imagZ * quat.real;

        qInOut.real = newReal;
        qInOut.imagX = newImagX;
        qInOut.imagY = newImagY;

        return qInOut;
    }

    public Quaternion normalize()
    {
        double qLengthSqr =  real * real + imagX * imagX + imagY * imagY + imagZ * imagZ;

        // Rescaling is skipped when the squared length is within 0.005 of 1. For example, a
        // squared length of 1.004 is left as it is, while 1.01 is rescaled to length 1.
        if( Math.abs(qLengthSqr - 1) > 0.005 ) {
            double scale = 1 / Math.sqrt(qLengthSqr);
            real *= scale;
            imagX *= scale;
            imagY *= scale;
            imagZ *= scale;
        }
        return this;
    }

    @Override
    public String toString() {
        // "%2f" sets a minimum width of 2 and keeps the default six decimals. Locale.US makes the
        // decimal separator a dot, so setFromString can parse the output back.
        return String.format(Locale.US, "%2f %2f %2f %2f", real, imagX, imagY, imagZ);
    }

    public String formatPrecision( int digits ) {
        // The format is "%2.<digits>f" repeated four times and separated by spaces. With digits =
        // 3 it is "%2.3f %2.3f %2.3f %2.3f".
        StringBuilder strFmtBldr = new StringBuilder();
        strFmtBldr.append( "%2." );
        strFmtBldr.append( digits );
        strFmtBldr.append( "f %2." );
        strFmtBldr.append( digits );
        strFmtBldr.append( "f %2." );
        strFmtBldr.append( digits );
        strFmtBldr.append( "f %2." );
        strFmtBldr.append( digits );
        strFmtBldr.append( "f" );
        return String.format( Locale.US, strFmtBldr.toString(), real, imagX, imagY, imagZ);
    }

    public void setFromString( String str )
    {
        if( str.length() > 0 ) {
            // The string is split on single spaces, so several spaces in a row produce empty parts
            // and make the parse fail. Parts after the fourth are ignored.
            String[] parts = str.split(" ");
            // With fewer than four parts, the components are left as they were.
            if( parts.length >= 4 ) {
                try {
                    // The fields are assigned one by one, so a parse failure keeps the values
                    // already assigned to earlier fields. Later fields keep their previous values.
                    real = Double.parseDouble(parts[0]);
                    imagX = Double.parseDouble(parts[1]);
                    imagY = Double.parseDouble(parts[2]);
                    imagZ = Double.parseDouble(parts[3]);
                } catch( NumberFormatException ex ) {
                    // A malformed number is only logged and is not rethrown to the caller.
                    Log.w(TAG, Log.getStackTraceString(ex));
                }
            }
        }
    }
}
