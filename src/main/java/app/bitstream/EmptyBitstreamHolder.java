/*
 * Declares an empty class with no fields or methods.
 */
package app.bitstream;

public class EmptyBitstreamHolder {
}
