package fi.solnotec.orion360;

/**
 * Listens to the state of the Orion context.
 */
interface StateListener {
}
