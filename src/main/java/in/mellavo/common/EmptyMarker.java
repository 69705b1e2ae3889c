/*
 * Declares a final class that has no fields, methods or constructors.
 */
package in.mellavo.common;

public final class EmptyMarker {

}
