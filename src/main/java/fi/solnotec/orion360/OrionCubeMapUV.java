/*
 * Supplies the texture coordinates the native engine uses to map an image onto a cube. Seven fixed
 * tables of 24 (u, v) pairs each are chosen by mapping type and copied before being handed to the
 * native setup call. A shared offset table lets single coordinates be nudged: getFaceIndices names
 * two entries, setUVOffset writes one offset into both and re-sends table 5 plus all stored
 * offsets, and dumpUVs logs that same sum. The offsets are static, so they persist across calls
 * and across every caller in the process.
 */
package fi.solnotec.orion360;

import fi.solnotec.logging.Logger;

/**
 * Every member is static; there is no per-instance state.
 */
public class OrionCubeMapUV {

    private static final String TAG = "OrionCubeMapUV";

    /**
     * Each table holds 48 floats read as 24 (u, v) pairs, forming six groups of four pairs. Table
     * 0's values lie exactly on u in {0, 1/3, 2/3, 1} and v in {0, 0.5, 1}.
     */
    protected static float uvMapping0[] = {
            0.0f, 0.5f,
            0.333333f, 0.5f,
            0.333333f, 0.0f,
            0.0f, 0.0f,
            0.666667f, 1.0f,
            0.666667f, 0.5f,
            0.333333f, 0.5f,
            0.333333f, 1.0f,
            0.333333f, 0.0f,
            0.333333f, 0.5f,
            0.666667f, 0.5f,
            0.666667f, 0.0f,
            0.0f, 1.0f,
            0.333333f, 1.0f,
            0.333333f, 0.5f,
            0.0f, 0.5f,
            1.0f, 0.5f,
            1.0f, 0.0f,
            0.666667f, 0.0f,
            0.666667f, 0.5f,
            0.666667f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.5f,
            0.666667f, 0.5f
    };

    /**
     * Tables 1 to 6 share the same layout, and their values lie within 0.01 of those grid lines
     * without sitting on them.
     */
    protected static float uvMapping1[] = {
            0.0014999999f, 0.4975f,
            0.33133298f, 0.4975f,
            0.33133298f, 0.0015000001f,
            0.0014999999f, 0.0015000001f,
            0.66516703f, 0.9985f,
            0.66516703f, 0.5025f,
            0.335333f, 0.5025f,
            0.335333f, 0.9985f,
            0.334833f, 0.0025f,
            0.334833f, 0.49700004f,
            0.66516703f, 0.49700004f,
            0.66516703f, 0.0025f,
            0.0009999999f, 0.99799997f,
            0.331833f, 0.99799997f,
            0.331833f, 0.5025f,
            0.0009999999f, 0.5025f,
            0.998f, 0.498f,
            0.998f, 0.0029999996f,
            0.66816694f, 0.0029999996f,
            0.66816694f, 0.498f,
            0.668167f, 0.99749994f,
            0.99850005f, 0.99749994f,
            0.99850005f, 0.503f,
            0.668167f, 0.503f
    };

    protected static float uvMapping2[] = {
            0.335333f, 0.99799997f,
            0.66516703f, 0.99799997f,
            0.66516703f, 0.5025f,
            0.335333f, 0.5025f,
            0.33183298f, 0.496f,
            0.33183298f, 0.0015000001f,
            0.0014999999f, 0.0015000001f,
            0.0014999999f, 0.496f,
            0.334833f, 0.0025f,
            0.334833f, 0.49700004f,
            0.66516703f, 0.49700004f,
            0.66516703f, 0.0025f,
            0.0009999999f, 0.99799997f,
            0.331833f, 0.99799997f,
            0.331833f, 0.5025f,
            0.0009999999f, 0.5025f,
            0.998f, 0.498f,
            0.998f, 0.0029999996f,
            0.66816694f, 0.0029999996f,
            0.66816694f, 0.498f,
            0.668667f, 0.99749994f,
            0.99850005f, 0.99749994f,
            0.99850005f, 0.503f,
            0.668667f, 0.503f
    };

