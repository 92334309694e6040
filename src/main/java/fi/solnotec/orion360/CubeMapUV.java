/*
 * Holds seven fixed tables of cube-map texture coordinates and hands one of them, or an adjusted
 * copy, to native code through nativeSetupUVCubemap. setCubeMapType picks a table by number
 * through getUVs, which returns a fresh 48-float copy so the static tables stay untouched.
 * setOffset writes one value into the shared uvOffsets array at two indices and sends uvLayout5
 * plus all stored offsets to native code. logUVs prints that same sum, so offsets set by earlier
 * calls stay in effect for later ones. getFaceIndices maps a number 0 to 23 to a pair of indices
 * into a 48-float table, and each index 0 to 47 appears in exactly one pair.
 */
package fi.solnotec.orion360;

import fi.solnotec.logging.Logger;

/**
 * CubeMapUV helper class.
 */
public class CubeMapUV {
    private static final String logTag = "CubeMapUV";

    // Each layout holds 24 UV pairs (48 floats) for the cube faces.
    protected static float[] uvLayout0 =
            {
                    0.000000f, 0.500000f, 0.333333f, 0.500000f, 0.333333f, 0.000000f,
                    0.000000f, 0.000000f, 0.666667f, 1.000000f, 0.666667f, 0.500000f,
                    0.333333f, 0.500000f, 0.333333f, 1.000000f, 0.333333f, 0.000000f,
                    0.333333f, 0.500000f, 0.666667f, 0.500000f, 0.666667f, 0.000000f,
                    0.000000f, 1.000000f, 0.333333f, 1.000000f, 0.333333f, 0.500000f,
                    0.000000f, 0.500000f, 1.000000f, 0.500000f, 1.000000f, 0.000000f,
                    0.666667f, 0.000000f, 0.666667f, 0.500000f, 0.666667f, 1.000000f,
                    1.000000f, 1.000000f, 1.000000f, 0.500000f, 0.666667f, 0.500000f
            };

    /**
     * In uvLayout0 the u values are exactly 0, one third, two thirds or 1, and the v values are 0,
     * 0.5 or 1; this table instead pulls each corner slightly inside its cell, e.g. 0.0015 in
     * place of 0 and 0.4975 in place of 0.5.
     */
    protected static float[] uvLayout1 =
            {
                    0.0014999999f, 0.4975f, 0.33133298f, 0.4975f, 0.33133298f, 0.0015000001f,
                    0.0014999999f, 0.0015000001f, 0.66516703f, 0.9985f, 0.66516703f, 0.5025f,
                    0.335333f, 0.5025f, 0.335333f, 0.9985f, 0.334833f, 0.0025f,
                    0.334833f, 0.49700004f, 0.66516703f, 0.49700004f, 0.66516703f, 0.0025f,
                    0.0009999999f, 0.99799997f, 0.331833f, 0.99799997f, 0.331833f, 0.5025f,
                    0.0009999999f, 0.5025f, 0.998f, 0.498f, 0.998f, 0.0029999996f,
                    0.66816694f, 0.0029999996f, 0.66816694f, 0.498f, 0.668167f, 0.99749994f,
                    0.99850005f, 0.99749994f, 0.99850005f, 0.503f, 0.668167f, 0.503f
            };

    /**
     * Its first eight floats lie in the cell with u between one third and two thirds and v between
     * 0.5 and 1, whereas uvLayout1 starts in the cell with u below one third and v below 0.5.
     */
    protected static float[] uvLayout2 =
            {
                    0.335333f, 0.99799997f, 0.66516703f, 0.99799997f, 0.66516703f, 0.5025f,
                    0.335333f, 0.5025f, 0.33183298f, 0.496f, 0.33183298f, 0.0015000001f,
                    0.0014999999f, 0.0015000001f, 0.0014999999f, 0.496f, 0.334833f, 0.0025f,
                    0.334833f, 0.49700004f, 0.66516703f, 0.49700004f, 0.66516703f, 0.0025f,
                    0.0009999999f, 0.99799997f, 0.331833f, 0.99799997f, 0.331833f, 0.5025f,
                    0.0009999999f, 0.5025f, 0.998f, 0.498f, 0.998f, 0.0029999996f,
                    0.66816694f, 0.0029999996f, 0.66816694f, 0.498f, 0.668667f, 0.99749994f,
                    0.99850005f, 0.99749994f, 0.99850005f, 0.503f, 0.668667f, 0.503f
            };

