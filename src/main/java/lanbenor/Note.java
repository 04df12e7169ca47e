/*
 * Declares an empty class with no fields or methods.
 */
package lanbenor;

public class Note {}