    protected static float uvMapping3[] = {
            0.335333f, 0.9985f,
            0.66516703f, 0.9985f,
            0.66516703f, 0.5025f,
            0.335333f, 0.5025f,
            0.33133298f, 0.4975f,
            0.33133298f, 0.0015000001f,
            0.0014999999f, 0.0015000001f,
            0.0014999999f, 0.4975f,
            0.334833f, 0.0025f,
            0.334833f, 0.49700004f,
            0.66516703f, 0.49700004f,
            0.66516703f, 0.0025f,
            0.0009999999f, 0.99799997f,
            0.331833f, 0.99799997f,
            0.331833f, 0.5025f,
            0.0009999999f, 0.5025f,
            0.998f, 0.498f,
            0.998f, 0.0029999996f,
            0.66816694f, 0.0029999996f,
            0.66816694f, 0.498f,
            0.668167f, 0.99749994f,
            0.99850005f, 0.99749994f,
            0.99850005f, 0.503f,
            0.668167f, 0.503f
    };

    protected static float uvMapping4[] = {
            0.0009999999f, 0.496f,
            0.330333f, 0.496f,
            0.330333f, 0.006f,
            0.0009999999f, 0.006f,
            0.66516703f, 0.99549997f,
            0.66516703f, 0.5055f,
            0.336833f, 0.5055f,
            0.336833f, 0.99549997f,
            0.33383298f, 0.005f,
            0.33383298f, 0.49150005f,
            0.664167f, 0.49150005f,
            0.664167f, 0.005f,
            0.002f, 0.99499995f,
            0.329833f, 0.99499995f,
            0.329833f, 0.50699997f,
            0.002f, 0.50699997f,
            0.99850005f, 0.49449998f,
            0.99850005f, 0.0064999997f,
            0.67116696f, 0.0064999997f,
            0.67116696f, 0.49449998f,
            0.668167f, 0.99549997f,
            0.99750006f, 0.99549997f,
            0.99750006f, 0.5055f,
            0.668167f, 0.5055f
    };

    protected static float uvMapping5[] = {
            0.336833f, 0.9935f,
            0.66516703f, 0.9935f,
            0.66516703f, 0.5055f,
            0.336833f, 0.5055f,
            0.329833f, 0.4955f,
            0.329833f, 0.006f,
            0.0009999999f, 0.006f,
            0.0009999999f, 0.4955f,
            0.33933297f, 0.005f,
            0.33933297f, 0.49150005f,
            0.664167f, 0.49150005f,
            0.664167f, 0.005f,
            0.002f, 0.9919999f,
            0.329833f, 0.9919999f,
            0.329833f, 0.50699997f,
            0.002f, 0.50699997f,
            0.99850005f, 0.49449998f,
            0.99850005f, 0.0064999997f,
            0.67116696f, 0.0064999997f,
            0.67116696f, 0.49449998f,
            0.67016697f, 0.99499995f,
            0.99750006f, 0.99499995f,
            0.99750006f, 0.505f,
            0.67016697f, 0.505f
    };

    protected static float uvMapping6[] = {
            0.336833f, 0.99549997f,
            0.66516703f, 0.99549997f,
            0.66516703f, 0.5055f,
            0.336833f, 0.5055f,
            0.330333f, 0.496f,
            0.330333f, 0.006f,
            0.0009999999f, 0.006f,
            0.0009999999f, 0.496f,
            0.33383298f, 0.005f,
            0.33383298f, 0.49150005f,
            0.664167f, 0.49150005f,
            0.664167f, 0.005f,
            0.002f, 0.99499995f,
            0.329833f, 0.99499995f,
            0.329833f, 0.50699997f,
            0.002f, 0.50699997f,
            0.99850005f, 0.49449998f,
            0.99850005f, 0.0064999997f,
            0.67116696f, 0.0064999997f,
            0.67116696f, 0.49449998f,
            0.668167f, 0.99549997f,
            0.99750006f, 0.99549997f,
            0.99750006f, 0.5055f,
            0.668167f, 0.5055f
    };

    /**
     * Indexed like the tables and zero until setUVOffset writes into it; only table 5 is ever
     * combined with these offsets.
     */
    protected static float uvOffsets[] = {
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 0.0f
    };


    /**
     * A mapping type outside 0–6 gets null from getUVs, and that null is passed on to the native
     * call.
     */
    public static void setupCubemap(int mappingType) {

        float mapping[] = getUVs(mappingType);

        // call native engine to map the cubemap
        nativeSetupUVCubemap(mapping);
    }