    /**
     * Uses the same cell order as uvLayout2 and differs only in some insets, e.g. 0.9985 instead
     * of 0.99799997 at index 1.
     */
    protected static float[] uvLayout3 =
            {
                    0.335333f, 0.9985f, 0.66516703f, 0.9985f, 0.66516703f, 0.5025f,
                    0.335333f, 0.5025f, 0.33133298f, 0.4975f, 0.33133298f, 0.0015000001f,
                    0.0014999999f, 0.0015000001f, 0.0014999999f, 0.4975f, 0.334833f, 0.0025f,
                    0.334833f, 0.49700004f, 0.66516703f, 0.49700004f, 0.66516703f, 0.0025f,
                    0.0009999999f, 0.99799997f, 0.331833f, 0.99799997f, 0.331833f, 0.5025f,
                    0.0009999999f, 0.5025f, 0.998f, 0.498f, 0.998f, 0.0029999996f,
                    0.66816694f, 0.0029999996f, 0.66816694f, 0.498f, 0.668167f, 0.99749994f,
                    0.99850005f, 0.99749994f, 0.99850005f, 0.503f, 0.668167f, 0.503f
            };

    /**
     * Follows uvLayout1's cell order with larger insets, e.g. 0.006 in place of 0.0015000001 at
     * index 5.
     */
    protected static float[] uvLayout4 =
            {
                    0.0009999999f, 0.496f, 0.330333f, 0.496f, 0.330333f, 0.006f,
                    0.0009999999f, 0.006f, 0.66516703f, 0.99549997f, 0.66516703f, 0.5055f,
                    0.336833f, 0.5055f, 0.336833f, 0.99549997f, 0.33383298f, 0.005f,
                    0.33383298f, 0.49150005f, 0.664167f, 0.49150005f, 0.664167f, 0.005f,
                    0.002f, 0.99499995f, 0.329833f, 0.99499995f, 0.329833f, 0.50699997f,
                    0.002f, 0.50699997f, 0.99850005f, 0.49449998f, 0.99850005f, 0.0064999997f,
                    0.67116696f, 0.0064999997f, 0.67116696f, 0.49449998f, 0.668167f, 0.99549997f,
                    0.99750006f, 0.99549997f, 0.99750006f, 0.5055f, 0.668167f, 0.5055f
            };

    /**
     * Follows uvLayout2's cell order with insets like uvLayout4; this is the base table that
     * setOffset and logUVs add uvOffsets to.
     */
    protected static float[] uvLayout5 =
            {
                    0.336833f, 0.9935f, 0.66516703f, 0.9935f, 0.66516703f, 0.5055f,
                    0.336833f, 0.5055f, 0.329833f, 0.4955f, 0.329833f, 0.006f,
                    0.0009999999f, 0.006f, 0.0009999999f, 0.4955f, 0.33933297f, 0.005f,
                    0.33933297f, 0.49150005f, 0.664167f, 0.49150005f, 0.664167f, 0.005f,
                    0.002f, 0.9919999f, 0.329833f, 0.9919999f, 0.329833f, 0.50699997f,
                    0.002f, 0.50699997f, 0.99850005f, 0.49449998f, 0.99850005f, 0.0064999997f,
                    0.67116696f, 0.0064999997f, 0.67116696f, 0.49449998f, 0.67016697f, 0.99499995f,
                    0.99750006f, 0.99499995f, 0.99750006f, 0.505f, 0.67016697f, 0.505f
            };

    /**
     * Matches uvLayout5's cell order but differs in some values, e.g. 0.99549997 instead of 0.9935
     * at index 1.
     */
    protected static float[] uvLayout6 =
            {
                    0.336833f, 0.99549997f, 0.66516703f, 0.99549997f, 0.66516703f, 0.5055f,
                    0.336833f, 0.5055f, 0.330333f, 0.496f, 0.330333f, 0.006f,
                    0.0009999999f, 0.006f, 0.0009999999f, 0.496f, 0.33383298f, 0.005f,
                    0.33383298f, 0.49150005f, 0.664167f, 0.49150005f, 0.664167f, 0.005f,
                    0.002f, 0.99499995f, 0.329833f, 0.99499995f, 0.329833f, 0.50699997f,
                    0.002f, 0.50699997f, 0.99850005f, 0.49449998f, 0.99850005f, 0.0064999997f,
                    0.67116696f, 0.0064999997f, 0.67116696f, 0.49449998f, 0.668167f, 0.99549997f,
                    0.99750006f, 0.99549997f, 0.99750006f, 0.5055f, 0.668167f, 0.5055f
            };

    // Per-coordinate offsets added to uvLayout5 by setOffset and logUVs.
    protected static float[] uvOffsets =
    {
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };


    /**
     * Forwards whatever getUVs returns straight to native code, so an unknown type passes null to
     * nativeSetupUVCubemap; uvOffsets are not applied here.
     */
    public static void setCubeMapType(int type) {
        nativeSetupUVCubemap(getUVs(type));
    }

