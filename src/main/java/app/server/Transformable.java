/*
 * Lets an object carry a Transformer, which is set and read through this pair of methods.
 */
package app.server;

public interface Transformable {

    void setTransformer(Transformer t);

    Transformer getTransformer();
}