    /**
     * Copies the chosen table into a new 48-float array, so changes to the result never reach the
     * static tables. uvOffsets is not applied here. An unknown type returns null.
     */
    public static float[] getUVs(int mappingType) {
        Logger.debug(TAG, "Mapping type: " + mappingType);
        float[] mapping = null;

        switch (mappingType) {
            case 0:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping0[index];
                }
                break;
            case 1:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping1[index];
                }
                break;
            case 2:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping2[index];
                }
                break;
            case 3:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping3[index];
                }
                break;
            case 4:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping4[index];
                }
                break;
            case 5:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping5[index];
                }
                break;
            case 6:
                mapping = new float[48];
                for (int index = 0; index < 48; index++) {
                    mapping[index] = uvMapping6[index];
                }
                break;
        }
        return mapping;
    }

    /**
     * Types 0–23 each give two indices into a 48-float table, and together they cover every index
     * 0–47 exactly once. Both indices in a pair have the same parity (both u or both v) and fall
     * in the same group of eight floats. Example: type 0 gives {0, 6}, the u of the first and
     * fourth pairs; in table 5 both hold 0.336833. Any other type returns null.
     */
    public static int[] getFaceIndices(int mappingType) {
        int[] mapping = null;
        switch (mappingType) {
            case 0: mapping = new int[]{0,6}; break;
            case 1: mapping = new int[]{1,3}; break;
            case 2: mapping = new int[]{2,4}; break;
            case 3: mapping = new int[]{5,7}; break;
            case 4: mapping = new int[]{12,14}; break;
            case 5: mapping = new int[]{9,15}; break;
            case 6: mapping = new int[]{8,10}; break;
            case 7: mapping = new int[]{11,13}; break;
            case 8: mapping = new int[]{16,18}; break;
            case 9: mapping = new int[]{19,21}; break;
            case 10: mapping = new int[]{20,22}; break;
            case 11: mapping = new int[]{17,23}; break;
            case 12: mapping = new int[]{24,30}; break;
            case 13: mapping = new int[]{25,27}; break;
            case 14: mapping = new int[]{26,28}; break;
            case 15: mapping = new int[]{29,31}; break;
            case 16: mapping = new int[]{36,38}; break;
            case 17: mapping = new int[]{33,39}; break;
            case 18: mapping = new int[]{32,34}; break;
            case 19: mapping = new int[]{35,37}; break;
            case 20: mapping = new int[]{40,46}; break;
            case 21: mapping = new int[]{41,43}; break;
            case 22: mapping = new int[]{42,44}; break;
            case 23: mapping = new int[]{45,47}; break;
        }
        return mapping;
    }

    /**
     * Example: setUVOffset(0.01f, 0, 6) stores 0.01 at both indices, so mapping[0] and mapping[6]
     * both become 0.336833 + 0.01 = 0.346833. Offsets written earlier at other indices are kept,
     * and passing 0 resets an entry. An index outside 0–47 throws ArrayIndexOutOfBoundsException
     * before anything is sent to native code.
     */
    public static void setUVOffset(float offset, int indexA, int indexB) {

        uvOffsets[indexA] = offset;
        uvOffsets[indexB] = offset;

        float mapping[] = new float[48];
        for (int index = 0; index < 48; index++) {
            // Always builds from table 5, whatever type setupCubemap last used.
            mapping[index] = uvMapping5[index] + uvOffsets[index];
        }

        // call native engine to map the cubemap
        nativeSetupUVCubemap(mapping);
    }

    /**
     * Prints the same table-5-plus-offsets values that setUVOffset sends, as 24 lines in
     * array-literal form; the loop variable steps by 2 through the start index of each pair.
     */
    public static void dumpUVs() {
        Logger.debug(TAG, "UVs:");
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        for (int face = 0; face < 48; face+=2) {
            float x = uvMapping5[face] + uvOffsets[face];
            float y = uvMapping5[face + 1] + uvOffsets[face+1];
            builder.append("\t").append(x).append("f, ").append(y).append("f,\n");
        }
        builder.append("}\n");
        Logger.debug(TAG, builder.toString());
    }

    /**
     * Receives the 48-float array built above, or null from setupCubemap for an unknown type.
     */
    private static native void nativeSetupUVCubemap(float uvMappings[]);
}