    /**
     * Get UV coordinates for standard Cube Map layout types.
     * @param type Constant 0 .. 6
     * @return UV coordinates, or null for an unknown type
     */
    public static float[] getUVs(int type) {
        float[] uvArray = null;
        // Declared once outside the loops; only one case runs per call, so each copy still starts
        // at index 0.
        int i = 0;

        Logger.debug(logTag, "Mapping type: " + type);
        switch (type) {
            case 0:
                // Copies into a new array rather than returning the table itself, so a caller that
                // edits the result leaves the shared tables unchanged; the fixed length 48 matches
                // every table.
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout0[i];
                }
                break;
            case 1:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout1[i];
                }
                break;
            case 2:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout2[i];
                }
                break;
            case 3:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout3[i];
                }
                break;
            case 4:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout4[i];
                }
                break;
            case 5:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout5[i];
                }
                break;
            case 6:
                uvArray = new float[48];
                for (; i < uvArray.length; i++) {
                    uvArray[i] = uvLayout6[i];
                }
                break;
        }

        // Stays null when type is outside 0 to 6, since the switch has no default.
        return uvArray;
    }

    /**
     * Get a pair of indices into the UV array.
     * @param type Constant 0 .. 23
     * @return Index pair, or null for an unknown type
     */
    public static int[] getFaceIndices(int type) {
        // Both indices of each pair fall in the same block of eight floats and share parity, so a
        // pair names two u values or two v values of one block; type 0 gives 0 and 6, which in
        // uvLayout5 both hold 0.336833.
        int[] faces = null;
        switch(type) {
            case 0:
                faces = new int[] { 0, 6 };
                break;

            case 1:
                faces = new int[] { 1, 3 };
                break;
            case 2:
                faces = new int[] { 2, 4 };
                break;
            case 3:
                faces = new int[] { 5, 7 };
                break;

            case 4:
                faces = new int[] { 12, 14 };
                break;

            case 5:
                faces = new int[] { 9, 15 };
                break;

            case 6:
                faces = new int[] { 8, 10 };
                break;

            case 7:
                faces = new int[] { 11, 13 };
                break;

            case 8:
                faces = new int[] { 16, 18 };
                break;

            case 9:
                faces = new int[] { 19, 21 };
                break;

            case 10:
                faces = new int[] { 20, 22 };
                break;

            case 11:
                faces = new int[] { 17, 23 };
                break;

            case 12:
                faces = new int[] { 24, 30 };
                break;

            case 13:
                faces = new int[] { 25, 27 };
                break;

            case 14:
                faces = new int[] { 26, 28 };
                break;

            case 15:
                faces = new int[] { 29, 31 };
                break;

            case 16:
                faces = new int[] { 36, 38 };
                break;

            case 17:
                faces = new int[] { 33, 39 };
                break;

            case 18:
                faces = new int[] { 32, 34 };
                break;

            case 19:
                faces = new int[] { 35, 37 };
                break;

            case 20:
                faces = new int[] { 40, 46 };
                break;

            case 21:
                faces = new int[] { 41, 43 };
                break;

            case 22:
                faces = new int[] { 42, 44 };
                break;

            case 23:
                faces = new int[] { 45, 47 };
                break;


        }
        // Null for any type outside 0 to 23.
        return faces;
    }

    /**
     * Offsets are replaced, not accumulated: setOffset(0.01f, 0, 6) makes array[0] and array[6]
     * equal 0.336833 + 0.01 = 0.346833, and a later setOffset(0.02f, 0, 6) gives 0.356833, while
     * offsets stored earlier at other indices remain.
     */
    public static void setOffset(float v, int x, int y) {
        // x and y must lie in 0 to 47; if only y is out of range, an exception is thrown after
        // uvOffsets[x] has already changed, and the native call is skipped.
        uvOffsets[x] = v;
        uvOffsets[y] = v;

        // The sum is rebuilt from uvLayout5 on every call, so the base table itself never changes.
        float[] array = new float[48];
        for(int i = 0; i < array.length; i++)
            array[i] = uvLayout5[i] + uvOffsets[i];

        nativeSetupUVCubemap(array);
    }

    /**
     * Prints the current uvLayout5 plus uvOffsets, one UV pair per line with an f suffix, in the
     * same literal form as the tables above.
     */
    public static void logUVs() {
        Logger.debug(logTag, "UVs:");
        StringBuilder s = new StringBuilder();
        s.append("{\n");
        int i = 0;
        while (i < uvLayout5.length) {
            s.append("\t");
            s.append(uvLayout5[i] + uvOffsets[i]);
            s.append("f, ");
            // Two values are read per pass; the length 48 is even, so i stays in range for the
            // second read.
            i++;
            s.append(uvLayout5[i] + uvOffsets[i]);
            s.append("f");
            s.append(",\n");
            i++;
        }
        s.append("}\n");
        Logger.debug(logTag, s.toString());
    }


    /**
     * Implemented in native code; receives the array built by setCubeMapType or setOffset.
     */
    private static native void nativeSetupUVCubemap(float[] uvList);
}
