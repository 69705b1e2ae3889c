/*
 * Declares a final class with no members, usable only as a type.
 */
package in.mellavo.admon.src.audio.odeeo;

public final class OdeeoEmptyMarker {
}
