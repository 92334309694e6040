package fi.solnotec.orion360;

/**
 * Generic callback interface for returning float value.
 */
interface FloatCallback {

    /**
     * Called when value is ready.
     *
     * @param value the value
     */
    void onValue(float value);
}
