/*
 * Maps one string to another in a single call.
 */
package app.server;

public interface Transformer {
    String transform(String input);
}
